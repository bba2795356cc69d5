package stubserver;

/** Dishes, set meals, units, pictures and time prices. */
class DishApi {

	static void register(StubServer server) {
	}
}
