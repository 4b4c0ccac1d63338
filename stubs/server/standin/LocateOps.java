/*
 * Part of the stand-in server: GPS fixes per terminal (uploadxybymapabc, plus seeded ones), the
 * latest one (returnxybymapabc) and one day's track (gethisaddress).
 */
package standin;

import static standin.StandInServer.answer;
import static standin.StandInServer.b64;
import static standin.StandInServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LocateOps {

	/** The terminal's fixes whose time starts with the prefix, oldest first. */
	static List<Map<String, String>> fixes(StandInServer s, String terminal, String prefix) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : s.rows("gps")) {
			if (f.get("terminal").equals(terminal) && f.get("time").startsWith(prefix)) {
				list.add(f);
			}
		}
		list.sort((a, b) -> a.get("time").compareTo(b.get("time")));
		return list;
	}

	static void register(final StandInServer s) {
		s.op("uploadxybymapabc", p -> {
			s.rows("gps").add(map2(p.get("terminalCode"), p.get("time"), p.get("x"), p.get("y")));
			return answer("00", "上报成功");
		});
		s.op("returnxybymapabc", p -> {
			Map<String, String> user = s.find("user", "terminal", p.get("username"));
			List<Map<String, String>> all = fixes(s, p.get("username"), "");
			List<Object> latest = new ArrayList<Object>();
			if (user != null && !all.isEmpty()) {
				Map<String, String> f = all.get(all.size() - 1);
				latest.add(map("xxxxxx", f.get("x"), "yyyyyy", f.get("y"), "terminalName", user.get("name")));
			}
			return answer("00", "查询成功", "returnxybymapabc", latest);
		});
		s.op("gethisaddress", p -> {
			List<Map<String, String>> day = fixes(s, b64(p.get("terminal_code")), b64(p.get("location_time")));
			if (day.isEmpty()) {
				return answer("01", "该日无定位信息");
			}
			List<Object> newestFirst = new ArrayList<Object>();
			for (Map<String, String> f : day) {
				newestFirst.add(0, map("time", f.get("time"), "x", f.get("x"), "y", f.get("y")));
			}
			return answer("00", "查询成功", "gethisaddress", newestFirst);
		});
	}

	private static Map<String, String> map2(String terminal, String time, String x, String y) {
		Map<String, String> f = new java.util.LinkedHashMap<String, String>();
		f.put("terminal", terminal);
		f.put("time", time);
		f.put("x", x);
		f.put("y", y);
		return f;
	}
}
