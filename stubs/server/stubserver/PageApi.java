package stubserver;

import java.util.Map;

/**
 * Stand-in for the backend's web pages the app shows in a WebView: the reports (report/b_report.html and the
 * overview's report/app/*.html) and the feedback page (faceback.aspx). Each answers a plain HTML page that says it
 * stands in for the backend's page and names the page and the parameters it was asked with; it shows no report
 * figures. The overview pages also have one date control that calls the app's "android" bridge
 * (datepickertools.DatePickerTools: android.showDatePicker("fn"), then fn('yyyy-MM-dd')) and show the date handed back.
 */
class PageApi {

	private static final String[] OVERVIEW = { "report_business", "foodstatistics", "StockStatistics",
			"AbnormalStatistics" };

	static void register(StubServer server) {
		server.route("report/b_report.html", r -> page("report/b_report.html", r, false));
		server.route("faceback.aspx", r -> page("faceback.aspx", r, false));
		for (String name : OVERVIEW) {
			String route = "report/app/" + name + ".html";
			server.route(route, r -> page(route, r, true));
		}
	}

	private static StubServer.Page page(String route, StubServer.Request request, boolean datePicker) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(route).append("</title></head><body><p>后台页面替身：").append(route).append("</p><ul>");
		for (Map.Entry<String, String> param : request.params.entrySet()) {
			if (!param.getKey().isEmpty()) {
				html.append("<li>").append(escape(param.getKey())).append(" = ").append(escape(param.getValue()))
						.append("</li>");
			}
		}
		html.append("</ul>");
		if (datePicker) {
			html.append("<button onclick=\"android.showDatePicker('showDate')\">选择日期</button> <span id=\"date\">")
					.append("</span><script>function showDate(d){document.getElementById('date').textContent=d;}")
					.append("</script>");
		}
		return new StubServer.Page(html.append("</body></html>").toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
