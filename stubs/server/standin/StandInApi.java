/*
 * Stand-in for the app's server API (the real one can't be had): every answer is computed from
 * stubs/data.json for the session's user and current building, and writes change what later
 * reads return. Dates in the data are days before today, so "today" and trends always have data.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInApi {

	public static final String DATA_FILE = "stubs/data.json";
	private static final int PAGE_SIZE = 20;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String FILES = "http://sales-monitor.api.example/files/";

	/** One answer: status, content type, body and extra headers. */
	public static class Reply {
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<String, String>();
	}

	/** A failure answered with one of the app's error codes. */
	static class ApiError extends Exception {
		final int code;

		ApiError(int code) {
			this.code = code;
		}
	}

	private static class Session {
		JSONObject user;
		int buildingId;
		String token;
	}

	private final JSONObject mData;
	private final Map<String, Session> mSessions = new HashMap<String, Session>();
	private final List<JSONObject> mFeedback = new ArrayList<JSONObject>();
	private final List<String> mRequests = new ArrayList<String>();

	public StandInApi() {
		try {
			mData = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
	}

	/** The feedback received so far, each with the user and its time. */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(mFeedback);
	}

	/** Publishes a newer version of the app, as a release would. */
	public synchronized void setNewestVersion(String version) throws JSONException {
		mData.getJSONObject("version").put("latest", version);
	}

	/** Every request so far as "METHOD target", in order: the whole URL over http, "path?query" over https. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(mRequests);
	}

	/** A user's current record, as later logins see it. */
	public synchronized JSONObject user(String username) {
		return find("users", "username", username);
	}

	synchronized Reply handle(String method, String target, String path, Map<String, String> query, Map<String, String> headers) {
		mRequests.add(method + " " + target);
		Reply reply = new Reply();
		String[] parts = path.split("/");
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 3; i + 1 < parts.length; i += 2) {
			params.put(parts[i], parts[i + 1]);
		}
		params.putAll(query);
		String route = parts.length > 2 ? parts[1] + "/" + parts[2] : path;
		try {
			if (route.startsWith("files/")) {
				return file(reply, parts);
			}
			if (route.startsWith("public/")) {
				reply.contentType = "text/html; charset=utf-8";
				reply.body = page(parts[2]).getBytes(StandardCharsets.UTF_8);
				return reply;
			}
			Object data;
			if ("site/login".equals(route)) {
				data = login(params, reply);
			} else {
				Session session = mSessions.get(headers.get("caldetro-sessionid"));
				if (session == null || !session.token.equals(headers.get("caldetro-token"))) {
					throw new ApiError(1004);
				}
				data = route(route, params, session);
			}
			JSONObject json = new JSONObject().put("result", new JSONObject().put("code", 0));
			if (data != null) {
				json.put("data", data);
			}
			reply.body = json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (ApiError e) {
			reply.body = ("{\"result\":{\"code\":" + e.code + "}}").getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			reply.body = "{\"result\":{\"code\":1001}}".getBytes(StandardCharsets.UTF_8);
		}
		return reply;
	}

	private Object route(String route, Map<String, String> p, Session s) throws Exception {
		if (route.startsWith("user/") || route.startsWith("other/")) {
			return user(route, p, s);
		} else if (route.startsWith("building/")) {
			return building(route, p, s);
		} else if (route.startsWith("client/")) {
			return client(route, p, s);
		} else if (route.startsWith("transaction/")) {
			return transaction(route, p, s);
		}
		throw new ApiError(1003);
	}

	// ---- account, user and misc ----

	private JSONObject login(Map<String, String> p, Reply reply) throws Exception {
		JSONObject user = find("users", "username", p.get("username"));
		if (user == null) {
			throw new ApiError(1012);
		}
		if (p.get("password") == null || p.get("password").isEmpty()) {
			throw new ApiError(2001);
		}
		if (!user.getString("password").equals(p.get("password"))) {
			throw new ApiError(2002);
		}
		if (user.getInt("frozen") == 1) {
			throw new ApiError(1005);
		}
		Session session = new Session();
		session.user = user;
		session.buildingId = user.getInt("defaultBuilding");
		session.token = UUID.randomUUID().toString();
		String sessionId = UUID.randomUUID().toString();
		mSessions.put(sessionId, session);
		reply.headers.put("Caldetro-SessionId", sessionId);
		reply.headers.put("Caldetro-Token", session.token);
		JSONObject building = find("buildings", "buildingId", session.buildingId);
		return new JSONObject().put("companyUserId", user.getInt("companyUserId")).put("companyId", user.getInt("companyId"))
				.put("username", user.getString("username")).put("name", user.getString("name"))
				.put("buildingName", building.getString("buildingName")).put("currentBuilding", session.buildingId)
				.put("hasCloudCall", building.getInt("hasCloudCall"));
	}

	private static final String[] SWITCH_KEYS = {"isReceiveNotice", "isReceiveDealNotice", "isReceiveNationalMarketNotice",
			"isReceivePushClientNotice", "isSoundSwitch", "isShockSwitch"};

	private Object user(String route, Map<String, String> p, Session s) throws Exception {
		JSONObject user = s.user;
		int uid = user.getInt("companyUserId");
		if ("user/projectList".equals(route)) {
			JSONArray list = new JSONArray();
			JSONArray ids = user.getJSONArray("buildings");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject b = find("buildings", "buildingId", ids.getInt(i));
				list.put(new JSONObject().put("buildingId", b.getInt("buildingId")).put("buildingName", b.getString("buildingName")));
			}
			return new JSONObject().put("list", list);
		} else if ("user/updateProject".equals(route)) {
			int id = Integer.parseInt(p.get("newBuildingId"));
			if (!contains(user.getJSONArray("buildings"), id)) {
				throw new ApiError(1014);
			}
			s.buildingId = id;
			JSONObject b = find("buildings", "buildingId", id);
			return new JSONObject().put("buildingName", b.getString("buildingName")).put("newBuildingId", id)
					.put("hasCloudCall", b.getInt("hasCloudCall"));
		} else if ("user/changePassword".equals(route)) {
			if (!user.getString("password").equals(p.get("oldPassword"))) {
				throw new ApiError(2002);
			}
			if (p.get("newPassword") == null || p.get("newPassword").isEmpty()) {
				throw new ApiError(2001);
			}
			user.put("password", p.get("newPassword"));
			return null;
		} else if ("user/getSwitch".equals(route)) {
			JSONObject data = new JSONObject();
			for (int i = 0; i < SWITCH_KEYS.length; i++) {
				data.put(SWITCH_KEYS[i], user.getJSONArray("switches").getInt(i));
			}
			return data;
		} else if ("user/setSwitch".equals(route)) {
			int type = Integer.parseInt(p.get("switchType"));
			int value = Integer.parseInt(p.get("switch"));
			JSONArray switches = user.getJSONArray("switches");
			if (type < 0 || type >= SWITCH_KEYS.length || (type > 0 && switches.getInt(0) == 0)) {
				throw new ApiError(1006);
			}
			for (int i = type; i < (type == 0 ? SWITCH_KEYS.length : type + 1); i++) {
				switches.put(i, value);
			}
			return null;
		} else if ("user/allNotificationIsRead".equals(route)) {
			int isRead = 1;
			for (JSONObject n : all("notifications")) {
				if (n.getInt("uid") == uid && n.getInt("isRead") == 0) {
					isRead = 0;
				}
			}
			return new JSONObject().put("isRead", isRead);
		} else if ("user/getNotification".equals(route)) {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject n : all("notifications")) {
				if (n.getInt("uid") == uid) {
					mine.add(n);
				}
			}
			sortNewestFirst(mine);
			JSONArray list = new JSONArray();
			for (JSONObject n : mine) {
				list.put(new JSONObject().put("notificationId", n.getInt("notificationId")).put("uid", uid)
						.put("content", n.getString("content")).put("pushTime", format(time(n), MINUTE))
						.put("params", n.getString("params")).put("isRead", n.getInt("isRead")));
			}
			return new JSONObject().put("list", list);
		} else if ("user/setNotificationHasRead".equals(route)) {
			JSONObject n = find("notifications", "notificationId", Integer.parseInt(p.get("notificationId")));
			if (n == null || n.getInt("uid") != uid) {
				throw new ApiError(1007);
			}
			n.put("isRead", 1);
			return null;
		} else if ("other/getDataDictionary".equals(route)) {
			String[][] states = {{"1", "认筹"}, {"2", "定购"}, {"3", "签约"}, {"10", "销控"}, {"11", "非售"}, {"12", "可售"}, {"0", "全部"}};
			JSONArray list = new JSONArray();
			for (String[] state : states) {
				list.put(new JSONObject().put("id", state[0]).put("value", state[1]));
			}
			return new JSONObject().put("buildingStatus", new JSONObject().put("list", list));
		} else if ("other/findNewVersion".equals(route)) {
			JSONObject version = mData.getJSONObject("version");
			return new JSONObject().put("latestVesion", version.getString("latest"))
					.put("versionContent", version.getString("content"))
					.put("downloadUrl", "http://sales-monitor.api.example" + version.getString("file"));
		} else if ("other/feedback".equals(route)) {
			if (p.get("content") == null || p.get("content").trim().isEmpty()) {
				throw new ApiError(1008);
			}
			mFeedback.add(new JSONObject().put("uid", uid).put("content", p.get("content"))
					.put("time", format(LocalDateTime.now(), MINUTE)));
			return null;
		}
		throw new ApiError(1003);
	}

	private String page(String name) {
		if ("help".equals(name)) {
			return "<html><head><meta charset=\"utf-8\"><title>帮助</title></head><body><h3>帮助</h3>"
					+ "<p>登录后在左侧菜单切换案场、客户、交易和设置。</p><p>客服电话：<a href=\"tel:4008001234\">400-800-1234</a></p></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body><h3>关于我们</h3>"
				+ "<p>销售监控，为案场销售团队服务。</p><p>联系电话：<a href=\"tel:02161234567\">021-6123 4567</a></p></body></html>";
	}

	// ---- case (building) ----

	private Object building(String route, Map<String, String> p, Session s) throws Exception {
		int b = s.buildingId;
		if ("building/generalize".equals(route)) {
			List<JSONObject> calls = calls(b, channel(b));
			return new JSONObject().put("currentTime", format(LocalDateTime.now(), MINUTE))
					.put("callInTotal", count(calls, 3, false)).put("callOutTotal", count(calls, 2, false))
					.put("callInToday", count(calls, 3, true)).put("callOutToday", count(calls, 2, true))
					.put("visitTotal", visits(b, 0).size()).put("visitToday", visits(b, 1).size());
		} else if (route.endsWith("Tendency")) {
			List<JSONObject> records;
			if ("building/visitTendency".equals(route)) {
				records = visits(b, 0);
			} else {
				// The trend sends 2 for incoming and 3 for outgoing calls.
				int way = Integer.parseInt(orDefault(p.get("callWay"), "1"));
				records = new ArrayList<JSONObject>();
				for (JSONObject call : calls(b, "building/cloudTendency".equals(route) ? "cloud" : "400")) {
					if (way == 1 || call.getInt("direction") == (way == 2 ? 1 : 0)) {
						records.add(call);
					}
				}
			}
			return trend(records, p);
		} else if ("building/cloudPhone".equals(route) || "building/400Phone".equals(route)) {
			// The list sends 1 all, 2 outgoing, 3 incoming, 4 incoming today, 5 outgoing today; 400 ignores it.
			int way = "building/400Phone".equals(route) ? 1 : Integer.parseInt(orDefault(p.get("callWay"), "1"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject call : calls(b, "building/cloudPhone".equals(route) ? "cloud" : "400")) {
				boolean in = call.getInt("direction") == 1;
				boolean today = call.getInt("daysAgo") == 0;
				if (way == 1 || (way == 2 && !in) || (way == 3 && in) || (way == 4 && in && today) || (way == 5 && !in && today)) {
					rows.add(clientRow(call).put("direction", call.getInt("direction")));
				}
			}
			return pageOf(rows, p);
		} else if ("building/visit".equals(route)) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject visit : visits(b, Integer.parseInt(orDefault(p.get("visitType"), "0")))) {
				rows.add(clientRow(visit));
			}
			return pageOf(rows, p);
		} else if ("building/consultantList".equals(route)) {
			JSONArray list = new JSONArray();
			for (JSONObject c : consultants(b)) {
				list.put(new JSONObject().put("consultantId", c.getInt("consultantId")).put("consultantName", c.getString("consultantName"))
						.put("username", c.getString("username")).put("mobile", c.getString("mobile")).put("isValid", c.getInt("isValid"))
						.put("validName", c.getInt("isValid") == 1 ? "有效" : "无效").put("gender", c.getString("gender"))
						.put("genderName", genderName(c.getString("gender"))));
			}
			return new JSONObject().put("list", list);
		} else if ("building/consultantMsg".equals(route)) {
			JSONObject c = consultant(p, b);
			int id = c.getInt("consultantId");
			JSONArray projects = new JSONArray();
			for (int i = 0; i < c.getJSONArray("buildings").length(); i++) {
				JSONObject building = find("buildings", "buildingId", c.getJSONArray("buildings").getInt(i));
				projects.put(new JSONObject().put("buildingId", building.getInt("buildingId")).put("buildingName", building.getString("buildingName")));
			}
			return new JSONObject().put("consultantId", id).put("consultantName", c.getString("consultantName"))
					.put("gender", c.getString("gender")).put("genderName", genderName(c.getString("gender")))
					.put("mobile", c.getString("mobile")).put("registerTime", format(day(c.getInt("registerDaysAgo")), DAY))
					.put("actionTime", format(day(c.getInt("actionDaysAgo")).atTime(9, 0), MINUTE))
					.put("isValid", c.getInt("isValid")).put("validName", c.getInt("isValid") == 1 ? "有效" : "无效")
					.put("clientFollow", clients(b, 6, id).size()).put("clientTotal", clients(b, 0, id).size())
					.put("clientIdentificationChips", clients(b, 1, id).size()).put("clientOrder", clients(b, 2, id).size())
					.put("clientSign", clients(b, 3, id).size()).put("buildingName", new JSONObject().put("list", projects));
		} else if ("building/updateConsultantMsg".equals(route)) {
			JSONObject c = consultant(p, b);
			c.put("consultantName", p.get("consultantName")).put("gender", p.get("gender"))
					.put("mobile", p.get("mobile")).put("isValid", Integer.parseInt(p.get("isValid")));
			JSONArray ids = new JSONArray();
			JSONArray chosen = new JSONArray(orDefault(p.get("buildingIdArray"), "[]"));
			for (int i = 0; i < chosen.length(); i++) {
				if (!chosen.isNull(i)) {
					ids.put(Integer.parseInt(chosen.getJSONObject(i).getString("buildingId")));
				}
			}
			c.put("buildings", ids);
			return null;
		} else if ("building/consultantCheckClient".equals(route)) {
			int id = consultant(p, b).getInt("consultantId");
			return new JSONObject().put("followUpToday", clients(b, 6, id).size()).put("visitToday", clients(b, 7, id).size())
					.put("weekTouchClient", clients(b, 8, id).size()).put("monthTouchClient", clients(b, 9, id).size())
					.put("clientIdentificationChips", clients(b, 1, id).size()).put("clientOrder", clients(b, 2, id).size())
					.put("clientSign", clients(b, 3, id).size())
					.put("sevenSignRanking", ranking(b, 3, 7).indexOf(id) + 1).put("thirtySignRanking", ranking(b, 3, 30).indexOf(id) + 1);
		} else if ("building/getConsultantRanking".equals(route)) {
			String buildin = p.get("buildinId");
			int building = buildin == null || buildin.isEmpty() ? b : Integer.parseInt(buildin);
			int dealType = Integer.parseInt(orDefault(p.get("dealType"), "0"));
			int slot = Integer.parseInt(orDefault(p.get("timeSlot"), "0"));
			JSONArray list = new JSONArray();
			for (int id : ranking(building, dealType, slot)) {
				JSONObject c = find("consultants", "consultantId", id);
				list.put(new JSONObject().put("consultantName", c.getString("consultantName"))
						.put("signNumber", String.valueOf(dealsOf(building, dealType, slot, id).size()))
						.put("consultantPic", FILES + "avatar/" + id + ".png"));
			}
			return new JSONObject().put("list", list);
		}
		throw new ApiError(1003);
	}

	// ---- customers ----

	private Object client(String route, Map<String, String> p, Session s) throws Exception {
		int b = s.buildingId;
		if ("client/generalize".equals(route)) {
			return new JSONObject().put("currentTime", format(LocalDateTime.now(), MINUTE))
					.put("clientTotal", clients(b, 0, 0).size()).put("clientIdentificationChips", clients(b, 1, 0).size())
					.put("clientOrder", clients(b, 2, 0).size()).put("clientSign", clients(b, 3, 0).size())
					.put("clientTodayAdd", clients(b, 4, 0).size()).put("clientActive", clients(b, 5, 0).size());
		} else if ("client/tendency".equals(route)) {
			List<JSONObject> created = new ArrayList<JSONObject>();
			for (JSONObject c : clients(b, 0, 0)) {
				created.add(new JSONObject().put("daysAgo", c.getInt("createdDaysAgo")));
			}
			return trend(created, p);
		} else if ("client/source".equals(route) || "client/dataSource".equals(route)) {
			int slot = Integer.parseInt(orDefault(p.get("timeSlot"), "0"));
			final Map<String, Integer> groups = new LinkedHashMap<String, Integer>();
			for (JSONObject c : clients(b, 0, 0)) {
				if (slot == 0 || c.getInt("createdDaysAgo") < slot) {
					String key = c.getString("client/source".equals(route) ? "source" : "dataSource");
					groups.put(key, groups.containsKey(key) ? groups.get(key) + 1 : 1);
				}
			}
			List<String> keys = new ArrayList<String>(groups.keySet());
			Collections.sort(keys, new Comparator<String>() {
				@Override
				public int compare(String a, String c) {
					return groups.get(c) - groups.get(a);
				}
			});
			JSONArray list = new JSONArray();
			for (String key : keys) {
				list.put(new JSONObject().put("source", key).put("number", groups.get(key)));
			}
			return new JSONObject().put("list", list);
		} else if ("client/list".equals(route)) {
			int consultantId = Integer.parseInt(orDefault(p.get("consultantId"), "0"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : clients(b, Integer.parseInt(orDefault(p.get("clientType"), "0")), consultantId)) {
				rows.add(clientRow(new JSONObject().put("clientId", c.getInt("clientId"))
						.put("daysAgo", c.getInt("createdDaysAgo")).put("time", c.getString("createdTime"))));
			}
			return pageOf(rows, p);
		} else if ("client/clientMsg".equals(route)) {
			JSONObject c = clientOf(p, b);
			JSONObject consultant = find("consultants", "consultantId", c.getInt("consultantId"));
			String[] status = {"未成交", "认筹", "定购", "签约"};
			return new JSONObject().put("name", c.getString("name")).put("mobile", c.getString("mobile"))
					.put("genderName", c.getString("gender")).put("consultantName", consultant.getString("consultantName"))
					.put("consultantId", consultant.getInt("consultantId")).put("sourceClientName", c.getString("source"))
					.put("isVisitName", c.getString("isVisit")).put("intentionLevelName", c.getString("intentionLevel"))
					.put("clientTypeName", status[c.getInt("status")]).put("sourceDataName", c.getString("dataSource"))
					.put("phone", c.getString("phone")).put("censusName", c.getString("census"))
					.put("paymentMethodName", c.getString("payment")).put("groupTitle", c.getString("group"))
					.put("comment", c.getString("comment")).put("region", c.getString("region")).put("areaName", c.getString("area"))
					.put("avgPriceName", c.getString("avgPrice")).put("downPaymentName", c.getString("downPayment"))
					.put("houseTypeName", c.getString("houseType"));
		} else if ("client/clientCommunicate".equals(route)) {
			int id = clientOf(p, b).getInt("clientId");
			List<JSONObject> records = byClient("communications", id);
			sortNewestFirst(records);
			JSONArray list = new JSONArray();
			for (JSONObject r : records) {
				list.put(new JSONObject().put("type", r.getString("type"))
						.put("consultantName", find("consultants", "consultantId", r.getInt("consultantId")).getString("consultantName"))
						.put("clientName", find("clients", "clientId", id).getString("name")).put("content", r.getString("content"))
						.put("communicateTime", String.valueOf(epoch(r))).put("duration", String.valueOf(r.getInt("duration"))));
			}
			return new JSONObject().put("list", list);
		} else if ("client/clientRecord400".equals(route) || "client/clientRecordCloud".equals(route)) {
			boolean cloud = "client/clientRecordCloud".equals(route);
			int id = clientOf(p, b).getInt("clientId");
			List<JSONObject> records = new ArrayList<JSONObject>();
			for (JSONObject call : byClient("calls", id)) {
				if (call.getString("channel").equals(cloud ? "cloud" : "400")) {
					records.add(call);
				}
			}
			sortNewestFirst(records);
			JSONArray list = new JSONArray();
			for (JSONObject call : records) {
				list.put(new JSONObject().put("path", FILES + "record/" + epoch(call) + "-" + call.getInt("duration") + ".wav")
						.put("startTime", String.valueOf(epoch(call)))
						.put(cloud ? "duration" : "callDuration", String.valueOf(call.getInt("duration"))));
			}
			return new JSONObject().put("list", list);
		} else if ("client/clientDeals".equals(route)) {
			int id = clientOf(p, b).getInt("clientId");
			List<JSONObject> deals = byClient("deals", id);
			sortNewestFirst(deals);
			JSONArray list = new JSONArray();
			for (JSONObject d : deals) {
				list.put(dealRow(d).put("dealTypeName", new String[]{"", "认筹", "定购", "签约", "已放贷"}[d.getInt("dealType")]));
			}
			return new JSONObject().put("list", list);
		} else if ("client/clientFlow".equals(route)) {
			int id = clientOf(p, b).getInt("clientId");
			List<JSONObject> flows = byClient("flows", id);
			sortNewestFirst(flows);
			Collections.reverse(flows);
			JSONArray list = new JSONArray();
			for (JSONObject f : flows) {
				list.put(new JSONObject().put("flowTypeName", f.getString("flowTypeName")).put("comment", f.getString("comment"))
						.put("addTime", format(time(f), MINUTE)));
			}
			return new JSONObject().put("list", list);
		} else if ("client/distributionClient".equals(route)) {
			JSONObject c = clientOf(p, b);
			int newId = Integer.parseInt(p.get("newConsultantId"));
			JSONObject consultant = find("consultants", "consultantId", newId);
			if (consultant == null || !contains(consultant.getJSONArray("buildings"), b)) {
				throw new ApiError(1009);
			}
			if (c.getInt("consultantId") == newId) {
				throw new ApiError(3001);
			}
			c.put("consultantId", newId);
			LocalDateTime now = LocalDateTime.now();
			mData.getJSONArray("flows").put(new JSONObject().put("clientId", c.getInt("clientId")).put("flowTypeName", "分配")
					.put("comment", "分配给" + consultant.getString("consultantName")).put("daysAgo", 0)
					.put("time", String.format("%02d:%02d", now.getHour(), now.getMinute())));
			return null;
		}
		throw new ApiError(1003);
	}

	// ---- transactions and sales control ----

	private Object transaction(String route, Map<String, String> p, Session s) throws Exception {
		int b = s.buildingId;
		if ("transaction/generalize".equals(route)) {
			return new JSONObject().put("currentTime", format(LocalDateTime.now(), MINUTE))
					.put("clientTotal", deals(b, 0).size()).put("clientIdentificationChips", deals(b, 1).size())
					.put("clientOrder", deals(b, 2).size()).put("clientSign", deals(b, 3).size())
					.put("clientToday", deals(b, 4).size()).put("clientYesterday", deals(b, 5).size())
					.put("clientSeven", dealsOf(b, 0, 7, 0).size());
		} else if ("transaction/tendency".equals(route)) {
			return trend(deals(b, Integer.parseInt(orDefault(p.get("dealType"), "0"))), p);
		} else if ("transaction/fund".equals(route)) {
			int slot = Integer.parseInt(orDefault(p.get("timeSlot"), "0"));
			long[] sums = new long[5];
			for (JSONObject d : dealsOf(b, 0, slot, 0)) {
				sums[d.getInt("dealType")] += d.getLong("money");
			}
			JSONArray list = new JSONArray();
			for (int type = 1; type <= 4; type++) {
				list.put(new JSONObject().put("dealType", type).put("sum", sums[type]));
			}
			return new JSONObject().put("list", list);
		} else if ("transaction/transactionType".equals(route)) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : deals(b, Integer.parseInt(orDefault(p.get("dealType"), "0")))) {
				rows.add(dealRow(d).put("dealType", String.valueOf(d.getInt("dealType"))));
			}
			return pageOf(rows, p);
		} else if ("transaction/detail".equals(route)) {
			JSONObject d = find("deals", "dealId", Integer.parseInt(p.get("dealId")));
			if (d == null || d.getInt("buildingId") != b) {
				throw new ApiError(1010);
			}
			JSONArray progress = new JSONArray();
			JSONArray steps = d.getJSONArray("progress");
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				progress.put(new JSONObject().put("dealProgressId", d.getInt("dealId") * 10 + i).put("dealId", d.getInt("dealId"))
						.put("processTypeName", step.getString("processTypeName")).put("progressPrice", String.valueOf(step.getLong("price")))
						.put("processTime", format(day(step.getInt("daysAgo")), DAY)).put("processComment", step.getString("comment")));
			}
			JSONObject row = dealRow(d);
			return new JSONObject().put("clientId", d.getInt("clientId")).put("clientName", row.getString("clientName"))
					.put("dealType", String.valueOf(d.getInt("dealType"))).put("hasReceiptMoney", row.getString("hasReceiptMoney"))
					.put("blockName", d.getString("blockName")).put("houseNumber", d.getString("houseNumber"))
					.put("dateTime", epoch(d)).put("consultantName", row.getString("consultantName"))
					.put("comment", d.getString("comment")).put("list", progress);
		} else if ("transaction/GetDefaultSellControl".equals(route)) {
			JSONArray blocks = new JSONArray();
			for (JSONObject block : blocks(b)) {
				blocks.put(new JSONObject().put("blockId", block.getString("blockId")).put("blockName", block.getString("blockName")));
			}
			JSONObject data = new JSONObject().put("blockList", blocks).put("cellList", new JSONArray());
			if (blocks.length() > 0) {
				JSONArray cells = cells(blocks.getJSONObject(0).getString("blockId"));
				data.put("defaultBlock", blocks.getJSONObject(0)).put("cellList", cells);
				if (cells.length() > 0) {
					data.put("defaultCell", cells.getJSONObject(0));
				}
			}
			return data;
		} else if ("transaction/getBuildingCell".equals(route)) {
			return new JSONObject().put("list", cells(p.get("blockId")));
		} else if ("transaction/getSellControl".equals(route)) {
			String state = orDefault(p.get("saleState"), "");
			JSONArray list = new JSONArray();
			int perFloor = 5;
			for (JSONObject block : blocks(b)) {
				JSONArray cells = block.getJSONArray("cells");
				for (int i = 0; i < cells.length(); i++) {
					JSONObject cell = cells.getJSONObject(i);
					if (!block.getString("blockId").equals(p.get("blockId")) || !cell.getString("cellId").equals(p.get("cellId"))) {
						continue;
					}
					perFloor = cell.getInt("perFloor");
					JSONArray states = cell.getJSONArray("states");
					for (int floor = cell.getInt("floors"); floor >= 1; floor--) {
						for (int room = 1; room <= perFloor; room++) {
							int saleState = states.getInt((floor - 1) * perFloor + room - 1);
							if (state.isEmpty() || "0".equals(state) || state.equals(String.valueOf(saleState))) {
								String roomNum = floor + String.format("%02d", room);
								list.put(new JSONObject().put("roomId", cell.getString("cellId") + roomNum).put("roomNum", roomNum)
										.put("blockId", block.getString("blockId")).put("blockName", block.getString("blockName"))
										.put("cellId", cell.getString("cellId")).put("saleState", saleState));
							}
						}
					}
				}
			}
			return new JSONObject().put("floorHouseCount", String.valueOf(perFloor)).put("list", list);
		}
		throw new ApiError(1003);
	}

	// ---- files: avatars, call recordings and the update ----

	private Reply file(Reply reply, String[] parts) throws Exception {
		String name = parts[parts.length - 1];
		if ("avatar".equals(parts[2])) {
			int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
			reply.contentType = "image/png";
			reply.body = png(0xff000000 | (id * 0x3a5f91 & 0xffffff));
		} else if ("app".equals(parts[2])) {
			reply.contentType = "application/vnd.android.package-archive";
			reply.body = apk(mData.getJSONObject("version"));
		} else if ("record".equals(parts[2])) {
			reply.contentType = "audio/wav";
			reply.body = wav(Integer.parseInt(name.substring(name.indexOf('-') + 1, name.indexOf('.'))));
		} else {
			reply.status = 404;
			reply.contentType = "text/plain; charset=utf-8";
			reply.body = new byte[0];
		}
		return reply;
	}

	/** The update package: an archive naming the version it carries, unsigned. */
	static byte[] apk(JSONObject version) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write((version.getString("latest") + "\n" + version.getString("content") + "\n").getBytes(StandardCharsets.UTF_8));
		// A body of some size, so the download reports its progress in steps.
		byte[] body = new byte[64 * 1024];
		new java.util.Random(version.getString("latest").hashCode()).nextBytes(body);
		zip.putNextEntry(new ZipEntry("assets/body.bin"));
		zip.write(body);
		zip.close();
		return out.toByteArray();
	}

	/** A plain 64x64 image of one colour. */
	static byte[] png(int argb) throws IOException {
		int size = 64;
		byte[] raw = new byte[size * (size * 4 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int at = y * (size * 4 + 1) + 1 + x * 4;
				raw[at] = (byte) (argb >> 16);
				raw[at + 1] = (byte) (argb >> 8);
				raw[at + 2] = (byte) argb;
				raw[at + 3] = (byte) (argb >>> 24);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 6, 0, 0, 0});
		chunk(out, "IDAT", compressed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
		writeInt(out, data.length, true);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue(), true);
	}

	/** A mono 8 kHz tone as long as the call, at most ten seconds. */
	static byte[] wav(int seconds) throws IOException {
		int samples = 8000 * Math.max(1, Math.min(seconds, 10));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("RIFF".getBytes(StandardCharsets.ISO_8859_1));
		writeInt(out, 36 + samples, false);
		out.write("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1));
		writeInt(out, 16, false);
		writeInt(out, 1 | (1 << 16), false);
		writeInt(out, 8000, false);
		writeInt(out, 8000, false);
		writeInt(out, 1 | (8 << 16), false);
		out.write("data".getBytes(StandardCharsets.ISO_8859_1));
		writeInt(out, samples, false);
		for (int i = 0; i < samples; i++) {
			out.write((int) (128 + 40 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
		}
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int value, boolean bigEndian) {
		for (int i = 0; i < 4; i++) {
			out.write(value >>> (bigEndian ? 24 - 8 * i : 8 * i));
		}
	}

	// ---- the data ----

	private List<JSONObject> all(String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = mData.getJSONArray(table);
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	private JSONObject find(String table, String key, Object value) {
		try {
			for (JSONObject row : all(table)) {
				if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
					return row;
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	private List<JSONObject> byClient(String table, int clientId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : all(table)) {
			if (row.getInt("clientId") == clientId) {
				rows.add(row);
			}
		}
		return rows;
	}

	private JSONObject clientOf(Map<String, String> p, int building) throws Exception {
		JSONObject c = find("clients", "clientId", p.get("clientId"));
		if (c == null || c.getInt("buildingId") != building) {
			throw new ApiError(1010);
		}
		return c;
	}

	private JSONObject consultant(Map<String, String> p, int building) throws Exception {
		JSONObject c = find("consultants", "consultantId", p.get("consultantId"));
		if (c == null || !contains(c.getJSONArray("buildings"), building)) {
			throw new ApiError(1009);
		}
		return c;
	}

	private List<JSONObject> consultants(int building) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : all("consultants")) {
			if (contains(c.getJSONArray("buildings"), building)) {
				rows.add(c);
			}
		}
		return rows;
	}

	private String channel(int building) throws JSONException {
		return find("buildings", "buildingId", building).getInt("hasCloudCall") == 1 ? "cloud" : "400";
	}

	private List<JSONObject> calls(int building, String channel) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject call : all("calls")) {
			if (call.getString("channel").equals(channel) && find("clients", "clientId", call.getInt("clientId")).getInt("buildingId") == building) {
				rows.add(call);
			}
		}
		sortNewestFirst(rows);
		return rows;
	}

	/** Incoming (3) or outgoing (2) calls, all or today's. */
	private int count(List<JSONObject> calls, int way, boolean today) throws JSONException {
		int n = 0;
		for (JSONObject call : calls) {
			if (call.getInt("direction") == (way == 3 ? 1 : 0) && (!today || call.getInt("daysAgo") == 0)) {
				n++;
			}
		}
		return n;
	}

	/** All visits (type 0) or today's (type 1). */
	private List<JSONObject> visits(int building, int type) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject visit : all("visits")) {
			if (find("clients", "clientId", visit.getInt("clientId")).getInt("buildingId") == building
					&& (type == 0 || visit.getInt("daysAgo") == 0)) {
				rows.add(visit);
			}
		}
		sortNewestFirst(rows);
		return rows;
	}

	/** The days since the client's newest call, visit or contact; a large number when none. */
	private int lastContact(int clientId) throws JSONException {
		int days = Integer.MAX_VALUE;
		for (String table : new String[]{"calls", "visits", "communications"}) {
			for (JSONObject row : byClient(table, clientId)) {
				days = Math.min(days, row.getInt("daysAgo"));
			}
		}
		return days;
	}

	/**
	 * The building's clients of one type, newest first: 0 all, 1 认筹, 2 定购, 3 签约, 4 added
	 * today, 5 active in 30 days, 6 followed up today, 7 visited today, 8 contacted this week, 9
	 * this month. A consultant id above 0 keeps that consultant's clients only.
	 */
	private List<JSONObject> clients(int building, int type, int consultantId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : all("clients")) {
			if (c.getInt("buildingId") != building || (consultantId > 0 && c.getInt("consultantId") != consultantId)) {
				continue;
			}
			int id = c.getInt("clientId");
			boolean keep;
			switch (type) {
				case 1: case 2: case 3:
					keep = c.getInt("status") == type;
					break;
				case 4:
					keep = c.getInt("createdDaysAgo") == 0;
					break;
				case 5:
					keep = lastContact(id) < 30;
					break;
				case 6:
					keep = false;
					for (JSONObject r : byClient("communications", id)) {
						keep |= r.getInt("daysAgo") == 0;
					}
					break;
				case 7:
					keep = false;
					for (JSONObject r : byClient("visits", id)) {
						keep |= r.getInt("daysAgo") == 0;
					}
					break;
				case 8:
					keep = lastContact(id) < 7;
					break;
				case 9:
					keep = lastContact(id) < 30;
					break;
				default:
					keep = true;
			}
			if (keep) {
				rows.add(new JSONObject(c.toString()).put("daysAgo", c.getInt("createdDaysAgo")).put("time", c.getString("createdTime")));
			}
		}
		sortNewestFirst(rows);
		return rows;
	}

	/** The building's deals: 0 all, 1..3 of that stage, 4 entered today, 5 yesterday; newest first. */
	private List<JSONObject> deals(int building, int type) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : all("deals")) {
			if (d.getInt("buildingId") == building && (type == 0 || (type < 4 && d.getInt("dealType") == type)
					|| (type >= 4 && d.getInt("daysAgo") == type - 4))) {
				rows.add(d);
			}
		}
		sortNewestFirst(rows);
		return rows;
	}

	/** Deals of one stage (0 any) within the last days (0 all time), of one consultant (0 any). */
	private List<JSONObject> dealsOf(int building, int type, int days, int consultantId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : deals(building, type)) {
			if ((days == 0 || d.getInt("daysAgo") < days) && (consultantId == 0 || d.getInt("consultantId") == consultantId)) {
				rows.add(d);
			}
		}
		return rows;
	}

	/** Consultant ids ordered by their count of deals, most first. */
	private List<Integer> ranking(final int building, final int type, final int days) throws JSONException {
		final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject c : consultants(building)) {
			ids.add(c.getInt("consultantId"));
			counts.put(c.getInt("consultantId"), dealsOf(building, type, days, c.getInt("consultantId")).size());
		}
		Collections.sort(ids, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return counts.get(b) - counts.get(a);
			}
		});
		return ids;
	}

	private List<JSONObject> blocks(int building) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject block : all("blocks")) {
			if (block.getInt("buildingId") == building) {
				rows.add(block);
			}
		}
		return rows;
	}

	private JSONArray cells(String blockId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONObject block = find("blocks", "blockId", blockId);
		if (block != null) {
			for (int i = 0; i < block.getJSONArray("cells").length(); i++) {
				JSONObject cell = block.getJSONArray("cells").getJSONObject(i);
				list.put(new JSONObject().put("cellId", cell.getString("cellId")).put("cellName", cell.getString("cellName")));
			}
		}
		return list;
	}

	/** A list row naming the client of a call, visit or customer record. */
	private JSONObject clientRow(JSONObject record) throws JSONException {
		JSONObject c = find("clients", "clientId", record.getInt("clientId"));
		return new JSONObject().put("clientId", c.getInt("clientId")).put("clientName", c.getString("name"))
				.put("phone", c.getString("mobile")).put("address", c.getString("address")).put("dateTime", epoch(record));
	}

	private JSONObject dealRow(JSONObject d) throws JSONException {
		JSONObject c = find("clients", "clientId", d.getInt("clientId"));
		return new JSONObject().put("dealId", d.getInt("dealId")).put("clientName", c.getString("name"))
				.put("phone", c.getString("mobile")).put("address", c.getString("address"))
				.put("consultantName", find("consultants", "consultantId", d.getInt("consultantId")).getString("consultantName"))
				.put("hasReceiptMoney", String.valueOf(d.getLong("money"))).put("blockName", d.getString("blockName"))
				.put("houseNumber", d.getString("houseNumber")).put("dealStatusName", d.getString("statusName"))
				.put("dateTime", format(day(d.getInt("daysAgo")), DAY));
	}

	/**
	 * Oldest first over the last timeSlot days, or since the first record for 0: one point per day
	 * for the week, else at most six points, each the sum of its days and dated by its last day.
	 */
	private JSONObject trend(List<JSONObject> records, Map<String, String> p) throws JSONException {
		int slot = Integer.parseInt(orDefault(p.get("timeSlot"), "0"));
		int span = slot;
		if (span == 0) {
			for (JSONObject r : records) {
				span = Math.max(span, r.getInt("daysAgo") + 1);
			}
		}
		int days = Math.max(span, 1);
		int step = slot == 7 ? 1 : (days + 5) / 6;
		int[] counts = new int[(days + step - 1) / step];
		for (JSONObject r : records) {
			if (r.getInt("daysAgo") < days) {
				counts[r.getInt("daysAgo") / step]++;
			}
		}
		JSONArray list = new JSONArray();
		for (int i = counts.length - 1; i >= 0; i--) {
			list.put(new JSONObject().put("dateTime", format(day(i * step), DAY)).put("number", counts[i]));
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject pageOf(List<JSONObject> rows, Map<String, String> p) throws JSONException {
		int page = Integer.parseInt(orDefault(p.get("page"), "0"));
		JSONArray list = new JSONArray();
		for (int i = page * PAGE_SIZE; i < rows.size() && i < (page + 1) * PAGE_SIZE; i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("list", list);
	}

	private void sortNewestFirst(List<JSONObject> rows) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				try {
					return Long.compare(epoch(b), epoch(a));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private static LocalDate day(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo);
	}

	private static LocalDateTime time(JSONObject record) throws JSONException {
		return day(record.getInt("daysAgo")).atTime(LocalTime.parse(record.optString("time", "12:00")));
	}

	private static long epoch(JSONObject record) throws JSONException {
		return time(record).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	private static String format(java.time.temporal.TemporalAccessor time, DateTimeFormatter format) {
		return format.format(time);
	}

	private static String genderName(String gender) {
		return "1".equals(gender) ? "女" : "2".equals(gender) ? "男" : "未知";
	}

	private static boolean contains(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	private static String orDefault(String value, String fallback) {
		return value == null || value.isEmpty() ? fallback : value;
	}
}
