package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop profile, recharge, business settings, business summary and members. The profile and the settings of a shop
 * are one row each (tables "profile" and "settings"), made with defaults at first use; a test may add its own row
 * first. The summary and the members are computed from the customers' orders (table "orders", Store.placeOrder):
 * orders with a state below 0 (refused, cancelled, passed) count nowhere; state 3 is a finished, paid order; a queue
 * ticket (orderType 4) is no sale. A customer is known by the phone (tel or contactTel), else by the name. The
 * stand-in keeps no member cards: level "0", balance and points 0.
 */
class ShopApi {
	static final String[] SETTING_KEYS = { "state", "isBook", "isArranging", "isOutSale", "sms", "dinnerConfirm",
			"outConfirm", "outDelivery", "memberCardType", "memberVerify" };
	/** Per orderType 1..4: what the member details call it, and the member's count of it. */
	static final String[] ORDER_KINDS = { "", "预订", "点菜", "外卖", "排队" };
	static final String[] COUNTS = { "", "bookNum", "dinnerNum", "outNum", "arrangingNum" };

	static void register(StubServer server) {
		Store store = server.store;
		server.route("api/boss/getRestaurantInfo", request -> profile(store, request.shop()));
		server.route("api/cate/getPayId", request -> {
			Map<String, Object> profile = profile(store, request.shop());
			if (!profile.get("number").equals(request.get("restaurantId "))) {
				throw new StubServer.Fail(0, "店铺编号错误");
			}
			double money = numberOf(request.get("money"));
			if (money < ((Number) profile.get("minimumPay")).doubleValue()) {
				throw new StubServer.Fail(0, "最少充值￥" + profile.get("minimumPay"));
			}
			String payId = "P" + store.nextId();
			store.table(request.shop(), "payments").add(StubServer.row("payId", payId, "money", money));
			return payId;
		});
		server.route("api/2.0/boss/permissionsSet", request -> {
			Map<String, Object> settings = settings(store, request.shop());
			String type = request.get("type");
			if ("2".equals(type)) {
				return settings;
			}
			if (!"1".equals(type)) {
				throw new StubServer.Fail(0, "参数type格式错误");
			}
			Map<String, Object> changed = new LinkedHashMap<String, Object>();
			for (String key : SETTING_KEYS) {
				changed.put(key, request.get(key));
			}
			changed.put("RoundTime", request.get("RoundTime"));
			changed.put("bookTimeList", bookTimes(store, request.get("bookTime")));
			settings.putAll(changed);
			return null;
		});
		server.route("api/boss/businessSummary", request -> {
			String day = request.get("dataTime");
			int count = 0;
			double receivable = 0, received = 0;
			Map<String, Map<String, Object>> dishes = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> order : orders(store, request.shop())) {
				if (!String.valueOf(order.get("orderTime")).startsWith(day) || kind(order) == 4) {
					continue;
				}
				count++;
				double money = money(order);
				receivable += money;
				if (intOf(order.get("state")) == 3) {
					received += money;
				}
				for (Map<?, ?> dish : dishes(order)) {
					Map<String, Object> row = dishes.computeIfAbsent(String.valueOf(dish.get("menuName")),
							name -> StubServer.row("dishName", name, "nums", 0, "bmoney", 0.0));
					row.put("nums", (Integer) row.get("nums") + intOf(dish.get("num")));
					row.put("bmoney", round((Double) row.get("bmoney") + numberOf(dish.get("price")) * intOf(dish.get("num"))));
				}
			}
			StubServer.TopLevel answer = new StubServer.TopLevel();
			answer.put("tnum", count);
			answer.put("tbmoney", round(received));
			answer.put("consumptionMoney", round(receivable));
			answer.put("result", new ArrayList<Object>(dishes.values()));
			return answer;
		});
		server.route("api/boss/MemberConsumption", request -> {
			Map<String, Map<String, Object>> members = new LinkedHashMap<String, Map<String, Object>>();
			List<Map<String, Object>> orders = orders(store, request.shop());
			orders.sort((a, b) -> String.valueOf(a.get("orderTime")).compareTo(String.valueOf(b.get("orderTime"))));
			for (Map<String, Object> order : orders) {
				String name = text(order, "userName", "contactMan", "clientName");
				String tel = text(order, "tel", "contactTel");
				if (name.isEmpty() && tel.isEmpty()) {
					continue;
				}
				String time = String.valueOf(order.get("orderTime"));
				Map<String, Object> member = members.computeIfAbsent(tel.isEmpty() ? name : tel,
						key -> StubServer.row("name", name, "dataTime", time.split(" ")[0], "consumeTotal", 0.0,
								"levelId", "0", "tel", tel, "memberBalance", 0.0, "memberIntegral", 0, "bookNum", 0,
								"outNum", 0, "dinnerNum", 0, "arrangingNum", 0, "lastConsumeInfor", ""));
				int kind = kind(order);
				if (kind >= 1 && kind <= 4) {
					member.put(COUNTS[kind], (Integer) member.get(COUNTS[kind]) + 1);
				}
				double money = money(order);
				member.put("consumeTotal", round((Double) member.get("consumeTotal") + money));
				member.put("lastConsumeInfor", time + " " + (kind >= 1 && kind <= 4 ? ORDER_KINDS[kind] : "") + " "
						+ round(money) + "元");
			}
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(members.values());
			result.sort((a, b) -> Double.compare((Double) b.get("consumeTotal"), (Double) a.get("consumeTotal")));
			return result;
		});
	}

	/** The shop's profile row, made at first use from the shop the account owns. */
	static Map<String, Object> profile(Store store, String shop) {
		List<Map<String, Object>> rows = store.table(shop, "profile");
		synchronized (store) {
			if (rows.isEmpty()) {
				Map<String, Object> owned = null;
				for (Map<String, Object> row : store.shops) {
					if (shop.equals(row.get("restaurantId"))) {
						owned = row;
					}
				}
				if (owned == null) {
					throw new StubServer.Fail(0, "店铺不存在");
				}
				rows.add(StubServer.row("pic", "", "restaurantName", owned.get("restaurantName"), "number", shop,
						"contactphone", "", "contact", "", "city", "", "address", "", "consumption", "", "times", "",
						"mark", "", "remark", "", "currentNumMoney", 0.0, "minimumPay", 100.0));
			}
			return rows.get(0);
		}
	}

	/** The shop's business settings, made at first use: open, everything else off, no booking rules. */
	static Map<String, Object> settings(Store store, String shop) {
		profile(store, shop);
		List<Map<String, Object>> rows = store.table(shop, "settings");
		synchronized (store) {
			if (rows.isEmpty()) {
				Map<String, Object> row = StubServer.row();
				for (String key : SETTING_KEYS) {
					row.put(key, "0");
				}
				row.put("state", "1");
				row.put("RoundTime", "30");
				row.put("bookTimeList", "");
				rows.add(row);
			}
			return rows.get(0);
		}
	}

	/** The booking rules as JSON text, a new rule (btId 0) given its id. */
	static String bookTimes(Store store, String text) {
		if (text.trim().isEmpty()) {
			return "";
		}
		JSONArray rules;
		try {
			rules = JSON.parseArray(text);
		} catch (RuntimeException e) {
			throw new StubServer.Fail(0, "预订规则格式错误");
		}
		for (int i = 0; i < rules.size(); i++) {
			JSONObject rule = rules.getJSONObject(i);
			if (rule.getIntValue("btId") == 0) {
				rule.put("btId", store.nextId());
			}
		}
		return rules.toJSONString();
	}

	/** The shop's orders that count: those not refused, cancelled or passed. */
	static List<Map<String, Object>> orders(Store store, String shop) {
		List<Map<String, Object>> counted = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> order : store.table(shop, "orders")) {
				if (intOf(order.get("state")) >= 0) {
					counted.add(order);
				}
			}
		}
		return counted;
	}

	static int kind(Map<String, Object> order) {
		return intOf(order.get("orderType"));
	}

	static List<Map<?, ?>> dishes(Map<String, Object> order) {
		List<Map<?, ?>> dishes = new ArrayList<Map<?, ?>>();
		if (order.get("dish") instanceof List) {
			for (Object dish : (List<?>) order.get("dish")) {
				dishes.add((Map<?, ?>) dish);
			}
		}
		return dishes;
	}

	static double money(Map<String, Object> order) {
		double money = 0;
		for (Map<?, ?> dish : dishes(order)) {
			money += numberOf(dish.get("price")) * intOf(dish.get("num"));
		}
		return money;
	}

	/** The first of the keys the order has a non-empty value for, else "". */
	static String text(Map<String, Object> order, String... keys) {
		for (String key : keys) {
			Object value = order.get(key);
			if (value != null && !String.valueOf(value).trim().isEmpty()) {
				return String.valueOf(value).trim();
			}
		}
		return "";
	}

	static double numberOf(Object value) {
		try {
			return value == null ? 0 : Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intOf(Object value) {
		return (int) numberOf(value);
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}
}
