// Backend replacement (not the app): the routes of the shop backend the app calls, answered from in-memory state.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the app's HTTP backend (api.md): answers every path the app calls from state kept in
 * memory and loaded from /backend/seed.json. Requests reach it as proxy requests and are routed by
 * the last path segment, whatever the host.
 */
public class BackendServer extends Core {
	static final String[] STATUS = {"", "待付款", "待发货", "待收货", "待评价", "退款中", "已关闭", "已完成"};
	final Map<String, String> catParent = new HashMap<>();
	final Map<String, Integer> custIds = new HashMap<>();
	final Map<String, JSONObject> sessions = new HashMap<>();
	/** Tokens that have called InitApp: a session's first call finds nothing it may keep cached and is told to clear. */
	final java.util.Set<String> initSeen = new java.util.HashSet<>();

	public static BackendServer start() throws IOException {
		return start(0);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		System.out.println("[backend] listening on 127.0.0.1:" + s.port());
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to a phone (the stand-in for the SMS gateway). */
	public synchronized String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	/** How many requests reached a path (its last segment). */
	public synchronized int hits(String name) {
		return hits.getOrDefault(name, 0);
	}

	/** The answer of the last image captcha made. */
	public synchronized String lastCaptcha() {
		return lastCaptcha;
	}

	/** A new order (one 1003 line) of the buyer in the given status, as a test's own data: its number. */
	public synchronized String addOrder(String phone, int status) {
		JSONObject u = find(users, "phone", phone);
		String no = "S" + now("yyyyMMddHHmmss") + id();
		JSONObject o = order(u, "102".equals(u.getString("id")) ? "101" : "102", Collections.singletonList(o("goodsid", "1003", "skuid", "57", "goodsnum", 1)),
				arr(u, "books").getJSONObject(0), no);
		o.put("payOrdeNo", "P" + no.substring(1));
		o.put("status", status);
		if (status > 1) o.put("paytime", now());
		settle(o);
		return no;
	}

	/** The state of an order, or the addresses of a user (by phone), as JSON text. */
	public synchronized String state(String key) {
		JSONObject u = find(users, "phone", key);
		return JSON.toJSONString(u != null ? arr(u, "books") : find(orders, "orderNo", key));
	}

	/** A new wish of the user (by phone) with these picture URLs, as a test's own data: its walId. */
	public synchronized String addWish(String phone, String content, String... pictures) {
		JSONArray imgs = new JSONArray();
		for (String p : pictures) imgs.add(o("fileWebPath", p, "ThumbnailWebPath", p, "size", "1"));
		JSONObject w = o("walId", id(), "ownerId", find(users, "phone", phone).getString("id"), "title", "", "content", content,
				"createTime", slash(now()), "likes", new JSONArray(), "comments", new JSONArray(), "images", imgs);
		wishes.add(w);
		return w.getString("walId");
	}

	/** The stored wish with this content (owner, likes, comments, images) as JSON text, or "null". */
	public synchronized String wish(String content) {
		return JSON.toJSONString(find(wishes, "content", content));
	}

	/** The "location" the app sent with its last request. */
	public synchronized String lastLocation() {
		return location;
	}

	/** Publishes a release of the app (forced or not), as a test's own data. */
	public synchronized void release(int version, boolean forced) {
		db.getJSONObject("version").fluentPut("version", version).put("forced", forced);
	}

	/** The stored record of a user (by phone) as JSON text: shelf, groups, shop name and logo. */
	public synchronized String account(String phone) {
		return JSON.toJSONString(find(users, "phone", phone));
	}

	/** A new account as registering makes it (gift pack unclaimed), password test1234, its wallet open with pay password 123456 or not, as a test's own data. */
	public synchronized void addUser(String phone, boolean wallet) {
		JSONObject u = newUser(phone, "test1234", "");
		if (wallet) u.put("hedou", o("open", true, "pay", "123456", "fen", 0L));
	}

	/** The phone's bill balance (yuan) and China Mobile points, as the MicroPayment and points services hold them. */
	public synchronized String bill(String phone) {
		return obj(db, "bills").getString(phone);
	}

	public synchronized int points(String phone) {
		return obj(db, "points").getIntValue(phone);
	}

	JSONObject newUser(String phone, String pwd, String inviter) {
		String id = id();
		JSONObject u = o("id", id, "phone", phone, "pwd", pwd, "storeName", phone.substring(7) + "的小店", "logo", pic + "s" + id + ".png", "level", "1",
				"nickname", "", "email", "", "gender", "0", "birthday", "", "incomeRange", "", "passport", "", "pkg", "1", "migu", "0", "hedou", o("open", false),
				"inviter", inviter);
		users.add(u);
		return u;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}

	BackendServer() {
		load();
		seed();
		store();
		product();
		order();
		pay();
		misc();
		legacy();
	}

	void on(String names, Route r) {
		for (String n : names.split(",")) routes.put(n, r);
	}

	/** Routes the legacy RegActivity reads: beside ResultCode, Status 1/0, ResultData and ErrMsg ("okay" on success). */
	void onStatus(String names, Route rt) {
		on(names, r -> {
			JSONObject e;
			try {
				Object o = rt.run(r);
				e = o instanceof JSONObject && ((JSONObject) o).containsKey("ResultCode") ? (JSONObject) o : ok(o, "操作成功");
			} catch (Fail f) {
				e = env(f.code, f.getMessage(), null);
			}
			boolean ok = "1000".equals(e.getString("ResultCode"));
			e.put("Status", ok ? 1 : 0);
			e.put("ResultData", ok ? "ok" : "1");
			e.put("ErrMsg", ok ? "okay" : e.getString("Message"));
			return e;
		});
	}

	static String ago(int days) {
		return rel("-" + days + "d");
	}

	void seed() {
		for (JSONObject c : list(db.getJSONArray("categories"))) {
			c.put("Pid", "0");
			for (JSONObject ch : list(c.getJSONArray("Childs"))) catParent.put(ch.getString("Id"), c.getString("Id"));
		}
		for (JSONObject p : list(products)) {
			p.put("img", pic + "p" + p.getString("id") + ".png");
			for (JSONObject s : list(p.getJSONArray("skus"))) {
				for (String d : new String[] {"Unit", "Color", "Package"}) {
					s.putIfAbsent(d + "_Id", "0");
					s.putIfAbsent(d + "_Title", "");
					s.putIfAbsent(d + "_Basetitle", "");
				}
				s.put("Sku_Img", p.getString("img"));
			}
		}
		for (JSONObject a : list(db.getJSONArray("activities"))) {
			a.put("start", rel(a.getString("start")));
			a.put("end", rel(a.getString("end")));
		}
		for (JSONObject t : list(db.getJSONArray("themes"))) t.put("thumb", pic + t.getString("thumb"));
		for (JSONObject u : list(users)) {
			u.put("logo", pic + "s" + u.getString("id") + ".png");
			List<JSONObject> books = list(arr(u, "books"));
			for (JSONObject b : books) {
				b.put("consignee_id", id());
				b.put("isdefult", b == books.get(0) ? 1 : 0);
				b.put("pay_username", u.getString("storeName"));
				b.put("pay_usertel", u.getString("phone"));
			}
			for (JSONObject c : list(arr(u, "cart"))) {
				c.put("id", id());
				c.put("type", "1");
				c.put("parentid", "0");
				c.put("fromtype", "0");
				c.put("fromid", "0");
			}
			syncGifts(u);
			for (JSONObject b : list(arr(u, "boons"))) {
				b.put("activitytime", rel(b.getString("activitytime")).substring(0, 10));
				b.put("arrivaltime", rel(b.getString("arrivaltime")).substring(0, 10));
			}
			for (JSONObject b : list(arr(u, "o2o"))) {
				b.put("beginTime", rel(b.getString("beginTime")).substring(0, 10));
				b.put("endTime", rel(b.getString("endTime")).substring(0, 10));
			}
			for (JSONObject t : list(arr(u, "miguTxns"))) t.put("CreatedDateTime", ago(t.getIntValue("days")));
			for (JSONObject t : list(arr(u, "hedouTxns"))) t.put("Create_time", ago(t.getIntValue("days")));
			JSONArray v = arr(u, "visits");
			JSONObject clicks = obj(u, "clicks");
			for (int i = 0; i < v.size(); i++) clicks.put(ago(v.size() - 1 - i).substring(0, 10), v.getIntValue(i));
		}
		for (JSONObject s : list(db.getJSONArray("orders"))) {
			List<JSONObject> specs = new ArrayList<>();
			for (Object l : s.getJSONArray("lines")) {
				JSONArray a = (JSONArray) l;
				specs.add(o("goodsid", a.getString(0), "skuid", a.getString(1), "goodsnum", a.getIntValue(2)));
			}
			JSONObject buyer = user(s.getString("buyer"));
			JSONObject o = order(buyer, s.getString("store"), gifts(specs), arr(buyer, "books").getJSONObject(0), s.getString("no"));
			o.put("payOrdeNo", "P" + s.getString("no").substring(1));
			o.put("addtime", ago(s.getIntValue("days")));
			int st = s.getIntValue("status");
			o.put("status", st);
			if (st > 1) o.put("paytime", o.getString("addtime"));
			for (Object l : o.getJSONArray("lines")) ((JSONObject) l).put("rated", st == 7);
			if (s.containsKey("reason")) o.put("refund", o("status", "pending", "drawback_reason", s.getString("reason")));
			settle(o);
			JSONObject pr = find(arr(user(o.getString("store")), "profits"), "order_no", o.getString("orderNo"));
			if (pr != null) pr.put("addTime", o.getString("addtime"));
			if (pr != null && s.containsKey("profit")) pr.put("status", s.getString("profit"));
		}
		for (JSONObject t : list(db.getJSONArray("outs"))) {
			JSONObject u = user(t.getString("store"));
			JSONObject pr = find(arr(u, "profits"), "order_no", t.getString("order"));
			arr(u, "outs").add(o("time", pr.getString("addTime"), "fen", pr.getLongValue("fen"), "type", t.getString("type")));
		}
		for (JSONObject w : list(wishes)) {
			w.put("createTime", slash(ago(w.getIntValue("days"))));
			JSONArray cs = new JSONArray();
			for (Object c : w.getJSONArray("comments")) {
				JSONArray a = (JSONArray) c;
				cs.add(o("replyType", "0", "replyContent", a.getString(2), "replyUserId", a.getString(0), "replyToUserId", a.getString(1)));
			}
			w.put("comments", cs);
		}
		for (JSONObject c : list(db.getJSONArray("comments"))) c.put("addtime", ago(c.getIntValue("days")));
	}

	// ------------------------------------------------------------------ catalogue helpers
	JSONObject prod(String id) {
		JSONObject p = find(products, "id", id);
		if (p == null) throw fail("1003", "商品不存在");
		return p;
	}

	static JSONObject skuOf(JSONObject p, String skuid) {
		return find(p.getJSONArray("skus"), "Id", skuid);
	}

	/** The SKU a buyer chose: required when the product has SKUs. */
	static JSONObject sku(JSONObject p, String skuid) {
		JSONArray skus = p.getJSONArray("skus");
		if (skus == null || skus.isEmpty()) return null;
		JSONObject s = skuOf(p, skuid);
		if (s == null) throw fail("1002", "请选择商品规格");
		return s;
	}

	static int stock(JSONObject p, JSONObject sku) {
		if (sku != null) return sku.getIntValue("Stock");
		int n = p.getIntValue("stock");
		for (JSONObject s : list(p.getJSONArray("skus"))) n += s.getIntValue("Stock");
		return n;
	}

	static void addStock(JSONObject p, JSONObject sku, int q) {
		if (sku != null) sku.put("Stock", String.valueOf(sku.getIntValue("Stock") + q));
		else p.put("stock", p.getIntValue("stock") + q);
		p.put("sales", p.getIntValue("sales") - q);
	}

	static String specs(JSONObject s) {
		StringBuilder b = new StringBuilder();
		for (String d : new String[] {"Color", "Unit", "Package"})
			if (s != null && !"0".equals(s.getString(d + "_Id"))) b.append(b.length() > 0 ? " " : "").append(s.getString(d + "_Basetitle")).append(':').append(s.getString(d + "_Title"));
		return b.toString();
	}

	boolean inCat(JSONObject p, String cat) {
		return cat.isEmpty() || "0".equals(cat) || cat.equals(p.getString("cat")) || cat.equals(catParent.get(p.getString("cat")));
	}

	static boolean onShelf(JSONObject u, String pid) {
		return u != null && arr(u, "shelf").contains(pid);
	}

	JSONObject row(JSONObject p, JSONObject u) {
		String id = p.getString("id"), sid = u == null ? "0" : u.getString("id");
		JSONObject r = new JSONObject(true);
		put(r, "id,Id,productId", id);
		put(r, "productName,ProductName,Name,Product,title", p.getString("name"));
		put(r, "productPrice,SellPrice,Price,sell_price", y(fen(p.get("price"))));
		r.put("ShopPriceUp", String.valueOf(fen(p.get("price")) / 100));
		put(r, "MarketPrice,ShopPriceDown", y(fen(p.get("market"))));
		put(r, "rebates,Rebates,BackPrice,RebateDescribe", y(fen(p.get("rebate"))));
		put(r, "productImage,productImage_300_300,Image_300_300,ImageUrl,ImgPath,Image,img_url", p.getString("img"));
		put(r, "stock,Stock,OnShelfCount", String.valueOf(stock(p, null)));
		put(r, "Sales,sales", p.getString("sales"));
		put(r, "productDescription,description", p.getString("desc"));
		put(r, "url,previewUrl,PreviewUrl", web + "product/" + id + ".html?storeid=" + sid);
		r.put("LinkUrl", "");
		r.put("storeid", sid);
		r.put("flage", onShelf(u, id) ? "1" : "0");
		r.put("BGColor", "#ff4040");
		JSONObject b = find(db.getJSONArray("brands"), "BrandId", p.getString("brand"));
		r.put("businessName", b == null ? "" : b.getString("BrandName"));
		r.put("Superb", p.getString("praise"));
		r.put("ActivityShareUrl", "");
		return r;
	}

	JSONObject activity(String id) {
		JSONObject a = find(db.getJSONArray("activities"), "Id", id);
		if (a == null) throw fail("1003", "活动不存在");
		return a;
	}

	static boolean running(JSONObject a) {
		long now = System.currentTimeMillis();
		return time(a.getString("start")) <= now && now <= time(a.getString("end"));
	}

	/** An activity's entry for a product: [productId, price, stock, per-user limit]. */
	static JSONArray entry(JSONObject a, String pid) {
		for (Object e : a.getJSONArray("products")) if (((JSONArray) e).getString(0).equals(pid)) return (JSONArray) e;
		return null;
	}

	String shareUrl(JSONObject a) {
		return web + "activity/" + a.getString("Id") + "/137.html";
	}

	JSONObject arow(JSONObject a, JSONArray e, JSONObject u) {
		JSONObject r = row(prod(e.getString(0)), u);
		put(r, "productPrice,SellPrice,Price,sell_price,ShopPriceUp", y(fen(e.getString(1))));
		put(r, "stock,Stock,OnShelfCount", e.getString(2));
		r.put("ActivityId", a.getString("Id"));
		r.put("ActivityType", a.getString("type"));
		r.put("StartTime", slash(a.getString("start")));
		r.put("EndTime", slash(a.getString("end")));
		r.put("ServerTime", slash(now()));
		r.put("ActivityShareUrl", shareUrl(a));
		r.put("Content", "");
		r.put("Rebate", r.getString("Rebates"));
		r.put("RebateDescribe", "返利");
		return r;
	}

	JSONObject aobj(JSONObject a, JSONObject u) {
		String img = pic + "a" + a.getString("Id") + ".png";
		JSONArray ps = new JSONArray();
		for (Object e : a.getJSONArray("products")) ps.add(arow(a, (JSONArray) e, u));
		return o("Id", a.getString("Id"), "ActivityName", a.getString("name"), "ActivityImage", img, "CoverImage", img, "ActivityType", a.getString("type"),
				"Region_ID", a.getIntValue("regionId"), "Region_Name", a.getOrDefault("regionName", ""), "Thumbnails", img,
				"ActivityPath", a.getOrDefault("path", ""), "LinkUrl", "", "ActivityShareUrl", shareUrl(a),
				"StartTime", slash(a.getString("start")), "EndTime", slash(a.getString("end")), "ServerTime", slash(now()), "ActivitiesProducts", ps);
	}

	/** Sorts (key: price, rebate, stock, sales, time = list order), pages and renders a product list; also sent as top-level "product". */
	JSONObject plist(Req r, List<JSONObject> l, String k, boolean asc, int size, String pageKey) {
		List<JSONObject> base = new ArrayList<>(l);
		if (k != null) l.sort(Comparator.comparingDouble(p -> "time".equals(k) ? base.indexOf(p) : "price".equals(k) ? fen(p.get("price"))
				: "rebate".equals(k) ? fen(p.get("rebate")) : "stock".equals(k) ? stock(p, null) : p.getDoubleValue("sales")));
		if (!asc) Collections.reverse(l);
		JSONArray rows = new JSONArray();
		for (Object p : page(l, r.i(pageKey, 1), size)) rows.add(row((JSONObject) p, r.user));
		JSONObject e = ok(rows, rows.isEmpty() ? "没有更多商品了" : "操作成功");
		e.put("product", rows);
		return e;
	}

	List<JSONObject> filter(Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : list(products)) if (f.test(p)) l.add(p);
		return l;
	}

	static String sortKey(String code, String... keys) {
		int i = Arrays.asList(keys).indexOf(code);
		return i < 0 || i % 2 == 1 ? null : keys[i + 1];
	}

	JSONArray categories(boolean legacy) {
		JSONArray out = new JSONArray();
		for (JSONObject c : list(db.getJSONArray("categories"))) {
			JSONArray ch = new JSONArray();
			for (JSONObject s : list(c.getJSONArray("Childs")))
				ch.add(legacy ? o("subCategoryId", s.getString("Id"), "subCategoryName", s.getString("Name"), "subCategoryParentId", c.getString("Id"), "subCategorySortId", s.getString("Id"))
						: o("Id", s.getString("Id"), "Name", s.getString("Name"), "ImgUrl", pic + "c" + s.getString("Id") + ".png", "Desc", "", "Pid", c.getString("Id"), "Childs", new JSONArray(), "Brands", brands(s.getString("Id"))));
			out.add(legacy ? o("categoryId", c.getString("Id"), "categoryName", c.getString("Name"), "categoryParentId", "0", "categorySortId", c.getString("Id"), "subCategory", ch)
					: o("Id", c.getString("Id"), "id", c.getString("Id"), "Name", c.getString("Name"), "ImgUrl", pic + "c" + c.getString("Id") + ".png", "Desc", c.getString("Desc"), "Pid", "0", "Childs", ch, "Brands", brands(c.getString("Id"))));
		}
		return out;
	}

	JSONArray brands(String cat) {
		JSONArray out = new JSONArray();
		for (JSONObject b : list(db.getJSONArray("brands")))
			for (Object c : b.getJSONArray("cats"))
				if (cat.equals(c) || cat.equals(catParent.get(c))) {
					out.add(o("BrandId", b.getString("BrandId"), "BrandName", b.getString("BrandName"), "Id", b.getString("BrandId"), "Name", b.getString("BrandName")));
					break;
				}
		return out;
	}

	String catName(String id) {
		for (JSONObject c : list(db.getJSONArray("categories"))) {
			if (c.getString("Id").equals(id)) return c.getString("Name");
			JSONObject s = find(c.getJSONArray("Childs"), "Id", id);
			if (s != null) return s.getString("Name");
		}
		return "";
	}

	// ------------------------------------------------------------------ store and account helpers
	static boolean paid(JSONObject o) {
		int s = o.getIntValue("status");
		return s >= 2 && s <= 4 || s == 7;
	}

	long sales(String store) {
		long n = 0;
		for (JSONObject o : list(orders)) if (store.equals(o.getString("store")) && paid(o)) n += o.getLongValue("real");
		return n;
	}

	List<JSONObject> shops() {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : list(users)) if (!u.getBooleanValue("noShop")) l.add(u);
		l.sort(Comparator.comparingLong(s -> -sales(s.getString("id"))));
		return l;
	}

	JSONObject store(JSONObject u) {
		String id = u.getString("id");
		List<JSONObject> shops = shops();
		int n = shops.size(), my = shops.contains(u) ? shops.indexOf(u) + 1 : n;
		return o("id", u.getBooleanValue("noShop") ? "" : id, "storeName", u.getString("storeName"), "storeLogo", u.getString("logo"), "storeUrl", web + "store/" + id + ".html",
				"levelNo", u.getString("level"), "show_migu", u.getString("migu"), "show_regedpackage", u.getString("pkg"), "jpushid", "jp" + id, "jpushGroupId", "shop",
				"myOrder", String.valueOf(my), "storesNumber", String.valueOf(n), "myorderrate", String.format("%.1f%%", n == 0 ? 0.0 : (n - my) * 100.0 / n), "monthSummary", months(u));
	}

	static JSONArray months(JSONObject u) {
		Map<String, Long> m = new java.util.TreeMap<>(Collections.reverseOrder());
		for (JSONObject p : list(arr(u, "profits"))) m.merge(p.getString("addTime").substring(0, 7), p.getLongValue("fen"), Long::sum);
		JSONArray a = new JSONArray();
		m.forEach((k, v) -> { if (a.size() < 12) a.add(o("month", k, "monthProfit", y(v))); });
		return a;
	}

	static long available(JSONObject u) {
		long n = 0;
		for (JSONObject p : list(arr(u, "profits"))) if ("2".equals(p.getString("status"))) n += p.getLongValue("fen");
		return n;
	}

	/** Moves fen of available profit (status 2, oldest first) to status 3 and records the outflow. */
	void spend(JSONObject u, long fen, String type) {
		JSONArray ps = arr(u, "profits");
		long left = fen;
		for (JSONObject p : list(ps)) {
			if (left == 0 || !"2".equals(p.getString("status"))) continue;
			long f = p.getLongValue("fen");
			if (f > left) {
				JSONObject part = p.clone();
				part.put("id", id());
				part.put("fen", left);
				part.put("status", "3");
				ps.add(part);
				p.put("fen", f - left);
				left = 0;
			} else {
				p.put("status", "3");
				left -= f;
			}
		}
		arr(u, "outs").add(o("time", now(), "fen", fen, "type", type));
	}

	static void ledger(JSONObject u, String title, String txid, long fen, String type) {
		arr(u, "hedouTxns").add(0, o("Title", title, "Transaction_Id", txid, "Create_time", now(), "fen", fen, "change_type", type));
	}

	static JSONObject wallet(JSONObject u) {
		JSONObject h = obj(u, "hedou");
		if (!h.getBooleanValue("open")) throw fail("1012", "您还未开通和豆账户");
		return h;
	}

	static void setDefault(JSONArray books, JSONObject b) {
		for (JSONObject x : list(books)) x.put("isdefult", x == b ? 1 : 0);
	}

	static String pwd(String p) {
		if (p.length() < 6 || p.length() > 20) throw fail("1001", "密码长度应为6-20位");
		return p;
	}

	void store() {
		on("ServerTime", r -> enc(now(), KEY));
		on("GraphicVerificationCode", r -> captcha());
		on("VerifyAccount", r -> {
			String name = r.s("username"), phone = dec(name), key = dec(r.s("key"));
			JSONObject u = byPhone(phone);
			if (u == null || !u.getString("pwd").equals(dec(r.s("password")))) throw fail("1006", "用户名或密码错误");
			if (!key.startsWith(phone) && !key.startsWith(name)) throw fail("1006", "登录校验失败，请重试");
			checkTime(key);
			String t = UUID.randomUUID().toString().replace("-", "");
			tokens.put(t, u.getString("id"));
			JSONObject d = store(u), e = ok(d, "登录成功");
			d.put("token", t);
			e.put("Status", 1);
			e.put("ResultData", o("token", t, "userid", u.getString("id")));
			return e;
		});
		on("RegisterStore", r -> {
			String phone = r.s("phonenumber"), pwd = r.s("newPassword");
			if (!phone.matches("1\\d{10}")) throw fail("1001", "手机号码格式不正确");
			if (byPhone(phone) != null) throw fail("1007", "该手机号已注册");
			if (!pwd.equals(r.s("repeatNewPassword"))) throw fail("1002", "两次输入的密码不一致");
			pwd(pwd);
			if (!r.s("key").isEmpty()) checkTime(dec(r.s("key")));
			checkCode(phone, "1", r.s("smscode"), true);
			String id = newUser(phone, pwd, r.s("invitecode")).getString("id");
			JSONObject e = ok(o("id", id, "phonenumber", phone), "注册成功");
			e.put("ErrMsg", "okay");
			e.put("Status", 1);
			return e;
		});
		on("GainStore", r -> store(r.u()));
		on("GainBook", r -> {
			JSONArray b = arr(r.u(), "books");
			return ok(b, b.isEmpty() ? "暂无收货地址" : "操作成功");
		});
		on("EditBook", r -> {
			JSONArray bs = arr(r.u(), "books");
			String cid = r.s("consignee_id");
			JSONObject b = cid.isEmpty() ? new JSONObject(true) : find(bs, "consignee_id", cid);
			if (b == null) throw fail("1003", "地址不存在");
			String f = "receiveUserName,receiveUserTel,provice,provicecode,city,citycode,deliveryArea,deliveryAreacode,deliveryAddress,deliveryZip,pay_username,pay_usertel";
			for (String k : f.split(",")) if (r.p.containsKey(k) || !b.containsKey(k)) b.put(k, r.s(k));
			if (b.getString("receiveUserName").isEmpty() || b.getString("receiveUserTel").isEmpty() || b.getString("deliveryAddress").isEmpty())
				throw fail("1001", "请填写完整的收货信息");
			if (cid.isEmpty()) {
				b.put("consignee_id", id());
				b.put("isdefult", 0);
				bs.add(b);
			}
			if ("1".equals(r.s("isdefult")) || bs.size() == 1) setDefault(bs, b);
			return ok(bs, cid.isEmpty() ? "添加成功" : "修改成功");
		});
		on("CancelBook", r -> {
			JSONArray bs = arr(r.u(), "books");
			JSONObject b = find(bs, "consignee_id", r.s("consignee_id"));
			if (b == null) throw fail("1003", "地址不存在");
			bs.remove(b);
			if (b.getIntValue("isdefult") == 1 && !bs.isEmpty()) setDefault(bs, bs.getJSONObject(bs.size() - 1));
			return ok(bs, "删除成功");
		});
		on("SettingDefaultBook", r -> {
			JSONArray bs = arr(r.u(), "books");
			JSONObject b = find(bs, "consignee_id", r.s("consignee_id"));
			if (b == null) throw fail("1003", "地址不存在");
			setDefault(bs, b);
			return ok(bs, "设置成功");
		});
		on("GainCustomerList", r -> {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			for (JSONObject o : byTime(x -> x.getString("store").equals(r.u().getString("id"))))
				m.computeIfAbsent(o.getString("phoneNumber"), k -> o("id", custIds.computeIfAbsent(k, x -> custIds.size() + 1), "consignee", o.getString("consignee"),
						"phoneNumber", k, "deliveryAddress", o.getString("deliveryAddress")));
			return page(new ArrayList<>(m.values()), r.i("pageindex", 1), r.i("pagesize", 100));
		});
		on("GainCustomer", r -> {
			String phone = null, me = r.u().getString("id");
			for (Map.Entry<String, Integer> e : custIds.entrySet()) if (e.getValue() == r.i("customerid", -1)) phone = e.getKey();
			final String ph = phone;
			List<JSONObject> l = byTime(x -> me.equals(x.getString("store")) && x.getString("phoneNumber").equals(ph));
			if (l.isEmpty()) throw fail("1003", "客户不存在");
			long money = 0;
			for (JSONObject o : l) if (paid(o)) money += o.getLongValue("real");
			JSONObject o = l.get(0);
			return o("consignee", o.getString("consignee"), "phoneNumber", ph, "deliveryAddress", o.getString("deliveryAddress"), "buyerRemark", o.getString("remark"),
					"totalBuyAmount", String.valueOf(l.size()), "totalBuyMoney", y(money));
		});
		on("MyProfit", r -> {
			JSONObject u = r.u(), b = obj(u, "bank");
			long all = 0;
			for (JSONObject p : list(arr(u, "profits"))) all += p.getLongValue("fen");
			JSONObject d = o("salesTotalRebate", y(all), "availableTotalRebate", y(available(u)), "monthSummary", months(u));
			for (String k : "masterName,bankaccount,bankname,bank_province,bank_city,bank_area".split(",")) d.put(k, b.getString(k) == null ? "" : b.getString(k));
			return d;
		});
		on("MyProfitDetails", r -> {
			List<JSONObject> l = list(arr(r.u(), "profits"));
			l.removeIf(p -> !p.getString("addTime").startsWith(r.s("month")));
			l.sort(Comparator.comparing((JSONObject p) -> p.getString("addTime")).reversed());
			JSONArray out = new JSONArray();
			for (Object x : page(l, r.i("pageindex", 1), r.i("pagesize", 20))) {
				JSONObject p = (JSONObject) x;
				out.add(o("profit", y(p.getLongValue("fen")), "order_no", p.getString("order_no"), "order_id", p.getString("order_id"), "description", p.getString("description"),
						"addTime", p.getString("addTime"), "status", p.getString("status")));
			}
			return ok(out, out.isEmpty() ? "暂无收益记录" : "操作成功");
		});
		on("WithdrawCash", r -> {
			JSONObject u = r.u();
			if (obj(u, "bank").getString("bankaccount") == null) throw fail("1002", "请先绑定银行卡");
			long n = available(u);
			if (n == 0) throw fail("1002", "暂无可提现收益");
			spend(u, n, "withdraw");
			return ok(o("amount", y(n), "bankaccount", obj(u, "bank").getString("bankaccount")), "提现申请已提交");
		});
		on("Bandbankaccount", r -> {
			if (r.s("realname").isEmpty() || !r.s("bankaccount").matches("\\d{16,19}")) throw fail("1001", "请填写正确的持卡人和银行卡号");
			JSONObject b = o("masterName", r.s("realname"), "bankaccount", r.s("bankaccount"), "bankname", r.s("bankname"), "bank_province", r.s("province"),
					"bank_city", r.s("city"), "bank_area", r.s("area"));
			r.u().put("bank", b);
			return ok(b, "绑定成功");
		});
		on("ReceivePackage", r -> {
			JSONObject u = r.u();
			if (!"1".equals(u.getString("pkg"))) throw fail("1002", "您已领取过注册礼包");
			JSONObject b = regPack(true);
			b.put("clientId", dec(r.s("clientId")));
			arr(u, "boons").add(0, b);
			u.put("pkg", "0");
			return ok(b, "领取成功");
		});
		on("SetUserIntegral", r -> {
			JSONObject l = o("orderNo", r.s("orderNo"), "integral_use", r.s("integral_use"), "intetral_gain", r.s("intetral_gain"), "time", now());
			arr(r.u(), "integralLog").add(l);
			return l;
		});
		on("GainThemeList", r -> db.getJSONArray("themes"));
		on("GainMyProfile", r -> {
			JSONObject u = r.u();
			return o("phoneNumber", u.getString("phone"), "email", u.getString("email"), "nickname", u.getString("nickname"), "passPort", u.getString("passport"),
					"birthday", slash(u.getString("birthday")), "incomeRange", u.getString("incomeRange"), "gender", u.getString("gender"));
		});
		on("ModifyProfile", r -> {
			for (String k : "passport,gender,birthday,incomeRange,nickname".split(",")) if (r.p.containsKey(k)) r.u().put(k, r.s(k));
			return ok(null, "修改成功");
		});
		on("ChangePhoneNumber", r -> {
			String phone = r.s("newPhoneNumber");
			JSONObject u = r.u();
			if (!phone.matches("1\\d{10}")) throw fail("1001", "手机号码格式不正确");
			if (byPhone(phone) != null) throw fail("1007", "该手机号已被绑定");
			checkCode(phone, "3", r.s("verifyCode"), true);
			u.put("phone", phone);
			return ok(o("phoneNumber", phone), "手机号修改成功");
		});
		on("ChangeEmail", r -> {
			if (!r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("1001", "邮箱格式不正确");
			r.u().put("email", r.s("email"));
			return ok(o("email", r.s("email")), "邮箱绑定成功");
		});
		onStatus("ChangePassword", r -> {
			JSONObject u = r.u();
			if (!u.getString("pwd").equals(r.s("oldPwd"))) throw fail("1006", "原密码错误");
			u.put("pwd", pwd(r.s("newPwd")));
			return ok(null, "密码修改成功");
		});
		onStatus("ForgetPassword", r -> {
			if (byPhone(r.s("phoneNumber")) == null) throw fail("1003", "该手机号未注册");
			sendCode(r.s("phoneNumber"), "2");
			return ok(null, "验证码已发送");
		});
		onStatus("createStore", r -> {
			JSONObject u = r.u();
			if (!u.getBooleanValue("noShop")) throw fail("1007", "您已创建过店铺");
			if (r.s("storeName").isEmpty()) throw fail("1001", "请输入店铺名称");
			u.put("noShop", false);
			u.put("storeName", r.s("storeName"));
			u.put("WeixinNum", r.s("microSign"));
			return ok(store(u), "创建成功");
		});
		onStatus("ResetPassword", r -> {
			JSONObject u = byPhone(r.s("phoneNumber"));
			if (u == null) throw fail("1003", "该手机号未注册");
			String p = pwd(r.s("newPassword"));
			checkCode(u.getString("phone"), "2", r.s("RndCode"), true);
			u.put("pwd", p);
			return ok(null, "密码重置成功");
		});
		on("GainInformationList", r -> news());
		on("SendSmsCode,ForgetHeDouPayPassword", r -> {
			String phone = r.s("phonenumber"), type = r.path.endsWith("ForgetHeDouPayPassword") ? "4" : r.s("smstype");
			if (phone.isEmpty() && "4".equals(type)) phone = r.u().getString("phone");
			if (!phone.matches("1\\d{10}")) throw fail("1001", "手机号码格式不正确");
			if ("10".equals(type)) type = "1";
			JSONObject owner = byPhone(phone);
			if ("1".equals(type)) {
				if (owner != null) throw fail("1007", "该手机号已注册");
				if (r.s("vCode").isEmpty()) throw fail("1004", "请输入图形验证码");
				checkCaptcha(r.s("vCode"));
			} else if ("2".equals(type)) {
				if (owner == null) throw fail("1003", "该手机号未注册");
			} else if ("3".equals(type)) {
				r.u();
				if (owner != null) throw fail("1007", "该手机号已被绑定");
			} else if ("4".equals(type)) {
				r.u();
			} else throw fail("1001", "短信类型错误");
			sendCode(phone, type);
			return ok(o("phonenumber", phone, "smstype", type, "expire", 300), "验证码已发送");
		});
		onStatus("VerifySignCode", r -> {
			checkCode(r.s("phonenumber"), "1,2,3,4", r.s("signcode"), false);
			verified.put(r.s("phonenumber"), System.currentTimeMillis());
			return ok(o("verified", true), "验证成功");
		});
	}

	JSONArray news() {
		JSONArray a = new JSONArray();
		for (JSONObject n : list(db.getJSONArray("news"))) {
			String id = n.getString("id");
			a.add(o("id", id, "title", n.getString("title"), "text", n.getString("title"), "url", web + "news/" + id + ".html", "effectiveTime", ago(n.getIntValue("days")).substring(0, 10),
					"Images", new JSONArray(Collections.singletonList(o("offersImages", pic + "n" + id + ".png")))));
		}
		return a;
	}

	// ------------------------------------------------------------------ products, activities, cart
	void product() {
		on("GetProductById", r -> {
			JSONObject p = find(products, "id", r.s("id")), u = r.user;
			if (p == null) return env("1003", "商品不存在", "null"); // the detail screens read Data as text
			JSONObject sup = find(db.getJSONArray("suppliers"), "jgId", p.getString("jg"));
			JSONObject d = row(p, u);
			String id = p.getString("id");
			JSONArray gifts = new JSONArray(), skus = new JSONArray();
			for (Object g : arr(p, "gifts")) {
				JSONObject gp = prod((String) g);
				gifts.add(o("Id", gp.getString("id"), "ProductName", gp.getString("name"), "ImageUrl", gp.getString("img"), "SellPrice", y(fen(gp.get("price")))));
			}
			skus.addAll(arr(p, "skus"));
			long post = fen(p.get("postage"));
			d.putAll(o("CommentUrl", web + "comment/" + id + ".html", "Url", web + "product/" + id + ".html", "integral", p.getString("integral") == null ? "0" : p.getString("integral"),
					"TotalLimit", p.getIntValue("limit"), "Is_freepost", post == 0 ? "1" : "0", "Postage", y(post), "IsCanBuy", stock(p, null) > 0, "JgId", p.getString("jg"),
					"BusinessName", sup.getString("DisplayName"), "BusinessPhone", sup.getString("BusinessPhone"), "JgPhone", db.getString("jgPhone"), "Gifts", gifts,
					"ReturnMoney7day", 1, "Albums", new JSONArray(Arrays.asList(o("original_path", p.getString("img"), "thumb_path", p.getString("img")), o("original_path", pic + "p" + id + "_2.png", "thumb_path", pic + "p" + id + "_2.png"))),
					"IsAdded", onShelf(u, id) ? 1 : 0, "Skus", skus, "Summary", p.getString("desc")));
			String from = r.s("fromid");
			if (!from.isEmpty() && !"0".equals(from)) {
				JSONObject a = activity(from);
				JSONArray e = entry(a, id);
				if (e != null) {
					put(d, "productPrice,SellPrice,Price,sell_price,ShopPriceUp", y(fen(e.getString(1))));
					put(d, "stock,Stock,OnShelfCount", e.getString(2));
					d.put("TotalLimit", e.getIntValue(3));
					d.put("IsCanBuy", running(a) && e.getIntValue(2) > 0);
					d.put("ActivityShareUrl", shareUrl(a));
				}
			}
			JSONObject sharer = user(r.s("shareid"));
			if (sharer != null && sharer != u) obj(sharer, "clicks").merge(now("yyyy-MM-dd"), 1, (a, b) -> (Integer) a + (Integer) b);
			return d;
		});
		on("Zan", r -> {
			JSONObject p = prod(r.s("id"));
			JSONArray pr = arr(r.u(), "praised");
			if (pr.contains(p.getString("id"))) return ok(o("status", "0", "curCount", p.getString("praise")), "您已经赞过了");
			pr.add(p.getString("id"));
			p.put("praise", p.getIntValue("praise") + 1);
			return ok(o("status", "1", "curCount", p.getString("praise")), "点赞成功");
		});
		on("AddProducts", r -> {
			JSONArray shelf = arr(r.u(), "shelf");
			for (String id : r.s("productIds").split(",")) if (!shelf.contains(prod(id.trim()).getString("id"))) shelf.add(id.trim());
			JSONObject e = ok(1, "添加成功");
			e.put("result", true);
			return e;
		});
		on("DeleteProduct", r -> {
			JSONArray shelf = arr(r.u(), "shelf");
			boolean any = false;
			for (String id : r.s("id,productId,productIds").split(",")) any |= shelf.remove(id.trim());
			if (!any) throw fail("1003", "该商品不在店铺中");
			return ok(1, "删除成功");
		});
		on("GetStoreProductList,GetProductList", r -> {
			JSONObject u = r.path.endsWith("/GetProductList") && user(r.s("storeid")) != null ? user(r.s("storeid")) : r.u();
			String kw = r.s("keywords").toLowerCase();
			List<JSONObject> l = new ArrayList<>();
			for (Object id : arr(u, "shelf")) {
				JSONObject p = prod((String) id);
				if (inCat(p, r.s("categoryId")) && p.getString("name").toLowerCase().contains(kw)) l.add(p);
			}
			String k = sortKey(r.s("sort"), "2", "sales", "6", "time", "7", "price", "8", "rebate");
			JSONObject e = plist(r, l, k == null ? "time" : k, "1".equals(r.s("sequence")), r.i("pagesize", 20), "pageindex");
			e.put("result", true);
			return e;
		});
		on("GetProductLibrary", r -> {
			String kw = r.s("keywords").toLowerCase(), jg = r.s("jgid"), cat = r.s("catalogueid");
			// the product centre's brand menu sends its BrandId as jgid
			List<JSONObject> l = filter(p -> (jg.isEmpty() || "0".equals(jg) || jg.equals(p.getString("brand"))) && inCat(p, cat) && p.getString("name").toLowerCase().contains(kw));
			String k = sortKey(r.s("sort"), "2", "price", "3", "sales", "4", "rebate", "5", "stock", "6", "time");
			return plist(r, l, k, k == null || "1".equals(r.s("sequence")), r.i("pagesize", 10), "pageindex");
		});
		on("GetProductByList", r -> {
			String jg = r.s("jgid"), brand = r.s("brandid"), cat = r.s("categoryId");
			List<JSONObject> l = filter(p -> (jg.isEmpty() || "0".equals(jg) || jg.equals(p.getString("jg"))) && inCat(p, cat)
					&& (brand.isEmpty() || "0".equals(brand) || brand.equals(p.getString("brand"))));
			String k = sortKey(r.s("sortid"), "2", "price", "3", "sales", "4", "rebate", "5", "stock", "6", "time");
			JSONObject e = plist(r, l, k, k == null || "1".equals(r.s("sequence")), r.i("pagesize", 20), "pageIndex");
			if (!jg.isEmpty() && !"0".equals(jg)) for (Object x : e.getJSONArray("Data")) ((JSONObject) x).put("ActivityShareUrl", web + "supplier/" + jg + ".html");
			return e;
		});
		on("TodayRecommed", r -> {
			String cat = r.s("categoryid");
			return plist(r, filter(p -> inCat(p, cat) && (p.getIntValue("rec") == 1 || !cat.isEmpty() && !"0".equals(cat))), null, true, r.i("pagesize", 10), "pageindex");
		});
		on("SearchWithAllProducts", r -> {
			String kw = r.s("keyword").toLowerCase();
			if (kw.isEmpty()) throw fail("1001", "请输入搜索关键词");
			obj(db, "searchLog").merge(kw, 1, (a, b) -> (Integer) a + (Integer) b);
			JSONObject e = plist(r, filter(p -> (p.getString("name") + p.getString("desc") + catName(p.getString("cat"))).toLowerCase().contains(kw)), null, true, 20, "pageIndex");
			if (e.getJSONArray("Data").isEmpty()) e.put("Message", "没有找到相关商品");
			return e;
		});
		on("GetPopularSearchTerms", r -> {
			List<Map.Entry<String, Object>> l = new ArrayList<>(obj(db, "searchLog").entrySet());
			l.sort(Comparator.comparingInt(x -> -(Integer) x.getValue()));
			List<String> terms = new ArrayList<>();
			for (Map.Entry<String, Object> x : l) terms.add(x.getKey());
			for (Object t : db.getJSONArray("searchTerms")) if (!terms.contains(t)) terms.add((String) t);
			JSONArray a = new JSONArray();
			for (String t : terms.subList(0, Math.min(20, terms.size()))) a.add(o("Keyword", t));
			return a;
		});
		on("GetCategory", r -> {
			JSONObject e = ok(categories(false), "操作成功");
			e.put("category", categories(true));
			return e;
		});
		on("GetParentCateGory", r -> {
			JSONObject e = ok(categories(true), "操作成功");
			e.put("category", e.get("Data"));
			return e;
		});
		on("GetBrandCategory", r -> {
			JSONArray out = new JSONArray(), legacy = new JSONArray();
			for (JSONObject b : list(db.getJSONArray("brands"))) {
				JSONArray cs = new JSONArray(), lcs = new JSONArray();
				for (Object c : b.getJSONArray("cats")) {
					cs.add(o("Id", c, "Name", catName((String) c)));
					lcs.add(o("categoryId", c, "categoryName", catName((String) c), "categorySortId", c));
				}
				out.add(o("BrandId", b.getString("BrandId"), "BrandName", b.getString("BrandName"), "Categorys", cs));
				legacy.add(o("id", b.getString("BrandId"), "businessName", b.getString("BrandName"), "businessSortId", b.getString("BrandId"), "category", lcs));
			}
			JSONObject e = ok(out, "操作成功");
			e.put("business", legacy);
			return e;
		});
		on("GetJiGouInfo", r -> {
			JSONObject s = find(db.getJSONArray("suppliers"), "jgId", r.s("jgid"));
			if (s == null) throw fail("1003", "机构不存在");
			return o("DisplayName", s.getString("DisplayName"), "MobilePhone", s.getString("MobilePhone"));
		});
		on("AddProductShare", r -> {
			JSONObject u = r.u();
			String sid = r.s("storeid").isEmpty() ? u.getString("id") : r.s("storeid"), pid = r.s("productid").isEmpty() ? "0" : r.s("productid"), id = id();
			arr(u, "shares").add(o("id", id, "storeid", sid, "productid", pid, "sharetype", r.s("sharetype"), "integralid", r.s("integralid"), "rebates", r.s("rebates"), "time", now()));
			return ok(web + "share/" + sid + "/" + pid + ".html?sid=" + id, "分享成功");
		});
		on("GainIntegralList", r -> db.getJSONArray("tiers"));
		on("AddNewComments", r -> {
			JSONObject u = r.u();
			String pid = r.s("productid"), content = r.s("content");
			if (content.isEmpty() || content.length() > 500) throw fail("1001", "评价内容应为1-500字");
			int[] sc = {r.i("expressscore", 0), r.i("qualityscore", 0), r.i("servicescore", 0)};
			for (int s : sc) if (s < 1 || s > 5) throw fail("1001", "请为商品打分");
			for (JSONObject o : byTime(x -> x.getString("buyer").equals(u.getString("id")) && x.getIntValue("status") == 4))
				for (JSONObject l : list(o.getJSONArray("lines")))
					if (l.getString("productId").equals(pid) && !l.getBooleanValue("rated") && !l.getBooleanValue("gift")) {
						l.put("rated", true);
						db.getJSONArray("comments").add(o("productid", pid, "user", u.getString("id"), "content", content, "scores", sc, "addtime", now(),
								"files", r.s("filelist").isEmpty() ? new String[0] : r.s("filelist").split(",")));
						boolean all = true;
						for (JSONObject x : list(o.getJSONArray("lines"))) all &= x.getBooleanValue("rated") || x.getBooleanValue("gift");
						if (all) o.put("status", 7);
						return ok(o("orderNo", o.getString("orderNo")), "评价成功");
					}
			throw fail("1002", "只有已收货且未评价的商品才能评价");
		});
		on("ReturnCommentsPageListByProductId", r -> {
			List<JSONObject> l = list(db.getJSONArray("comments"));
			l.removeIf(c -> !c.getString("productid").equals(r.s("productid")));
			l.sort(Comparator.comparing((JSONObject c) -> c.getString("addtime")).reversed());
			JSONArray out = new JSONArray();
			for (Object x : page(l, r.i("pageindex", 1), r.i("pagesize", 20))) {
				JSONObject c = (JSONObject) x, u = user(c.getString("user"));
				JSONArray files = new JSONArray(), sc = c.getJSONArray("scores");
				for (Object f : arr(c, "files")) files.add(o("File_Path", f));
				out.add(o("username", u.getString("nickname").isEmpty() ? u.getString("phone").substring(0, 3) + "****" + u.getString("phone").substring(7) : u.getString("nickname"),
						"userPhotoPath", u.getString("logo"), "userlevelpic", pic + "lv" + u.getString("level") + ".png", "content", c.getString("content"), "addtime", c.getString("addtime"),
						"expressscore", sc.getString(0), "qualityscore", sc.getString(1), "servicescore", sc.getString(2), "AttachList", files));
			}
			return ok(out, out.isEmpty() ? "暂无评价" : "操作成功");
		});
		on("GainAdvertisementList", r -> ads("0"));
		on("GainCategoryAdvertisementList", r -> {
			JSONArray a = ads(r.s("categoryid"));
			return ok(a.isEmpty() ? ads("0") : a, "0");
		});
		on("GainActivitiesList", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject x : list(db.getJSONArray("activities"))) a.add(aobj(x, r.user));
			return a;
		});
		on("GainActivitiesProductList", r -> {
			JSONObject a = activity(r.s("activityId"));
			JSONArray rows = new JSONArray();
			for (Object e : a.getJSONArray("products")) rows.add(arow(a, (JSONArray) e, r.user));
			return page(rows, r.i("pageindex", 1), r.i("pagesize", 20));
		});
		on("GainActivitiesWithBaoKuanOrTeHui", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : list(db.getJSONArray("activities")))
				if ("4".equals(a.getString("type")) || "5".equals(a.getString("type"))) {
					JSONObject x = aobj(a, r.user);
					x.put("banner_img", x.getString("ActivityImage"));
					x.put("activityName", x.getString("ActivityName"));
					x.put("product", x.get("ActivitiesProducts"));
					out.add(x);
				}
			return out;
		});
		on("GetCurrentActivity", r -> {
			JSONObject e = ok(o("ActivityPath", db.getString("activityPath")), "操作成功");
			e.put("ActivityPath", db.getString("activityPath"));
			return e;
		});
		on("AddToShopCart", r -> {
			JSONObject u = r.u(), p = prod(r.s("productId")), k = sku(p, r.s("skuid"));
			int n = r.i("Num", 1);
			if (n < 1) throw fail("1001", "购买数量不正确");
			String store = r.s("storeId").isEmpty() ? u.getString("id") : r.s("storeId"), skuid = k == null ? "0" : k.getString("Id"), from = r.s("fromid");
			JSONObject c = null;
			for (JSONObject x : list(arr(u, "cart")))
				if ("1".equals(x.getString("type")) && x.getString("goodsid").equals(p.getString("id")) && x.getString("skuid").equals(skuid) && x.getString("storeid").equals(store)) c = x;
			int total = n + (c == null ? 0 : c.getIntValue("goodsnum"));
			checkQty(p, k, total, from.isEmpty() ? "0" : from);
			if (c == null) {
				c = o("id", id(), "goodsid", p.getString("id"), "skuid", skuid, "parentid", "0", "type", "1", "storeid", store, "goodsnum", 0,
						"fromtype", r.s("fromtype").isEmpty() ? "0" : r.s("fromtype"), "fromid", from.isEmpty() ? "0" : from);
				arr(u, "cart").add(c);
			}
			c.put("goodsnum", total);
			syncGifts(u);
			return ok("1".equals(r.s("isReturnDataList")) ? cart(u) : o("count", arr(u, "cart").size()), "加入购物车成功");
		});
		on("IsExistInCart", r -> {
			int n = r.user == null ? 0 : arr(r.user, "cart").size();
			JSONObject e = ok(n > 0, "操作成功");
			e.put("Count", n);
			return e;
		});
		on("GainCartList", r -> cart(r.u()));
		on("ModifyPrpductNum,SetPrpductNum", r -> {
			JSONObject u = r.u(), c = null;
			for (JSONObject x : list(arr(u, "cart")))
				if ("1".equals(x.getString("type")) && x.getString("goodsid").equals(r.s("productId")) && (r.s("skuid").isEmpty() || x.getString("skuid").equals(r.s("skuid")))) c = x;
			if (c == null) throw fail("1003", "购物车中没有该商品");
			int n = r.path.endsWith("SetPrpductNum") ? r.i("num", 0) : c.getIntValue("goodsnum") + ("2".equals(r.s("type")) ? -1 : 1);
			if (n < 1) {
				if (r.path.endsWith("SetPrpductNum")) arr(u, "cart").remove(c);
				else throw fail("1002", "数量不能少于1件");
			} else {
				JSONObject p = prod(c.getString("goodsid"));
				checkQty(p, skuOf(p, c.getString("skuid")), n, c.getString("fromid"));
				c.put("goodsnum", n);
			}
			syncGifts(u);
			return ok(cart(u), "修改成功");
		});
		on("ClearShopCartByProductId", r -> {
			JSONObject u = r.u();
			int before = arr(u, "cart").size();
			arr(u, "cart").removeIf(x -> ((JSONObject) x).getString("goodsid").equals(r.s("productid")) && (r.s("skuid").isEmpty() || ((JSONObject) x).getString("skuid").equals(r.s("skuid"))));
			if (before == arr(u, "cart").size()) throw fail("1003", "购物车中没有该商品");
			syncGifts(u);
			return ok(cart(u), "删除成功");
		});
		on("ClearShopCart", r -> {
			arr(r.u(), "cart").clear();
			return ok(o("count", 0), "购物车已清空");
		});
	}

	JSONArray ads(String cat) {
		JSONArray out = new JSONArray();
		List<JSONObject> all = list(db.getJSONArray("ads"));
		for (JSONObject a : all)
			if (a.getString("cat").equals(cat) || !"0".equals(cat) && a.getString("cat").equals(catParent.get(cat))) {
				String img = pic + "ad" + (all.indexOf(a) + 1) + ".png", t = a.getString("secondType");
				String url = !a.getString("url").isEmpty() ? a.getString("url") : web + ("1".equals(t) ? "activity/" : "product/") + a.getString("productID") + ".html";
				out.add(o("activityImage", img, "ActivityImage", img, "coverImage", img, "activityName", a.getString("name"), "secondType", t, "activityUrl", url,
						"ActivityShareUrl", "", "productID", a.getString("productID")));
			}
		return out;
	}

	/** Checks stock, the product's purchase limit and, for an activity line, its window, stock and limit. */
	void checkQty(JSONObject p, JSONObject k, int n, String from) {
		if (n > stock(p, k)) throw fail("1010", "库存不足");
		if (p.getIntValue("limit") > 0 && n > p.getIntValue("limit")) throw fail("1002", "该商品每人限购" + p.getIntValue("limit") + "件");
		if (from == null || "0".equals(from) || from.isEmpty()) return;
		JSONObject a = activity(from);
		JSONArray e = entry(a, p.getString("id"));
		if (e == null) throw fail("1002", "该商品不在活动中");
		if (!running(a)) throw fail("1002", "活动未开始或已结束");
		if (n > e.getIntValue(2)) throw fail("1010", "活动库存不足");
		if (e.getIntValue(3) > 0 && n > e.getIntValue(3)) throw fail("1002", "活动商品每人限购" + e.getIntValue(3) + "件");
	}

	/** Adds the gift lines (type 2) that the products of a list of lines bring. */
	List<JSONObject> gifts(List<JSONObject> lines) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : lines) {
			if ("2".equals(c.getString("type"))) continue;
			out.add(c);
			for (Object g : arr(prod(c.getString("goodsid")), "gifts"))
				out.add(o("id", c.getString("id") + "-" + g, "goodsid", g, "skuid", "0", "parentid", c.getString("id"), "type", "2", "storeid", c.getString("storeid"),
						"goodsnum", c.getIntValue("goodsnum"), "fromtype", "0", "fromid", "0"));
		}
		return out;
	}

	void syncGifts(JSONObject u) {
		List<JSONObject> l = gifts(list(arr(u, "cart")));
		arr(u, "cart").clear();
		arr(u, "cart").addAll(l);
	}

	long linePrice(JSONObject c) {
		if ("2".equals(c.getString("type"))) return 0;
		JSONObject p = prod(c.getString("goodsid")), k = skuOf(p, c.getString("skuid"));
		String from = c.getString("fromid");
		if (from != null && !from.isEmpty() && !"0".equals(from)) {
			JSONArray e = entry(activity(from), p.getString("id"));
			if (e != null) return fen(e.getString(1));
		}
		return k != null ? fen(k.get("Price")) : fen(p.get("price"));
	}

	JSONArray cart(JSONObject u) {
		JSONArray out = new JSONArray();
		for (JSONObject c : list(arr(u, "cart"))) {
			JSONObject p = prod(c.getString("goodsid")), k = skuOf(p, c.getString("skuid")), r = new JSONObject(true);
			r.putAll(c);
			r.put("goodsnum", c.getString("goodsnum"));
			r.putAll(o("title", p.getString("name"), "img_url", p.getString("img"), "currentPrice", y(linePrice(c)), "postage", y(fen(p.get("postage"))), "stock", String.valueOf(stock(p, k))));
			for (String d : new String[] {"Color", "Unit", "Package"}) {
				String l = d.toLowerCase();
				r.put(l + "_id", k == null ? "0" : k.getString(d + "_Id"));
				r.put(l + "_title", k == null ? "" : k.getString(d + "_Title"));
				r.put(l + "_basetitle", k == null ? "" : k.getString(d + "_Basetitle"));
			}
			out.add(r);
		}
		return out;
	}

	// ------------------------------------------------------------------ orders
	List<JSONObject> byTime(Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : list(orders)) if (f.test(o)) l.add(0, o);
		l.sort(Comparator.comparing((JSONObject o) -> o.getString("addtime")).reversed());
		return l;
	}

	JSONObject findOrder(String no) {
		JSONObject o = find(orders, "orderNo", no);
		if (o == null) throw fail("1003", "订单不存在");
		return o;
	}

	/** The sub-orders of a payment order, given its number or that of one of its sub-orders. */
	List<JSONObject> group(String no) {
		JSONObject one = find(orders, "orderNo", no);
		String pay = one != null ? one.getString("payOrdeNo") : no;
		List<JSONObject> l = byTime(o -> pay.equals(o.getString("payOrdeNo")));
		if (l.isEmpty()) throw fail("1003", "订单不存在");
		return l;
	}

	static String statusName(JSONObject o) {
		int s = o.getIntValue("status");
		return s == 5 && o.getJSONObject("refund") != null && "refunded".equals(o.getJSONObject("refund").getString("status")) ? "已退款" : STATUS[s];
	}

	/** A new sub-order (status 1) for the given lines, without touching stock. */
	JSONObject order(JSONObject buyer, String store, List<JSONObject> specs, JSONObject book, String no) {
		JSONArray lines = new JSONArray();
		long goods = 0, post = 0, profit = 0;
		for (JSONObject s : specs) {
			JSONObject p = prod(s.getString("goodsid")), k = skuOf(p, s.getString("skuid"));
			boolean gift = "2".equals(s.getString("type"));
			int q = s.getIntValue("goodsnum");
			long price = s.containsKey("fen") ? s.getLongValue("fen") : gift ? 0 : k != null ? fen(k.get("Price")) : fen(p.get("price"));
			lines.add(o("productId", p.getString("id"), "skuId", k == null ? "0" : k.getString("Id"), "name", p.getString("name"), "specs", specs(k), "image", p.getString("img"),
					"price", price, "qty", q, "gift", gift, "rated", false));
			goods += price * q;
			if (gift) continue;
			profit += fen(p.get("rebate")) * q;
			post = Math.max(post, fen(p.get("postage")));
		}
		JSONObject o = o("id", id(), "orderNo", no, "payOrdeNo", "", "buyer", buyer.getString("id"), "store", store, "status", 1, "addtime", now(), "paytime", "",
				"lines", lines, "goods", goods, "postage", post, "offers", 0L, "hedou", 0L, "migu", 0, "real", goods + post, "profit", profit, "remark", "",
				"consignee", book.getString("receiveUserName"), "phoneNumber", book.getString("receiveUserTel"),
				"deliveryAddress", book.getString("provice") + book.getString("city") + book.getString("deliveryArea") + book.getString("deliveryAddress"));
		orders.add(o);
		return o;
	}

	/** Keeps the seller's profit record in step with the order: pending, available after receipt, gone when closed. */
	void settle(JSONObject o) {
		JSONObject s = user(o.getString("store"));
		if (s == null) return;
		JSONArray ps = arr(s, "profits");
		JSONObject pr = find(ps, "order_no", o.getString("orderNo"));
		int st = o.getIntValue("status");
		if (pr == null && st != 6 && o.getLongValue("profit") > 0) {
			JSONObject l = o.getJSONArray("lines").getJSONObject(0);
			ps.add(pr = o("id", id(), "order_no", o.getString("orderNo"), "order_id", o.getString("id"), "fen", o.getLongValue("profit"),
					"description", l.getString("name") + " x" + l.getString("qty"), "addTime", now(), "status", "1"));
		}
		if (pr == null) return;
		if (st == 6) ps.remove(pr);
		else if ((st == 4 || st == 7) && "1".equals(pr.getString("status"))) pr.put("status", "2");
		else if (st == 5 && "2".equals(pr.getString("status"))) pr.put("status", "1");
	}

	JSONObject orow(JSONObject o) {
		JSONArray ls = o.getJSONArray("lines");
		JSONObject l = ls.getJSONObject(0);
		int n = 0;
		for (JSONObject x : list(ls)) n += x.getIntValue("qty");
		return o("orderNo", o.getString("orderNo"), "orderStatus", o.getString("status"), "orderStatusName", statusName(o),
				"product", l.getString("name") + (ls.size() > 1 ? "等" + n + "件" : ""), "productId", l.getString("productId"), "id", l.getString("productId"),
				"productImage_300_300", l.getString("image"), "productImage", l.getString("image"), "productPrice", y(l.getLongValue("price")), "quantity", l.getString("qty"),
				"specs", l.getString("specs"), "consignee", o.getString("consignee"), "phoneNumber", o.getString("phoneNumber"), "deliveryAddress", o.getString("deliveryAddress"),
				"orderStatusUrl", web + "h5/logistics/" + o.getString("orderNo") + ".html", "totalPrice", y(o.getLongValue("goods")), "RealAmount", y(o.getLongValue("real")),
				"addtime", o.getString("addtime"));
	}

	Object orderList(Req r, String who, boolean old) {
		String st = r.s("orderStatus"), me = r.u().getString("id");
		List<JSONObject> l = byTime(o -> me.equals(o.getString(who)) && (st.isEmpty() || "0".equals(st) || st.equals(o.getString("status"))));
		JSONArray out = new JSONArray();
		for (Object x : page(l, r.i("pageindex", 1), r.i("pagesize", 10))) {
			JSONObject row = orow((JSONObject) x);
			if (old) {
				row.put("id", ((JSONObject) x).getIntValue("id"));
				row.put("payurl", web + "pay/" + ((JSONObject) x).getString("payOrdeNo") + ".html");
			}
			out.add(row);
		}
		return ok(out, out.isEmpty() ? "没有更多订单了" : "操作成功");
	}

	JSONObject mine(Req r, String no, boolean storeToo) {
		JSONObject o = findOrder(no);
		String me = r.u().getString("id");
		if (!me.equals(o.getString("buyer")) && !(storeToo && me.equals(o.getString("store")))) throw fail("1002", "无权操作该订单");
		return o;
	}

	void release(JSONObject o) {
		JSONObject buyer = user(o.getString("buyer"));
		for (JSONObject l : list(o.getJSONArray("lines"))) {
			JSONObject p = prod(l.getString("productId"));
			addStock(p, skuOf(p, l.getString("skuId")), l.getIntValue("qty"));
		}
		JSONObject c = find(arr(buyer, "coupons"), "used", o.getString("orderNo"));
		if (c != null) c.remove("used");
		if (o.getLongValue("hedou") > 0) {
			JSONObject h = obj(buyer, "hedou");
			h.put("fen", h.getLongValue("fen") + o.getLongValue("hedou"));
			ledger(buyer, "订单关闭退回", o.getString("orderNo"), o.getLongValue("hedou"), "1");
		}
		if (o.getIntValue("migu") > 0)
			arr(buyer, "miguTxns").add(0, o("CreatedDateTime", now(), "OrderNo", o.getString("orderNo"), "Type", "获得", "qty", o.getIntValue("migu")));
	}

	static int migu(JSONObject u) {
		int n = 0;
		for (JSONObject t : list(arr(u, "miguTxns"))) n += t.getIntValue("qty");
		return n;
	}

	/** The registration gift pack: claimable while the account's pkg is "1", or as claimed. */
	static JSONObject regPack(boolean received) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return o("typeid", 1, "sourceTypeid", 1, "isExpired", false, "isReceive", received, "isResponse", true, "jumpUrl", "", "amountInfo", "10元话费",
				"activity", "注册送话费", "activitytime", now("yyyy-MM-dd"), "arrivaltime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
	}

	/** A shopping card of a test's own (its coupon: 满100减10). */
	public synchronized void addCard(String cardid, String pass) {
		db.getJSONArray("cards").add(o("cardid", cardid, "cardpass", pass, "couponId", "1"));
	}

	JSONObject couponRow(JSONObject uc) {
		JSONObject t = find(db.getJSONArray("coupons"), "couponId", uc.getString("couponId"));
		String end = rel(t.getString("end")), status = uc.containsKey("used") ? "1" : time(end) < System.currentTimeMillis() ? "3" : "2";
		return o("couponId", t.getString("couponId"), "couponCode", uc.getString("couponCode"), "couponTitle", t.getString("title"), "amount", t.getString("amount"),
				"beginTime", rel(t.getString("begin")).substring(0, 10), "endTime", end.substring(0, 10), "status", status, "limitGoodsType", t.getString("limit"),
				"Description", t.getString("desc"));
	}

	static boolean fits(JSONObject t, List<String> pids) {
		if (!"1".equals(t.getString("limit"))) return true;
		for (String p : pids) if (t.getJSONArray("goods").contains(p)) return true;
		return false;
	}

	void order() {
		on("GainMyOrder", r -> orderList(r, "buyer", false));
		on("GainBuyerOrder", r -> orderList(r, "store", false));
		on("GainOrderList", r -> orderList(r, "store", true));
		on("GainOrder", r -> {
			JSONObject o = mine(r, r.s("orderNo,orderno"), true), b = o.getJSONObject("refund");
			int st = o.getIntValue("status");
			JSONArray ps = new JSONArray();
			for (JSONObject l : list(o.getJSONArray("lines"))) {
				String pid = l.getString("productId");
				ps.add(o("id", pid, "productId", pid, "productName", l.getString("name"), "productPrice", y(l.getLongValue("price")), "quantity", l.getString("qty"),
						"specs", l.getString("specs"), "productImage", l.getString("image"), "productImage_300_300", l.getString("image"), "previewUrl", web + "product/" + pid + ".html",
						"isCanJudge", st == 4 && !l.getBooleanValue("rated") && !l.getBooleanValue("gift") ? 1 : 0, "isCanShow", 0,
						"isCanDrawback", st >= 2 && st <= 4 && b == null ? 1 : 0));
			}
			return o("orderNo", o.getString("orderNo"), "orderStatus", String.valueOf(st), "orderStatusName", statusName(o), "orderedTime", o.getString("addtime"),
					"paymentTime", o.getString("paytime"), "totalPrice", y(o.getLongValue("goods")), "shippingRates", y(o.getLongValue("postage")),
					"ordersOffers", o.getLongValue("offers") > 0 ? y(o.getLongValue("offers")) : "", "card_purchase_amount", o.getLongValue("hedou") > 0 ? y(o.getLongValue("hedou")) : "",
					"miGuDou_amount", o.getIntValue("migu") > 0 ? o.getString("migu") : "", "RealAmount", y(o.getLongValue("real")),
					"isCanDrawback", st >= 2 && st <= 4 && b == null ? 1 : 0, "RefundAmount", y(o.getLongValue("real")),
					"RefundOrderTitle", b == null ? "退款将退回至原支付账户" : "退款原因：" + b.getString("drawback_reason"), "profit", y(o.getLongValue("profit")), "integral", "0",
					"orderDescription", o.getString("remark"), "orderStatusUrl", web + "h5/logistics/" + o.getString("orderNo") + ".html", "payOrdeNo", o.getString("payOrdeNo"),
					"customer", o("consignee", o.getString("consignee"), "phoneNumber", o.getString("phoneNumber"), "deliveryAddress", o.getString("deliveryAddress"),
							"buyerRemark", o.getString("remark")), "productList", ps);
		});
		on("CloseOrder", r -> {
			JSONObject o = mine(r, r.s("orderno"), true);
			if (o.getIntValue("status") != 1) throw fail("1002", "只有待付款订单可以关闭");
			o.put("status", 6);
			release(o);
			settle(o);
			return ok(null, "关闭订单成功");
		});
		on("ConfirmReceipt", r -> {
			JSONObject o = mine(r, r.s("suborderno"), false);
			if (o.getIntValue("status") != 3) throw fail("1002", "当前订单状态不能确认收货");
			o.put("status", 4);
			o.put("receivedTime", now());
			settle(o);
			return ok(null, "确认收货成功");
		});
		on("ApplyDrawback", r -> {
			JSONObject d = JSON.parseObject(r.s("data"));
			JSONObject o = mine(r, d.getString("orderno"), false);
			int st = o.getIntValue("status");
			if (st < 2 || st > 4 || o.containsKey("refund")) throw fail("1002", "当前订单不能申请退款");
			d.put("status", "pending");
			d.put("createdAt", now());
			o.put("refund", d);
			o.put("status", 5);
			settle(o);
			return ok(null, "退款申请已提交");
		});
		on("Expedite,ExpeditePay", r -> {
			boolean pay = r.path.endsWith("ExpeditePay");
			JSONObject o = mine(r, r.s("orderNo,orderno"), true);
			if (o.getIntValue("status") != (pay ? 1 : 2)) throw fail("1002", pay ? "该订单无需提醒付款" : "该订单无需提醒发货");
			String key = pay ? "remindPay" : "remindShip";
			if (System.currentTimeMillis() - o.getLongValue(key) < 86400000L) throw fail("1002", "今天已经提醒过了");
			o.put(key, System.currentTimeMillis());
			return ok(null, pay ? "已提醒买家付款" : "已提醒卖家发货");
		});
		on("QueryOrderPayInfo", r -> {
			boolean paid = true;
			for (JSONObject o : group(r.s("orderno"))) paid &= !o.getString("paytime").isEmpty();
			return new Raw("text/plain; charset=utf-8", String.valueOf(paid));
		});
		on("FlowOrdersPayStatus", r -> {
			int s = 1;
			for (JSONObject o : group(r.s("payflowid"))) if (o.getString("paytime").isEmpty()) s = o.getBooleanValue("payFail") ? 0 : -1;
			return ok(s, "操作成功");
		});
		on("CommitOrder,CommitOrderV3", r -> {
			JSONObject u = r.u(), d = JSON.parseObject(r.s("orderdata"));
			if (d == null) throw fail("1001", "订单数据为空");
			List<JSONObject> specs = new ArrayList<>(), used = new ArrayList<>();
			JSONArray ids = d.getJSONArray("cartIds");
			if (d.getJSONArray("products") != null && !d.getJSONArray("products").isEmpty()) specs.addAll(list(d.getJSONArray("products")));
			else for (JSONObject c : list(arr(u, "cart")))
				if ("1".equals(c.getString("type")) && (ids == null || ids.contains(c.getString("id")))) {
					specs.add(c.clone());
					used.add(c);
				}
			specs.removeIf(s -> "2".equals(s.getString("type")));
			if (specs.isEmpty()) throw fail("1002", "请选择要购买的商品");
			JSONArray books = arr(u, "books");
			JSONObject book = find(books, "consignee_id", d.getString("consignee_id"));
			if (book == null) book = find(books, "isdefult", "1");
			if (book == null) throw fail("1002", "请先添加收货地址");
			String act = d.getString("activityid");
			List<String> pids = new ArrayList<>();
			Map<String, List<JSONObject>> byStore = new LinkedHashMap<>();
			for (JSONObject s : specs) {
				JSONObject p = prod(s.getString("goodsid")), k = sku(p, s.getString("skuid"));
				int q = s.getIntValue("goodsnum");
				if (q < 1) throw fail("1001", "购买数量不正确");
				String from = s.getString("fromid") == null || "0".equals(s.getString("fromid")) ? act : s.getString("fromid");
				checkQty(p, k, q, from);
				s.put("fromid", from);
				s.put("skuid", k == null ? "0" : k.getString("Id"));
				s.put("fen", linePrice(s));
				pids.add(p.getString("id"));
				String st = user(s.getString("storeid")) != null ? s.getString("storeid") : u.getString("id");
				s.put("storeid", st);
				byStore.computeIfAbsent(st, x -> new ArrayList<>()).add(s);
			}
			String code = d.getString("couponCode") != null ? d.getString("couponCode") : d.getJSONObject("card") != null ? d.getJSONObject("card").getString("couponCode") : null;
			JSONObject uc = code == null || code.isEmpty() ? null : find(arr(u, "coupons"), "couponCode", code), ct = null;
			if (code != null && !code.isEmpty()) {
				ct = uc == null ? null : find(db.getJSONArray("coupons"), "couponId", uc.getString("couponId"));
				if (ct == null || !"2".equals(couponRow(uc).getString("status")) || !fits(ct, pids)) throw fail("1002", "优惠券不可用");
			}
			if (ct != null) {
				boolean any = false;
				for (List<JSONObject> g : byStore.values()) {
					long sum = 0;
					for (JSONObject s : g) sum += s.getLongValue("fen") * s.getIntValue("goodsnum");
					any |= sum >= fen(ct.get("min"));
				}
				if (!any) throw fail("1002", "订单金额未达到优惠券使用条件");
			}
			long hedou = fen(d.get("hedou")), spend = hedou;
			int mg = d.getIntValue("migu");
			if (hedou > 0 && wallet(u).getLongValue("fen") < hedou) throw fail("1010", "和豆余额不足");
			if (mg > 0 && migu(u) < mg) throw fail("1010", "咪咕豆余额不足");
			String pay = "P" + now("yyyyMMddHHmmss") + id();
			JSONArray nos = new JSONArray();
			long goods = 0, post = 0, real = 0;
			for (Map.Entry<String, List<JSONObject>> g : byStore.entrySet()) {
				JSONObject o = order(u, g.getKey(), gifts(g.getValue()), book, "S" + now("yyyyMMddHHmmss") + id());
				o.putAll(o("payOrdeNo", pay, "remark", d.getString("leaveMessage") == null ? "" : d.getString("leaveMessage"), "activity", act, "invoice", d.getString("invoice")));
				long due = o.getLongValue("real");
				if (ct != null && !uc.containsKey("used") && o.getLongValue("goods") >= fen(ct.get("min"))) {
					o.put("offers", Math.min(due, fen(ct.get("amount"))));
					uc.put("used", o.getString("orderNo"));
				}
				due -= o.getLongValue("offers");
				o.put("hedou", Math.min(due, hedou));
				hedou -= o.getLongValue("hedou");
				due -= o.getLongValue("hedou");
				o.put("migu", (int) Math.min(due, mg));
				mg -= o.getIntValue("migu");
				o.put("real", due - o.getIntValue("migu"));
				for (JSONObject l : list(o.getJSONArray("lines"))) {
					JSONObject p = prod(l.getString("productId"));
					addStock(p, skuOf(p, l.getString("skuId")), -l.getIntValue("qty"));
				}
				if (o.getLongValue("hedou") > 0) ledger(u, "订单抵扣", o.getString("orderNo"), o.getLongValue("hedou"), "2");
				if (o.getIntValue("migu") > 0)
					arr(u, "miguTxns").add(0, o("CreatedDateTime", now(), "OrderNo", o.getString("orderNo"), "Type", "使用", "qty", -o.getIntValue("migu")));
				settle(o);
				nos.add(o.getString("orderNo"));
				goods += o.getLongValue("goods");
				post += o.getLongValue("postage");
				real += o.getLongValue("real");
			}
			if (spend > 0) wallet(u).put("fen", wallet(u).getLongValue("fen") - spend + hedou);
			arr(u, "cart").removeAll(used);
			syncGifts(u);
			return ok(o("payOrdeNo", pay, "orderNo", nos.getString(0), "orderNos", nos, "totalPrice", y(goods), "shippingRates", y(post), "RealAmount", y(real), "payAmount", real),
					"订单提交成功");
		});
	}

	// ------------------------------------------------------------------ payment, wallet, coupons
	void pay() {
		on("GainPayInfo", r -> {
			List<JSONObject> g = group(r.s("orderNo,orderno"));
			long due = 0;
			boolean open = false;
			for (JSONObject o : g) {
				if (!r.u().getString("id").equals(o.getString("buyer"))) throw fail("1002", "无权操作该订单");
				if (o.getIntValue("status") == 1) due += o.getLongValue("real");
				open |= o.getIntValue("status") == 1;
			}
			if (!open) throw fail("1002", g.get(0).getIntValue("status") == 6 ? "订单已关闭" : "订单已支付");
			String pay = g.get(0).getString("payOrdeNo");
			// Unlike a real WeChat Pay setup, ExtendData leaves appid, partnerid and sign empty
			// and uses the payment number as prepayid; WeChat Pay needs a real app id, merchant
			// id, prepay id and signature. The tn is also made up from the payment number rather
			// than issued by UnionPay, so it only fits the stub UnionPay screen.
			return o("payOrdeNo", pay, "payAmount", due, "payment", r.i("payment", 0), "status", "0", "tn", "TN" + pay, "payReamrk", "", "frontUrl", web + "pay/" + pay + ".html",
					"Content", "", "isBeforeJump", 0, "beforeJumpUrl", "", "isPaySuccessJump", 0, "paySuccessJumpUrl", "",
					"ExtendData", o("appid", "", "partnerid", "", "prepayid", pay, "noncestr", id(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
							"package", "Sign=WXPay", "sign", ""));
		});
		on("PayCallBack", r -> {
			List<JSONObject> g = group(r.s("payOrdeNo"));
			long due = 0;
			for (JSONObject o : g) if (o.getIntValue("status") == 1) due += o.getLongValue("real");
			if (!"1".equals(r.s("trade_status"))) {
				for (JSONObject o : g) o.put("payFail", true);
				return ok(null, "已记录支付结果");
			}
			if (due == 0) throw fail("1002", "订单已支付或已关闭");
			if (Math.round(Double.parseDouble(r.s("payAmount"))) != due) throw fail("1002", "支付金额不符");
			for (JSONObject o : g)
				if (o.getIntValue("status") == 1) {
					o.put("status", 2);
					o.put("paytime", now());
					settle(o);
				}
			return ok(null, "支付成功");
		});
		on("GetCurrentHeDouBalance", r -> ok(y(wallet(r.u()).getLongValue("fen")), "操作成功"));
		on("TurnOnHeDouAccount", r -> {
			JSONObject u = r.u(), h = obj(u, "hedou");
			if (h.getBooleanValue("open")) throw fail("1007", "和豆账户已开通");
			if (!u.getString("pwd").equals(r.s("strLoginPass"))) throw fail("1006", "登录密码错误");
			if (r.s("strPayPass").length() < 6) throw fail("1001", "支付密码至少6位");
			h.putAll(o("open", true, "pay", r.s("strPayPass"), "fen", 0L));
			return ok(o("balance", "0.00"), "和豆账户开通成功");
		});
		on("ChangeHeDouPayPassword", r -> {
			JSONObject h = wallet(r.u());
			if (!r.s("strOldPass").equals(h.getString("pay"))) throw fail("1006", "原支付密码错误");
			if (r.s("strNewPass").length() < 6) throw fail("1001", "支付密码至少6位");
			h.put("pay", r.s("strNewPass"));
			return ok(null, "支付密码修改成功");
		});
		on("ResetHeDouPayPassword", r -> {
			JSONObject u = r.u(), h = wallet(u);
			Long t = verified.get(u.getString("phone"));
			if (t == null || System.currentTimeMillis() - t > 600000) throw fail("1004", "请先完成短信验证");
			if (r.s("strNewPass").length() < 6) throw fail("1001", "支付密码至少6位");
			verified.remove(u.getString("phone"));
			h.put("pay", r.s("strNewPass"));
			return ok(null, "支付密码重置成功");
		});
		on("GainRechargeOrConsumptionRecords", r -> {
			String t = r.s("changetype");
			List<JSONObject> l = list(arr(r.u(), "hedouTxns"));
			l.removeIf(x -> !t.isEmpty() && !"-1".equals(t) && !"0".equals(t) && !t.equals(x.getString("change_type")));
			l.sort(Comparator.comparing((JSONObject x) -> x.getString("Create_time")).reversed());
			JSONArray out = new JSONArray();
			for (Object x : page(l, r.i("pageindex", 1), r.i("pagesize", 10))) {
				JSONObject e = (JSONObject) x;
				out.add(o("Title", e.getString("Title"), "Transaction_Id", e.getString("Transaction_Id"), "Create_time", e.getString("Create_time"),
						"Trans_Money", y(e.getLongValue("fen")), "change_type", e.getString("change_type")));
			}
			return ok(out, out.isEmpty() ? "暂无记录" : "操作成功");
		});
		on("GaintRechargeTypeInfo", r -> db.getJSONArray("rechargeTypes"));
		on("GrainTransRecord", r -> {
			List<JSONObject> l = new ArrayList<>();
			JSONObject u = r.u();
			for (JSONObject p : list(arr(u, "profits")))
				if (!"1".equals(p.getString("status"))) l.add(o("Trans_Time", p.getString("addTime"), "Business_Orderno", p.getString("order_no"), "Trans_Amount", "+" + y(p.getLongValue("fen"))));
			for (JSONObject t : list(arr(u, "outs")))
				l.add(o("Trans_Time", t.getString("time"), "Business_Orderno", "exchange".equals(t.getString("type")) ? "兑换和豆" : "提现", "Trans_Amount", "-" + y(t.getLongValue("fen"))));
			l.sort(Comparator.comparing((JSONObject x) -> x.getString("Trans_Time")).reversed());
			return ok(page(l, r.i("pageindex", 1), r.i("pagesize", 30)), l.isEmpty() ? "暂无记录" : "操作成功");
		});
		on("GainRebateToHeDouRecord", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject t : list(arr(r.u(), "outs")))
				if ("exchange".equals(t.getString("type"))) l.add(0, o("Add_time", t.getString("time"), "TransMoney", y(t.getLongValue("fen")), "IsSuccess", "成功"));
			return ok(page(l, r.i("pageindex", 1), r.i("pagesize", 30)), l.isEmpty() ? "暂无兑换记录" : "操作成功");
		});
		on("ExchangeRebateToHeDou", r -> {
			JSONObject u = r.u(), h = wallet(u);
			long n = fen(r.s("num,amount"));
			if (n <= 0) throw fail("1001", "请输入兑换金额");
			if (n > available(u)) throw fail("1010", "可兑换收益不足");
			spend(u, n, "exchange");
			h.put("fen", h.getLongValue("fen") + n);
			ledger(u, "收益兑换", "R" + id(), n, "1");
			return ok(o("hedou", y(h.getLongValue("fen")), "available", y(available(u))), "兑换成功");
		});
		on("GainMyCoupon", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : list(arr(r.u(), "coupons"))) out.add(couponRow(c));
			return ok(out, out.isEmpty() ? "暂无优惠券" : "操作成功");
		});
		on("GainCouponInfo", r -> {
			JSONObject t = find(db.getJSONArray("coupons"), "couponId", r.s("couponId"));
			if (t == null) throw fail("1003", "优惠券不存在");
			JSONArray out = new JSONArray();
			for (JSONObject p : filter(p -> fits(t, Collections.singletonList(p.getString("id")))))
				out.add(o("id", p.getString("id"), "productName", p.getString("name"), "productPrice", y(fen(p.get("price"))), "rebates", y(fen(p.get("rebate"))), "productImage", p.getString("img")));
			return out;
		});
		on("GainProductForCoupon", r -> {
			List<String> pids = Arrays.asList(r.s("products").split(","));
			JSONArray out = new JSONArray();
			for (JSONObject c : list(arr(r.u(), "coupons"))) {
				JSONObject row = couponRow(c);
				if ("2".equals(row.getString("status")) && (r.s("products").isEmpty() || fits(find(db.getJSONArray("coupons"), "couponId", c.getString("couponId")), pids))) out.add(row);
			}
			return ok(out, out.isEmpty() ? "暂无可用优惠券" : "操作成功");
		});
		on("GainMyCouponForO2O", r -> arr(r.u(), "o2o"));
		on("MyBoon", r -> {
			List<JSONObject> l = list(arr(r.u(), "boons"));
			if ("1".equals(r.u().getString("pkg"))) l.add(0, regPack(false));
			JSONObject e = ok(page(l, r.i("page", 1), 10), "操作成功");
			if (e.getJSONArray("Data").isEmpty()) e.put("Message", "暂无礼包");
			e.put("DetailUrl", web + "h5/boon_rules.html");
			return e;
		});
		on("BindCard", r -> {
			JSONObject c = find(db.getJSONArray("cards"), "cardid", r.s("cardid"));
			if (c == null || !c.getString("cardpass").equals(r.s("cardpass"))) throw fail("1002", "卡号或密码错误");
			if (c.containsKey("bound")) throw fail("1002", "该卡已被绑定");
			c.put("bound", r.u().getString("id"));
			JSONObject uc = o("couponId", c.getString("couponId"), "couponCode", "K" + c.getString("cardid"));
			arr(r.u(), "coupons").add(uc);
			return ok(couponRow(uc), "绑定成功");
		});
	}

	// ------------------------------------------------------------------ wishes, reports, points, phone bill, misc
	/** The comments of a wish, newest first, with the names of both sides. */
	JSONArray comments(JSONObject w) {
		JSONArray cs = new JSONArray();
		for (JSONObject c : list(w.getJSONArray("comments"))) {
			JSONObject from = user(c.getString("replyUserId")), to = user(c.getString("replyToUserId"));
			cs.add(0, o("replyType", "0", "replyContent", c.getString("replyContent"), "replyUserId", c.getString("replyUserId"), "replyUserName", from.getString("nickname"),
					"replyToUserId", c.getString("replyToUserId"), "replyToUserName", to == null ? "" : to.getString("nickname")));
		}
		return cs;
	}

	JSONObject wish(JSONObject w, JSONObject me) {
		JSONObject owner = user(w.getString("ownerId"));
		JSONArray cs = comments(w);
		return o("walId", w.getString("walId"), "ownerId", w.getString("ownerId"), "StoreName", owner.getString("storeName").isEmpty() ? owner.getString("nickname") : owner.getString("storeName"),
				"StoreLogo", owner.getString("logo"), "title", w.getString("title"), "content", w.getString("content"), "createTime", w.getString("createTime"),
				"likeCount", String.valueOf(w.getJSONArray("likes").size()), "replyCount", String.valueOf(cs.size()),
				"IsReply", me != null && w.getJSONArray("likes").contains(me.getString("id")) ? "YES" : "NO", "images", arr(w, "images"),
				"comments", new JSONArray(cs.subList(0, Math.min(10, cs.size()))));
	}

	JSONObject wishOf(Req r) {
		JSONObject w = find(wishes, "walId", r.s("wallId,walId"));
		if (w == null) throw fail("1003", "心愿不存在");
		return w;
	}

	Object wall(Req r, boolean include) {
		List<String> who = Arrays.asList((r.s("userIDs").isEmpty() ? r.u().getString("id") : r.s("userIDs").replace(" ", "")).split(","));
		List<JSONObject> l = list(wishes);
		l.removeIf(w -> who.contains(w.getString("ownerId")) != include);
		l.sort(Comparator.comparing((JSONObject w) -> w.getString("createTime")));
		Collections.reverse(l);
		JSONArray rows = new JSONArray();
		for (int i = Math.max(0, r.i("startIndex", 0)); i < l.size() && i < r.i("endIndex", 10); i++) rows.add(wish(l.get(i), r.u()));
		return o("rows", rows, "total", l.size());
	}

	void misc() {
		on("GetWishingWallInfoByPage", r -> wall(r, true));
		on("GetWishingWallInfoNotContainUsersByPage", r -> wall(r, false));
		on("AddWishing,AddWishingWithImages", r -> {
			String content = r.s("content");
			if (content.isEmpty() && r.s("imagesJson").isEmpty() || content.length() > 150) throw fail("1001", "心愿内容应为1-150字");
			JSONArray imgs = new JSONArray();
			if (!r.s("imagesJson").isEmpty())
				for (JSONObject i : list(JSON.parseObject(r.s("imagesJson")).getJSONArray("images")))
					imgs.add(o("fileWebPath", i.getString("fileName"), "ThumbnailWebPath", i.getString("thumbnailName"), "thumbnailWebPath", i.getString("thumbnailName"), "size", i.getString("size")));
			JSONObject w = o("walId", id(), "ownerId", r.u().getString("id"), "title", r.s("title"), "content", content, "createTime", slash(now()),
					"likes", new JSONArray(), "comments", new JSONArray(), "images", imgs);
			wishes.add(w);
			return ok(wish(w, r.u()), "许愿成功");
		});
		on("CommentWishing", r -> {
			JSONObject w = wishOf(r), u = r.u();
			if ("1".equals(r.s("replyType"))) {
				if (w.getJSONArray("likes").contains(u.getString("id"))) throw fail("1007", "已赞过");
				w.getJSONArray("likes").add(u.getString("id"));
				return ok(wish(w, u), "点赞成功");
			}
			if (r.s("content").isEmpty()) throw fail("1001", "请输入评论内容");
			w.getJSONArray("comments").add(o("replyType", "0", "replyContent", r.s("content"), "replyUserId", u.getString("id"), "replyToUserId", r.s("toUser").isEmpty() ? "0" : r.s("toUser")));
			return ok(wish(w, u), "评论成功");
		});
		on("GetCommentListByPage", r -> {
			JSONArray cs = comments(wishOf(r)), rows = new JSONArray();
			r.u();
			for (int i = Math.max(0, r.i("startIndex", 0)); i < cs.size() && i < r.i("endIndex", 10); i++) rows.add(cs.get(i));
			return o("rows", rows, "total", cs.size());
		});
		on("CancelWishingPraise", r -> {
			if (!wishOf(r).getJSONArray("likes").remove(r.u().getString("id"))) throw fail("1003", "尚未点赞");
			return ok(null, "已取消点赞");
		});
		on("DeleteWishing", r -> {
			JSONObject w = wishOf(r);
			if (!w.getString("ownerId").equals(r.u().getString("id"))) throw fail("1002", "只能删除自己的心愿");
			wishes.remove(w);
			return ok(null, "删除成功");
		});
		on("InitApp", r -> o("IsClear", initSeen.add(r.s("token")) ? "1" : "0", "ServerTime", now()));
		on("GetStartPicture", r -> o("ImageUrl", pic + db.getJSONObject("startPicture").getString("ImageUrl"), "LinkUrl", db.getJSONObject("startPicture").getString("LinkUrl")));
		on("GainAreaList", r -> areas(db.getJSONArray("areas"), "0"));
		on("ReportDebug", r -> {
			JSONObject l = o("name", r.s("name"), "value", r.s("value"), "time", now(), "user", r.user == null ? "" : r.user.getString("id"));
			arr(db, "debug").add(l);
			return ok(l, "已记录");
		});
		on("CheckVersionForIos", r -> {
			JSONObject v = db.getJSONObject("version");
			int st = r.i("version", 0) < v.getIntValue("version") ? 1 : 0;
			JSONObject d = o("status", st, "version", v.getString("version"), "versionName", v.getString("versionName"), "appName", v.getString("appName"),
					"fileName", v.getString("fileName"), "fileSize", v.getString("fileSize"), "description", v.getString("description"), "downloadPath", web + "download/" + v.getString("fileName"));
			return st == 1 && v.getBooleanValue("forced") ? env("7001", "发现新版本，请更新后使用", d) : ok(d, st == 1 ? "发现新版本" : "已是最新版本");
		});
		// The download is served as zero bytes of the recorded fileSize. The length matches the
		// release record, but unlike a real download it is not an installable app package.
		on(db.getJSONObject("version").getString("fileName"), r -> new Raw("application/vnd.android.package-archive", new byte[db.getJSONObject("version").getIntValue("fileSize")]));
		on("update.txt", r -> {
			JSONObject v = db.getJSONObject("version");
			return new Raw("text/plain; charset=utf-8", v.getString("versionName") + "#" + web + "download/" + v.getString("fileName") + "#" + v.getString("description"));
		});
		on("GetSumary", r -> {
			int n = migu(r.u());
			return o("Total", String.valueOf(n), "ExpiresAt", (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-12-31");
		});
		on("GetDetail", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : list(arr(r.u(), "miguTxns")))
				out.add(o("CreatedDateTime", t.getString("CreatedDateTime"), "OrderNo", t.getString("OrderNo"), "Type", t.getString("Type"),
						"MiguDouQuantity", (t.getIntValue("qty") > 0 ? "+" : "") + t.getIntValue("qty")));
			return ok(out, out.isEmpty() ? "暂无咪咕豆记录" : "操作成功");
		});
		on("GainSalesOrder", r -> {
			JSONArray l = new JSONArray();
			for (JSONObject s : shops()) {
				String id = s.getString("id");
				l.add(o("salesorder", String.valueOf(l.size() + 1), "storeId", id, "storeName", s.getString("storeName"), "storeurl", web + "store/" + id + ".html",
						"sales", String.valueOf(byTime(o -> id.equals(o.getString("store")) && paid(o)).size()), "moneyCount", y(sales(id))));
			}
			JSONObject me = store(r.u());
			return o("countOrderList", l, "totalSales", y(sales(r.u().getString("id"))), "myOrder", me.get("myOrder"), "storesNumber", me.get("storesNumber"), "myorderrate", me.get("myorderrate"));
		});
		on("DailyOrders,DailyTurnover,DailyVisits,dailyOrders,dailyTurnover,dailyTVisits", r -> {
			JSONObject u = r.u();
			JSONArray ol = new JSONArray(), vl = new JSONArray();
			for (int i = 6; i >= 0; i--) {
				String day = ago(i).substring(0, 10);
				List<JSONObject> l = byTime(o -> u.getString("id").equals(o.getString("store")) && o.getString("addtime").startsWith(day) && o.getIntValue("status") != 6);
				long amount = 0;
				for (JSONObject o : l) amount += o.getLongValue("real");
				ol.add(o("day", day, "orders", l.size(), "amount", amount / 100.0));
				vl.add(o("clickdate", slash(day), "clicks", obj(u, "clicks").getIntValue(day)));
			}
			return o("orderList", ol, "dayvisits", vl);
		});
		on("GetIntegralInfo", r -> {
			String tel = r.s("telphone");
			checkCode(tel, "4", r.s("smsCode"), false);
			int n = obj(db, "points").getIntValue(tel);
			return o("mark_point1", String.valueOf(n), "value_point", String.valueOf(n / 2), "prize_point", String.valueOf(n / 4), "give_point", String.valueOf(n - n / 2 - n / 4),
					"smprize_point", "0", "innetprize_point", "0", "prozemove_point", "0", "paymove_point", "0", "other_point", "0");
		});
		on("IntegralByExchange", r -> {
			JSONObject u = r.u();
			String tel = r.s("telphone"), data = r.s("data");
			if (data.contains("%")) data = URLDecoder.decode(data, "UTF-8");
			JSONObject code = null, j = null;
			for (JSONObject c : open(tel, "4")) {
				String plain = dec(data, key(c.getString("code")));
				JSONObject x = plain == null ? null : JSON.parseObject(plain);
				if (x != null && c.getString("code").equals(x.getString("smsCode")) && tel.equals(x.getString("tel"))) {
					code = c;
					j = x;
				}
			}
			if (code == null) throw fail("1004", "验证码错误或已失效");
			JSONObject h = wallet(u), pts = obj(db, "points");
			int n = j.getIntValue("sms_info");
			if (n <= 0 || n % 450 != 0) throw fail("1001", "兑换积分须为450的整数倍");
			if (n > pts.getIntValue(tel)) throw fail("1010", "积分不足");
			code.put("used", true);
			pts.put(tel, pts.getIntValue(tel) - n);
			long gain = Math.round(n / 450.0 * rate("3") * 5 * 100);
			h.put("fen", h.getLongValue("fen") + gain);
			ledger(u, "积分兑换", "J" + id(), gain, "1");
			return ok(o("hedou", y(gain), "points", String.valueOf(n), "balance", String.valueOf(pts.getIntValue(tel))), "兑换成功");
		});
		on("SendSMS", r -> {
			String t = dec(r.s("telphone"));
			checkTime(t);
			String phone = t.substring(0, t.length() - 14);
			if (!phone.matches("1\\d{10}")) throw fail("1001", "手机号码格式不正确");
			sendCode(phone, "mp" + r.s("type"));
			return ok(o("telphone", phone, "type", r.s("type"), "expire", 300), "验证码已发送");
		});
		on("Index,ExChangeHeDou.html", r -> {
			String tel = r.s("telphone"), amount = r.s("amount");
			JSONObject u = r.u();
			boolean h5 = r.path.endsWith(".html");
			if (h5 && amount.isEmpty()) return page("话费充值", "<form><input type=\"hidden\" name=\"telphone\" value=\"" + tel + "\"><input type=\"hidden\" name=\"token\" value=\""
					+ r.s("token") + "\">充值金额 <input name=\"amount\"> <input type=\"submit\" value=\"下一步\"></form>");
			if (!h5 && !md5(enc(tel + "|" + amount + "|" + r.s("token"), KEY)).equalsIgnoreCase(r.s("key"))) throw fail("1002", "参数校验失败");
			if (fen(amount) <= 0) throw fail("1001", "充值金额不正确");
			if (!obj(db, "bills").containsKey(tel)) throw fail("1003", "该号码暂不支持话费支付");
			String sid = id();
			sessions.put(sid, o("phone", tel, "fen", fen(amount), "user", u.getString("id"), "rate", r.s("RechargeId").isEmpty() ? "1" : r.s("RechargeId")));
			String url = r.base + "/MicroPayment/Pay?sid=" + sid;
			return "GET".equals(r.method) ? page("话费充值", "<p>号码 " + tel + " 话费支付 " + y(fen(amount)) + " 元</p><a href=\"" + url + "\">确认支付</a>") : ok(url, "操作成功");
		});
		on("Pay", r -> {
			JSONObject s = sessions.get(r.s("sid")), u = s == null ? null : user(s.getString("user"));
			if (s == null) return page("话费充值", "支付请求不存在或已完成");
			JSONObject bills = obj(db, "bills"), h = obj(u, "hedou");
			long bill = fen(bills.getString(s.getString("phone")));
			if (bill < s.getLongValue("fen")) return page("话费充值", "话费余额不足");
			if (!h.getBooleanValue("open")) return page("话费充值", "您还未开通和豆账户");
			sessions.remove(r.s("sid"));
			bills.put(s.getString("phone"), y(bill - s.getLongValue("fen")));
			long gain = Math.round(s.getLongValue("fen") * rate(s.getString("rate")));
			h.put("fen", h.getLongValue("fen") + gain);
			ledger(u, "话费充值", "F" + r.s("sid"), gain, "1");
			Raw raw = page("话费充值", "支付成功");
			raw.status = 302;
			raw.location = r.base + "/MicroPayment/Return?sid=" + r.s("sid");
			return raw;
		});
		on("Return", r -> page("话费充值", "充值完成"));
		// the coupon and phone top-up pages take no payment here: they show what they were given and lead back to the app
		on("CouponRecharge,MobileRecharge", r -> {
			String tel = r.path.endsWith("MobileRecharge") ? r.s("ftel") : r.u().getString("phone"), amount = r.s("payamount");
			return page("充值", "<p>号码 " + tel + (amount.isEmpty() ? "" : " 充值 " + amount + " 元") + "</p><p>未支付</p><a href=\"" + r.base
					+ "/MicroPayment/Return\">返回</a>");
		});
		on("AutoExChange", r -> ok(r.base + "/MicroPayment/AutoExChange.html?token=" + r.s("token"), "操作成功"));
		on("ExChangeHeDou", r -> ok(r.base + "/MicroPayment/ExChangeHeDou.html?telphone=" + r.s("phone,telphone") + "&token=" + r.s("token"), "操作成功"));
		on("BalanceQuery", r -> {
			String b = obj(db, "bills").getString(r.s("telphone"));
			if (b == null) throw fail("1003", "该号码暂不支持话费查询");
			return ok(y(fen(b)), "操作成功");
		});
		on("ActivityCheck", r -> {
			JSONObject u = r.u(), a = activity(r.s("ActivityId"));
			for (JSONObject p : list(JSON.parseArray(r.s("Products")))) {
				int bought = 0;
				for (JSONObject o : byTime(o -> u.getString("id").equals(o.getString("buyer")) && a.getString("Id").equals(o.getString("activity")) && o.getIntValue("status") != 6))
					for (JSONObject l : list(o.getJSONArray("lines"))) if (l.getString("productId").equals(p.getString("productid"))) bought += l.getIntValue("qty");
				checkQty(prod(p.getString("productid")), null, p.getIntValue("quantum") + bought, a.getString("Id"));
			}
			return ok(o("NeedVerificationCode", 0), "操作成功");
		});
		on("JumpUrl", r -> ok(r.base + "/O2O/cardcenter.html?type=" + r.s("type") + "&token=" + r.s("token"), "操作成功"));
		on("VPFileUpload.ashx", r -> {
			if (r.file == null || r.file.length == 0) return new Raw("application/json; charset=utf-8", "{\"status\":\"0\",\"msg\":\"没有上传文件\"}");
			String path = "/files/" + id() + ".jpg";
			files.put(path, r.file);
			return new Raw("application/json; charset=utf-8", JSON.toJSONString(o("status", "1", "path", r.base + path, "thumb", r.base + path, "size", String.valueOf(r.file.length))));
		});
		on("PointInfo.txt", r -> new Raw("application/json; charset=utf-8", JSON.toJSONString(o("desc", db.getString("pointInfo")))));
	}

	double rate(String id) {
		JSONObject t = find(db.getJSONArray("rechargeTypes"), "Id", id);
		return t == null ? 1.0 : t.getDoubleValue("Rate");
	}

	static JSONArray areas(JSONArray a, String parent) {
		JSONArray out = new JSONArray();
		for (Object x : a) {
			JSONArray e = (JSONArray) x;
			JSONObject n = o("areacode", e.getString(0), "areaname", e.getString(1), "parentareacode", parent);
			if (e.size() > 2) n.put("countryCode", areas(e.getJSONArray(2), e.getString(0)));
			out.add(n);
		}
		return out;
	}

	/** Names the older screens send through HttpUtil.getHttp1; their handlers read fields at the top level. */
	void legacy() {
		on("getInformation", r -> {
			JSONObject n = find(news(), "id", r.s("id"));
			if (n == null) throw fail("1003", "资讯不存在");
			JSONObject e = ok(n, "操作成功");
			e.putAll(n);
			return e;
		});
		on("getProduct", r -> {
			JSONObject d = row(prod(r.s("id")), r.user), e = ok(d, "操作成功");
			e.putAll(d);
			return e;
		});
		on("showPromotions", r -> {
			JSONObject d = aobj(activity(r.s("promotionId")), r.user), e = ok(d, "操作成功");
			e.putAll(d);
			return e;
		});
		on("sendDeviceInfo", r -> {
			JSONObject info = new JSONObject(true);
			info.putAll(r.p);
			JSONObject l = o("info", info, "time", now());
			arr(db, "devices").add(l);
			return ok(o("saved", true), "操作成功");
		});
		on("AddStoreProductGroup", r -> {
			JSONObject u = r.u();
			if (r.s("title").isEmpty()) throw fail("1001", "请输入分组名称");
			JSONArray ids = new JSONArray();
			for (String id : r.s("productId").split(",")) if (!id.trim().isEmpty()) ids.add(prod(id.trim()).getString("id"));
			JSONObject g = o("id", id(), "title", r.s("title"), "description", r.s("description"), "productIds", ids);
			arr(u, "groups").add(g);
			JSONObject e = ok(groupRow(u, g, r), "添加成功");
			e.put("result", true);
			e.put("productGroup", new JSONArray(Collections.singletonList(e.get("Data"))));
			return e;
		});
		on("EditStoreProductGroup", r -> {
			JSONObject u = r.u(), g = find(arr(u, "groups"), "id", r.s("groupId"));
			if (g == null) throw fail("1003", "分组不存在");
			if (r.s("title").isEmpty()) throw fail("1001", "请输入分组名称");
			JSONArray ids = new JSONArray();
			for (String id : r.s("productId").split(",")) if (!id.trim().isEmpty()) ids.add(prod(id.trim()).getString("id"));
			g.put("title", r.s("title"));
			g.put("productIds", ids);
			if (r.p.containsKey("description")) g.put("description", r.s("description"));
			JSONObject e = ok(groupRow(u, g, r), "修改成功");
			e.put("result", true);
			e.put("productGroup", new JSONArray(Collections.singletonList(e.get("Data"))));
			return e;
		});
		on("DeleteStoreProductGroup", r -> {
			JSONArray gs = arr(r.u(), "groups");
			if (!gs.remove(find(gs, "id", r.s("groupId")))) throw fail("1003", "分组不存在");
			JSONObject e = ok(null, "删除成功");
			e.put("result", true);
			return e;
		});
		on("EditStore", r -> {
			JSONObject u = r.u();
			if (r.s("storeName").isEmpty()) throw fail("1001", "请输入店铺名称");
			u.put("storeName", r.s("storeName"));
			if (!r.s("StoreLogo").isEmpty()) u.put("logo", r.s("StoreLogo"));
			for (String k : "WeixinNum,themeId,otherContacts,isShowPhoneNo".split(",")) u.put(k, r.s(k));
			return ok(store(u), "修改成功");
		});
		on("GetStoreProductGroupList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : list(arr(r.u(), "groups"))) out.add(groupRow(r.u(), g, r));
			JSONObject e = ok(out, "操作成功");
			e.put("productGroup", out);
			return e;
		});
		on("getInformationList", r -> {
			JSONObject e = ok(news(), "操作成功");
			e.put("informationList", e.get("Data"));
			e.put("week", "星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
			e.put("lunarCalendar", "");
			e.put("date", now("yyyy-MM-dd"));
			return e;
		});
	}

	JSONObject groupRow(JSONObject u, JSONObject g, Req r) {
		JSONArray ps = new JSONArray();
		for (Object id : g.getJSONArray("productIds")) ps.add(row(prod((String) id), r.user));
		return o("id", g.getString("id"), "title", g.getString("title"), "description", g.getString("description"),
				"share_url", web + "group/" + u.getString("id") + "/" + g.getString("id") + ".html", "storid", u.getString("id"), "product", ps);
	}
}
