/*
 * Part of the stand-in server: customers (one store per user). khcx lists what khadd adds and
 * update_cust changes; khxx_add keeps person customers.
 */
package standin;

import static standin.StandInServer.b64;
import static standin.StandInServer.escape;
import static standin.StandInServer.json;
import static standin.StandInServer.map;
import static standin.StandInServer.xml;

import java.util.LinkedHashMap;
import java.util.Map;

class CustomerOps {
	private static final String[] GRADES = { "", "省级", "市级", "区县", "终端" };
	private static final String[] FIELDS = { "cust_name", "region_id2", "cust_addr", "cust_size", "cust_desc",
			"linkman", "linkphone", "linkaddr" };

	static void register(final StandInServer s) {
		s.op("khcx", p -> {
			StringBuilder sb = new StringBuilder("<root>");
			for (Map<String, String> c : s.rows("customer")) {
				if (c.get("owner").equals(p.get("session_username"))) {
					sb.append("<kh id=\"").append(escape(c.get("id"))).append("\">");
					String[] values = { c.get("cust_name"), GRADES[Integer.parseInt(c.get("cust_grade"))], c.get("state"),
							c.get("region_id2"), s.find("user", "terminal", c.get("owner")).get("name"), c.get("cust_size"),
							c.get("cust_addr"), c.get("linkman"), c.get("linkphone"), c.get("linkaddr") };
					String[] names = { "cust_name", "cust_grade_name", "state", "region_name", "employee_name",
							"cust_size", "cust_addr", "linkman", "linkphone", "linkaddr" };
					for (int i = 0; i < names.length; i++) {
						sb.append('<').append(names[i]).append('>').append(escape(values[i])).append("</")
								.append(names[i]).append('>');
					}
					sb.append("</kh>");
				}
			}
			return sb.append("</root>").toString();
		});
		s.op("khadd", p -> {
			if (b64(p.get("cust_name")).trim().isEmpty() || !p.get("cust_grade").matches("[1-4]")) {
				return xml("resultCode", "001", "resultMsg", "客户名称或级别有误");
			}
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("id", String.valueOf(s.rows("customer").size() + 1));
			c.put("owner", p.get("session_username"));
			c.put("cust_grade", p.get("cust_grade"));
			c.put("state", "正常");
			for (String f : FIELDS) {
				c.put(f, b64(p.get(f)));
			}
			s.rows("customer").add(c);
			return xml("resultCode", "000", "resultMsg", "添加客户成功");
		});
		s.op("update_cust", p -> {
			Map<String, String> c = s.find("customer", "id", p.get("cust_id"));
			if (c == null || !c.get("owner").equals(p.get("session_username"))) {
				return json(map("update_cust", map("resultCode", "01", "resultMsg", "客户不存在")));
			}
			c.put("cust_grade", b64(p.get("cust_grade")));
			for (String f : FIELDS) {
				c.put(f, b64(p.get(f)));
			}
			return json(map("update_cust", map("resultCode", "00", "resultMsg", "修改客户成功")));
		});
		s.op("khxx_add", p -> {
			if (b64(p.get("kh_name")).trim().isEmpty() || b64(p.get("kh_type")).trim().isEmpty()) {
				return json(map("khxx_add", map("resultCode", "01", "resultMsg", "客户姓名和类型不能为空")));
			}
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("owner", p.get("session_username"));
			c.put("kind", "2938".equals(b64(p.get("function_code"))) ? "old" : "2937".equals(b64(p.get("function_code"))) ? "new" : "");
			for (String f : new String[] { "kh_name", "kh_type", "sex", "age", "gmgk", "linkphone", "kh_addr",
					"kh_department_id", "manager_id", "bz" }) {
				c.put(f, b64(p.get(f)));
			}
			s.rows("person_customer").add(c);
			return json(map("khxx_add", map("resultCode", "00", "resultMsg", "客户添加成功")));
		});
	}
}
