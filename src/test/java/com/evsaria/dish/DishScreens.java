/*
 * Shared base for the dish tests, built on ShopTest. The seeding helpers write rows straight into
 * the server's store for shop "101". The navigation helpers log in, click through the screens and
 * wait with until for asynchronous loads before handing an activity back. seedSetup and seedDish
 * must run before openDishes, since the lists are fetched when the screen opens, and rights must
 * run before login. The view helpers rely on the layout: each category is a ListView child of
 * add_ly in tab order, with a header at adapter position 0, and the editor's check boxes sit in
 * rows inside an area view.
 */
package com.evsaria.dish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddDishActivity;
import com.evsaria.shopkeeper.ui.DishesManagerActivity;
import com.evsaria.shopkeeper.ui.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** What the dish tests share: the lists the dish screens read, dishes in the stand-in, moving through the screens. */
abstract class DishScreens extends ShopTest {
	/**
	 * Every seeded table is kept under this shop id, the restaurantId the login test expects after
	 * login.
	 */
	static final String SHOP = "101";

	/**
	 * Categories 热菜 (1) and 凉菜 (2), tastes 微辣 (1) and 不辣 (2), kitchens 热菜厨房 (1) and 凉菜厨房 (2), and the
	 * cashier's (-2), which dishes do not use. Rows as dishcatelist, dishtastes and getkitchenlist answer them.
	 */
	void seedSetup() {
		// The tables are appended to, so calling this twice in one test would seed duplicate
		// categories, tastes and kitchens.
		List<Map<String, Object>> cates = server.store.table(SHOP, "dishcates");
		cates.add(StubServer.row("dishCId", 1, "dishCname", "热菜", "orderIndex", 1));
		cates.add(StubServer.row("dishCId", 2, "dishCname", "凉菜", "orderIndex", 2));
		List<Map<String, Object>> tastes = server.store.table(SHOP, "tastes");
		tastes.add(StubServer.row("tasteId", 1, "tasteName", "微辣", "orderIndex", 1, "state", 1));
		tastes.add(StubServer.row("tasteId", 2, "tasteName", "不辣", "orderIndex", 2, "state", 1));
		// Aligned by index with kitchens: kid -2 is 收银台, 1 and 2 are the two kitchens.
		int[] kids = { -2, 1, 2 };
		String[] kitchens = { "收银台", "热菜厨房", "凉菜厨房" };
		for (int i = 0; i < kids.length; i++) {
			server.store.table(SHOP, "kitchens").add(StubServer.row("kid", kids[i], "name", kitchens[i], "isDefault",
					0, "printerPortName", "", "printerType", 0, "printerModel", 1, "printerCheader", "",
					"printerCfooter", ""));
		}
	}

	/** Gives the first shop this dish right (a bit mask: 1 add, 2 delete, 4 list, 8 update) before logging in. */
	@SuppressWarnings("unchecked")
	void rights(String dish) {
		((Map<String, Object>) server.store.shops.get(0).get("appCode")).put("dish", dish);
	}

	/** A dish in category cid, as the stand-in keeps it. */
	Map<String, Object> seedDish(String name, double price, int cid) {
		// menuId comes from nextId, so ids follow seeding order, which is why SetMealTest expects
		// 101 and 102 for its first two dishes. An amount of "" means on sale, and kid 1 is 热菜厨房.
		// The category row keeps dishCId as a string and names 热菜 for cid 1 and 凉菜 for any other
		// cid.
		Map<String, Object> dish = StubServer.row("menuId", server.store.nextId(), "menuName", name, "price", price,
				"originalprice", price, "picurl", "", "bigpicurl", "", "remark", "", "amount", "", "isTop", "0",
				"orderIndex", "1", "state", "1", "clearNum", "", "isOutsell", "0", "timePrice", "", "limitStartTime",
				"", "limitEndTime", "", "limitStartDate", "", "limitEndDate", "", "isDiscount", 0, "unit", 1, "kid", 1,
				"isSpecial", 0, "dishAttribute", 0, "tastes", new ArrayList<Object>(), "category",
				new ArrayList<Object>(Arrays.asList(StubServer.row("dishCId", "" + cid, "dishCname",
						cid == 1 ? "热菜" : "凉菜"))));
		// The same map is added and returned, so a test can change the dish or read what the
		// screen wrote.
		server.store.table(SHOP, "dishes").add(dish);
		return dish;
	}

	/**
	 * Returns the stored row whose menuName matches, the map the screen's requests change.
	 */
	Map<String, Object> dish(String name) {
		return server.store.find(SHOP, "dishes", "menuName", name);
	}

	/** Logs in, opens the dish tile and waits until every category's list is filled. */
	DishesManagerActivity openDishes() {
		MainActivity main = login();
		main.findViewById(R.id.menu_caipin).performClick();
		DishesManagerActivity dishes = follow(main);
		until(() -> loaded(dishes));
		return dishes;
	}

	/**
	 * True once add_ly holds at least one list and every list has an adapter. With no children it
	 * returns false, so a screen that has not yet drawn its categories never counts as loaded.
	 */
	static boolean loaded(DishesManagerActivity dishes) {
		ViewGroup lists = dishes.findViewById(R.id.add_ly);
		for (int i = 0; i < lists.getChildCount(); i++) {
			if (((ListView) lists.getChildAt(i)).getAdapter() == null) {
				return false;
			}
		}
		return lists.getChildCount() > 0;
	}

	/**
	 * The category index is the child position in add_ly, 0 for the first tab.
	 */
	static ListView list(DishesManagerActivity dishes, int category) {
		return (ListView) ((ViewGroup) dishes.findViewById(R.id.add_ly)).getChildAt(category);
	}

	/** The names the category's list shows below its header. */
	static List<String> names(DishesManagerActivity dishes, int category) {
		ListView list = list(dishes, category);
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the header. Each row is built from the adapter with a null
		// convertView, so rows that were never laid out are counted too.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.dish_name)));
		}
		return names;
	}

	/** Taps a dish (row 1 is the first, below the header); the row dialog opens. */
	static void tapRow(DishesManagerActivity dishes, int category, int row) {
		ListView list = list(dishes, category);
		// The row number is passed as both position and id, matching the adapter's row positions.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Opens the editor with the add button, and waits for its lists. */
	static AddDishActivity addDish(DishesManagerActivity dishes) {
		dishes.findViewById(R.id.right).performClick();
		AddDishActivity editor = follow(dishes);
		// The first taste box to appear in kouweis shows that the editor's lists have arrived.
		until(() -> ((ViewGroup) editor.findViewById(R.id.kouweis)).getChildCount() > 0);
		return editor;
	}

	/** Opens the editor of a dish from its row dialog, and waits until it shows the dish. */
	static AddDishActivity edit(DishesManagerActivity dishes, int category, int row) {
		tapRow(dishes, category, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.dish_edit_item).performClick();
		AddDishActivity editor = follow(dishes);
		// A non-empty name field shows the dish's data has been filled in.
		until(() -> text(editor.findViewById(R.id.add_dish_name)).length() > 0);
		return editor;
	}

	/** Types the name and price, ticks the category and saves. */
	static void save(AddDishActivity editor, String name, String price, String category) {
		((EditText) editor.findViewById(R.id.add_dish_name)).setText(name);
		((EditText) editor.findViewById(R.id.add_dish_price)).setText(price);
		// The category is ticked by its label through box, which fails the test if no such box
		// exists.
		box(editor, R.id.dish_dishcates, category).setChecked(true);
		editor.findViewById(R.id.dish_save).performClick();
	}

	/** The dish list the editor goes back to after a save. */
	static DishesManagerActivity backToList(AddDishActivity editor) {
		// peek leaves the intent in place for follow, and the list screen is started only after
		// the save's reply.
		until(() -> shadowOf(editor).peekNextStartedActivity() != null);
		DishesManagerActivity dishes = follow(editor);
		until(() -> loaded(dishes));
		return dishes;
	}

	/** The editor's check box with this text, in the category or taste area. */
	static CheckBox box(AddDishActivity editor, int area, String text) {
		ViewGroup rows = editor.findViewById(area);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (text(row.getChildAt(j)).equals(text)) {
					return (CheckBox) row.getChildAt(j);
				}
			}
		}
		// Every row and child has been scanned; the test fails with the text it looked for.
		throw new AssertionError("no box " + text);
	}

	/** Names the group in the editor's group dialog and confirms it. */
	static void group(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.add_classify_name)).setText(name);
		// The ok click only takes the name; the group is drawn after the delay the next lines idle
		// through.
		dialog.findViewById(R.id.ok).performClick();
		// the editor draws the group at uptime 1000 ms, long past on a device
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Reads the text of any TextView, such as a button, label or check box.
	 */
	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}
}
