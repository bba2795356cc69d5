package stubserver;

/** QR-code pick-up orders. */
class QrOrderApi {

	static void register(StubServer server) {
	}
}
