package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * QR-code pick-up orders: the customers' orders of the shop (Store.placeOrder) that carry a dishJsonArray, the
 * text of a JSON array of {name, quantity, unitName} the ordering side writes, plus totalPrice, userName and tel
 * ("0" when none was given). Their state is the claim state: 0 not collected, 1 collected.
 */
class QrOrderApi {

	static void register(StubServer server) {
		Store store = server.store;
		// Today's QR orders, claimed or not (the app always sends state=3)
		server.route("api/2.0/boss/GetOrderCodeTypeInfo", request -> {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : store.table(request.shop(), "orders")) {
				if (order.get("dishJsonArray") == null || !String.valueOf(order.get("orderTime")).startsWith(today)) {
					continue;
				}
				result.add(StubServer.row("orderCode", order.get("orderCode"), "dishJsonArray",
						order.get("dishJsonArray"), "totalPrice", order.getOrDefault("totalPrice", 0.0), "tel",
						order.getOrDefault("tel", "0"), "userName", order.getOrDefault("userName", ""), "state",
						order.get("state")));
			}
			return result;
		});
		// Stores the claim states the app uploads: ordercodeInfos=[{"orderCode":..,"satate":0|1}, ...]
		server.route("api/2.0/boss/UpdateSategetDishInfo", request -> {
			List<JSONObject> infos = JSON.parseArray(request.get("ordercodeInfos"), JSONObject.class);
			List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
			for (JSONObject info : infos) {
				orders.add(store.find(request.shop(), "orders", "orderCode", info.getString("orderCode")));
			}
			for (int i = 0; i < infos.size(); i++) {
				orders.get(i).put("state", infos.get(i).getIntValue("satate"));
			}
			return null;
		});
	}
}
