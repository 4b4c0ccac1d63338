/*
 * Part of the stand-in server: departments and company notices. getnotice lists the notices sent
 * to the asking user's department; addnotice sends one to the chosen departments.
 */
package standin;

import static standin.StandInServer.answer;
import static standin.StandInServer.b64;
import static standin.StandInServer.json;
import static standin.StandInServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NoticeOps {

	static void register(final StandInServer s) {
		s.op("department_query", p -> {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> d : s.rows("department")) {
				list.add(map("id", d.get("id"), "department_name", d.get("name")));
			}
			return answer("00", "查询成功", "department_query", list);
		});
		s.op("getnotice", p -> {
			Map<String, String> user = s.find("user", "terminal", p.get("session_username"));
			if (user == null) {
				return answer("01", "用户不存在");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> n : s.rows("notice")) {
				if (Arrays.asList(n.get("departments").split(",")).contains(user.get("department_id"))) {
					list.add(map("id", n.get("id"), "notice_title", n.get("title"), "content", n.get("content"),
							"fj", n.get("file").isEmpty() ? "" : s.url() + "files/" + n.get("file"),
							"create_date_time", n.get("time")));
				}
			}
			return list.isEmpty() ? answer("00", "暂无通知公告") : answer("00", "查询成功", "getnotice", list);
		});
		s.op("addnotice", p -> {
			String title = b64(p.get("notice_title")), content = b64(p.get("content")), to = b64(p.get("object_id"));
			if (title.trim().isEmpty() || content.trim().isEmpty() || to.isEmpty()) {
				return json(map("addnotice", map("resultCode", "01", "resultMsg", "公告不完整")));
			}
			Map<String, String> n = new LinkedHashMap<String, String>();
			n.put("id", String.valueOf(s.rows("notice").size() + 1));
			n.put("author", b64(p.get("session_username")));
			n.put("title", title);
			n.put("content", content);
			n.put("file", "");
			n.put("departments", to);
			n.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			s.rows("notice").add(n);
			return json(map("addnotice", map("resultCode", "00", "resultMsg", "发布成功")));
		});
	}
}
