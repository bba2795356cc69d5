/*
 * Checks the shop's reporting screens against orders placed in the server's store. It covers the
 * business summary for one day with its totals and per-dish rows, and the member list ranked by
 * spending together with its detail screen. It also covers the web report pages, with their
 * managerId parameter and the date picker bridge. Orders carry contact fields keyed by order type,
 * so the same person's orders of different types are grouped as one member. Summary dates are
 * built from today, so the summary's default day and its stepping can be checked.
 */
package com.evsaria.shop;

import static com.evsaria.shop.ShopDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.datepickertools.DatePickerTools;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AllStatisticsDataActivity;
import com.evsaria.shopkeeper.ui.BusinessActivity;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.MemberActivity;
import com.evsaria.shopkeeper.ui.MemberDetailActivity;
import com.evsaria.shopkeeper.ui.Web_Msg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import stubserver.StubServer;

/** The business summary, the member list, member details, the web reports. */
public class ReportsTest extends ShopTest {

	/**
	 * Each order type files the contact under its own keys: type 2 as userName and tel, type 4 as
	 * clientName and tel, and any other type as contactMan and contactTel.
	 */
	private void order(int type, int state, String time, String who, String tel, Object... dishes) {
		Map<String, Object> fields = StubServer.row("orderTime", time, "state", state, "dish", Arrays.asList(dishes));
		fields.putAll(type == 2 ? StubServer.row("userName", who, "tel", tel) : type == 4 ? StubServer.row(
				"clientName", who, "tel", tel) : StubServer.row("contactMan", who, "contactTel", tel));
		server.store.placeOrder("101", type, fields);
	}

	private static Map<String, Object> dish(String name, double price, int num) {
		return StubServer.row("menuName", name, "price", price, "num", num, "unitName", "份");
	}

	private static String cell(ListView list, int row, int id) {
		// getChildAt reads only rows that are already laid out, so callers first wait for the
		// child count.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void theSummaryShowsYesterdaysOrdersAndMovesByADay() {
		String yesterday = LocalDate.now().minusDays(1).toString();
		// Yesterday's first order totals 56 + 4 = 60, the second 28, and the state -2 order 10;
		// the order from two days back belongs to another day.
		order(2, 3, yesterday + " 12:00", "王五", "13800000001", dish("宫保鸡丁", 28.0, 2), dish("米饭", 2.0, 2));
		order(3, 0, yesterday + " 18:30", "赵六", "13800000002", dish("宫保鸡丁", 28.0, 1));
		order(2, -2, yesterday + " 19:00", "钱七", "13800000003", dish("米饭", 2.0, 5));
		order(2, 3, LocalDate.now().minusDays(2) + " 12:00", "王五", "13800000001", dish("米饭", 2.0, 1));
		MainActivity main = login();
		main.findViewById(R.id.menu_yingye).performClick();
		BusinessActivity summary = follow(main);
		assertEquals(yesterday, text(summary, R.id.bus_date));
		ListView list = summary.findViewById(R.id.busness_list);
		until(() -> list.getChildCount() == 2);
		// The expected figures leave the state -2 order out entirely: there are 2 orders, 60 comes
		// from the state 3 order alone, 88 adds the state 0 order's 28, and the first dish shows 3
		// portions for 3 × 28 = 84.
		assertEquals("2", text(summary, R.id.allnum));
		assertEquals("60.0", text(summary, R.id.allmoney));
		assertEquals("88.0", text(summary, R.id.mustAllmoney));
		assertEquals("宫保鸡丁", cell(list, 0, R.id.b_name));
		assertEquals("3", cell(list, 0, R.id.b_num));
		assertEquals("￥ 84.0", cell(list, 0, R.id.b_money));

		summary.findViewById(R.id.bs_jia).performClick();
		// bs_jia moves one day forward, to today, which has no orders, so the totals and rows are
		// cleared.
		assertEquals(LocalDate.now().toString(), text(summary, R.id.bus_date));
		untilToast("暂无数据");
		assertEquals("0", text(summary, R.id.allnum));
		assertEquals(0, list.getChildCount());

		// Two steps back from today reach the day that holds the single rice order.
		summary.findViewById(R.id.bs_jian).performClick();
		summary.findViewById(R.id.bs_jian).performClick();
		until(() -> list.getChildCount() == 1 && cell(list, 0, R.id.b_name).equals("米饭"));
		assertEquals("1", text(summary, R.id.allnum));
	}

	@Test
	public void membersAreListedByTheirSpendingAndOpenToTheirDetails() {
		// Only state -2 orders drop out per member: the second member spends 4 × 28 = 112 and the
		// first 56 + 2 = 58, while the third has no dishes at all, so the rows run 112, 58, then
		// the third member.
		order(2, 3, "2024-03-01 12:00", "王五", "13800000001", dish("宫保鸡丁", 28.0, 2));
		order(1, 0, "2024-03-05 18:00", "王五", "13800000001", dish("米饭", 2.0, 1));
		order(3, 3, "2024-03-02 11:00", "赵六", "13800000002", dish("宫保鸡丁", 28.0, 4));
		order(3, -2, "2024-03-03 11:00", "赵六", "13800000002", dish("宫保鸡丁", 28.0, 9));
		order(4, 1, "2024-03-04 17:00", "孙八", "13800000003");
		MainActivity main = login();
		main.findViewById(R.id.menu_guke).performClick();
		MemberActivity members = follow(main);
		ListView list = members.findViewById(R.id.member_list);
		until(() -> list.getChildCount() == 3);
		assertEquals("孙八", cell(list, 2, R.id.name));
		assertEquals("赵六", cell(list, 0, R.id.name));
		assertEquals("  ￥ 112", cell(list, 0, R.id.money));
		assertEquals("王五", cell(list, 1, R.id.name));
		// The date shown is that of the member's first order, not the latest one.
		assertEquals("2024-03-01", cell(list, 1, R.id.date));
		assertEquals("  ￥ 58", cell(list, 1, R.id.money));

		list.performItemClick(list.getChildAt(1), 1, 1);
		MemberDetailActivity detail = follow(members);
		// Counts follow order types: one type 1 and one type 2 order read as one booking and one
		// dish order, and the last consumption is the type 1 order of 2.0.
		assertEquals("姓名 ：王五", text(detail, R.id.member_detail_name));
		assertEquals("会员电话 ：13800000001", text(detail, R.id.member_detail_tel));
		assertEquals("消费总额 ：58.0", text(detail, R.id.member_detail_consumeTotal));
		assertEquals("预订 ：1", text(detail, R.id.member_detail_bookNum));
		assertEquals("点菜 ：1", text(detail, R.id.member_detail_dinnerNum));
		assertEquals("外卖 ：0", text(detail, R.id.member_detail_outNum));
		assertEquals("最后一次消费 ：2024-03-05 18:00 预订 2.0元", text(detail, R.id.member_detail_lastConsumeInfor));
	}

	@Test
	public void memberDetailsNeedTheListRightOnTheStore() {
		@SuppressWarnings("unchecked")
		Map<String, Object> appCode = (Map<String, Object>) server.store.shops.get(0).get("appCode");
		// With this store permission the list still loads, but tapping a member is refused and
		// starts nothing.
		appCode.put("store", "11");
		order(2, 3, "2024-03-01 12:00", "王五", "13800000001", dish("宫保鸡丁", 28.0, 2));
		MainActivity main = login();
		main.findViewById(R.id.menu_guke).performClick();
		MemberActivity members = follow(main);
		ListView list = members.findViewById(R.id.member_list);
		until(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		untilToast("权限不足");
		assertNull(shadowOf(members).getNextStartedActivity());
	}

	@Test
	public void leavingTheMembersWhileTheyLoadTakesTheLoadingDialogAlong() {
		MainActivity main = login();
		CountDownLatch held = new CountDownLatch(1);
		// the app's requests wait behind this one until the screen is gone
		AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<Void>(() -> {
			held.await();
			return null;
		}));
		main.findViewById(R.id.menu_guke).performClick();
		// Building the screen from the intent that main started gives a controller, so the test
		// can destroy the screen while its request is still held back.
		ActivityController<MemberActivity> members = Robolectric.buildActivity(MemberActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// This is the loading dialog of the request now queued behind the held task.
		Dialog loading = ShadowDialog.getLatestDialog();
		members.pause().stop().destroy();
		// The held task ends only after the screen has been destroyed, and the dialog must already
		// be closed by then.
		held.countDown();
		assertFalse(loading.isShowing());
	}

	@Test
	public void noCustomersYetSaysSo() {
		MainActivity main = login();
		main.findViewById(R.id.menu_guke).performClick();
		// With no orders, the member list toasts that there is no data.
		follow(main);
		untilToast("暂无数据");
	}

	@Test
	public void theMarketingTileLoadsTheReportForTheAccount() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.menu_shuju).performClick();
		Web_Msg report = follow(main);
		WebView web = report.findViewById(R.id.webview);
		// The report URL carries the logged-in managerId, and the page is expected to echo that
		// value back.
		assertEquals(server.url() + "report/b_report.html?&managerId=1", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(web).contains("<li>managerId = 1</li>"));
	}

	@Test
	public void theOverviewLoadsEachReportItsButtonsAskFor() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.all_statistics_data).performClick();
		AllStatisticsDataActivity overview = follow(main);
		WebView web = overview.findViewById(R.id.webview);
		String reports = server.url() + "report/app/";
		// The overview opens on the business report, each button loads its own page, and the
		// business button returns to the first page.
		assertEquals(reports + "report_business.html?&managerId=1", shadowOf(web).getLastLoadedUrl());
		overview.findViewById(R.id.dish_sale_total).performClick();
		assertEquals(reports + "foodstatistics.html?&managerId=1", shadowOf(web).getLastLoadedUrl());
		overview.findViewById(R.id.stock_total).performClick();
		assertEquals(reports + "StockStatistics.html?&managerId=1", shadowOf(web).getLastLoadedUrl());
		overview.findViewById(R.id.exception_total).performClick();
		assertEquals(reports + "AbnormalStatistics.html?&managerId=1", shadowOf(web).getLastLoadedUrl());
		overview.findViewById(R.id.business_total).performClick();
		assertEquals(reports + "report_business.html?&managerId=1", shadowOf(web).getLastLoadedUrl());
		// the page's date control asks the app's bridge for a date and is handed the one picked
		assertTrue(page(web).contains("android.showDatePicker('showDate')"));
		((DatePickerTools.JsObject) shadowOf(web).getJavascriptInterface("android")).showDatePicker("showDate");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 reaches the page as 03.
		picker.updateDate(2024, 2, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The picked date reaches the page as a javascript: URL that calls the callback name the
		// page passed in.
		until(() -> "javascript:showDate('2024-03-05')".equals(shadowOf(web).getLastLoadedUrl()));
	}
}
