package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders: lists by type and state, details, takeaway orders by code. All answer from the customer orders that
 * Store.placeOrder keeps in the shop's "orders" table.
 */
class OrderApi {

	static void register(StubServer server) {
		Store store = server.store;
		// orderlist: the orders of one type in one state, a page at a time; type 2 is asked on the 2.0 address
		StubServer.Handler list = request -> {
			String type = request.get("orderType");
			int size = request.getInt("pageSize");
			int from = (request.getInt("pageIndex") - 1) * size;
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			int queued = 0;
			for (Map<String, Object> order : store.table(request.shop(), "orders")) {
				if (!type.equals(String.valueOf(order.get("orderType")))) {
					continue;
				}
				queued++;
				if (request.get("status").equals(String.valueOf(order.get("state")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(order);
					row.remove("dish");
					row.put("id", order.get("orderId"));
					row.put("dishMoney", total(order).toString());
					row.put("time", order.get("orderTime"));
					row.putIfAbsent("arrNum", queued);
					row.putIfAbsent("tel", "");
					row.putIfAbsent("cancelTime", "");
					rows.add(row);
				}
			}
			return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
		};
		server.route("api/boss/orderlist", list);
		server.route("api/2.0/boss/orderlist", list);

		server.route("api/boss/orderdetail", request -> {
			Map<String, Object> order = store.find(request.shop(), "orders", "orderId", request.getInt("orderId"));
			List<Map<String, Object>> dishes = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> dish : dishes(order)) {
				dishes.add(StubServer.row("menuName", dish.get("menuName"), "picurl", dish.getOrDefault("picurl", ""),
						"price", String.valueOf(dish.get("price")),
						"b_units", dish.get("num") + String.valueOf(dish.getOrDefault("unitName", ""))));
			}
			return StubServer.row("orderId", order.get("orderId"), "orderCode", order.get("orderCode"),
					"orderTime", order.get("orderTime"), "orderMoney", total(order).doubleValue(),
					"remark", order.getOrDefault("remark", ""), "contactTel", order.get("contactTel"),
					"contactMan", order.get("contactMan"), "address", order.getOrDefault("address", ""),
					"state", order.get("state"), "desks", order.get("desks"), "dish", dishes);
		});

		// the whole body is the order; a settled one (state 3) carries its bill as minfo
		server.route("api/2.0/boss/getOrderInfoforOrderCode", request -> {
			Map<String, Object> order = store.find(request.shop(), "orders", "orderCode", request.get("orderCode"));
			StubServer.TopLevel body = new StubServer.TopLevel();
			body.put("state", order.get("state"));
			body.put("tableName", order.get("desks"));
			body.put("orderCode", order.get("orderCode"));
			body.put("createDate", order.get("orderTime"));
			body.put("useEndTime", order.getOrDefault("useEndTime", ""));
			if ("3".equals(String.valueOf(order.get("state")))) {
				double total = total(order).doubleValue();
				Map<String, Object> bill = StubServer.row("consumptionMoney", total, "preferentialMoney", 0,
						"clearingMoney", total, "putUpMoney", 0, "clearCash", total, "freeOrderMoney", 0,
						"clearCardMoney", 0, "couponMoney", 0, "memberMoney", 0, "clearBalance", 0, "memberBalance", 0,
						"aliPayMoney", 0, "balanceName", "", "tel", "", "checkoutMeberId", 0);
				if (order.get("minfo") instanceof Map) {
					bill.putAll((Map<? extends String, ?>) order.get("minfo"));
				}
				body.put("minfo", bill);
			}
			return body;
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> dishes(Map<String, Object> order) {
		Object dishes = order.get("dish");
		return dishes instanceof List ? (List<Map<String, Object>>) dishes : Collections.emptyList();
	}

	/** What the order's dishes cost: price times number, summed. */
	private static BigDecimal total(Map<String, Object> order) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> dish : dishes(order)) {
			total = total.add(new BigDecimal(String.valueOf(dish.get("price")))
					.multiply(new BigDecimal(String.valueOf(dish.get("num")))));
		}
		return total;
	}
}
