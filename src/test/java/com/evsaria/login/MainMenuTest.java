/*
 * Drives the main menu after login() and checks three behaviours. Each tile click starts one
 * particular activity class. Picking the second shop in the shop list switches
 * Constants.restaurantId and Constants.managerId and dims the tiles that shop may not use. The
 * back key leaves only on a second quick press, which also deletes a picture cached under
 * Constants.Icon.
 */
package com.evsaria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The tile menu, switching shop, leaving with a double back press. */
public class MainMenuTest extends ShopTest {

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity main = login();
		// Each entry pairs a view id with the activity class its click must start; menu_kucun and
		// all_stock_management both lead to StockActivity.
		Object[][] tiles = { { R.id.menu_dianpu, ShopDetailActivity.class },
				{ R.id.menu_caipin, DishesManagerActivity.class }, { R.id.menu_zhongduan, TerminalActivity.class },
				{ R.id.menu_yuangong, StaffList.class }, { R.id.menu_shuju, Web_Msg.class },
				{ R.id.menu_dingdan, OrderList.class }, { R.id.menu_yingye, BusinessActivity.class },
				{ R.id.menu_guke, MemberActivity.class }, { R.id.menu_kucun, StockActivity.class },
				{ R.id.menu_cufang, KitchenManagerActivity.class }, { R.id.menu_caipintype, MenuManagerActivity.class },
				{ R.id.menu_canzhuo, DeskManagerActivity.class }, { R.id.menu_kouwei, TasteManagerActivity.class },
				{ R.id.menu_zxing, Order2DManager.class }, { R.id.menu_xitong, Setting.class },
				{ R.id.all_statistics_data, AllStatisticsDataActivity.class },
				{ R.id.all_stock_management, StockActivity.class } };
		for (Object[] tile : tiles) {
			// getNextStartedActivity removes the intent it returns, so each click must start
			// exactly one activity or the next iteration would read the wrong intent.
			main.findViewById((Integer) tile[0]).performClick();
			assertEquals(((Class<?>) tile[1]).getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The flag is read only after every tile has been clicked, so it reflects the state left
		// by the whole click sequence.
		assertTrue("the left pane's stock entry is the chain-wide one", Constants.business);
	}

	@Test
	public void switchingShopChangesTheShopAndGreysTheTilesItMayNotUse() {
		MainActivity main = login();
		View terminals = main.findViewById(R.id.menu_zhongduan);
		assertEquals(1f, terminals.getAlpha(), 0);

		ListView shops = (ListView) main.findViewById(R.id.shop_list);
		// Builds the row view for position 1 from the adapter and clicks it, with 1 also as the
		// id; the expected 102, 12 and 二号店 are the second shop's values for this login.
		shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
		assertEquals("102", Constants.restaurantId);
		assertEquals("12", Constants.managerId);
		assertEquals("二号店", ((TextView) main.findViewById(R.id.shop_name)).getText().toString());
		// A tile the new shop may not use is shown at alpha 0.25 and stops being clickable, while
		// menu_caipin stays clickable.
		assertEquals(0.25f, terminals.getAlpha(), 0);
		assertFalse(terminals.isClickable());
		assertTrue("list-only permission keeps the dish tile", main.findViewById(R.id.menu_caipin).isClickable());
	}

	@Test
	public void twoBackPressesWithinASecondLeaveAndPurgeAPictureCacheNotPurgedForAWeek() throws Exception {
		// a new install has never purged
		MainActivity main = login();
		File cached = new File(Constants.Icon, "old.png");
		cached.getParentFile().mkdirs();
		cached.createNewFile();

		// The first press returns false, shows the R.string.exit toast and does not finish; an
		// immediate second press returns true, finishes the activity and removes the file created
		// above.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(main.isFinishing());
		assertFalse(cached.exists());
	}
}
