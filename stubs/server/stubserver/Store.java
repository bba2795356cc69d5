package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's in-memory data: one seeded chain account owning two shops, and per shop a table of rows for each
 * kind of thing the app manages. Rows are plain maps whose keys are the JSON keys the app reads.
 */
public class Store {
	public static final String LOGIN = "boss";
	public static final String PASSWORD = "123456";

	public final Map<String, Object> account = new HashMap<String, Object>();
	public final List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private int lastId;

	public Store() {
		reset();
	}

	/** Forgets everything but the seeded account and its two shops. */
	public synchronized void reset() {
		tables.clear();
		files.clear();
		lastId = 100;
		account.clear();
		account.put("loginName", LOGIN);
		account.put("loginPass", md5(PASSWORD));
		account.put("adminId", "1");
		account.put("supplierId", "1");
		account.put("isStore", "2");
		shops.clear();
		shops.add(StubServer.row("restaurantId", "101", "managerId", "11", "restaurantName", "一号店",
				"appCode", appCode("15", "15", "15", "15", "15", "15", "15", "15", "15", "15", "15", "15", "15", "15")));
		shops.add(StubServer.row("restaurantId", "102", "managerId", "12", "restaurantName", "二号店",
				"appCode", appCode("4", "4", "0", "0", "0", "0", "0", "4", "4", "0", "0", "0", "4", "0")));
	}

	private static Map<String, Object> appCode(String... values) {
		String[] keys = { "shop", "dish", "taste", "dishType", "terminal", "employee", "dataCount", "order_record",
				"business_count", "take_detail", "store", "kitchen", "desk", "scan_dish" };
		Map<String, Object> code = StubServer.row();
		for (int i = 0; i < keys.length; i++) {
			code.put(keys[i], values[i]);
		}
		return code;
	}

	/** The rows of one kind of thing in one shop, created empty on first use. */
	public synchronized List<Map<String, Object>> table(String shop, String name) {
		return tables.computeIfAbsent(shop + "/" + name, key -> new ArrayList<Map<String, Object>>());
	}

	public synchronized int nextId() {
		return ++lastId;
	}

	/** The row whose key holds the id, or a failure answer when there is none. */
	public synchronized Map<String, Object> find(String shop, String name, String key, Object id) {
		for (Map<String, Object> row : table(shop, name)) {
			if (String.valueOf(row.get(key)).equals(String.valueOf(id))) {
				return row;
			}
		}
		throw new StubServer.Fail(0, "数据不存在");
	}

	/**
	 * Places an order as a customer would (the ordering side is not this app). The row gets orderId, orderCode,
	 * orderType (1 reservation, 2 dine-in/take-out, 3 delivery, 4 queue), state (0 unless given) and orderTime
	 * ("yyyy-MM-dd HH:mm", now unless given), plus the given fields, e.g. desks, contactMan, contactTel, userName,
	 * tel, address, bookTime, remark, and "dish": a list of {menuName, price (double), num (int), unitName}.
	 * Orders also read (OrderApi): a dish's picurl; a queue ticket's clientName, tel, num (people), mark (source) and
	 * arrNum (default: its place among the shop's queue orders); a cancelled order's cancelTime; a settled dine-in
	 * order's (type 2, state 3) useEndTime and minfo (bill keys overriding the default: dish total paid in cash).
	 */
	public synchronized Map<String, Object> placeOrder(String shop, int orderType, Map<String, Object> fields) {
		int id = nextId();
		Map<String, Object> order = StubServer.row("orderId", id, "orderCode", "D" + id, "orderType", orderType,
				"state", 0, "orderTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		order.putAll(fields);
		table(shop, "orders").add(order);
		return order;
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
