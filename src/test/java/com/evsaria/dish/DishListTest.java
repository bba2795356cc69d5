/*
 * Drives the dish screen through Robolectric against the server's store. Each test seeds
 * categories and dishes with seedSetup and seedDish, opens the screen with openDishes, then taps
 * tabs, rows and row-dialog buttons. It checks the lists, the toasts and the stored rows. The maps
 * the tests seeded are the rows the screen's requests change, so an effect can be read straight
 * off them. The screen reloads its lists on a refresh broadcast, so tests that change data wait
 * with until instead of asserting at once. Row 0 of each category list is a header, so the first
 * dish is row 1.
 */
package com.evsaria.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evsaria.async.MD5;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddDishActivity;
import com.evsaria.shopkeeper.ui.DishesManagerActivity;
import com.evsaria.shopkeeper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** The dish screen: the categories and their dishes, and the dialog of a dish row. */
public class DishListTest extends DishScreens {

	@Test
	public void J12_theDishesShowUnderTheirCategoryTabs() {
		seedSetup();
		// The two categories are seeded in turns, so their menuIds interleave; each list must
		// still hold only the dishes whose category row names it.
		for (int i = 1; i <= 6; i++) {
			seedDish("热菜" + i, 28, 1);
			seedDish("凉菜" + i, 12, 2);
		}
		// Setting dishAttribute to 1 after seeding, but before the screen loads, makes 热菜1 a set
		// meal in the store.
		dish("热菜1").put("dishAttribute", 1);
		DishesManagerActivity dishes = openDishes();
		ViewGroup tabs = dishes.findViewById(R.id.dishtype);
		assertEquals("热菜", text(tabs.getChildAt(0)));
		assertEquals("凉菜", text(tabs.getChildAt(1)));
		// names skips the header, so these are adapter positions 1 to 6 of the first list.
		assertEquals(Arrays.asList("热菜1", "热菜2", "热菜3", "热菜4", "热菜5", "热菜6"), names(dishes, 0));
		assertEquals(Arrays.asList("凉菜1", "凉菜2", "凉菜3", "凉菜4", "凉菜5", "凉菜6"), names(dishes, 1));
		// the set meal's row is labelled, and loses the label when it is reused for an ordinary dish
		ListView hot = list(dishes, 0);
		// Position 1 is 热菜1, the set meal; a null convertView makes the adapter build a fresh row.
		View row = hot.getAdapter().getView(1, null, hot);
		assertEquals("套餐", text(row.findViewById(R.id.dish_package)));
		// The set-meal row is passed back as convertView for position 2, so the adapter must clear
		// dish_package rather than keep the recycled label.
		assertEquals("", text(hot.getAdapter().getView(2, row, hot).findViewById(R.id.dish_package)));
		// Clicking the second tab disables it as the current one and re-enables the first.
		tabs.getChildAt(1).performClick();
		assertFalse(tabs.getChildAt(1).isEnabled());
		assertTrue(tabs.getChildAt(0).isEnabled());
		// The screen scrolls to the top of the second list, which is exactly the height of the
		// first list above it.
		assertEquals(list(dishes, 0).getHeight(), ((ScrollView) dishes.findViewById(R.id.scroll_view)).getScrollY());
	}

	@Test
	public void J18_aDishIsDeleted() {
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		seedDish("鱼香肉丝", 22, 1);
		DishesManagerActivity dishes = openDishes();
		// Row 2 is the second dish, 鱼香肉丝, so only 宫保鸡丁 must be left after the reload.
		tapRow(dishes, 0, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dish_delete).performClick();
		untilToast("菜品删除成功");
		// The row dialog must have closed once the delete succeeded.
		assertFalse(dialog.isShowing());
		// the refresh broadcast reloads the lists
		until(() -> loaded(dishes) && names(dishes, 0).equals(Arrays.asList("宫保鸡丁")));
	}

	@Test
	public void J19_aDishIsSoldOutAndBackOnSale() {
		seedSetup();
		// The returned map is the stored row itself, so the amount the button posts can be read
		// back from it.
		Map<String, Object> dish = seedDish("宫保鸡丁", 28, 1);
		DishesManagerActivity dishes = openDishes();
		Button button = soldOutButton(dishes);
		assertEquals("沽清", text(button));
		ListView before = list(dishes, 0);
		button.performClick();
		untilToast("操作成功");
		// An amount of "0" marks the dish sold out; it was seeded as "".
		assertEquals("0", dish.get("amount"));
		// the refresh broadcast reloads the lists
		until(() -> list(dishes, 0) != before && loaded(dishes));
		// The reference check above tells the rebuilt list from the old one, which also has
		// adapters, so loaded alone would pass at once. soldOutButton then taps a row of the new
		// list.
		button = soldOutButton(dishes);
		assertEquals("取消沽清", text(button));
		// Resetting stops untilToast from matching the first 操作成功 still on record.
		ShadowToast.reset();
		button.performClick();
		untilToast("操作成功");
		// Back on sale restores the empty amount the dish was seeded with.
		assertEquals("", dish.get("amount"));
	}

	@Test
	public void aShopWithoutCategoriesTakesATouchAndLoadsThemOnTheNextRefresh() {
		// No seedSetup has run yet, so the store has no categories and the screen reports 连接服务器失败.
		MainActivity main = login();
		main.findViewById(R.id.menu_caipin).performClick();
		DishesManagerActivity dishes = follow(main);
		untilToast("连接服务器失败");
		// a finger lifted on the empty list area
		dishes.findViewById(R.id.scroll_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The ACTION_UP is at x 0, y 0 with down and event time 0. Idling 10 ms lets whatever the
		// touch posted run before the data is seeded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		// Only this broadcast, sent after seeding, makes the open screen fetch again.
		dishes.sendBroadcast(new Intent(Constants.ACTION_REFRESH));
		until(() -> loaded(dishes));
		assertEquals(Arrays.asList("宫保鸡丁"), names(dishes, 0));
	}

	/**
	 * Taps the first dish of category 0 each time, so the dialog belongs to the current list.
	 * Returns its operation button, whose label tells the dish's sold-out state.
	 */
	private static Button soldOutButton(DishesManagerActivity dishes) {
		tapRow(dishes, 0, 1);
		return ShadowDialog.getLatestDialog().findViewById(R.id.operation);
	}

	@Test
	public void J94_picturesAreDownloadedCachedAndShown() {
		// storage is mounted, as on a device (Robolectric starts with it removed); the app looks when it starts
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The cache folders are made after the state is set to mounted, so they land on external
		// storage.
		Constants.Create_CaChe();
		seedSetup();
		Map<String, Object> dish = seedDish("宫保鸡丁", 28, 1);
		// keepFile returns an address the server answers with these bytes. The thumbnail and the
		// big picture have different sizes, so the checks can tell them apart.
		String url = server.keepFile("gongbao.png", png(140, 112));
		dish.put("picurl", url);
		dish.put("bigpicurl", server.keepFile("gongbao-big.png", png(380, 260)));
		DishesManagerActivity dishes = openDishes();
		// the list thumbnail: kept on disk under the MD5 of its address, shrunk to fit 70x70
		ImageView thumbnail = list(dishes, 0).getChildAt(1).findViewById(R.id.dish_image);
		// A 140x112 picture fit into 70x70 is scaled by 0.5 to 70x56. Waiting on height 56 passes
		// over any placeholder drawn first.
		until(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight() == 56);
		assertEquals(70, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		// The downloaded thumbnail is saved under Constants.Icon, named by the MD5 of its address.
		assertTrue(new File(Constants.Icon, MD5.getMD5(url)).exists());
		// the editor's pictures take the place of their prompts
		AddDishActivity editor = edit(dishes, 0, 1);
		// The prompts turn INVISIBLE only once both pictures have been placed.
		until(() -> editor.findViewById(R.id.checkIcon).getVisibility() == View.INVISIBLE
				&& editor.findViewById(R.id.checkbigIcon).getVisibility() == View.INVISIBLE);
		ImageView big = editor.findViewById(R.id.add_dish_big_image);
		// The big picture keeps its full width of 380.
		assertEquals(380, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Makes a solid green bitmap of the given size and returns it as PNG bytes for the server to
	 * hand out; PNG is lossless, so the quality of 100 does not change it.
	 */
	private static byte[] png(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void aShopWhoseDishRightIsListOnlyCanNeitherAddNorChangeNorDelete() {
		// "4" is the list bit alone, so add (1), delete (2) and update (8) are withheld; it must
		// be set before openDishes logs in.
		rights("4");
		seedSetup();
		Map<String, Object> dish = seedDish("宫保鸡丁", 28, 1);
		DishesManagerActivity dishes = openDishes();
		// The add button is refused on the spot with a toast, so no waiting is needed.
		dishes.findViewById(R.id.right).performClick();
		assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
		// Each button is tried in a fresh row dialog, after a reset, so every refusal must produce
		// its own toast.
		for (int button : new int[] { R.id.dish_edit_item, R.id.operation, R.id.dish_delete }) {
			ShadowToast.reset();
			tapRow(dishes, 0, 1);
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
			assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
		}
		// Neither the add button nor edit may have started the editor.
		assertNull(shadowOf(dishes).getNextStartedActivity());
		// Idling flushes anything that was posted before the store is checked: the amount is still
		// "" and the dish is still there.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", dish.get("amount"));
		assertEquals(1, server.store.table(SHOP, "dishes").size());
	}

	@Test
	public void aDishRemovedMeanwhileGetsTheServersMessage() {
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		DishesManagerActivity dishes = openDishes();
		// The table is emptied after the list has loaded, so the screen still shows a dish the
		// server no longer has, and both delete and sold-out get back 数据不存在.
		server.store.table(SHOP, "dishes").clear();
		tapRow(dishes, 0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dish_delete).performClick();
		untilToast("数据不存在");
		// Resetting stops the second wait from matching the first toast.
		ShadowToast.reset();
		tapRow(dishes, 0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.operation).performClick();
		untilToast("数据不存在");
	}
}
