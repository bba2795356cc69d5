/*
 * Serves the app's POSTs from one in-memory Store on a loopback port. The constructor lets each
 * area class add its routes to a plain map and only then starts the HTTP server. Each exchange
 * follows one path: its URL path is folded into a route, and a "files/" route returns stored
 * bytes. Any other route has its form, query or multipart body parsed into a Request and goes to
 * its handler, whose return value is wrapped into the reply. A Fail keeps its own code and
 * message, while any other exception answers with code 0.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the shop backend the app talks to (the real one can't be had). It answers the app's form and
 * multipart POSTs from in-memory data: {"code":1,"msg":...,"result":...} on success, another code with a msg on
 * failure, always HTTP 200 with application/json; charset=utf-8. It does not check the request signature.
 * Each area of the backend registers its endpoints in its own class; routes are the path without ".ashx",
 * with repeated slashes folded (the app sends "//api/food/..." and "api/boss//GetUnitList").
 */
public class StubServer {

	/** Thrown by a handler to answer with a failure code and message. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A success whose keys stand beside code and msg instead of under "result" (callers that bind the whole body). */
	public static class TopLevel extends LinkedHashMap<String, Object> {
	}

	/** A success answered as an HTML page instead of JSON (the backend's web pages). */
	public static class Page {
		final String html;

		public Page(String html) {
			this.html = html;
		}
	}

	/** One endpoint: returns the "result" of a success, or null for a success without one. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A request's form fields (the first value of a repeated field wins), uploaded files and headers. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> headers = new HashMap<String, String>();

		public String get(String name) {
			String value = params.get(name);
			if (value == null) {
				throw new Fail(0, "缺少参数" + name);
			}
			return value;
		}

		public String opt(String name, String fallback) {
			String value = params.get(name);
			return value == null ? fallback : value;
		}

		public int getInt(String name) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				throw new Fail(0, "参数" + name + "格式错误");
			}
		}

		/** The shop the request is for: the restaurantId header (chain accounts) or field. */
		public String shop() {
			String header = headers.get("restaurantid");
			return header != null && header.length() > 0 ? header : get("restaurantId");
		}
	}

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	public final Store store = new Store();

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		LoginApi.register(this);
		SetupApi.register(this);
		DishApi.register(this);
		OrderApi.register(this);
		ShopApi.register(this);
		TerminalApi.register(this);
		StockApi.register(this);
		QrOrderApi.register(this);
		PageApi.register(this);
		http.start();
	}

	private static StubServer shared;

	/**
	 * The one stand-in of this JVM, started on a free port of 127.0.0.1 at first use; it points the app at itself
	 * through the system property boss.server, which the app's Constants read when first loaded.
	 */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = new StubServer(0);
			System.setProperty("boss.server", shared.url());
		}
		return shared;
	}

	/** The base address the app's Constants.IP takes (system property boss.server). */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Keeps an uploaded file and gives the address it is served back at. */
	public String keepFile(String name, byte[] bytes) {
		store.files.put(name, bytes);
		return url() + "files/" + name;
	}

	public static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private static String routeOf(String path) {
		String route = path.replaceAll("/+", "/");
		if (route.startsWith("/")) {
			route = route.substring(1);
		}
		return route.endsWith(".ashx") ? route.substring(0, route.length() - 5) : route;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		byte[] raw = null;
		String type = "application/json; charset=utf-8";
		try {
			String route = routeOf(exchange.getRequestURI().getPath());
			if (route.startsWith("files/")) {
				raw = store.files.get(route.substring(6));
				// Not an image/* type: for those the JVM's URL.getContent() gives an image producer where
				// Android gives the stream the app's image loaders read.
				type = "application/octet-stream";
			}
			Handler handler = routes.get(route);
			if (raw == null && handler == null) {
				throw new Fail(404, "没有这个接口");
			}
			if (raw == null) {
				Object result = handler.handle(parse(exchange));
				if (result instanceof Page) {
					raw = ((Page) result).html.getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else {
					answer.put("code", 1);
					answer.put("msg", "成功");
					if (result instanceof TopLevel) {
						answer.putAll((TopLevel) result);
					} else if (result != null) {
						answer.put("result", result);
					}
				}
			}
		} catch (Fail f) {
			answer.put("code", f.code);
			answer.put("msg", f.getMessage());
		} catch (Exception e) {
			answer.put("code", 0);
			answer.put("msg", "服务器错误：" + e);
		}
		byte[] body = raw != null ? raw : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request();
		exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			Multipart.parse(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
		} else {
			String form = new String(body, StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			for (String text : new String[] { form, query }) {
				if (text == null || text.isEmpty()) {
					continue;
				}
				for (String pair : text.split("&")) {
					int eq = pair.indexOf('=');
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					request.params.putIfAbsent(name, value);
				}
			}
		}
		return request;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Starts the stand-in on the port given (default 8080) and prints its address and the seeded login. */
	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in at " + server.url() + " (login " + Store.LOGIN + " / "
				+ Store.PASSWORD + ")");
	}
}
