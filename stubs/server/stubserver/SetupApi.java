package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff, tables, dish categories, tastes and kitchens. Per shop tables, rows keyed as the app reads them:
 * "staff" {staffId, loginName, realName, managerRoot, state, loginPass (MD5 hex, not listed)},
 * "desks" {deskId, deskName, seatNum, orderindex}, "dishcates" {dishCId, dishCname, orderIndex},
 * "tastes" {tasteId, tasteName, orderIndex, state} and "kitchens" {kid, name, isDefault, printerPortName,
 * printerType, printerModel, printerCheader, printerCfooter}. Categories, tastes and tables are listed by their
 * order index. A shop's kitchens start with the system printers the app sets apart (kid -2 prints the receipt
 * with its header and footer, -3 and -4 the out-dish and pass-dish slips); they keep their names and stay.
 */
class SetupApi {

	static void register(StubServer server) {
		Store store = server.store;

		server.route("api/boss/stafflist", request -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.table(request.shop(), "staff")) {
				Map<String, Object> shown = new LinkedHashMap<String, Object>(row);
				shown.remove("loginPass");
				list.add(shown);
			}
			return list;
		});
		// The app sends no login name (its add screen has none), so the stand-in makes one from the id.
		server.route("api/boss/staffadd", request -> {
			int id = store.nextId();
			store.table(request.shop(), "staff").add(StubServer.row("staffId", id, "loginName", "s" + id,
					"realName", request.get("realName"), "managerRoot", request.getInt("managerRoot"), "state", 1,
					"loginPass", request.get("loginPass")));
			return null;
		});
		server.route("api/boss/staffmodify", request -> {
			Map<String, Object> staff = store.find(request.shop(), "staff", "staffId", request.get("staffId"));
			staff.put("realName", request.get("realName"));
			staff.put("managerRoot", request.getInt("managerRoot"));
			staff.put("state", request.getInt("state"));
			staff.put("loginPass", request.opt("loginPass", (String) staff.get("loginPass")));
			return null;
		});
		server.route("api/boss/staffdelete", request -> remove(store, request, "staff", "staffId", "staffId"));

		StubServer.Handler desks = request -> sorted(store.table(request.shop(), "desks"), "orderindex");
		server.route("api/boss/getdeskslist", desks);
		server.route("api/boss/getdesks", desks);
		server.route("api/boss/AddTableInfor", request -> {
			Map<String, Object> desk = StubServer.row("deskId", store.nextId());
			store.table(request.shop(), "desks").add(desk(desk, request));
			return null;
		});
		// type 2 saves the table, type 1 deletes it.
		server.route("api/boss/updateordeletedesks", request -> {
			if (request.getInt("type") == 1) {
				return remove(store, request, "desks", "deskId", "deskId");
			}
			desk(store.find(request.shop(), "desks", "deskId", request.get("deskId")), request);
			return null;
		});

		server.route("api/boss/dishcatelist", request -> sorted(store.table(request.shop(), "dishcates"), "orderIndex"));
		// type 1 adds, 3 saves, 2 deletes; the category id comes as calssId.
		server.route("api/boss/addupdatedeletecalss", request -> {
			int type = request.getInt("type");
			if (type == 1) {
				store.table(request.shop(), "dishcates").add(StubServer.row("dishCId", store.nextId(),
						"dishCname", request.get("name"), "orderIndex", request.getInt("orderIndex")));
			} else if (type == 2) {
				remove(store, request, "dishcates", "dishCId", "calssId");
			} else {
				Map<String, Object> cate = store.find(request.shop(), "dishcates", "dishCId", request.get("calssId"));
				cate.put("dishCname", request.get("name"));
				cate.put("orderIndex", request.getInt("orderIndex"));
			}
			return null;
		});

		server.route("api/boss/dishtastes", request -> sorted(store.table(request.shop(), "tastes"), "orderIndex"));
		// type 1 adds, 3 saves, 2 deletes; state 1 shown, 0 hidden.
		server.route("api/boss/addupdatedeletetaste", request -> {
			int type = request.getInt("type");
			if (type == 2) {
				return remove(store, request, "tastes", "tasteId", "tasteId");
			}
			Map<String, Object> taste = type == 1 ? StubServer.row("tasteId", store.nextId())
					: store.find(request.shop(), "tastes", "tasteId", request.get("tasteId"));
			taste.put("tasteName", request.get("name"));
			taste.put("orderIndex", request.getInt("orderIndex"));
			taste.put("state", request.getInt("state"));
			if (type == 1) {
				store.table(request.shop(), "tastes").add(taste);
			}
			return null;
		});

		server.route("api/2.0/boss/getkitchenlist", request -> kitchens(store, request.shop()));
		// type 1 adds, 3 saves, 2 deletes. The IP comes only for network printers, header and footer only for kid -2.
		server.route("api/2.0/boss/addupdatedeletekitchen", request -> {
			List<Map<String, Object>> kitchens = kitchens(store, request.shop());
			int type = request.getInt("type");
			Map<String, Object> kitchen;
			if (type == 1) {
				kitchen = kitchen(store.nextId(), request.get("name"));
				kitchens.add(kitchen);
			} else {
				kitchen = store.find(request.shop(), "kitchens", "kid", request.get("kid"));
				if (type == 2) {
					if ((Integer) kitchen.get("kid") < 0) {
						throw new StubServer.Fail(0, "系统厨房不能删除");
					}
					kitchens.remove(kitchen);
					return null;
				}
				kitchen.put("name", request.get("name"));
			}
			if (request.getInt("isDefault") == 1) {
				for (Map<String, Object> other : kitchens) {
					other.put("isDefault", 0);
				}
			}
			kitchen.put("isDefault", request.getInt("isDefault"));
			kitchen.put("printerType", request.getInt("printerType"));
			kitchen.put("printerModel", request.getInt("printerModel"));
			for (String key : new String[] { "printerPortName", "printerCheader", "printerCfooter" }) {
				kitchen.put(key, request.opt(key, (String) kitchen.get(key)));
			}
			return null;
		});
	}

	private static Map<String, Object> desk(Map<String, Object> desk, StubServer.Request request) {
		desk.put("deskName", request.get("tableNum"));
		desk.put("seatNum", request.getInt("bitnum"));
		desk.put("orderindex", request.getInt("orderIndex"));
		return desk;
	}

	private static Map<String, Object> kitchen(int kid, String name) {
		return StubServer.row("kid", kid, "name", name, "isDefault", 0, "printerPortName", "", "printerType", 0,
				"printerModel", 1, "printerCheader", "", "printerCfooter", "");
	}

	private static List<Map<String, Object>> kitchens(Store store, String shop) {
		List<Map<String, Object>> kitchens = store.table(shop, "kitchens");
		if (kitchens.isEmpty()) {
			kitchens.add(kitchen(-2, "收银打印机"));
			kitchens.add(kitchen(-3, "出菜打印机"));
			kitchens.add(kitchen(-4, "传菜打印机"));
		}
		return kitchens;
	}

	private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(rows);
		list.sort(Comparator.comparing(row -> (Integer) row.get(key)));
		return list;
	}

	private static Object remove(Store store, StubServer.Request request, String table, String key, String param) {
		store.table(request.shop(), table).remove(store.find(request.shop(), table, key, request.get(param)));
		return null;
	}
}
