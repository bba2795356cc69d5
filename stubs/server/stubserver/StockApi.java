package stubserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock: goods, types, specs, warehouses, in/out modes, vouchers and bills. The catalogue (goods types, specs, goods
 * and the account's own in/out modes) belongs to the chain. Stock, the warehouse and the bills belong to a place: the
 * chain's central warehouse when the app sends the account's supplierId (the chain-wide stock of the left pane),
 * otherwise the shop. A stock-in raises the stock at once and makes a pending bill, which can be confirmed or
 * cancelled (cancelling takes the goods back out); a stock-out lowers the stock and makes a pending stock-in bill at
 * the receiving warehouse, whose stock rises when that bill is confirmed; an inventory sets the counted stock.
 */
class StockApi {
	static final String CHAIN = "chain";

	/** The system's own in/out modes (codeType exactly instock/outstock): listed, never edited. */
	private static final List<Map<String, Object>> SYSTEM_MODES = Arrays.asList(
			StubServer.row("id", "1", "codeKey", "CG", "codeValue", "采购入库", "codeType", "instock",
					"codeState", "1", "sort", "1", "isDefault", "1", "remark", ""),
			StubServer.row("id", "2", "codeKey", "LY", "codeValue", "领用出库", "codeType", "outstock",
					"codeState", "1", "sort", "2", "isDefault", "1", "remark", ""));

	/** The system's units (GetUnitList): a goods' unitCodeId or a dish's unit is one of these codes. */
	static final List<Map<String, Object>> UNITS = Arrays.asList(StubServer.row("code", 1, "name", "份"),
			StubServer.row("code", 2, "name", "斤"), StubServer.row("code", 3, "name", "个"),
			StubServer.row("code", 4, "name", "箱"));

	static void register(StubServer server) {
		Store store = server.store;

		server.route("api/2.0/boss/goodsClass", r -> catalogue(store, r, "goodsClass", true));
		server.route("api/2.0/boss/goodsNorm", r -> catalogue(store, r, "goodsNorm", false));

		server.route("api/2.0/boss/goods", r -> {
			List<Map<String, Object>> goods = store.table(CHAIN, "goods");
			int type = r.getInt("type");
			if (type == 4) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				String place = place(store, r);
				for (Map<String, Object> row : goods) {
					list.add(view(store, place, row));
				}
				return list;
			}
			Map<String, Object> row = type == 1 ? StubServer.row("parentId", store.nextId(), "childId", 0)
					: store.find(CHAIN, "goods", "parentId", r.get("parentId"));
			if (type == 2) {
				goods.remove(row);
				return null;
			}
			if (r.get("name").trim().isEmpty()) {
				throw new StubServer.Fail(0, "名称不能为空");
			}
			row.put("name", r.get("name"));
			row.put("price", Double.parseDouble(r.get("price")));
			row.put("typeId", r.getInt("typeId"));
			row.put("normsId", r.getInt("normsId"));
			row.put("unitCodeId", r.getInt("unitCodeId"));
			row.put("remark", r.opt("remark", ""));
			if (type == 1) {
				goods.add(row);
			}
			return null;
		});

		// The stock-in picker: type 2 the categories, type 1 a page of goods (of a category, or matching a name).
		server.route("api/2.0/boss/getGoodsList", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (r.getInt("type") == 2) {
				for (Map<String, Object> row : store.table(CHAIN, "goodsClass")) {
					list.add(StubServer.row("ciCid", String.valueOf(row.get("id")), "name", row.get("name")));
				}
				return list;
			}
			int ciCid = r.getInt("ciCid");
			String name = r.opt("name", "");
			String place = place(store, r);
			for (Map<String, Object> row : store.table(CHAIN, "goods")) {
				if ((ciCid == 0 || ciCid == (Integer) row.get("typeId")) && ((String) row.get("name")).contains(name)) {
					Map<String, Object> item = view(store, place, row);
					item.put("rName", nameOf(store, "goodsClass", row.get("typeId")));
					list.add(item);
				}
			}
			return page(list, r);
		});

		// Warehouses: type 2 the place's own, type 1 saves it, type 3 the others (where a stock-out can go).
		server.route("api/2.0/boss/Instorehouse", r -> {
			String place = place(store, r);
			int type = r.getInt("type");
			if (type == 1) {
				Map<String, Object> own = store.find(place, "storehouse", "id", r.get("id"));
				own.put("contacts", r.get("contacts"));
				own.put("tel", r.get("tel"));
				own.put("address", r.get("address"));
				return null;
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String other : places(store)) {
				if (other.equals(place) == (type == 2)) {
					list.add(warehouse(store, other));
				}
			}
			return list;
		});

		// In/out modes: 3 all of them, 5 the open ones of one kind, 1 add, 2 edit, 4 delete (the account's own).
		server.route("api/2.0/boss/stocktypeedit", r -> {
			List<Map<String, Object>> own = store.table(CHAIN, "stocktype");
			String supplier = (String) store.account.get("supplierId");
			int type = r.getInt("type");
			if (type == 3 || type == 5) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(SYSTEM_MODES);
				all.addAll(own);
				for (Map<String, Object> row : all) {
					String kind = ((String) row.get("codeType")).replace(supplier, "");
					if (type == 3
							|| kind.equals(r.get("stocktype")) && row.get("codeState").equals(r.get("stockstate"))) {
						list.add(row);
					}
				}
				return list;
			}
			Map<String, Object> row = type == 1 ? StubServer.row("id", String.valueOf(store.nextId()))
					: store.find(CHAIN, "stocktype", "id", r.get("id"));
			if (type == 4) {
				own.remove(row);
				return null;
			}
			if (!r.opt("stockstate", "").matches("[01]")) {
				throw new StubServer.Fail(0, "请选状态!");
			}
			if (type == 1 && !r.opt("stocktype", "").matches("instock|outstock")) {
				throw new StubServer.Fail(0, "请选择出库入库的方式!");
			}
			if (r.opt("codevalue", "").isEmpty()) {
				throw new StubServer.Fail(0, "请输入名称!");
			}
			row.put("codeKey", r.opt("codekey", ""));
			row.put("codeValue", r.get("codevalue"));
			row.put("codeState", r.get("stockstate"));
			row.put("sort", r.opt("sort", ""));
			row.put("remark", r.opt("remark", ""));
			if (type == 1) {
				row.put("codeType", r.get("stocktype") + supplier);
				row.put("isDefault", "0");
				own.add(row);
			}
			return null;
		});

		// A voucher: voucherType 1 stock-in, 2 stock-out to the warehouse toStockId, 3 inventory taking.
		server.route("api/2.0/boss/Instock", r -> {
			String place = place(store, r);
			int type = r.getInt("voucherType");
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			double sum = 0;
			for (Object item : JSON.parseArray(r.get("goodsList"))) {
				Map<?, ?> chosen = (Map<?, ?>) item;
				Map<String, Object> goods = store.find(CHAIN, "goods", "parentId", chosen.get("parentId"));
				double quantity = Double.parseDouble(String.valueOf(chosen.get("quantity")));
				double price = Double.parseDouble(String.valueOf(chosen.get("price")));
				if (type == 2 && stock(store, place, goods.get("parentId")) < quantity) {
					throw new StubServer.Fail(0, goods.get("name") + "库存不足");
				}
				Map<String, Object> view = view(store, place, goods);
				lines.add(StubServer.row("goodsId", goods.get("parentId"), "quantity", quantity, "goodsName",
						goods.get("name"), "unitCode", view.get("unitCodeName"), "cname", view.get("normsName"), "num",
						text(quantity), "price", text(price), "sumMoney", text(quantity * price), "remark",
						chosen.get("remark") == null ? "" : chosen.get("remark")));
				sum += quantity * price;
			}
			String from = (String) warehouse(store, place).get("storeName");
			Map<String, Object> bill = StubServer.row("ciBid", String.valueOf(store.nextId()), "billCode",
					r.get("voucherNum"), "time", r.get("time"), "inHouse", from, "sumMoney", text(sum), "outHouse", "",
					"suppliers", r.opt("supplier", ""), "handled", r.get("transactor"), "pid", "0", "state",
					type == 1 ? "0" : type == 2 ? "2" : "3", "remark", r.opt("remark", ""), "voucherType", type,
					"goods", lines);
			if (type == 2) {
				String to = null;
				for (String other : places(store)) {
					Object id = warehouse(store, other).get("id");
					if (!other.equals(place) && String.valueOf(id).equals(r.get("toStockId"))) {
						to = other;
					}
				}
				if (to == null) {
					throw new StubServer.Fail(0, "调入仓库不存在");
				}
				bill.put("outHouse", warehouse(store, to).get("storeName"));
				Map<String, Object> arrival = new LinkedHashMap<String, Object>(bill);
				arrival.putAll(StubServer.row("ciBid", String.valueOf(store.nextId()), "inHouse",
						warehouse(store, to).get("storeName"), "outHouse", from, "pid", bill.get("ciBid"), "state", "0",
						"voucherType", 1));
				store.table(to, "bills").add(arrival);
			}
			for (Map<String, Object> line : lines) {
				double quantity = (Double) line.get("quantity");
				Object id = line.get("goodsId");
				double now = stock(store, place, id);
				setStock(store, place, id, type == 3 ? quantity : now + (type == 1 ? quantity : -quantity));
			}
			store.table(place, "bills").add(bill);
			return null;
		});

		// Bills of one kind (1 stock-in, 2 stock-out), newest first, paged.
		server.route("api/2.0/boss/BillInOutManger", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> bill : store.table(place(store, r), "bills")) {
				if (bill.get("voucherType").equals(r.getInt("type"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(bill);
					item.remove("goods");
					list.add(0, item);
				}
			}
			return page(list, r);
		});

		server.route("api/2.0/boss/BillInOutOrderdetail",
				r -> store.find(place(store, r), "bills", "ciBid", r.get("ciBid")));

		// Type 1 confirms a pending bill (goods sent from another warehouse arrive now), type 2 cancels one of the
		// place's own pending stock-ins and takes its goods back out.
		server.route("api/2.0/boss/BillInOutOrderSet", r -> {
			String place = place(store, r);
			Map<String, Object> bill = store.find(place, "bills", "ciBid", r.get("ciBid"));
			boolean own = "0".equals(bill.get("pid"));
			int type = r.getInt("type");
			if (!"0".equals(bill.get("state")) || type == 2 && !own) {
				throw new StubServer.Fail(0, "单据不能" + (type == 1 ? "确认" : "取消"));
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> lines = (List<Map<String, Object>>) bill.get("goods");
			if (type == 1 && own) {
				lines = new ArrayList<Map<String, Object>>();
			}
			double sign = type == 1 ? 1 : -1;
			for (Map<String, Object> line : lines) {
				if (stock(store, place, line.get("goodsId")) + sign * (Double) line.get("quantity") < 0) {
					throw new StubServer.Fail(0, line.get("goodsName") + "库存不足，不能取消");
				}
			}
			for (Map<String, Object> line : lines) {
				Object id = line.get("goodsId");
				setStock(store, place, id, stock(store, place, id) + sign * (Double) line.get("quantity"));
			}
			bill.put("state", type == 1 ? "1" : "-1");
			return null;
		});

		// GetUnitList: the system's units, also read by the dish screens.
		server.route("api/boss/GetUnitList", r -> UNITS);
	}

	/** goodsClass / goodsNorm: type 4 lists by sort, 1 adds, 3 edits, 2 deletes. */
	private static Object catalogue(Store store, StubServer.Request r, String table, boolean withTop) {
		List<Map<String, Object>> rows = store.table(CHAIN, table);
		int type = r.getInt("type");
		if (type == 4) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(rows);
			list.sort(Comparator.comparing(row -> (Integer) row.get("sort")));
			return list;
		}
		Map<String, Object> row = type == 1 ? StubServer.row("id", store.nextId())
				: store.find(CHAIN, table, "id", r.get("id"));
		if (type == 2) {
			rows.remove(row);
			return null;
		}
		if (r.get("name").trim().isEmpty()) {
			throw new StubServer.Fail(0, "名称不能为空");
		}
		row.put("name", r.get("name"));
		row.put("sort", r.getInt("sort"));
		if (withTop) {
			row.put("isTop", r.getInt("isTop"));
		}
		if (type == 1) {
			rows.add(row);
		}
		return null;
	}

	/** The place a stock request is about: the chain's central warehouse for the account's supplierId, or the shop. */
	private static String place(Store store, StubServer.Request r) {
		String supplier = r.opt("supplierId", "");
		if (supplier.isEmpty() || supplier.equals("0")) {
			return r.shop();
		}
		if (!supplier.equals(store.account.get("supplierId"))) {
			throw new StubServer.Fail(0, "供应商不存在");
		}
		return CHAIN;
	}

	private static List<String> places(Store store) {
		List<String> places = new ArrayList<String>();
		places.add(CHAIN);
		for (Map<String, Object> shop : store.shops) {
			places.add((String) shop.get("restaurantId"));
		}
		return places;
	}

	/** The place's one warehouse, named after the shop (or 总仓 for the chain) when first needed. */
	private static Map<String, Object> warehouse(Store store, String place) {
		List<Map<String, Object>> rows = store.table(place, "storehouse");
		if (rows.isEmpty()) {
			Object name = "总仓";
			for (Map<String, Object> shop : store.shops) {
				if (shop.get("restaurantId").equals(place)) {
					name = shop.get("restaurantName");
				}
			}
			rows.add(StubServer.row("id", store.nextId(), "storeName", name, "contacts", "", "tel", "", "address", ""));
		}
		return rows.get(0);
	}

	/** The place's stock of a goods: rows {parentId, stockQuantity}, none until goods come in. */
	private static double stock(Store store, String place, Object goodsId) {
		for (Map<String, Object> row : store.table(place, "stock")) {
			if (row.get("parentId").equals(goodsId)) {
				return (Double) row.get("stockQuantity");
			}
		}
		return 0;
	}

	private static void setStock(Store store, String place, Object goodsId, double quantity) {
		store.table(place, "stock").removeIf(row -> row.get("parentId").equals(goodsId));
		store.table(place, "stock").add(StubServer.row("parentId", goodsId, "stockQuantity", quantity));
	}

	/** A goods row as the app reads it: with its spec and unit names and the place's stock. */
	private static Map<String, Object> view(Store store, String place, Map<String, Object> goods) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(goods);
		view.put("normsName", nameOf(store, "goodsNorm", goods.get("normsId")));
		view.put("unitCodeName", "");
		for (Map<String, Object> unit : UNITS) {
			if (unit.get("code").equals(goods.get("unitCodeId"))) {
				view.put("unitCodeName", unit.get("name"));
			}
		}
		view.put("stockQuantity", stock(store, place, goods.get("parentId")));
		view.put("num", text((Double) view.get("stockQuantity")));
		return view;
	}

	private static String nameOf(Store store, String table, Object id) {
		for (Map<String, Object> row : store.table(CHAIN, table)) {
			if (row.get("id").equals(id)) {
				return (String) row.get("name");
			}
		}
		return "";
	}

	/** One page (pageIndex from 1, pageSize rows); past the end answers code 2. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, StubServer.Request r) {
		int size = r.getInt("pageSize");
		int from = (r.getInt("pageIndex") - 1) * size;
		if (from < 0 || from >= list.size()) {
			throw new StubServer.Fail(2, from == 0 ? "暂无数据" : "没有更多数据了");
		}
		return list.subList(from, Math.min(from + size, list.size()));
	}

	/** A quantity or amount as the app shows it: 10.0 as "10", 2.5 as "2.5". */
	private static String text(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
