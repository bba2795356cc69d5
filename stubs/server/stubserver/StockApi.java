package stubserver;

/** Stock: goods, types, specs, warehouses, in/out modes, vouchers and bills. */
class StockApi {

	static void register(StubServer server) {
	}
}
