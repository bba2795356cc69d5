package stubserver;

/** Staff, tables, dish categories, tastes and kitchens. */
class SetupApi {

	static void register(StubServer server) {
	}
}
