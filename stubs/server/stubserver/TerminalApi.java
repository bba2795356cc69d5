package stubserver;

/** Terminals. */
class TerminalApi {

	static void register(StubServer server) {
	}
}
