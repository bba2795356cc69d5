/*
 * Every terminal route finds its shop through request.shop() and matches rows on terminalId
 * compared as text. A terminal code must be unique among the shop's other terminals, and re-saving
 * a row with its own code passes.
 */
package stubserver;

import java.util.Map;

/**
 * Terminals of a shop (table "terminals", rows keyed as JsonUtils.ParseToTerminalInfolist reads them).
 * terminallist lists them; terminalbind binds (operation 1, new id, state 1), saves (2) or unbinds (0) one;
 * terminalmanage opens (operation 1) or freezes (0) one by setting its state.
 */
class TerminalApi {

	static void register(StubServer server) {
		Store store = server.store;
		server.route("api/boss/terminallist", request -> store.table(request.shop(), "terminals"));
		server.route("api/2.0/boss/terminalbind", request -> {
			String shop = request.shop();
			int operation = request.getInt("operation");
			if (operation == 0) {
				store.table(shop, "terminals").remove(store.find(shop, "terminals", "terminalId", request.get("terminalId")));
				return null;
			}
			String code = request.get("terminalCode");
			for (Map<String, Object> other : store.table(shop, "terminals")) {
				if (code.equals(other.get("terminaCode")) && !request.get("terminalId").equals(String.valueOf(other.get("terminalId")))) {
					throw new StubServer.Fail(0, "终端编号已存在");
				}
			}
			Map<String, Object> row;
			if (operation == 1) {
				row = StubServer.row("terminalId", store.nextId(), "state", 1);
				store.table(shop, "terminals").add(row);
			} else if (operation == 2) {
				row = store.find(shop, "terminals", "terminalId", request.get("terminalId"));
			} else {
				throw new StubServer.Fail(0, "操作类型错误");
			}
			row.put("name", request.get("terminalName"));
			row.put("terminaCode", code);
			row.put("evsariaType", request.get("evsariaType"));
			row.put("mark", request.opt("mark", ""));
			row.put("isHost", Integer.parseInt(request.opt("isHost", "0")));
			// kType is "scene,numberType,1-max": scene 1 both uses, 2 snack only, 0 order dishes only; the
			// app sends numberType 3 for "no numbers", which the list gives back as 0.
			String pattern = request.opt("evsaRiaPattern", "");
			String scene = pattern.equals("1,2") ? "1" : pattern.equals("2") ? "2" : "0";
			String numberType = request.opt("numberType", "0");
			row.put("kType", pattern.isEmpty() ? null
					: scene + "," + (numberType.equals("3") ? "0" : numberType) + ",1-" + request.opt("superiorNumber", "0"));
			row.put("printerType", Integer.parseInt(request.opt("CrossuseType", "-1")));
			row.put("printerModel", Integer.parseInt(request.opt("kformat", "-1")));
			row.put("printerPortName", request.opt("CrossPrintIp", ""));
			return null;
		});
		server.route("api/boss/terminalmanage", request -> {
			int operation = request.getInt("operation");
			if (operation != 0 && operation != 1) {
				throw new StubServer.Fail(0, "操作类型错误");
			}
			store.find(request.shop(), "terminals", "terminalId", request.get("terminalId")).put("state", operation);
			return null;
		});
	}
}
