package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** login.ashx: checks the login name and the MD5 of the password and lists the account's shops. */
class LoginApi {

	static void register(StubServer server) {
		Store store = server.store;
		server.route("api/3.0/boss/login", request -> {
			Map<String, Object> account = store.account;
			if (!account.get("loginName").equals(request.get("loginName"))
					|| !((String) account.get("loginPass")).equalsIgnoreCase(request.get("loginPass"))) {
				throw new StubServer.Fail(0, "用户名或密码错误");
			}
			List<Map<String, Object>> setInfo = new ArrayList<Map<String, Object>>(store.shops);
			return StubServer.row("adminId", account.get("adminId"), "supplierId", account.get("supplierId"),
					"isStore", account.get("isStore"), "setInfo", setInfo);
		});
	}
}
