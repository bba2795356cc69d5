/*
 * Exercises the order record screen reached from the menu_dingdan tile. It has four pages (list1
 * to list4), each listing one order type (2, 1, 3 and 4 as passed to placeOrder) with its own row
 * of state sub-tabs. A page loads 18 rows at a time and shows 已全部加载 in its footer once all are
 * loaded. place() stores orders in shop 101 on the test server before the screen opens. openPage()
 * then logs in, opens the screen and selects a page, keeping the OrderList in the orders field for
 * later tab clicks and detail screens. Rows are read by building adapter views, and until() polls
 * because the lists fill only after their requests return.
 */
package com.evsaria.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.row;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.OrderDetails;
import com.evsaria.shopkeeper.ui.OrderList;
import com.evsaria.shopkeeper.ui.TakingOrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The four order lists of 订单记录, an order's details and a dine-in order by code. */
public class OrderListTest extends ShopTest {

	/**
	 * Two dishes totalling 2 × 28.0 + 1 × 32.0 = 88.0, which is why the money fields below read
	 * 88.0 in their various formats.
	 */
	private static final List<Map<String, Object>> DISHES = Arrays.asList(
			row("menuName", "宫保鸡丁", "price", 28.0, "num", 2, "unitName", "份"),
			row("menuName", "水煮鱼", "price", 32.0, "num", 1, "unitName", "份"));

	/**
	 * Builds the order from alternating key/value arguments, sets its state and stores it in shop
	 * 101 under the given type; the returned map carries the orderCode and orderTime that the
	 * tests compare against.
	 */
	private Map<String, Object> place(int type, int state, Object... fields) {
		Map<String, Object> order = row(fields);
		order.put("state", state);
		return server.store.placeOrder("101", type, order);
	}

	/**
	 * Set by openPage and reused to click further page tabs and to follow the detail screens
	 * opened from rows.
	 */
	private OrderList orders;

	/** Opens 订单记录 from the tile and shows the page of the tab given. */
	private ListView openPage(int tab, int listId) {
		MainActivity main = login();
		main.findViewById(R.id.menu_dingdan).performClick();
		orders = follow(main);
		orders.findViewById(tab).performClick();
		return (ListView) orders.findViewById(listId);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View item(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> shown(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// The adapter's count includes footer views, so they are subtracted to keep the loading
		// footer out of the texts.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(text(item(list, i), id));
		}
		return texts;
	}

	private static void untilShown(ListView list, int id, String... texts) {
		// Compares the whole visible list in order, so an extra or a missing row keeps the poll
		// waiting.
		until(() -> Arrays.asList(texts).equals(shown(list, id)));
	}

	private static void clickRow(ListView list, int position) {
		// The position is passed as the row id too.
		list.performItemClick(item(list, position), position, position);
	}

	/** Scrolls to the list's end and lets it stop there, as a user asking for the next page. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last adapter position and idling the main looper lets the selection settle
		// before the idle scroll state reaches the list's scroll listener, which is what asks for
		// the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String footer(ListView list) {
		// Assumes the loading footer is the only footer on the list.
		return text(shadowOf(list).getFooterViews().get(0), R.id.footview_text);
	}

	@Test
	public void dishOrdersListTakenOrdersAndTheCancelledWithTheirCancelTime() {
		// Only the state-0 dish order belongs on the first sub-tab; the state-3 and state -2
		// orders and the type 1 order must not appear there.
		Map<String, Object> taken = place(2, 0, "desks", "A1", "userName", "王五", "tel", "13800000000", "dish", DISHES);
		place(2, 3, "desks", "B2");
		Map<String, Object> cancelled = place(2, -2, "desks", "C3", "cancelTime", "2024-01-01 13:00");
		place(1, 0, "desks", "D4");
		ListView list = openPage(R.id.list1, R.id.listview1);
		untilShown(list, R.id.order, (String) taken.get("orderCode"));
		View first = item(list, 0);
		// No amount is stored with the order, so this ¥88.0 is computed from DISHES.
		assertEquals("¥88.0", text(first, R.id.order_money));
		assertEquals("A1", text(first, R.id.order_desk_name));
		assertEquals("王五", text(first, R.id.member_name));
		assertEquals("13800000000", text(first, R.id.member_id));

		((ViewGroup) orders.findViewById(R.id.orderliststates)).getChildAt(2).performClick();
		// The third sub-tab (index 2) lists state -2, the order eachStateTabListsItsOwnOrders
		// checks for type 2.
		untilShown(list, R.id.order, (String) cancelled.get("orderCode"));
		assertEquals("2024-01-01 13:00", text(item(list, 0), R.id.order_cancel_time));
	}

	@Test
	public void reservationsPageAtEighteenWhenTheNetworkIsUp() {
		// Nineteen orders are one more than a page of 18, so the first load leaves exactly one
		// order for the next page.
		for (int i = 0; i < 19; i++) {
			place(1, 4, "bookTime", "2024-01-02 18:00", "contactMan", "王五", "contactTel", "13800000000");
		}
		ListView list = openPage(R.id.list2, R.id.listview2);
		until(() -> shown(list, R.id.resId).size() == 18);
		View first = item(list, 0);
		assertEquals("2024-01-02 18:00", text(first, R.id.resbooktime));
		assertEquals("王五", text(first, R.id.resordername));
		// No desk was given for a reservation, so the desk column shows 无.
		assertEquals("无", text(first, R.id.resorderdesk));

		// With Constants.internetstate at -1 the scroll loads nothing and only shows the
		// no-network toast; the old value is restored in finally so the next scroll and later
		// tests see the network up.
		int network = Constants.internetstate;
		Constants.internetstate = -1;
		try {
			scrollToEnd(list);
			assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			Constants.internetstate = network;
		}
		// With the network back, the same scroll fetches the 19th order and the footer switches to
		// the all-loaded text.
		scrollToEnd(list);
		until(() -> shown(list, R.id.resId).size() == 19);
		assertEquals("已全部加载", footer(list));
	}

	@Test
	public void deliveryOrdersShowTheirAmount() {
		Map<String, Object> order = place(3, 4, "dish", DISHES, "address", "人民路1号");
		ListView list = openPage(R.id.list3, R.id.listview3);
		untilShown(list, R.id.deliveryId, (String) order.get("orderCode"));
		// The delivery list shows the amount without the ¥ prefix used by the dish list.
		assertEquals("88.0", text(item(list, 0), R.id.deliveryordermoney));
		assertEquals(order.get("orderTime"), text(item(list, 0), R.id.deliveryordertime));
	}

	@Test
	public void theQueuePagesAtEighteen() {
		for (int i = 0; i < 19; i++) {
			// mark fills the source column and num the head count, shown as 人数4人.
			place(4, 1, "clientName", "王五", "tel", "13800000000", "num", 4, "mark", "微信");
		}
		ListView list = openPage(R.id.list4, R.id.listview4);
		until(() -> shown(list, R.id.queue_num).size() == 18);
		View first = item(list, 0);
		// Queue numbers count from 1 in list order, so after paging the 19th row shows 19.
		assertEquals("1", text(first, R.id.queue_num));
		assertEquals("王五 13800000000", text(first, R.id.queue_member_info));
		assertEquals("人数4人", text(first, R.id.queue_headcount));
		assertEquals("微信", text(first, R.id.queue_from));

		scrollToEnd(list);
		until(() -> shown(list, R.id.queue_num).size() == 19);
		assertEquals("19", text(item(list, 18), R.id.queue_num));
		assertEquals("已全部加载", footer(list));
	}

	@Test
	public void aDeliveryOrdersDetailsShowDishesAmountAndAddress() {
		place(3, 4, "dish", DISHES, "address", "人民路1号", "contactMan", "赵六", "contactTel", "13900000000",
				"remark", "少辣");
		ListView list = openPage(R.id.list3, R.id.listview3);
		until(() -> shown(list, R.id.deliveryId).size() == 1);
		clickRow(list, 0);
		OrderDetails details = follow(orders);
		// Waits on the money field because the details fill after the screen opens; here the
		// amount carries two decimals, unlike the lists.
		until(() -> text(details.getWindow().getDecorView(), R.id.mordermoney).length() > 0);
		View screen = details.getWindow().getDecorView();
		assertEquals("￥88.00", text(screen, R.id.mordermoney));
		assertEquals("人民路1号", text(screen, R.id.deliveryadress));
		assertEquals("赵六", text(screen, R.id.deliveryname));
		assertEquals("新订单", text(screen, R.id.orderstate));
		assertEquals("少辣", text(screen, R.id.morderremark));
		// A delivery order shows its address block and hides the desk row.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adress).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.mlinearlayoutdesk).getVisibility());
		// Searching the first 11 characters, the length of the phone number, must find a tel: link
		// on it.
		URLSpan[] links = ((Spanned) ((TextView) screen.findViewById(R.id.deliverytel)).getText()).getSpans(0, 11,
				URLSpan.class);
		assertEquals("tel:13900000000", links[0].getURL());
		ListView dishes = (ListView) screen.findViewById(R.id.gridview_order_dishes);
		assertEquals(2, dishes.getAdapter().getCount());
		View dish = dishes.getAdapter().getView(0, null, dishes);
		assertEquals("宫保鸡丁", text(dish, R.id.dish_name));
		assertEquals("28.0", text(dish, R.id.dish_price));
		assertEquals("2份", text(dish, R.id.dish_quantity));
	}

	@Test
	public void aDishOrderOpensByCodeTakenOrSettled() {
		// The state-0 order opens as a taken order without bill fields; the state-3 one opens as a
		// settled bill whose payment details come from minfo.
		Map<String, Object> taken = place(2, 0, "desks", "A1", "dish", DISHES);
		place(2, 3, "desks", "B2", "dish", DISHES, "useEndTime", "2024-01-01 13:00", "minfo",
				row("clearCash", 50, "aliPayMoney", 38, "checkoutMeberId", 1, "balanceName", "李四"));
		ListView list = openPage(R.id.list1, R.id.listview1);
		untilShown(list, R.id.order, (String) taken.get("orderCode"));
		clickRow(list, 0);
		TakingOrderDetailsActivity order = follow(orders);
		until(() -> order.findViewById(R.id.table_name) != null);
		assertEquals("A1", text(order.findViewById(R.id.main), R.id.table_name));
		assertEquals(taken.get("orderCode"), text(order.findViewById(R.id.main), R.id.order_number));
		assertEquals(taken.get("orderTime"), text(order.findViewById(R.id.main), R.id.book_time));
		// A taken order's layout has no receivable view at all, so findViewById returns null.
		assertEquals(null, order.findViewById(R.id.receivable));

		((ViewGroup) orders.findViewById(R.id.orderliststates)).getChildAt(1).performClick();
		// Waits on the desk name because the code of the state-3 order is not kept.
		until(() -> shown(list, R.id.order_desk_name).equals(Arrays.asList("B2")));
		clickRow(list, 0);
		TakingOrderDetailsActivity settled = follow(orders);
		until(() -> settled.findViewById(R.id.receivable) != null);
		View bill = settled.findViewById(R.id.main);
		assertEquals("B2", text(bill, R.id.table_name));
		assertEquals("2024-01-01 13:00", text(bill, R.id.settle_time));
		// Receivable and income both come from the dish total 88.0, which the cash 50 and Alipay
		// 38 add up to.
		assertEquals("￥88.0", text(bill, R.id.receivable));
		assertEquals("实收：88.0", text(bill, R.id.last_income));
		assertEquals("现金：50.0", text(bill, R.id.cash));
		assertEquals("支付宝：38.0", text(bill, R.id.pay_alipay));
		assertEquals("会员", text(bill, R.id.is_member));
		assertEquals("李四", text(bill, R.id.member_name));
	}

	/** Every tab of every page lists the orders of its own type in the state the tab stands for. */
	@Test
	public void eachStateTabListsItsOwnOrders() {
		// Each row holds the page tab id, list id, sub-tab container id, the row view whose text
		// identifies an order, the order type, then from index 5 the state of each sub-tab in
		// order; the first row, for example, places type 2 orders in states 0, 3 and -2 and
		// expects three sub-tabs.
		int[][] pages = { { R.id.list1, R.id.listview1, R.id.orderliststates, R.id.order, 2, 0, 3, -2 },
				{ R.id.list2, R.id.listview2, R.id.resstates, R.id.resId, 1, 4, 0, -1, 3, -2 },
				{ R.id.list3, R.id.listview3, R.id.deliveystates, R.id.deliveryId, 3, 4, 0, 2, 3, -2 },
				{ R.id.list4, R.id.listview4, R.id.queuestates, R.id.queue_num, 4, 1, 0, -1 } };
		for (int[] page : pages) {
			for (int i = 5; i < page.length; i++) {
				// arrNum is 10 plus the state, so queue rows, which are told apart by number, can
				// be matched; a queue order in state -1 shows 9.
				place(page[4], page[i], "arrNum", 10 + page[i]);
			}
		}
		openPage(R.id.list1, R.id.listview1);
		for (int[] page : pages) {
			orders.findViewById(page[0]).performClick();
			ListView list = (ListView) orders.findViewById(page[1]);
			ViewGroup tabs = (ViewGroup) orders.findViewById(page[2]);
			assertEquals(page.length - 5, tabs.getChildCount());
			for (int i = 5; i < page.length; i++) {
				tabs.getChildAt(i - 5).performClick();
				// Queue rows show arrNum while the other pages show the order code, found in the
				// store by type and state, which is unique here since one order was placed per
				// pair.
				String expected = page[4] == 4 ? String.valueOf(10 + page[i]) : orderCode(page[4], page[i]);
				untilShown(list, page[3], expected);
			}
		}
	}

	/** A next page that fails is asked for again at the next scroll to the end, on each paged list. */
	@Test
	public void aFailedNextPageIsAskedForAgain() {
		// Each row holds the page tab id, list id, identifying row view id, order type, and the
		// state shown on that page's first sub-tab.
		int[][] pages = { { R.id.list1, R.id.listview1, R.id.order, 2, 0 }, { R.id.list2, R.id.listview2, R.id.resId, 1, 4 },
				{ R.id.list3, R.id.listview3, R.id.deliveryId, 3, 4 }, { R.id.list4, R.id.listview4, R.id.queue_num, 4, 1 } };
		for (int[] page : pages) {
			for (int i = 0; i < 19; i++) {
				place(page[3], page[4]);
			}
		}
		openPage(R.id.list1, R.id.listview1);
		for (int[] page : pages) {
			orders.findViewById(page[0]).performClick();
			ListView list = (ListView) orders.findViewById(page[1]);
			until(() -> shown(list, page[2]).size() == 18);
			// the stand-in cannot total a dish without a price, so the next page comes back as a failure
			Map<String, Object> unpriced = place(page[3], page[4], "dish", Arrays.asList(row("menuName", "汤")));
			scrollToEnd(list);
			untilToast("网络出错");
			// Clearing the toasts keeps this failure's toast from satisfying the untilToast of the
			// next page in the loop.
			ShadowToast.reset();
			// With the unpriced order gone, the retried request returns the 19th order, which
			// shows that the failure did not mark the list as fully loaded.
			server.store.table("101", "orders").remove(unpriced);
			scrollToEnd(list);
			until(() -> shown(list, page[2]).size() == 19);
			assertEquals("已全部加载", footer(list));
		}
	}

	/**
	 * Returns the code of the first stored order with this type and state, and fails the test if
	 * there is none.
	 */
	private String orderCode(int type, int state) {
		for (Map<String, Object> order : server.store.table("101", "orders")) {
			if (order.get("orderType").equals(type) && order.get("state").equals(state)) {
				return (String) order.get("orderCode");
			}
		}
		throw new AssertionError();
	}
}
