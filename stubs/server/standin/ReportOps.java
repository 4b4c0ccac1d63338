/*
 * Part of the stand-in server: employees, products and stores, and the reports computed from
 * the sign-ins, orders, sales and inventory it holds (uploaded or seeded) for the asked range.
 */
package standin;

import static standin.StandInServer.answer;
import static standin.StandInServer.b64;
import static standin.StandInServer.escape;
import static standin.StandInServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReportOps {

	/** A stored time ("yyyy-MM-dd HH:mm:ss" or "yyyyMMdd...") in the app's range form "yyyyMMdd HH:mm". */
	static String minute(String time) {
		String t = time.replace("-", "");
		return t.length() >= 14 ? t.substring(0, 14) : t;
	}

	static boolean inRange(String time, String begin, String end) {
		String t = minute(time);
		if (t.length() == 8) { // a day: compared with the range's days
			return t.compareTo(begin.substring(0, 8)) >= 0 && t.compareTo(end.substring(0, 8)) <= 0;
		}
		return t.compareTo(begin) >= 0 && t.compareTo(end) <= 0;
	}

	static String element(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	static void register(final StandInServer s) {
		s.op("getemployee2", p -> {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> u : s.rows("user")) {
				if (u.get("department_id").equals(b64(p.get("department_id")))) {
					list.add(map("id", u.get("terminal"), "employee_name", u.get("name")));
				}
			}
			return answer("00", "查询成功", "getemployee2", list);
		});
		s.op("gettimecardlog", p -> {
			String employee = p.get("employee_id").isEmpty() ? "" : b64(p.get("employee_id"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> row : s.rows("signin")) {
				Map<String, String> u = s.find("user", "terminal", row.get("terminal"));
				if (u.get("department_id").equals(b64(p.get("department_id")))
						&& (employee.isEmpty() || employee.equals(row.get("terminal")))
						&& inRange(row.get("time"), b64(p.get("begin_date")), b64(p.get("end_date")))) {
					list.add(map("name", u.get("name"), "phonenum", u.get("terminal"), "time", row.get("time"),
							"describe", row.get("type") + " " + row.get("note")));
				}
			}
			return answer("00", "查询成功", "gettimecardlog", list);
		});
		s.op("ddcx", p -> {
			StringBuilder sb = new StringBuilder("<root>");
			for (Map<String, String> o : s.rows("order")) {
				if (o.get("owner").equals(p.get("session_username")) && inRange(o.get("date"), p.get("begin_date"), p.get("end_date"))) {
					double sum = Double.parseDouble(o.get("count")) * Double.parseDouble(o.get("price"));
					sb.append("<order>").append(element("cust_name", s.find("store", "id", o.get("cust_id")).get("cust_name")))
							.append(element("product_id", s.find("product", "id", o.get("product_id")).get("name")))
							.append(element("product_standard_id", o.get("standard"))).append(element("oper_date", o.get("date")))
							.append(element("order_number", o.get("count"))).append(element("pricesum", String.format("%.2f", sum)))
							.append("</order>");
				}
			}
			return sb.append("</root>").toString();
		});
		s.op("kccx", p -> {
			String month = p.get("cx_month");
			StringBuilder sb = new StringBuilder("<root>");
			for (Map<String, String> k : s.rows("inventory")) {
				if (k.get("owner").equals(p.get("session_username")) && k.get("month").equals(month)) {
					int ordered = 0;
					for (Map<String, String> o : s.rows("order")) {
						if (o.get("cust_id").equals(k.get("cust_id")) && o.get("product_id").equals(k.get("product_id"))
								&& o.get("standard").equals(k.get("standard")) && minute(o.get("date")).startsWith(month)) {
							ordered += Integer.parseInt(o.get("count"));
						}
					}
					String before = "0", beforeMonth = "";
					for (Map<String, String> e : s.rows("inventory")) {
						if (e.get("cust_id").equals(k.get("cust_id")) && e.get("product_id").equals(k.get("product_id"))
								&& e.get("standard").equals(k.get("standard")) && e.get("month").compareTo(month) < 0 && e.get("month").compareTo(beforeMonth) >= 0) {
							before = e.get("count");
							beforeMonth = e.get("month");
						}
					}
					sb.append("<cust>").append(element("cust_name", s.find("store", "id", k.get("cust_id")).get("cust_name")))
							.append(element("product_name", s.find("product", "id", k.get("product_id")).get("name")))
							.append(element("product_standard_name", k.get("standard")))
							.append(element("delive_number", String.valueOf(ordered))).append(element("ykc_number", before))
							.append(element("kc_number", k.get("count"))).append("</cust>");
				}
			}
			return sb.append("</root>").toString();
		});
		s.op("xscx", p -> {
			StringBuilder sb = new StringBuilder("<root>");
			for (Map<String, String> x : s.rows("sale")) {
				if (x.get("owner").equals(p.get("session_username")) && x.get("up_type").equals(p.get("up_type"))
						&& inRange(x.get("report_date"), p.get("begin_date"), p.get("end_date"))) {
					sb.append("<xs>").append(element("id", x.get("cust_id")))
							.append(element("cust_name", s.find("store", "id", x.get("cust_id")).get("cust_name")))
							.append(element("product_name", s.find("product", "id", x.get("product_id")).get("name")))
							.append(element("product_standard", x.get("standard"))).append(element("sale_num", x.get("count")))
							.append("</xs>");
				}
			}
			return sb.append("</root>").toString();
		});
		s.op("ddaddcxcp", p -> {
			List<Object> products = new ArrayList<Object>();
			for (Map<String, String> pr : s.rows("product")) {
				products.add(map("product_id", pr.get("id"), "product_name", pr.get("name"), "child_catalog", pr.get("child"),
						"parent_catalog", pr.get("parent")));
			}
			List<Object> stores = new ArrayList<Object>();
			for (Map<String, String> st : s.rows("store")) {
				stores.add(map("id", st.get("id"), "cust_name", st.get("cust_name")));
			}
			return answer("00", "查询成功", "ddaddcxcp", map("product", products, "stores", stores));
		});
		s.op("ddaddcxgg", p -> {
			StringBuilder sb = new StringBuilder("<root>");
			for (String id : p.get("cpid").split(",")) {
				Map<String, String> pr = s.find("product", "id", id.trim());
				for (Map<String, String> spec : s.rows("spec")) {
					if (pr != null && spec.get("product_id").equals(pr.get("id"))) {
						sb.append("<product id=\"").append(escape(pr.get("id"))).append("\" name=\"").append(escape(pr.get("name")))
								.append("\">").append(element("product_standard", spec.get("standard")))
								.append(element("price", spec.get("price"))).append(element("unit", spec.get("unit"))).append("</product>");
					}
				}
			}
			return sb.append("</root>").toString();
		});
	}
}
