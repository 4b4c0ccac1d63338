/*
 * Part of the stand-in server: sign-ins (UserSignIn, kept for the sign-in report) and site
 * photo/video reports (message_add).
 */
package standin;

import static standin.StandInServer.b64;
import static standin.StandInServer.json;
import static standin.StandInServer.map;
import static standin.StandInServer.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class SigninOps {

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void register(final StandInServer s) {
		s.op("UserSignIn", p -> {
			if (s.find("user", "terminal", p.get("terminalCode")) == null) {
				return xml("resultCode", "01", "resultMsg", "用户不存在");
			}
			if (s.find("signin", "tran_id", p.get("tran_id")) == null) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("terminal", p.get("terminalCode"));
				row.put("time", now());
				row.put("type", b64(p.get("timecard_type")));
				row.put("note", b64(p.get("sign_note")));
				row.put("photo", p.get("jpfile"));
				row.put("tran_id", p.get("tran_id"));
				s.rows("signin").add(row);
			}
			return xml("resultCode", "00", "resultMsg", "签到成功");
		});
		s.op("message_add", p -> {
			String title = b64(p.get("title")), content = b64(p.get("content"));
			if (title.trim().isEmpty() || content.trim().isEmpty()) {
				return json(map("message_add", map("resultCode", "01", "resultMsg", "地点和情况不能为空")));
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("owner", p.get("session_username"));
			row.put("time", now());
			row.put("title", title);
			row.put("content", content);
			row.put("filename", b64(p.get("filename")));
			row.put("filedata", p.get("filedata"));
			row.put("filename3", b64(p.get("filename3")));
			row.put("filedata3", p.get("filedata3"));
			s.rows("message").add(row);
			return json(map("message_add", map("resultCode", "00", "resultMsg", "现场情况上报成功")));
		});
	}
}
