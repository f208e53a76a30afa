/*
 * Maps each action name to a reply built from the stub's database: answer picks the case, runs
 * parameterised SQL through StubServer's query and update, and turns the rows into JSON with json.
 * Most list actions go through page, which counts the matches to report the total number of pages.
 * orders instead pages over distinct order ids and adds each order's matching goods. An action
 * with no case gives null.
 */
package stubserver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's actions as the app calls them, answered from the stub's database. */
class Actions {
	/** Grouping of the order totals by the app's field names. */
	static final Map<String, String[]> XSTJ_GROUPS = Map.of(
			"day", new String[] { "substring(rqzd,1,10)", "substring(rqzd,1,10)" },
			"month", new String[] { "substring(rqzd,1,7)", "substring(rqzd,1,7)" },
			"year", new String[] { "substring(rqzd,1,4)", "substring(rqzd,1,4)" },
			"wzbh", new String[] { "wzbh", "max(wzmc)" });

	static String answer(StubServer s, String action, Map<String, String> p) throws SQLException {
		String where = " " + p.getOrDefault("sql", "");
		switch (action) {
		case "syssetAction!MobileCheckAgentSoft": {
			Map<String, String> row = s.query("select * from sysset").get(0);
			return json(rename(row, "sServicePhone", "sservicephone", "sWzfAppId", "swzfappid", "sVer", "sver"));
		}
		case "loginAction!MobileLoginAgent": {
			List<Map<String, String>> rows = s.query("select * from agent where bh=? and loginkey=?", p.get("loginbh"), p.get("loginkey"));
			if (rows.isEmpty()) {
				return "login_fail";
			}
			return json(rename(rows.get(0), "sBh", "bh", "sMc", "mc", "sMobile", "mobile", "sPhone", "phone", "sAddress", "address",
					"sProvince", "province", "sCity", "city", "sArea", "area", "sFzr", "fzr", "sFkzh", "fkzh", "sBzje", "bzje"));
		}
		case "agentAction!MobileInitKey": {
			if (s.query("select bh from agent where bh=? and mobile=?", p.get("loginbh"), p.get("mobile")).isEmpty()) {
				return json(map("sSuccess", "false", "sMessage", "帐号与手机号不匹配，请检查后重试!"));
			}
			String key = StubServer.newCode(6);
			s.update("update agent set loginkey=? where bh=?", key, p.get("loginbh"));
			StubServer.sms(p.get("mobile"), "您的新密码是" + key + "，请登录后修改。");
			return json(map("sSuccess", "true", "sMessage", "新密码已发送到您的手机，请查收!"));
		}
		case "registerAction!MobileYzm": {
			String bh = p.get("bh");
			if (!s.query("select bh from agent where bh=? or mobile=?", bh, bh).isEmpty()) {
				return json(map("sSuccess", "false", "sYzm", "", "sMessage", "此手机号已注册为代理商，是否取回密码?"));
			}
			String yzm = StubServer.newCode(6);
			StubServer.sms(bh, "您的注册验证码是" + yzm);
			return json(map("sSuccess", "true", "sYzm", yzm, "sMessage", "验证码已发送"));
		}
		case "registerAction!MobileRegister": {
			String mobile = p.get("mobile");
			if (!s.query("select bh from agent where bh=? or mobile=?", mobile, mobile).isEmpty()
					|| !s.query("select id from agentsq where mobile=?", mobile).isEmpty()) {
				return "false";
			}
			s.update("insert into agentsq(mc,fzr,mobile,address,phone) values(?,?,?,?,?)",
					p.get("mc"), p.get("fzr"), mobile, p.get("address"), p.get("phone"));
			return "true";
		}
		case "chgkeyAction!MobileChgKey":
			if (s.update("update agent set loginkey=? where bh=?", p.get("loginkey"), p.get("loginbh")) == 0) {
				return "帐号不存在，密码未修改!";
			}
			return "密码修改成功!";
		case "agentAction!MobileSave":
			if (s.update("update agent set mobile=?,address=?,phone=?,fzr=? where bh=?",
					p.get("mobile"), p.get("address"), p.get("phone"), p.get("fzr"), p.get("bh")) == 0) {
				return "帐号不存在，资料未保存!";
			}
			return "资料保存成功!";
		case "wzrbAction!MobileList":
			return json(map("aaData", s.query("select distinct rb from wzda order by rb")));
		case "wzdaAction!MobileList":
			return page(s, "select * from wzda", where, p);
		case "fcdgAction!MobileList":
			return page(s, "select * from (select * from fcdg where agentbh=?) t", where, p, p.get("agentbh"));
		case "customerAction!MobileList":
			return page(s, "select * from (select * from customer where agentbh=?) t", where, p, p.get("loginbh"));
		case "tzggAction!MobileList":
			return page(s, "select * from tzgg", "", p);
		case "xsdgAction!MobileListByAgent":
			return orders(s, where, p);
		case "xsdgAction!MobileXstj": {
			String[] group = XSTJ_GROUPS.get(p.get("field"));
			return json(s.query("select " + group[0] + " xmbh, " + group[1] + " xmmc, sum(sls) sls, sum(jes) jes, sum(fcjes) fcjes from "
					+ "(select x.rqzd, x.rqfc, x.flagend, m.wzbh, m.wzmc, m.sls, m.jes, m.fcjes from xsdg x join xsdgmx m on m.bh=x.bh "
					+ "where x.agentbh=?) t" + where + " group by " + group[0] + " order by " + group[0], p.get("agentbh")));
		}
		default:
			return null;
		}
	}

	/** One page of 10 rows of a select, the where-clause appended as given. */
	static String page(StubServer s, String select, String where, Map<String, String> p, Object... params) throws SQLException {
		int pageIndex = Integer.parseInt(p.getOrDefault("pageindex", "1"));
		int count = Integer.parseInt(s.query("select count(*) n from (" + select + where + ") c", params).get(0).get("n"));
		Object[] paged = append(params, (pageIndex - 1) * StubServer.PAGE_SIZE);
		List<Map<String, String>> rows = s.query(select + where + " order by id offset ? rows fetch next " + StubServer.PAGE_SIZE + " rows only", paged);
		List<Object> data = new ArrayList<>();
		for (Map<String, String> row : rows) {
			Map<String, Object> item = new LinkedHashMap<>(row);
			item.put("id", Integer.parseInt(row.get("id")));
			data.add(item);
		}
		return json(map("iTotalPage", (count + StubServer.PAGE_SIZE - 1) / StubServer.PAGE_SIZE, "iCurrentPage", pageIndex, "aaData", data));
	}

	/** The agent's orders that the where-clause matches, each with its goods that match it. */
	static String orders(StubServer s, String where, Map<String, String> p) throws SQLException {
		int pageIndex = Integer.parseInt(p.getOrDefault("pageindex", "1"));
		String matched = "select * from (select x.*, m.wzmc, m.id mxid from xsdg x join xsdgmx m on m.bh=x.bh where x.agentbh=?) t" + where;
		List<Map<String, String>> orderRows = s.query("select distinct id from (" + matched + ") o order by id offset ? rows fetch next "
				+ StubServer.PAGE_SIZE + " rows only", p.get("loginbh"), (pageIndex - 1) * StubServer.PAGE_SIZE);
		List<Object> orders = new ArrayList<>();
		for (Map<String, String> orderRow : orderRows) {
			Map<String, Object> order = new LinkedHashMap<>(s.query("select * from xsdg where id=?", orderRow.get("id")).get(0));
			order.put("goods", s.query("select * from xsdgmx where id in (select mxid from (" + matched + ") g where id=?) order by id",
					p.get("loginbh"), orderRow.get("id")));
			orders.add(order);
		}
		return json(map("iCurrentPage", pageIndex, "orders", orders));
	}

	static Object[] append(Object[] params, Object value) {
		Object[] all = java.util.Arrays.copyOf(params, params.length + 1);
		all[params.length] = value;
		return all;
	}

	static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/** The row's columns under the app's names: new name, column, new name, column... */
	static Map<String, Object> rename(Map<String, String> row, String... names) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < names.length; i += 2) {
			m.put(names[i], row.get(names[i + 1]));
		}
		return m;
	}

	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (Object item : (List<?>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			sb.append(']');
		} else if (value instanceof Number) {
			sb.append(value);
		} else {
			sb.append('"');
			for (char c : String.valueOf(value).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
		return sb.toString();
	}
}
