package com.quabevia.ict.xsgj.standard.model;

/**
 * One customer as the customer query lists it.
 */
public class CustomerData {
	private String cust_id, cust_name, cust_grade_name, state, region_name, employee_name, cust_size,
			cust_addr, linkman, linkphone, linkaddr;

	public String getCust_id() { return cust_id; }
	public void setCust_id(String cust_id) { this.cust_id = cust_id; }
	public String getCust_name() { return cust_name; }
	public void setCust_name(String cust_name) { this.cust_name = cust_name; }
	public String getCust_grade_name() { return cust_grade_name; }
	public void setCust_grade_name(String cust_grade_name) { this.cust_grade_name = cust_grade_name; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getRegion_name() { return region_name; }
	public void setRegion_name(String region_name) { this.region_name = region_name; }
	public String getEmployee_name() { return employee_name; }
	public void setEmployee_name(String employee_name) { this.employee_name = employee_name; }
	public String getCust_size() { return cust_size; }
	public void setCust_size(String cust_size) { this.cust_size = cust_size; }
	public String getCust_addr() { return cust_addr; }
	public void setCust_addr(String cust_addr) { this.cust_addr = cust_addr; }
	public String getLinkman() { return linkman; }
	public void setLinkman(String linkman) { this.linkman = linkman; }
	public String getLinkphone() { return linkphone; }
	public void setLinkphone(String linkphone) { this.linkphone = linkphone; }
	public String getLinkaddr() { return linkaddr; }
	public void setLinkaddr(String linkaddr) { this.linkaddr = linkaddr; }
}
