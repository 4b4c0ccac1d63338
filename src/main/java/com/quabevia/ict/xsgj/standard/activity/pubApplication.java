/*
 * Keeps the logged-in user's name, power code and company id for the whole process. LoginActivity
 * fills them after a "00" login, and other screens read the user name, for example to send as
 * session_username. Each value starts as "".
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.app.Application;

/**
 * Holds the logged-in user (terminal code), role and company for every screen.
 */
public class pubApplication extends Application {
	private String userName = "";
	private String power_code = "";
	private String companyid = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPower_code() {
		return power_code;
	}

	public void setPower_code(String power_code) {
		this.power_code = power_code;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
}
