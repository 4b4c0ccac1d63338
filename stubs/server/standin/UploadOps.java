/*
 * Part of the stand-in server: order (ddadd), sales and guide (xsadd) and inventory (kcadd)
 * uploads, kept for the reports; competitor reports (jpadd); promotions with their stores
 * (jpaddcx) and groups (GetQunzhu), kept by UpinfoAdd.
 */
package standin;

import static standin.StandInServer.b64;
import static standin.StandInServer.escape;
import static standin.StandInServer.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UploadOps {

	/** The rows of product_info ("id$spec$count[$price$unit];..."), or null where one is not well formed. */
	static List<String[]> items(String productInfo) {
		List<String[]> items = new ArrayList<String[]>();
		for (String row : b64(productInfo).split(";")) {
			String[] cols = row.split("\\$");
			if (cols.length < 3 || !cols[2].matches("\\d+")) {
				return null;
			}
			items.add(cols);
		}
		return items;
	}

	/** Stores the items of an upload in the table, one row each, with the given fields. */
	static String upload(StandInServer s, Map<String, String> p, String table, String... fields) {
		List<String[]> items = p.get("product_info").isEmpty() ? null : items(p.get("product_info"));
		if (s.find("store", "id", p.get("cust_id")) == null || items == null) {
			return xml("resultCode", "001", "resultMsg", "门店或产品信息有误");
		}
		for (String[] item : items) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("owner", p.get("session_username"));
			row.put("cust_id", p.get("cust_id"));
			row.put("product_id", item[0]);
			row.put("standard", item[1]);
			row.put("count", item[2]);
			row.put("price", item.length > 3 ? item[3] : "");
			for (int i = 0; i < fields.length; i += 2) {
				row.put(fields[i], fields[i + 1]);
			}
			s.rows(table).add(row);
		}
		return xml("resultCode", "000", "resultMsg", "上报成功");
	}

	static void register(final StandInServer s) {
		s.op("ddadd", p -> upload(s, p, "order", "date", SigninOps.now()));
		s.op("xsadd", p -> upload(s, p, "sale", "report_date", p.get("report_date").replace("-", ""), "up_type",
				p.containsKey("up_type") ? b64(p.get("up_type")) : ""));
		s.op("kcadd", p -> upload(s, p, "inventory", "month", p.get("report_month")));
		s.op("jpadd", p -> {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("owner", p.get("session_username"));
			row.put("store_name", b64(p.get("store_name")));
			row.put("competing_name", b64(p.get("competing_name")));
			row.put("content", b64(p.get("promotion_content")));
			row.put("photo", p.get("jpfile"));
			s.rows("compete").add(row);
			return xml("resultCode", "000", "resultMsg", "上报成功");
		});
		s.op("jpaddcx", p -> {
			StringBuilder sb = new StringBuilder("<root>");
			for (Map<String, String> st : s.rows("store")) {
				sb.append("<stores id=\"").append(escape(st.get("id"))).append("\" name=\"").append(escape(st.get("cust_name"))).append("\"/>");
			}
			return sb.append("</root>").toString();
		});
		s.op("GetQunzhu", p -> {
			StringBuilder sb = new StringBuilder("<root>");
			for (Map<String, String> g : s.rows("group")) {
				sb.append("<gzhuman id=\"").append(escape(g.get("id"))).append("\" name=\"").append(escape(g.get("name"))).append("\"/>");
			}
			return sb.append("</root>").toString();
		});
		s.op("UpinfoAdd", p -> {
			if (s.find("store", "id", p.get("storeid_info")) == null || s.find("group", "id", p.get("gzhu")) == null) {
				return xml("resultCode", "001", "resultMsg", "门店或群组有误");
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("owner", p.get("terminalCode"));
			row.put("store_id", p.get("storeid_info"));
			row.put("group_id", p.get("gzhu"));
			row.put("title", b64(p.get("info_title")));
			row.put("content", b64(p.get("content")));
			row.put("eff_date", p.get("eff_date"));
			row.put("exp_date", p.get("exp_date"));
			row.put("photo", p.get("jpfile"));
			s.rows("promotion").add(row);
			return xml("resultCode", "000", "resultMsg", "上报成功");
		});
	}
}
