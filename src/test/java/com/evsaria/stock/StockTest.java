/*
 * Shared base for the stock tests. It seeds the stub server's store directly, opens the stock
 * screens through a login, and reads list cells by rebuilding rows from their adapters instead of
 * relying on laid-out children. Catalogue rows and goods live in the chain's tables, while the
 * stock seeded by goods lives only in shop 101's table, so stock reports 0 for any place without a
 * row. The list helpers expect an adapter to be set, which openStock waits for.
 */
package com.evsaria.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.StockActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** What the stock tests share: a seeded catalogue, the way into the stock screens, and reading their lists. */
abstract class StockTest extends ShopTest {
	/**
	 * Place key for shop 101's stock and bills.
	 */
	static final String SHOP = "101";
	/**
	 * Place key for the chain's catalogue, goods, modes, storehouse and central stock.
	 */
	static final String CHAIN = "chain";

	/** A goods type (goodsClass) or spec (goodsNorm) of the chain's catalogue. */
	protected Map<String, Object> catalogue(String table, String name, int sort) {
		// Each row takes a fresh store id, which goods later links through typeId or normsId.
		Map<String, Object> row = StubServer.row("id", server.store.nextId(), "name", name, "sort", sort, "isTop", 0);
		server.store.table(CHAIN, table).add(row);
		return row;
	}

	/** A goods of the catalogue (unit 斤) with this stock in shop 101. */
	protected Map<String, Object> goods(String name, double price, double stock, Map<String, Object> type,
			Map<String, Object> spec) {
		int id = server.store.nextId();
		// parentId carries the new id and is the key that stock and bill use to find the goods.
		Map<String, Object> row = StubServer.row("parentId", id, "childId", 0, "name", name, "price", price, "typeId",
				type.get("id"), "normsId", spec.get("id"), "unitCodeId", 2, "remark", "");
		server.store.table(CHAIN, "goods").add(row);
		// Only shop 101 gets a stock row, so every other place starts with none.
		server.store.table(SHOP, "stock").add(StubServer.row("parentId", id, "stockQuantity", stock));
		return row;
	}

	protected double stock(String place, Map<String, Object> goods) {
		for (Map<String, Object> row : server.store.table(place, "stock")) {
			// Matches on parentId; the first matching row wins, and no row at all gives 0.
			if (row.get("parentId").equals(goods.get("parentId"))) {
				return (Double) row.get("stockQuantity");
			}
		}
		return 0;
	}

	protected List<Map<String, Object>> bills(String place) {
		return server.store.table(place, "bills");
	}

	/** A bill of shop 101 (kind 1 in, 2 out) for quantity × 20 of the goods; pid "0" for its own bill. */
	protected Map<String, Object> bill(int kind, String code, String state, String pid, Map<String, Object> goods,
			int quantity) {
		// Quantity 3, for example, gives quantity 3.0, num "3", price "20" and sumMoney "60", and
		// the bill's total is taken from this line.
		Map<String, Object> line = StubServer.row("goodsId", goods.get("parentId"), "quantity", (double) quantity,
				"goodsName", goods.get("name"), "unitCode", "斤", "cname", "500g", "num", "" + quantity, "price", "20",
				"sumMoney", "" + 20 * quantity);
		// The bill gets a fresh ciBid as a string, and its goods list is an ArrayList so code
		// under test can add to or remove from it.
		Map<String, Object> bill = StubServer.row("ciBid", "" + server.store.nextId(), "billCode", code, "time",
				"1704110400000", "inHouse", "一号店", "sumMoney", line.get("sumMoney"), "outHouse", "", "suppliers", "A",
				"handled", "张三", "pid", pid, "state", state, "voucherType", kind, "goods",
				new ArrayList<Object>(Arrays.asList(line)));
		bills(SHOP).add(bill);
		return bill;
	}

	/** Logs in and opens the stock screen from the 库存 tile, or chain-wide from the left pane. */
	protected static StockActivity openStock(boolean chainWide) {
		MainActivity main = login();
		main.findViewById(chainWide ? R.id.all_stock_management : R.id.menu_kucun).performClick();
		StockActivity stock = follow(main);
		// Returns only after the goods list has an adapter, so callers can read cells at once.
		until(() -> ((ListView) stock.findViewById(R.id.goods_list)).getAdapter() != null);
		return stock;
	}

	protected static View popup(StockActivity stock) {
		stock.findViewById(R.id.setting).performClick();
		// The content is taken from the application's latest popup window, so it is the popup the
		// click above just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected static <T extends Activity> T menu(StockActivity stock, int entry) {
		popup(stock).findViewById(entry).performClick();
		return follow(stock);
	}

	protected static void tap(ListView list, int position) {
		// Builds the row from the adapter with no recycled view, so the tap works even when the
		// list has laid out no children; the position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	protected static void tap(Activity activity, int listId, int position) {
		tap((ListView) activity.findViewById(listId), position);
	}

	/** Lets the requests under way answer, but before their answers are shown touches the list's first row. */
	protected static void touchFirstRowBeforeTheAnswerShows(ListView list) throws Exception {
		// A no-op task queued on the serial executor runs only after the tasks queued before it.
		// Waiting for it, for at most ten seconds, lets their background work finish while their
		// results are not yet shown on the main thread.
		FutureTask<Void> answered = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(answered);
		answered.get(10, TimeUnit.SECONDS);
		// The touch lands at x 10, halfway down the first row, as a quick down and up 10 ms apart.
		float y = list.getChildAt(0).getBottom() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0));
	}

	protected static String cell(ListView list, int position, int id) {
		// A fresh row is built from the adapter, so the text is what the adapter would show right
		// now.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static String cell(Activity activity, int listId, int position, int id) {
		return cell((ListView) activity.findViewById(listId), position, id);
	}

	protected static int count(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// Before the first load sets an adapter the count is 0, which lets until poll without
		// failing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
