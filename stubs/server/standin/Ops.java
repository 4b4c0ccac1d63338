/*
 * Part of the stand-in server: the operations the app's screens call, each computed from the
 * server's data and the request.
 */
package standin;

import java.util.Map;

class Ops {

	static void register(final StandInServer s) {
		CustomerOps.register(s);
		WorkLogOps.register(s);
		SigninOps.register(s);
		NoticeOps.register(s);
		ReportOps.register(s);
		UploadOps.register(s);
		LocateOps.register(s);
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
