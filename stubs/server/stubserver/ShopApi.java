package stubserver;

/** Shop profile, recharge, business settings, business summary and members. */
class ShopApi {

	static void register(StubServer server) {
	}
}
