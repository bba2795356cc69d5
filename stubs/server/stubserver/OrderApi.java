package stubserver;

/** Orders: lists by type and state, details, takeaway orders by code. */
class OrderApi {

	static void register(StubServer server) {
	}
}
