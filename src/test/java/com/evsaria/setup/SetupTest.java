/*
 * Gives the management-screen tests a small vocabulary of user steps on top of ShopTest. These
 * cover logging in and opening a tile, typing into and reading fields, clicking, tapping list
 * rows, answering confirm dialogs, and reading a list's rows as strings. It also reaches into the
 * server's store for shop 101, both to seed or inspect a table and to change the shop's
 * permissions. Most steps that start a request are followed by loaded() or untilToast(), so
 * assertions see the finished result.
 */
package com.evsaria.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.shopkeeper.ui.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the management screens' tests share: opening a tile, the list rows, forms and confirm dialogs. */
abstract class SetupTest extends ShopTest {

	/** Sets a permission of shop 101 (an appCode field, e.g. "desk" to "4" for list only); call before login(). */
	@SuppressWarnings("unchecked")
	protected void allow(String field, String value) {
		((Map<String, Object>) server.store.shops.get(0).get("appCode")).put(field, value);
	}

	/** The stand-in's rows of one table of shop 101. */
	protected List<Map<String, Object>> table(String name) {
		return server.store.table("101", name);
	}

	/** Logs in, taps the tile and waits for the screen it opens to load. */
	protected static <T extends Activity> T open(int tile) {
		MainActivity main = login();
		main.findViewById(tile).performClick();
		T screen = follow(main);
		// Waits for the new screen's first request, so callers can read its list right away.
		loaded();
		return screen;
	}

	/** Waits until the loading dialog of the last request is gone. */
	protected static void loaded() {
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Clicks the view and checks that the screen refuses for want of permission. */
	protected static void refused(Activity screen, int id) {
		// Clearing the toasts first keeps an earlier toast from passing as this click's refusal.
		ShadowToast.reset();
		click(screen, id);
		assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
	}

	/** Saves with an order beyond the int range and checks that the screen asks for a proper one and stays. */
	protected static void wrongOrder(Activity screen, int orderId, int saveId) {
		// This value is above the int maximum of 2147483647, so it can't be read as an int. The
		// text stays in the field, and callers type a valid order afterwards.
		type(screen, orderId, "99999999999");
		click(screen, saveId);
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** The rows the list shows, each as its visible texts (and icons' descriptions) joined by spaces. */
	protected static List<String> rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yields no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			// Each row's view is built anew from the adapter, so rows that aren't laid out on
			// screen are read too.
			texts(adapter.getView(i, null, list), row);
			// trim drops the space that texts() puts before the first piece.
			rows.add(row.toString().trim());
		}
		return rows;
	}

	private static void texts(View view, StringBuilder row) {
		// Hidden and gone views are skipped together with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			row.append(' ').append(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			row.append(' ').append(view.getContentDescription());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}

	protected static void tapRow(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// The position doubles as the item id, and the clicked view is a fresh one taken from the
		// adapter.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Presses a button (e.g. AlertDialog.BUTTON_POSITIVE) of the confirm dialog on screen. */
	protected static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	protected static final int YES = AlertDialog.BUTTON_POSITIVE;
}
