/*
 * Part of the stand-in server: the operations the app's screens call, each computed from the
 * server's data and the request.
 */
package standin;

import java.util.Arrays;
import java.util.Map;

class Ops {
	/** The location type that has the app report GPS fixes; seed.txt names it GPS. */
	static final String PRECISE = "\u7cbe\u5b9a\u4f4d";

	static void register(final StandInServer s) {
		CustomerOps.register(s);
		WorkLogOps.register(s);
		SigninOps.register(s);
		NoticeOps.register(s);
		ReportOps.register(s);
		UploadOps.register(s);
		LocateOps.register(s);
		// LoginActivity: check the user's password; the answer carries role, location type, company
		// and how many notices the user's department has.
		s.op("UserLogin", p -> {
			Map<String, String> user = s.find("user", "terminal", p.get("terminalCode"));
			if (user == null || !user.get("password").equals(p.get("password"))) {
				return StandInServer.xml("resultCode", "01", "resultMsg", "用户名或密码错误");
			}
			int notices = 0;
			for (Map<String, String> n : s.rows("notice")) {
				notices += Arrays.asList(n.get("departments").split(",")).contains(user.get("department_id")) ? 1 : 0;
			}
			return StandInServer.xml("resultCode", "00", "resultMsg", "登录成功", "power_code", user.get("power_code"),
					"location_type", "GPS".equals(user.get("location_type")) ? PRECISE : user.get("location_type"),
					"company_id", user.get("company_id"), "notice", String.valueOf(notices));
		});
		// CheckVersionTask: the newest client of the company, with the address of its file.
		s.op("CompanyClient", p -> {
			Map<String, String> v = s.find("version", "company_id", p.get("company_id"));
			if (v == null) {
				return StandInServer.xml("resultCode", "01", "resultMsg", "无此公司");
			}
			return StandInServer.xml("resultCode", "00", "resultMsg", "查询成功", "clientId", v.get("client_version"),
					"filePath", s.url() + "files/" + v.get("file"));
		});
		// SystemConfigure: change the password of a user whose old password matches.
		s.op("pwdEdit", p -> {
			Map<String, String> user = s.find("user", "terminal", p.get("terminalCode"));
			if (user == null || !user.get("password").equals(p.get("oldPassword"))) {
				return StandInServer.xml("resultCode", "01", "resultMsg", "原密码错误");
			}
			if (!p.get("newPassword").equals(p.get("newPasswordtwo"))) {
				return StandInServer.xml("resultCode", "02", "resultMsg", "两次密码不一致");
			}
			user.put("password", p.get("newPassword"));
			return StandInServer.xml("resultCode", "00", "resultMsg", "密码修改成功");
		});
	}
}
