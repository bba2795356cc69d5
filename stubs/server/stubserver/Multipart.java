package stubserver;

import java.nio.charset.StandardCharsets;

/** Splits a multipart/form-data body into the request's fields and files. */
class Multipart {

	static void parse(byte[] body, String boundary, StubServer.Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				return;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null) {
					request.files.put(name, content);
				} else {
					request.params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	/**
	 * Only a double-quoted value is found; an unquoted token, which a Content-Disposition
	 * parameter may also be, gives null, so such a part is skipped or taken as a plain field.
	 */
	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
