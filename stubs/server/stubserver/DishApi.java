package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Dishes, set meals, units, pictures and time prices. A dish is one row of the shop's table "dishes", kept in the
 * shape dishdetail answers (menuId, menuName, price, originalprice, picurl, bigpicurl, amount, state, isOutsell,
 * category [{dishCId, dishCname}], tastes [{tasteId, tasteName}], gp [{groupId, groupName, selectedNum, containNum,
 * dishsgp [{dishId, dishName, dishNum}]}], ...); dishlist answers a projection of it. Category and taste names come
 * from the tables "dishcates" and "tastes".
 */
class DishApi {

	static void register(StubServer server) {
		Store store = server.store;
		server.route("api/boss/dishlist", request -> {
			String cid = request.get("dishCId");
			List<Map<String, Object>> dishes = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> dish : store.table(request.shop(), "dishes")) {
				for (Object category : (List<?>) dish.get("category")) {
					if (cid.equals(String.valueOf(((Map<?, ?>) category).get("dishCId")))) {
						dishes.add(dish);
					}
				}
			}
			dishes.sort(Comparator.comparingInt(dish -> number(dish.get("orderIndex"))));
			int size = Integer.parseInt(request.opt("pageSize", "100"));
			int from = Math.min(dishes.size(), (Integer.parseInt(request.opt("pageIndex", "1")) - 1) * size);
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> dish : dishes.subList(from, Math.min(dishes.size(), from + size))) {
				page.add(StubServer.row("menuId", dish.get("menuId"), "menuName", dish.get("menuName"), "picurl",
						dish.get("picurl"), "price", dish.get("price"), "originalprice", dish.get("originalprice"),
						"remark", dish.get("remark"), "amount", dish.get("amount"), "dishAttribute",
						dish.get("dishAttribute")));
			}
			return page;
		});
		server.route("api/boss/dishdetail", request -> store.find(request.shop(), "dishes", "menuId",
				request.getInt("dishId")));
		server.route("api/boss/dishadd", request -> {
			Map<String, Object> dish = StubServer.row("menuId", store.nextId(), "picurl", "", "bigpicurl", "",
					"clearNum", "", "timePrice", "", "limitStartTime", "", "limitEndTime", "", "limitStartDate", "",
					"limitEndDate", "");
			save(server, request, dish);
			store.table(request.shop(), "dishes").add(dish);
			return null;
		});
		server.route("api/boss/dishmodify", request -> {
			save(server, request, store.find(request.shop(), "dishes", "menuId", request.getInt("dishId")));
			return null;
		});
		server.route("api/boss/dishdelete", request -> {
			String shop = request.shop();
			store.table(shop, "dishes").remove(store.find(shop, "dishes", "menuId", request.getInt("dishId")));
			return null;
		});
		// state 0 sells the dish out, leaving clearNum (none when empty) for sale; state 1 lifts the limit.
		server.route("api/boss/dishclear", request -> {
			Map<String, Object> dish = store.find(request.shop(), "dishes", "menuId", request.getInt("dishId"));
			String clearNum = request.opt("clearNum", "");
			boolean soldOut = request.getInt("state") == 0;
			dish.put("clearNum", soldOut ? clearNum : "");
			dish.put("amount", soldOut ? (clearNum.isEmpty() ? "0" : clearNum) : "");
			return null;
		});
		// The app sends the times as H-M and reads them back as H:M; a price of 0 clears the special price.
		server.route("api/food/settimeprice", request -> {
			Map<String, Object> dish = store.find(request.shop(), "dishes", "menuId", request.getInt("dishId"));
			String price = request.get("timePrice").trim();
			boolean clear = price.isEmpty() || Double.parseDouble(price) == 0;
			dish.put("timePrice", clear ? "" : price);
			dish.put("limitStartTime", clear ? "" : request.opt("limitStartTime", "").replace('-', ':'));
			dish.put("limitEndTime", clear ? "" : request.opt("limitEndTime", "").replace('-', ':'));
			dish.put("limitStartDate", clear ? "" : request.opt("limitStartDate", ""));
			dish.put("limitEndDate", clear ? "" : request.opt("limitEndDate", ""));
			return null;
		});
	}

	/** Writes the fields of dishadd / dishmodify into the dish row, and keeps the pictures sent. */
	private static void save(StubServer server, StubServer.Request request, Map<String, Object> dish) {
		String shop = request.shop();
		double price = Double.parseDouble(request.get("price"));
		dish.put("menuName", request.get("dishName"));
		dish.put("price", price);
		dish.put("originalprice", price);
		dish.put("remark", request.opt("remark", ""));
		dish.put("amount", request.opt("count", ""));
		dish.put("isTop", request.opt("isTop", "0"));
		dish.put("orderIndex", request.opt("orderIndex", ""));
		dish.put("state", request.opt("status", "1"));
		dish.put("isOutsell", request.opt("isOutSell", "0"));
		dish.put("isDiscount", request.getInt("isDiscount"));
		dish.put("isSpecial", request.getInt("isSpecial"));
		dish.put("unit", request.getInt("unit"));
		dish.put("kid", request.getInt("kid"));
		dish.put("dishAttribute", request.getInt("dishAttribute"));
		List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
		for (String id : request.get("dishCId").split(",")) {
			categories.add(StubServer.row("dishCId", id, "dishCname",
					server.store.find(shop, "dishcates", "dishCId", id).get("dishCname")));
		}
		dish.put("category", categories);
		List<Map<String, Object>> tastes = new ArrayList<Map<String, Object>>();
		for (String id : request.opt("tastes", "").split(",")) {
			if (!id.isEmpty()) {
				tastes.add(StubServer.row("tasteId", Integer.parseInt(id), "tasteName",
						server.store.find(shop, "tastes", "tasteId", id).get("tasteName")));
			}
		}
		dish.put("tastes", tastes);
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		JSONArray gp = JSON.parseArray(request.opt("gp", "[]"));
		for (int i = 0; i < gp.size(); i++) {
			JSONObject group = gp.getJSONObject(i);
			List<Map<String, Object>> dishs = new ArrayList<Map<String, Object>>();
			JSONArray sent = group.getJSONArray("dishs");
			for (int j = 0; sent != null && j < sent.size(); j++) {
				JSONObject member = sent.getJSONObject(j);
				dishs.add(StubServer.row("dishId", member.getString("dishId"), "dishName",
						member.getString("dishName"), "dishNum", member.getString("dishNum")));
			}
			groups.add(StubServer.row("groupId", String.valueOf(server.store.nextId()), "groupName",
					group.getString("groupName"), "selectedNum", group.getString("selectedNum"), "containNum",
					group.getString("containNum"), "dishsgp", dishs));
		}
		dish.put("gp", groups.isEmpty() ? null : groups);
		// An empty file part is a picture slot the app had nothing in: the dish keeps the picture it has.
		for (String[] picture : new String[][] { { "pic", "picurl" }, { "bigpic", "bigpicurl" } }) {
			byte[] file = request.files.get(picture[0]);
			if (file != null && file.length > 0) {
				dish.put(picture[1], server.keepFile(UUID.randomUUID() + ".png", file));
			}
		}
	}

	private static int number(Object value) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
