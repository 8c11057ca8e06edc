/*
 * Stand-in for the remote servers the program talks to (account/sign-in, open platform, invite
 * text, friends, forum, upload, statistics, pay): one local HTTP server on 127.0.0.1 that keeps its
 * data in memory and answers each request from what it was sent, in the JSON the callers parse.
 * start() points the program's HTTP helper at it (system property standin.server). Pay answers
 * unpaid unless a test sets payPaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class StandInServer {

	/** The system property the program's HTTP helper reads (HttpServerAgentImpl.SERVER_PROPERTY). */
	public static final String PROPERTY = "standin.server";

	/** One received request: its path, its query and form parameters together, its raw body. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final String body;

		Request(String method, String path, Map<String, String> params, String body) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.body = body;
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	/** Answers one kind of request with the body to send back (JSON mostly). */
	public interface Handler {
		String handle(Request request) throws Exception;
	}

	/** One account of the account server. */
	public static final class Account {
		public String qid;
		public String name;
		/** MD5 (lower hex) of the password, as the client sends it. */
		public String password;
		public String phone;
		public String nick;
		public String q;
		public String t;
	}

	/** Handlers by the request's "method" parameter or else by its path. */
	private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<String, Handler>();
	/** Every request received since start(), in order. */
	public static final List<Request> received = new CopyOnWriteArrayList<Request>();
	/** Accounts by name; a phone number is a name too once bound. */
	public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** SMS codes sent, by phone number. */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Orders by order id, with their state. */
	public static final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	/** Head pictures sent (bytes), by qid. */
	public static final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	/** What pay requests answer: unpaid unless a test sets true. */
	public static volatile boolean payPaid;
	/** Registration asks for a captcha (5010) when a test sets this. */
	public static volatile boolean captcha;
	/** Open platform: authorization codes not yet traded, and access tokens, with their account. */
	public static final Map<String, Account> authCodes = new ConcurrentHashMap<String, Account>();
	public static final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();
	/** Float menu: its config ("new_message", "hidden", "extra") by app key + "/" + qid; the taps counted by item key. */
	public static final Map<String, JSONObject> menuConfigs = new ConcurrentHashMap<String, JSONObject>();
	public static final Map<String, Long> menuTaps = new ConcurrentHashMap<String, Long>();
	/** Game scores uploaded, by qid. */
	public static final Map<String, String> scores = new ConcurrentHashMap<String, String>();
	/** Pay: coin balances (fen) by qid, credit lines by "credit" + qid (30 yuan when unset); paid orders spend them. */
	public static final Map<String, Long> balances = new ConcurrentHashMap<String, Long>();
	/** Friends: profiles (gender, region, age, constellation, signature, recent_games) by qid; address books as sent ([{name, phone}]) and friends, by qid; Weibo uid -> account. */
	public static final Map<String, JSONObject> profiles = new ConcurrentHashMap<String, JSONObject>();
	public static final Map<String, org.json.JSONArray> books = new ConcurrentHashMap<String, org.json.JSONArray>();
	public static final Map<String, java.util.Set<String>> friends = new ConcurrentHashMap<String, java.util.Set<String>>();
	public static final Map<String, String> weibo = new ConcurrentHashMap<String, String>();
	/** Pay: unread customer-service replies. */
	public static volatile int serviceReplies;

	private static HttpServer server;
	private static int nextQid = 100001;

	/** The handlers by path or "method": one line per request kind. */
	private static void defaults() {
		HANDLERS.clear();
		on("/front_security.json", StandInServer::statistics);
		on("CommonAccount.register", StandInServer::register);
		on("CommonAccount.login", StandInServer::login);
		on("/api/forum_url.json", StandInServer::forumUrl);
		on("/api/user_name.json", StandInServer::bbsUserName);
		on("/api/user_info.json", StandInServer::bbsUserName);
		on("/api/entry.json", r -> answer(0, "", null));
		on("/api/upload.json", StandInServer::upload);
		on("/api/post.json", StandInServer::post);
		on("/floatwnd/config.json", r -> answer(0, "", menuConfigs.getOrDefault(r.get("appkey") + "/" + r.params.getOrDefault("qid", ""), new JSONObject())));
		on("/floatwnd/stat.json", StandInServer::menuStat);
		on("/t/ceH2", StandInServer::download);
		on("CommonAccount.checkAccount", StandInServer::checkAccount);
		on("CommonAccount.getCaptcha", StandInServer::captcha);
		on("/internal/check_is_mobile_register_succ.json", StandInServer::smsRegisterResult);
		on("/internal/real_name_register.json", StandInServer::realName);
		on("CommonAccount.sendBindMobileSms", StandInServer::sendBindCode);
		on("CommonAccount.bindMobile", StandInServer::bindMobile);
		on("/internal/check_is_mobile_bind_succ.json", StandInServer::bindBySms);
		on("CommonAccount.delAccountBind", StandInServer::unbind);
		on("CommonAccount.setUserName", StandInServer::setUserName);
		on("CommonAccount.getUserInfo", StandInServer::userInfo);
		on("/upload_headshot.json", StandInServer::headShot);
		on("/headshot.jpg", r -> "bytes:" + java.util.Base64.getEncoder().encodeToString(pictures.get(r.get("qid"))));
		on("/oauth2/access_token", StandInServer::accessToken);
		on("/user/me.json", StandInServer::userMe);
		on("/system/getinvitesmstext", StandInServer::inviteSmsText);
		on("/friend/addgamefriends", StandInServer::addGameFriends);
		on("/game/uploadscore", StandInServer::uploadScore);
		on("/pay/order", StandInServer::payOrder);
		on("/pay", StandInServer::payPage);
		on("/pay/sms", StandInServer::paySms);
		on("/pay/balance", r -> answer(0, "", new JSONObject().put("balance", balances.getOrDefault(r.get("qid"), 0L))));
		on("/pay/credit", r -> answer(0, "", new JSONObject().put("balance", balances.getOrDefault("credit" + r.get("qid"), 3000L))
				.put("phone", accounts.values().stream().filter(a -> a.qid.equals(r.get("qid")) && a.phone != null)
						.map(a -> a.phone).findFirst().orElse(""))));
		on("/friend/recommend", StandInServer::recommendFriends);
		on("/friend/invite", r -> tokenAccount(r) == null ? answer(4001, "登录已过期", null) : answer(0, "ok", null));
		on("/friend/contacts", StandInServer::contacts);
		on("/user/info", StandInServer::friendProfile);
		on("UserIntf.modifyNickName", StandInServer::modifyNickName);
		on("/game/icon", StandInServer::gameIcon);
		on("WeiboAccount.bindPhone", StandInServer::weiboBindPhone);
		on("WeiboAccount.login", StandInServer::weiboLogin);
		on("/pay/service", r -> answer(0, "", new JSONObject().put("count", serviceReplies)));
		// the login screens (paysdk/plugin/login): see SignIn
		on("/login.json", SignIn::login);
		on("/captcha.json", SignIn::captcha);
		on("/phone/verify.json", SignIn::verifyPhone);
		on("/onekey/status.json", SignIn::oneKeyStatus);
		on("/phone/sendcode.json", SignIn::sendCode);
		on("/phone/register.json", SignIn::registerPhone);
		on("/pwd/set.json", SignIn::setPassword);
		on("/pwd/reset_token.json", SignIn::resetWithToken);
		on("/account/find.json", SignIn::findAccount);
		on("/pwd/reset.json", SignIn::resetWithCode);
	}

	/** Adds or replaces the handler of a path ("/x/y.json") or of a "method" parameter value. */
	public static void on(String pathOrMethod, Handler handler) {
		HANDLERS.put(pathOrMethod, handler);
	}

	/**
	 * Starts the server once (later calls only reset the data, the handlers and the received
	 * requests), sets the system property to it and returns its base URL.
	 */
	public static synchronized String start() throws java.io.IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", StandInServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		defaults();
		received.clear();
		accounts.clear();
		codes.clear();
		orders.clear();
		pictures.clear();
		menuConfigs.clear();
		menuTaps.clear();
		authCodes.clear();
		tokens.clear();
		scores.clear();
		payPaid = false;
		captcha = false;
		balances.clear();
		serviceReplies = 0;
		profiles.clear();
		books.clear();
		friends.clear();
		weibo.clear();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty(PROPERTY, url);
		return url;
	}

	/** Waits up to millis for a request to this path or "method"; null if none came. */
	public static Request await(String pathOrMethod, long millis) throws InterruptedException {
		// counts sleeps: Robolectric's clock does not run on its own
		for (long waited = 0;; waited += 20) {
			for (Request r : received) {
				if (pathOrMethod.equals(r.path) || pathOrMethod.equals(r.get("method"))) {
					return r;
				}
			}
			if (waited >= millis) {
				return null;
			}
			Thread.sleep(20);
		}
	}

	/** A JSON answer {"errno":errno,"errmsg":errmsg} plus "data" when data is not null. */
	public static String answer(int errno, String errmsg, Object data) throws org.json.JSONException {
		JSONObject json = new JSONObject().put("errno", errno).put("errmsg", errmsg);
		return (data == null ? json : json.put("data", data)).toString();
	}

	public static synchronized Account newAccount(String name, String password) {
		Account a = new Account();
		a.qid = String.valueOf(nextQid++);
		a.name = name;
		a.password = password;
		a.q = "q" + a.qid;
		a.t = "t" + a.qid;
		accounts.put(name, a);
		return a;
	}

	private static void serve(HttpExchange exchange) throws java.io.IOException {
		String body = read(exchange.getRequestBody());
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(body, params);
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, body);
		received.add(request);
		Handler handler = params.containsKey("method") ? HANDLERS.get(params.get("method")) : null;
		if (handler == null) {
			handler = HANDLERS.get(request.path);
		}
		int status = 200;
		String reply;
		try {
			reply = handler != null ? handler.handle(request) : answer(404, "no stand-in handler for " + request.path, null);
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		// a handler answers binary data (a picture) as "bytes:" + base64
		byte[] bytes = reply.startsWith("bytes:") ? java.util.Base64.getDecoder().decode(reply.substring(6)) : reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			data.write(buf, 0, n);
		}
		return data.toString("UTF-8");
	}

	private static void parse(String query, Map<String, String> into) throws java.io.UnsupportedEncodingException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	// ---- handlers: one per request kind ----

	/** The pay screens' statistics (OAFrontSecurity): recorded, nothing to answer. */
	private static String statistics(Request r) throws Exception {
		return answer(0, "ok", null);
	}

	/** Name or e-mail registration: 1037 when the name is taken, else the new account. */
	private static String register(Request r) throws Exception {
		String name = r.get("account");
		if (name == null || name.isEmpty() || r.get("password") == null) {
			return answer(1030, "参数错误", null);
		}
		if (accounts.containsKey(name)) {
			return answer(1037, "该帐号已被注册", null);
		}
		if (captcha && r.get("sc") == null) {
			return answer(5010, "请输入验证码", null);
		}
		if (r.get("sc") != null && !String.valueOf(codes.remove(r.get("sc"))).equalsIgnoreCase(r.get("uc"))) {
			return answer(5011, "验证码错误", null);
		}
		Account a = newAccount(name, r.get("password"));
		JSONObject data = new JSONObject().put("qid", a.qid).put("username", "4".equals(r.get("type")) ? name : "")
				.put("loginemail", "1".equals(r.get("type")) ? name : "");
		return answer(0, "", data);
	}

	/** Sign-in with name (or bound phone) and password MD5: the account with its Q/T cookies, or 5009. */
	private static String login(Request r) throws Exception {
		Account a = r.get("account") == null ? null : accounts.get(r.get("account"));
		if (a == null || !a.password.equals(r.get("password"))) {
			return answer(5009, "帐号或密码错误", null);
		}
		JSONObject data = new JSONObject().put("qid", a.qid).put("username", a.name).put("mobile", a.phone == null ? "" : a.phone)
				.put("q", a.q).put("t", a.t).put("code", issueCode(a));
		return answer(0, "", data);
	}

	/** The game's forum page and the login redirect's rd. */
	private static String forumUrl(Request r) throws Exception {
		return answer(0, "", new JSONObject().put("url", "http://bbs.example/forum-" + r.get("appkey") + ".html")
				.put("rd", "1").put("target", "http://bbs.example/forum-" + r.get("appkey") + ".html"));
	}

	/** The user's forum name: the account's name unless it is only a phone number; names to offer (none without an account). */
	private static String bbsUserName(Request r) throws Exception {
		String name = "";
		for (Account a : accounts.values()) {
			if (a.qid.equals(r.get("qid")) && !a.name.matches("\\d+")) {
				name = a.name;
			}
		}
		org.json.JSONArray suggest = new org.json.JSONArray();
		if (byQid(r.get("qid")) != null) {
			suggest.put("玩家" + r.get("qid")).put("bbs_" + r.get("qid"));
		}
		return answer(0, "", new JSONObject().put("name", name).put("suggest", suggest));
	}

	/** An image (base64 "data"): its address, or 1001 when there is none. */
	private static String upload(Request r) throws Exception {
		if (r.get("data") == null || java.util.Base64.getDecoder().decode(r.get("data")).length == 0) {
			return answer(1001, "图片为空", null);
		}
		return answer(0, "", new JSONObject().put("url", "http://bbs.example/attach/" + received.size() + "-" + r.get("name")));
	}

	/** A topic: 4001 from a qid without an account, 1002 without a title or content. */
	private static String post(Request r) throws Exception {
		if (byQid(r.get("qid")) == null) {
			return answer(4001, "请先登录", null);
		}
		boolean ok = r.get("title") != null && !r.get("title").isEmpty() && r.get("content") != null && !r.get("content").isEmpty();
		return ok ? answer(0, "", new JSONObject().put("tid", received.size())) : answer(1002, "标题或内容为空", null);
	}

	/** A float menu tap: its count is added to the key's. */
	private static String menuStat(Request r) throws Exception {
		menuTaps.merge(r.get("key"), Long.parseLong(r.get("count")), Long::sum);
		return answer(0, "", null);
	}

	/** The companion app's package (placeholder bytes). */
	private static String download(Request r) {
		return "PK placeholder of the companion app package";
	}

	/** Whether a name is free: 1037 when taken. */
	private static String checkAccount(Request r) throws Exception {
		return accounts.containsKey(String.valueOf(r.get("account"))) ? answer(1037, "该帐号已被注册", null) : answer(0, "", null);
	}

	/** A captcha: its token "sc" and a PNG of its code (base64 "img"); register checks "uc" against it. */
	private static String captcha(Request r) throws Exception {
		String code = String.valueOf(1000 + new java.util.Random().nextInt(9000)), sc = "sc" + System.nanoTime();
		codes.put(sc, code);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(94, 34, java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawString(code, 30, 22);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		return answer(0, "", new JSONObject().put("sc", sc).put("img", java.util.Base64.getEncoder().encodeToString(png.toByteArray())));
	}

	/**
	 * The operator's SMS gateway hands on an SMS sent from the phone number from to the registration
	 * short code: "hex(password MD5)##rand##device" registers that number (1037 when it has an account).
	 */
	public static void sms(String from, String text) throws Exception {
		String[] part = text.split("##");
		byte[] md5 = new byte[part[0].length() / 2];
		for (int i = 0; i < md5.length; i++) {
			md5[i] = (byte) Integer.parseInt(part[0].substring(2 * i, 2 * i + 2), 16);
		}
		JSONObject ret = new JSONObject().put("mobile_phone_number", from).put("regist_errno", 1037);
		if (!accounts.containsKey(from)) {
			Account a = newAccount(from, new String(md5, "UTF-8"));
			a.phone = from;
			ret.put("regist_errno", 0).put("qid", a.qid);
		}
		codes.put(part[1], ret.toString());
	}

	/** The result of the SMS registration with this rand_code: 9999 until its SMS came. */
	private static String smsRegisterResult(Request r) throws Exception {
		String ret = codes.get(String.valueOf(r.get("rand_code")));
		return new JSONObject().put("ret", new JSONObject(ret != null ? ret : "{\"regist_errno\":9999}")).toString();
	}

	/**
	 * Real-name registration: the switch (and the prompt) is on until the account has given a name
	 * and ID number, off after; check=1 only asks for it; a form with both is kept (code 999).
	 */
	private static String realName(Request r) throws Exception {
		String key = "realname:" + r.get("account");
		String on = codes.containsKey(key) ? "0" : "1";
		JSONObject ret = new JSONObject().put("switch", on).put("prompt", on);
		if ("1".equals(r.get("check"))) {
			return new JSONObject().put("ret", ret.put("msg", "")).toString();
		}
		boolean ok = r.get("realname") != null && r.get("idcard") != null;
		if (ok) {
			codes.put(key, r.get("realname") + " " + r.get("idcard"));
		}
		return new JSONObject().put("ret", ret.put("code", ok ? "999" : "1").put("msg", ok ? "实名注册成功" : "请输入正确的身份信息")).toString();
	}

	/** The account with this qid, or null. */
	private static Account byQid(String qid) {
		for (Account a : accounts.values()) {
			if (a.qid.equals(qid)) {
				return a;
			}
		}
		return null;
	}

	/** Bind code to a phone: 1108 when the phone is another account's; else a code kept in codes. */
	private static String sendBindCode(Request r) throws Exception {
		Account owner = accounts.get(String.valueOf(r.get("mobile")));
		if (byQid(r.get("qid")) == null || owner != null && !owner.qid.equals(r.get("qid"))) {
			return answer(owner == null ? 1030 : 1108, owner == null ? "请先登录" : "该手机号已绑定其他帐号", null);
		}
		codes.put(r.get("mobile"), String.valueOf(100000 + new java.util.Random().nextInt(900000)));
		return answer(0, "", null);
	}

	/** Binds the phone to the account when the code is the one sent to it; else 1351. */
	private static String bindMobile(Request r) throws Exception {
		Account a = byQid(r.get("qid"));
		String phone = r.get("mobile");
		if (a == null || phone == null || !String.valueOf(r.get("smscode")).equals(codes.get(phone))) {
			return answer(1351, "验证码错误", null);
		}
		codes.remove(phone);
		a.phone = phone;
		accounts.put(phone, a);
		return answer(0, "绑定成功", new JSONObject().put("mobile", phone));
	}

	/** One-key bind: the phone whose SMS to the service number (codes) carried rand_code is bound; else 9999 (not yet). */
	private static String bindBySms(Request r) throws Exception {
		for (Map.Entry<String, String> sms : codes.entrySet()) {
			if (sms.getValue().equals(r.get("rand_code")) && byQid(r.get("qid")) != null) {
				Request bind = new Request("GET", r.path, Map.of("qid", r.get("qid"), "mobile", sms.getKey(), "smscode", sms.getValue()), "");
				return bindMobile(bind);
			}
		}
		return answer(9999, "", null);
	}

	/** Removes the account's phone when it is the one given; else 1041. */
	private static String unbind(Request r) throws Exception {
		Account a = byQid(r.get("qid"));
		if (a == null || a.phone == null || !a.phone.equals(r.get("mobile"))) {
			return answer(1041, "未绑定该手机号", null);
		}
		accounts.remove(a.phone);
		a.phone = null;
		return answer(0, "", null);
	}

	/** Gives the account a user name: 1037 when it is taken. */
	private static String setUserName(Request r) throws Exception {
		Account a = byQid(r.get("qid"));
		String name = r.get("username");
		if (a == null || name == null || accounts.containsKey(name)) {
			return answer(1037, "该帐号已被注册", null);
		}
		a.name = name;
		accounts.put(name, a);
		return answer(0, "", null);
	}

	/** The account's name, phone and head picture URL (empty when none was sent). */
	private static String userInfo(Request r) throws Exception {
		Account a = byQid(r.get("qid"));
		if (a == null) {
			return answer(1030, "请先登录", null);
		}
		String avatar = pictures.containsKey(a.qid) ? "http://u.account.example/headshot.jpg?qid=" + a.qid : "";
		return answer(0, "", new JSONObject().put("qid", a.qid).put("username", a.name).put("mobile", a.phone == null ? "" : a.phone)
				.put("avatar", avatar));
	}

	/** Keeps the sent head picture (base64 form field head_shot) and answers its URL. */
	private static String headShot(Request r) throws Exception {
		if (byQid(r.get("qid")) == null || r.get("head_shot") == null) {
			return answer(1030, "请先登录", null);
		}
		pictures.put(r.get("qid"), java.util.Base64.getDecoder().decode(r.get("head_shot")));
		return answer(0, "", new JSONObject().put("avatar", "http://u.account.example/headshot.jpg?qid=" + r.get("qid")));
	}

	/** A new authorization code for the account; a login's answer carries it as data.code. */
	public static synchronized String issueCode(Account a) {
		String code = "code" + a.qid + "x" + authCodes.size();
		authCodes.put(code, a);
		return code;
	}

	private static String oauthError(String code, String error) throws Exception {
		return new JSONObject().put("error_code", code).put("error", error).toString();
	}

	/** Trades an authorization code (once) for an access token; an unknown code or app is an error. */
	private static String accessToken(Request r) throws Exception {
		if (!"authorization_code".equals(r.get("grant_type")) || empty(r.get("client_id")) || empty(r.get("client_secret"))) {
			return oauthError("4000101", "invalid client");
		}
		Account a = r.get("code") == null ? null : authCodes.remove(r.get("code"));
		if (a == null) {
			return oauthError("4010210", "invalid code");
		}
		String token = "token" + a.qid + "x" + tokens.size();
		tokens.put(token, a);
		return new JSONObject().put("access_token", token).put("expires_in", "36000").put("scope", "basic").toString();
	}

	private static Account tokenAccount(Request r) {
		return r.get("access_token") == null ? null : tokens.get(r.get("access_token"));
	}

	/** The user of an access token: id, name, avatar. */
	private static String userMe(Request r) throws Exception {
		Account a = tokenAccount(r);
		return a == null ? oauthError("4010202", "invalid access token")
				: new JSONObject().put("id", a.qid).put("name", a.name).put("avatar", "").toString();
	}

	/** The invite SMS text of a game (status 1: use this text). */
	private static String inviteSmsText(Request r) throws Exception {
		if (empty(r.get("appid"))) {
			return answer(1, "appid missing", null);
		}
		return answer(0, "ok", new JSONObject().put("status", 1).put("text", "快来和我一起玩这个游戏！下载： http://files.example/t/" + r.get("appid")));
	}

	/**
	 * Keeps the address book sent along (form field contacts) and makes the user friends with the people in the
	 * book who have an account, answering how many are new friends; 4001: login expired.
	 */
	private static String addGameFriends(Request r) throws Exception {
		Account a = tokenAccount(r);
		if (a == null) {
			return answer(4001, "登录已过期", null);
		}
		if (r.get("contacts") != null) {
			books.put(a.qid, new org.json.JSONArray(r.get("contacts")));
		}
		org.json.JSONArray book = books.getOrDefault(a.qid, new org.json.JSONArray());
		java.util.Set<String> mine = friends.computeIfAbsent(a.qid, k -> ConcurrentHashMap.newKeySet());
		int added = 0;
		for (int i = 0; i < book.length(); i++) {
			Account f = byPhone(book.getJSONObject(i).optString("phone"));
			added += f != null && f != a && mine.add(f.qid) ? 1 : 0;
		}
		return answer(0, "ok", new JSONObject().put("qid", a.qid).put("added", added));
	}

	/** Keeps the user's uploaded score. */
	private static String uploadScore(Request r) throws Exception {
		Account a = tokenAccount(r);
		if (a == null || empty(r.get("score"))) {
			return answer(a == null ? 4001 : 1, a == null ? "登录已过期" : "score missing", null);
		}
		scores.put(a.qid, r.get("score"));
		return answer(0, "ok", null);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Pay SMS code: sent to the phone (or to the card's phone) of the request. */
	private static String paySms(Request r) throws Exception {
		String phone = r.get("phone") != null && !r.get("phone").isEmpty() ? r.get("phone") : "card" + r.get("card");
		codes.put(phone, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
		return answer(0, "", new JSONObject());
	}

	/**
	 * A pay order (type, stage, p0..pn as PayManager sends them): the wallet and online banking get a pay page; credit
	 * pay's first stage sends an SMS code; a wrong code is refused; otherwise paid only when payPaid is set (prepaid
	 * cards are then in progress, a new quick-pay card is bound, a coin or credit order spends its amount).
	 */
	private static String payOrder(Request r) throws Exception {
		String type = r.get("type"), id = "P" + (orders.size() + 1);
		JSONObject data = new JSONObject().put("order_id", id);
		if ("zfb".equals(type) || "MOBILE_PAYPALM".equals(type)) {
			orders.put(id, "unpaid");
			return answer(0, "", data.put("pay_url", "http://pay." + ("zfb".equals(type) ? "wallet" : "bank") + ".example/pay?order=" + id));
		}
		boolean mo9 = "CREDIT_MO9".equals(type);
		if (mo9 && "to_order".equals(r.get("stage"))) {
			orders.put(id, r.get("p1") + " " + r.get("p0"));
			codes.put(r.get("p1"), String.valueOf(100000 + new java.util.Random().nextInt(900000)));
			return answer(0, "", data.put("status", "VERIFY_NEEDED").put("innertradecode", "T" + id).put("interval", "60"));
		}
		String code = r.get("p4");
		String[] order = mo9 ? orders.get(r.get("p2")).split(" ") : null;
		String phone = mo9 ? order[0] : r.get("p5") != null ? r.get("p5") : "card" + r.get("p0");
		if (code != null && !code.equals(codes.get(phone))) {
			return answer(0, "校验码错误，请重新输入", data.put("status", "VERIFY_INCORRECT"));
		}
		orders.put(id, payPaid ? "paid" : "unpaid");
		if (!payPaid) {
			return answer(0, "订单未支付，请稍后重试", data.put("status", "FAILURE"));
		}
		if ("360bi".equals(type) || mo9) {
			String key = mo9 ? "credit" + r.get("qid") : r.get("qid");
			balances.put(key, balances.getOrDefault(key, mo9 ? 3000L : 0L) - Long.parseLong(mo9 ? order[1] : r.get("amount")));
		}
		if ("CREDIT_QUICKPAY".equals(type) && r.get("p0") == null) {
			data.put("card_id", "C" + id).put("card_no", r.get("p1")).put("bank_code", "CMB").put("bank_name", "招商银行");
		}
		return answer(0, "", data.put("status", "MOBILE_CARD".equals(type) || "JCARD".equals(type) ? "ONGOING" : "SUCCESS"));
	}

	/** The wallet's or the bank's pay page paying an order (PayPageActivity): recorded paid only when payPaid is set. */
	private static String payPage(Request r) throws Exception {
		if (!orders.containsKey(r.get("order"))) {
			return answer(1, "订单不存在", null);
		}
		orders.put(r.get("order"), payPaid ? "paid" : "unpaid");
		return answer(0, "", new JSONObject().put("status", orders.get(r.get("order"))));
	}

	/** The accounts other than the token's user: the people a user may know. */
	private static List<Account> others(Account me) {
		return accounts.values().stream().filter(a -> a != me).sorted((a, b) -> a.qid.compareTo(b.qid)).collect(java.util.stream.Collectors.toList());
	}

	/** One page (offset, count) of the other users; end_state 1 on the last page; 4001 without a valid token. */
	private static String recommendFriends(Request r) throws Exception {
		Account me = tokenAccount(r);
		if (me == null) {
			return answer(4001, "登录已过期", null);
		}
		List<Account> all = others(me);
		int offset = Integer.parseInt(r.get("offset")), end = Math.min(all.size(), offset + Integer.parseInt(r.get("count")));
		org.json.JSONArray users = new org.json.JSONArray();
		for (Account a : all.subList(Math.min(offset, end), end)) {
			users.put(new JSONObject().put("qid", a.qid).put("avatar", "").put("nick", a.nick != null ? a.nick : a.name)
					.put("phone", a.phone != null ? a.phone : "").put("desc", "可能认识的人"));
		}
		return answer(0, "", new JSONObject().put("recommusers", users).put("end_state", end >= all.size() ? 1 : 0)
				.put("friendnum", 0).put("maxfriendnum", 200));
	}

	/** The account whose phone this is, or null. */
	private static Account byPhone(String phone) {
		return accounts.values().stream().filter(a -> phone.equals(a.phone)).findFirst().orElse(null);
	}

	/** The user's address book as last sent: each number once, with the account fields where the number has an account. */
	private static String contacts(Request r) throws Exception {
		Account me = tokenAccount(r);
		if (me == null) {
			return answer(4001, "登录已过期", null);
		}
		org.json.JSONArray book = books.getOrDefault(me.qid, new org.json.JSONArray()), list = new org.json.JSONArray();
		java.util.Set<String> listed = new java.util.HashSet<String>();
		for (int i = 0; i < book.length(); i++) {
			String phone = book.getJSONObject(i).optString("phone");
			Account a = byPhone(phone);
			if (listed.add(phone)) {
				list.put(new JSONObject().put("qid", a != null ? a.qid : "").put("nick", book.getJSONObject(i).optString("name")).put("phone", phone)
						.put("face", "").put("sortkey", list.length()).put("is_invited", 0).put("group", "contacts").put("weibonick", "")
						.put("uid", a != null ? a.qid : ""));
			}
		}
		return answer(0, "ok", list);
	}

	/** A user's profile (an empty qid: the token's own user, relation "self"). */
	private static String friendProfile(Request r) throws Exception {
		Account me = tokenAccount(r);
		String qid = empty(r.get("qid")) && me != null ? me.qid : r.get("qid");
		if (me == null) {
			return answer(4001, "登录已过期", null);
		}
		JSONObject p = new JSONObject(profiles.getOrDefault(qid, new JSONObject()).toString());
		return answer(0, "", p.put("relation", qid.equals(me.qid) ? "self" : "friend"));
	}

	/** Sets the nickname of the signed-in account (qid); 1106 when another account holds it. */
	private static String modifyNickName(Request r) throws Exception {
		Account me = byQid(r.get("qid"));
		String nick = r.get("nickname");
		if (me == null) {
			return answer(1030, "请先登录", null);
		}
		if (accounts.values().stream().anyMatch(a -> a != me && nick.equals(a.nick))) {
			return answer(1106, "该昵称已被使用", null);
		}
		me.nick = nick;
		return answer(0, "", null);
	}

	/** A recent game's icon: a plain PNG, its colour told by the game id; 404 for a game no profile names. */
	private static String gameIcon(Request r) throws Exception {
		String id = String.valueOf(r.get("gameid"));
		if (profiles.values().stream().noneMatch(p -> String.valueOf(p.optJSONArray("recent_games")).contains("\"" + id + "\""))) {
			return answer(404, "no such game", null);
		}
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.getHSBColor(Math.floorMod(id.hashCode() * 97, 360) / 360f, 0.6f, 0.9f));
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		return "bytes:" + java.util.Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** One-key bind: the phone's account (made when new) is bound to the Weibo user. */
	private static String weiboBindPhone(Request r) throws Exception {
		if (empty(r.get("phone")) || empty(r.get("weibo_uid"))) {
			return answer(1, "未能获取手机号", null);
		}
		Account a = accounts.containsKey(r.get("phone")) ? accounts.get(r.get("phone")) : newAccount(r.get("phone"), "");
		a.phone = r.get("phone");
		weibo.put(r.get("weibo_uid"), a.name);
		return answer(0, "", new JSONObject().put("account", a.name));
	}

	/** Weibo login of the account bound to the Weibo user, else 5009. */
	private static String weiboLogin(Request r) throws Exception {
		Account a = accounts.get(String.valueOf(r.get("account")));
		if (a == null || !a.name.equals(weibo.get(String.valueOf(r.get("weibo_uid"))))) {
			return answer(5009, "微博帐号未绑定", null);
		}
		return answer(0, "", new JSONObject().put("qid", a.qid).put("username", a.name).put("mobile", a.phone).put("q", a.q)
				.put("t", a.t).put("code", issueCode(a)));
	}

	/**
	 * The login screens' requests. codes also keeps, under a prefix, the captcha answers ("sc:" key),
	 * failed tries ("fail:" name), login tokens ("token:" phone) and one-key registrations ("sms:" id).
	 */
	public static final class SignIn {
		private static final java.util.Random RANDOM = new java.util.Random();

		static String md5(String s) throws Exception {
			return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		}

		static String code() {
			return String.valueOf(100000 + RANDOM.nextInt(900000));
		}

		static Account phoneAccount(String phone, String password) {
			Account a = accounts.containsKey(phone) ? accounts.get(phone) : newAccount(phone, password);
			a.phone = phone;
			a.password = password;
			return a;
		}

		/** The SMS gateway: an SMS "ZC <password MD5> <process id>" from a phone registers that phone. */
		public static void receiveSms(String from, String text) {
			String[] parts = text.split(" ");
			phoneAccount(from, parts[1]);
			codes.put("sms:" + parts[2], from);
		}

		/** Password MD5, login token or Q/T cookies; after 3 failed tries a captcha (5010, 5011). */
		static String login(Request r) throws Exception {
			String name = r.get("name"), sc = r.get("sc");
			if (name == null || name.isEmpty()) {
				return answer(5006, "用户名不能为空", null);
			}
			int fails = Integer.parseInt(codes.getOrDefault("fail:" + name, "0"));
			if (fails >= 3 && sc == null) {
				return answer(5010, "请输入验证码", null);
			}
			if (fails >= 3 && !sc.equalsIgnoreCase(codes.remove("sc:" + r.get("sc_key")))) {
				return answer(5011, "验证码错误", null);
			}
			Account a = accounts.get(name);
			// a phone registered by SMS comes back (type 4) with the MD5 of its stored password MD5
			if (a == null || !(a.password.equals(r.get("pwd")) || "4".equals(r.get("type")) && md5(a.password).equals(r.get("pwd"))
					|| r.get("token") != null && r.get("token").equals(codes.get("token:" + name))
					|| ("Q=" + a.q + "; T=" + a.t).equals(r.get("qt")))) {
				codes.put("fail:" + name, String.valueOf(fails + 1));
				return answer(5007, "用户名或密码错误", null);
			}
			codes.remove("fail:" + name);
			JSONObject user = new JSONObject().put("qid", a.qid).put("name", a.name).put("phone", a.phone).put("q", a.q).put("t", a.t);
			return new JSONObject(answer(0, "", new JSONObject().put("code", issueCode(a)))).put("user", user).toString();
		}

		/** A captcha: its key and a plain PNG; the answer stays here under "sc:" key. */
		static String captcha(Request r) throws Exception {
			String key = "k" + code();
			codes.put("sc:" + key, code().substring(0, 4));
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(94, 34, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(java.awt.Color.ORANGE);
			g.fillRect(0, 0, 94, 34);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			return new JSONObject(answer(0, "", null)).put("sc_key", key).put("image", java.util.Base64.getEncoder().encodeToString(png.toByteArray())).toString();
		}

		/** The SIM's number: registered already (1037, a login token), else registered now with a random password. */
		static String verifyPhone(Request r) throws Exception {
			String mobile = r.get("mobile");
			if (mobile == null || mobile.isEmpty()) {
				return r.get("imsi") == null ? answer(9997, "未检测到SIM卡", null) : answer(1101, "无法获取手机号", null);
			}
			JSONObject json = new JSONObject(answer(0, "", null)).put("mobile", mobile);
			if (accounts.containsKey(mobile)) {
				codes.put("token:" + mobile, "tmp" + code());
				return json.put("errno", 1037).put("errmsg", "该手机号已注册").put("tmptoken", codes.get("token:" + mobile)).toString();
			}
			String password = code();
			return json.put("randpwd", password).put("qid", phoneAccount(mobile, md5(password)).qid).toString();
		}

		/** A one-key registration: pending (9999) until its SMS came in, then the phone and a login token. */
		static String oneKeyStatus(Request r) throws Exception {
			String phone = codes.get("sms:" + r.get("process_id"));
			if (phone == null) {
				return answer(9999, "注册处理中", null);
			}
			codes.put("token:" + phone, "tmp" + code());
			return answer(0, "", new JSONObject().put("name", phone).put("token", codes.get("token:" + phone)));
		}

		/** Sends a registration code to a number that has no account yet. */
		static String sendCode(Request r) throws Exception {
			if (accounts.containsKey(r.get("mobile"))) {
				return answer(1108, "该手机号已被其他帐号使用", null);
			}
			codes.put(r.get("mobile"), code());
			return answer(0, "", null);
		}

		/** Registers the phone with the code sent to it; the account gets a random password. */
		static String registerPhone(Request r) throws Exception {
			String mobile = r.get("mobile"), password = code();
			if (r.get("code") == null || !r.get("code").equals(codes.get(mobile))) {
				return answer(1351, "验证码错误", null);
			}
			Account a = phoneAccount(mobile, md5(password));
			return answer(0, "", new JSONObject().put("mobile", mobile).put("randpwd", password).put("qid", a.qid));
		}

		/** Replaces the password, given the old one. */
		static String setPassword(Request r) throws Exception {
			Account a = accounts.get(r.get("name"));
			if (a == null || !a.password.equals(r.get("old"))) {
				return answer(5007, "用户名或密码错误", null);
			}
			a.password = r.get("pwd");
			return answer(0, "", null);
		}

		/** Sets the password of a registered phone, given its login token. */
		static String resetWithToken(Request r) throws Exception {
			String mobile = r.get("mobile");
			if (!accounts.containsKey(mobile) || !codes.getOrDefault("token:" + mobile, "").equals(r.get("tmptoken"))) {
				return answer(105001, "登录凭证无效", null);
			}
			accounts.get(mobile).password = r.get("pwd");
			return answer(0, "", null);
		}

		/** Find password: sends a code to the account's phone; a request from that phone gets it back. */
		static String findAccount(Request r) throws Exception {
			Account a = accounts.get(r.get("account"));
			if (a == null) {
				return answer(1036, "帐号不存在", null);
			}
			JSONObject data = new JSONObject().put("phone_number", a.phone == null ? "" : a.phone).put("sms_wait_cost", "0");
			if (a.phone != null) {
				codes.put(a.phone, code());
				if (a.phone.equals(r.get("local_phone"))) {
					data.put("smscode", codes.get(a.phone));
				}
			}
			return answer(0, "", data);
		}

		/** Sets a new password with the code sent to the account's phone. */
		static String resetWithCode(Request r) throws Exception {
			Account a = accounts.get(r.get("account"));
			if (r.get("code") == null || r.get("code").isEmpty()) {
				return answer(1350, "验证码为空", null);
			}
			if (a == null || a.phone == null || !r.get("code").equals(codes.get(a.phone))) {
				return answer(1351, "验证码错误", null);
			}
			a.password = r.get("pwd");
			return answer(0, "", null);
		}
	}
}
