/*
 * Part of the stand-in server: work logs (up_type b) and suggestion-box entries (up_type a),
 * uploaded with add_yjxinf and paged newest first by query_yjxinf.
 */
package standin;

import static standin.StandInServer.answer;
import static standin.StandInServer.b64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WorkLogOps {

	static void register(final StandInServer s) {
		s.op("add_yjxinf", p -> {
			String title = b64(p.get("title")), content = b64(p.get("content"));
			if (title.trim().isEmpty() || content.trim().isEmpty()) {
				return answer("01", "标题和内容不能为空");
			}
			Map<String, String> log = new LinkedHashMap<String, String>();
			log.put("id", String.valueOf(s.rows("yjxinf").size() + 1));
			log.put("owner", p.get("session_username"));
			log.put("up_type", b64(p.get("up_type")));
			log.put("title", title);
			log.put("content", content);
			log.put("oper_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.rows("yjxinf").add(log);
			return answer("00", "提交成功");
		});
		s.op("query_yjxinf", p -> {
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			for (Map<String, String> log : s.rows("yjxinf")) {
				if (log.get("owner").equals(p.get("session_username")) && log.get("up_type").equals(b64(p.get("up_type")))) {
					mine.add(log);
				}
			}
			mine.sort((a, b) -> b.get("oper_date").compareTo(a.get("oper_date")) != 0
					? b.get("oper_date").compareTo(a.get("oper_date"))
					: Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
			int size = Integer.parseInt(b64(p.get("pagesize")));
			int from = (Integer.parseInt(b64(p.get("pageint"))) - 1) * size;
			if (from >= mine.size()) {
				return answer("01", "无数据");
			}
			List<Object> page = new ArrayList<Object>();
			for (Map<String, String> log : mine.subList(from, Math.min(from + size, mine.size()))) {
				page.add(StandInServer.map("id", log.get("id"), "title", log.get("title"), "content", log.get("content"),
						"user_name", s.find("user", "terminal", log.get("owner")).get("name"), "oper_date", log.get("oper_date")));
			}
			return answer("00", "查询成功", "query_yjxinf", page);
		});
	}
}
