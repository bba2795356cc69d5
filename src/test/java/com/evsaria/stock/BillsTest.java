/*
 * Covers the stock-in bills list, a bill's details and confirmation, and the goods picker that
 * leads into StockOperateActivity, all against the stub server through the StockTest helpers. seed
 * gives every test one goods, 猪肉, with price 20 and stock 15, in its own type and spec. Tests add
 * bills referencing it, open the list through stockInBills and drive paging by calling the
 * screens' scroll callbacks through scrollToEnd.
 */
package com.evsaria.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.GoodsListActivity;
import com.evsaria.shopkeeper.ui.StockDetailsActivity;
import com.evsaria.shopkeeper.ui.StockManagerActivity;
import com.evsaria.shopkeeper.ui.StockOperateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Bills, cancel a bill, bill details and confirm, pick goods from the catalogue. */
public class BillsTest extends StockTest {

	/**
	 * The same map the store holds, so bills refer to it and the last test can remove and re-add
	 * it.
	 */
	private Map<String, Object> pork;

	@Before
	public void seed() {
		pork = goods("猪肉", 20, 15, catalogue("goodsClass", "肉类", 1), catalogue("goodsNorm", "500g", 1));
	}

	private static StockManagerActivity stockInBills() {
		return menu(openStock(false), R.id.in_stock_manager);
	}

	private static ListView list(StockManagerActivity manager) {
		// Waits for a first page, so callers never read an empty adapter.
		ListView list = (ListView) manager.findViewById(R.id.list_in_stock_manager);
		until(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** Scrolls to the end of the list, which asks for the next page. */
	private static void scrollToEnd(AbsListView.OnScrollListener manager, ListView list) {
		// Reports every loaded row as visible, the last one included, then the idle state; paging
		// is asked for from that pair. With 15 rows this is onScroll(list, 0, 15, 15).
		int count = list.getAdapter().getCount();
		manager.onScroll(list, 0, count, count);
		manager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void theStockInBillsAreListedFifteenAPageUntilAllAreLoaded() {
		// Sixteen stock-in bills plus one bill of type 2 that must not be listed. The first page
		// holds 15 with RK16 first, the second adds only RK1, and a third scroll finds nothing
		// more and toasts.
		for (int i = 1; i <= 16; i++) {
			bill(1, "RK" + i, "1", "0", pork, 1);
		}
		bill(2, "CK1", "2", "0", pork, 1);
		StockManagerActivity manager = stockInBills();
		ListView list = list(manager);
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("RK16", cell(list, 0, R.id.bill_number));
		// The expected date is formatted in the JVM's default time zone, so it follows the machine
		// running the test rather than a fixed text.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1704110400000L)), cell(list, 0, R.id.time));
		assertEquals("已入库", cell(list, 0, R.id.state));
		scrollToEnd(manager, list);
		until(() -> list.getAdapter().getCount() == 16);
		assertEquals("RK1", cell(list, 15, R.id.bill_number));
		scrollToEnd(manager, list);
		untilToast("数据已全部加载");
	}

	@Test
	public void aPendingBillIsCancelledFromItsRowAndItsGoodsGoBackOut() {
		Map<String, Object> own = bill(1, "RK1", "0", "0", pork, 5);
		bill(1, "RK2", "0", "77", pork, 3);
		ListView list = list(stockInBills());
		// Row 0 is RK2 and row 1 is RK1, the list being newest first. RK2's button is disabled.
		// Rebinding row 0's view to row 1 must re-enable it and give it the same text colour and
		// background class as a freshly built view.
		View row = list.getAdapter().getView(0, null, list);
		assertFalse(row.findViewById(R.id.operation_manager).isEnabled());
		Button fresh = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.operation_manager);
		Button recycled = (Button) list.getAdapter().getView(1, row, list).findViewById(R.id.operation_manager);
		assertTrue(recycled.isEnabled());
		assertEquals(fresh.getCurrentTextColor(), recycled.getCurrentTextColor());
		assertEquals(fresh.getBackground().getClass(), recycled.getBackground().getClass());
		recycled.performClick();
		untilToast("操作成功");
		assertEquals("已取消", cell(list, 1, R.id.state));
		assertEquals("-1", own.get("state"));
		// Cancelling the stock-in of 5 takes it back off the seeded stock: 15 - 5 = 10.
		assertEquals(10.0, stock(SHOP, pork), 0);
	}

	@Test
	public void aBillsDetailsShowItsGoodsAndConfirmingMarksItInStock() {
		Map<String, Object> own = bill(1, "RK1", "0", "0", pork, 5);
		StockManagerActivity manager = stockInBills();
		ListView list = list(manager);
		tap(list, 0);
		StockDetailsActivity details = follow(manager);
		until(() -> count(details, R.id.details_goods_list) == 1);
		// The goods name carries its unit in brackets.
		assertEquals("猪肉(斤)", cell(details, R.id.details_goods_list, 0, R.id.goods_name));
		assertEquals("5", cell(details, R.id.details_goods_list, 0, R.id.num));
		assertEquals(View.VISIBLE, details.findViewById(R.id.confirm_ok).getVisibility());
		details.findViewById(R.id.confirm_ok).performClick();
		untilToast("操作成功");
		assertTrue(details.isFinishing());
		assertEquals("1", own.get("state"));
		// The details screen's result is passed back by hand with no data, and the list must
		// reload the row as in stock.
		shadowOf(manager).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		until(() -> "已入库".equals(cell(list, 0, R.id.state)));
	}

	@Test
	public void goodsArePickedFromTheCatalogueByCategoryOrNameForAStockIn() {
		goods("白菜", 2, 0, catalogue("goodsClass", "蔬菜", 2), catalogue("goodsNorm", "1kg", 2));
		StockManagerActivity manager = stockInBills();
		untilToast("数据已全部加载");
		manager.findViewById(R.id.right).performClick();
		GoodsListActivity picker = follow(manager);
		RadioGroup tabs = (RadioGroup) picker.findViewById(R.id.list_goods_classify);
		// Three tabs for two types, with both goods listed before any tab is picked. Tab 2 narrows
		// the list to 白菜.
		until(() -> tabs.getChildCount() == 3 && count(picker, R.id.goods_list) == 2);
		tabs.getChildAt(2).performClick();
		until(() -> count(picker, R.id.goods_list) == 1
				&& "白菜".equals(cell(picker, R.id.goods_list, 0, R.id.goods_name)));
		SearchView search = (SearchView) picker.findViewById(R.id.searchView);
		// Searching 猪 inside 白菜's tab finds nothing. Searching again after tab 0 finds 猪肉 and
		// leaves tab 1 checked.
		search.setQuery("猪", true);
		untilToast("暂无数据");
		tabs.getChildAt(0).performClick();
		search.setQuery("猪", true);
		until(() -> count(picker, R.id.goods_list) == 1
				&& "猪肉".equals(cell(picker, R.id.goods_list, 0, R.id.goods_name)));
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertEquals("15", cell(picker, R.id.goods_list, 0, R.id.goods_stock_quantity));
		tap(picker, R.id.goods_list, 0);
		picker.findViewById(R.id.in_stock).performClick();
		StockOperateActivity operate = follow(picker);
		// The picked goods shows at position 1 of the operate list.
		assertEquals("猪肉", cell(operate, R.id.operate_goods_list, 1, R.id.goods_name));
	}

	/** Opens the goods picker from the stock-in bills. */
	private static ActivityController<GoodsListActivity> picker() {
		StockManagerActivity manager = stockInBills();
		untilToast("数据已全部加载");
		manager.findViewById(R.id.right).performClick();
		// Built through an ActivityController from the intent the bills screen started, so the
		// test can drive the picker's lifecycle itself. The bills list has finished loading before
		// the add button is pressed.
		return Robolectric.buildActivity(GoodsListActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
	}

	@Test
	public void thePickerPagesOnWithinItsSearchAndStartsAgainFromTheFirstPage() throws Exception {
		Map<String, Object> type = catalogue("goodsClass", "牛羊", 3);
		Map<String, Object> spec = catalogue("goodsNorm", "1kg", 2);
		// Fifteen beef goods plus the seeded 猪肉 make 16, one more than the first page of 15.
		for (int i = 1; i <= 15; i++) {
			goods("牛肉" + i, 30, 1, type, spec);
		}
		ActivityController<GoodsListActivity> screen = picker();
		GoodsListActivity picker = screen.get();
		ListView list = (ListView) picker.findViewById(R.id.goods_list);
		until(() -> count(picker, R.id.goods_list) == 15);
		scrollToEnd(picker, list);
		touchFirstRowBeforeTheAnswerShows(list);
		until(() -> count(picker, R.id.goods_list) == 16);
		// Restarting the picker reloads it from the first page, back to 15.
		screen.pause().stop().restart().resume();
		until(() -> count(picker, R.id.goods_list) == 15);
		((SearchView) picker.findViewById(R.id.searchView)).setQuery("牛肉1", true);
		// "牛肉1" matches 牛肉1 and 牛肉10 to 牛肉15, which is 7 goods. That is less than a page, so
		// scrolling to the end must add nothing, even after the background work is done.
		until(() -> count(picker, R.id.goods_list) == 7);
		scrollToEnd(picker, list);
		finishBackgroundWork();
		assertEquals(7, count(picker, R.id.goods_list));
	}

	@Test
	public void aSearchShowsItsGoodsWhenThePickerFirstFoundNone() throws Exception {
		// The goods is removed before the picker opens, so its first load finds nothing and
		// completes empty. The goods is then restored, and the search must still show it.
		server.store.table(CHAIN, "goods").remove(pork);
		GoodsListActivity picker = picker().get();
		finishBackgroundWork();
		server.store.table(CHAIN, "goods").add(pork);
		((SearchView) picker.findViewById(R.id.searchView)).setQuery("猪", true);
		until(() -> count(picker, R.id.goods_list) == 1);
		tap(picker, R.id.goods_list, 0);
		picker.findViewById(R.id.in_stock).performClick();
		assertEquals("猪肉", cell(follow(picker), R.id.operate_goods_list, 1, R.id.goods_name));
	}
}
