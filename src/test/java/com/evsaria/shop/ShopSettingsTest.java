/*
 * Exercises the shop's business settings screen and its booking-rule screen against the stub
 * server's "settings" table for shop 101. settingsScreen walks login, the shop menu, the shop
 * detail and its settings button. openSettings also waits for all 11 rows, which the tall class
 * qualifier lets lay out at once, so row can reach each one by position. Tests change rows, press
 * save and read the row back through stored. The rule tests go on into ShopSetBookRuleActivity,
 * edit through pickTime and confirm, and hand its result back to the settings screen by hand
 * before saving.
 */
package com.evsaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.ShopDetailActivity;
import com.evsaria.shopkeeper.ui.ShopManagerActivity;
import com.evsaria.shopkeeper.ui.ShopSetBookRuleActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

/** The business settings and the booking rules they carry. Tall screen: every row is laid out. */
@Config(qualifiers = "w400dp-h2000dp")
public class ShopSettingsTest extends ShopTest {

	/**
	 * A ListView only creates child views for rows that fit on screen, so 11 children means every
	 * row is laid out.
	 */
	private ShopManagerActivity openSettings() {
		ShopManagerActivity settings = settingsScreen();
		ListView list = settings.findViewById(R.id.shop_set_list);
		until(() -> list.getChildCount() == 11);
		return settings;
	}

	private ShopManagerActivity settingsScreen() {
		MainActivity main = login();
		main.findViewById(R.id.menu_dianpu).performClick();
		ShopDetailActivity shop = follow(main);
		shop.findViewById(R.id.shop_set).performClick();
		return follow(shop);
	}

	/**
	 * The child index equals the adapter position only while the list is unscrolled and row 0 is
	 * the first one shown.
	 */
	private static View row(Activity settings, int position) {
		return ((ListView) settings.findViewById(R.id.shop_set_list)).getChildAt(position);
	}

	/**
	 * Reads the first row of the settings table, the one the screen loads and saves; it throws if
	 * the table is empty.
	 */
	private Map<String, Object> stored() {
		return server.store.table("101", "settings").get(0);
	}

	@Test
	public void changedSettingsAreSaved() {
		ShopManagerActivity settings = openSettings();
		assertEquals("外卖", ((TextView) row(settings, 3).findViewById(R.id.title)).getText().toString());
		// The booking-rule entry stays hidden until row 1's checkbox turns booking on.
		assertEquals(View.GONE, settings.findViewById(R.id.book_rule).getVisibility());
		((CheckBox) row(settings, 1).findViewById(R.id.cb_open)).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.book_rule).getVisibility());
		((CheckBox) row(settings, 3).findViewById(R.id.cb_open)).performClick();
		// The second option of row 8 is stored as "1" but the second of row 9 as "2", so each
		// group maps its buttons to its own codes. Untouched rows keep their values, such as sms
		// at "0".
		RadioGroup card = row(settings, 8).findViewById(R.id.rg_choose);
		card.getChildAt(1).performClick();
		ViewGroup verify = row(settings, 9).findViewById(R.id.rg_choose);
		verify.getChildAt(1).performClick();
		((EditText) settings.findViewById(R.id.round_time)).setText("45");
		settings.findViewById(R.id.dish_save).performClick();
		untilToast("修改成功");
		Map<String, Object> stored = stored();
		assertEquals("1", stored.get("state"));
		assertEquals("1", stored.get("isBook"));
		assertEquals("1", stored.get("isOutSale"));
		assertEquals("0", stored.get("sms"));
		assertEquals("1", stored.get("memberCardType"));
		assertEquals("2", stored.get("memberVerify"));
		assertEquals("45", stored.get("RoundTime"));
	}

	/** A short screen: the rows scrolled off are handed to the rows scrolled in. */
	@Test
	@Config(qualifiers = "w320dp-h400dp")
	public void scrollingLeavesTheBookingRulesShownWhileBookingIsOn() {
		ShopManagerActivity settings = settingsScreen();
		ListView list = settings.findViewById(R.id.shop_set_list);
		until(() -> list.getChildCount() > 0);
		((CheckBox) row(settings, 1).findViewById(R.id.cb_open)).performClick();
		// Three scrolls of 120 pixels each. The main looper is idled after every scroll, so the
		// list lays out and rebinds its recycled rows before the next scroll.
		for (int i = 0; i < 3; i++) {
			list.scrollListBy(120);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, settings.findViewById(R.id.book_rule).getVisibility());
	}

	@Test
	public void settingsTheServerSendsIncompleteAreReportedAndCannotBeSaved() {
		// The seeded row lacks every key but state, isBook and RoundTime. Loading it must fail
		// with the toast, and save stays disabled, so the partial row is never written back.
		server.store.table("101", "settings").add(StubServer.row("state", "1", "isBook", "0", "RoundTime", "30"));
		ShopManagerActivity settings = settingsScreen();
		untilToast("获取业务信息失败");
		assertFalse(settings.findViewById(R.id.dish_save).isEnabled());
	}

	@Test
	public void savingNeedsTheUpdateRightOnTheShop() {
		@SuppressWarnings("unchecked")
		Map<String, Object> appCode = (Map<String, Object>) server.store.shops.get(0).get("appCode");
		// The login's appCode map for this shop is changed before logging in. The refusal toast is
		// read right after the click, with no waiting, and isOutSale keeps "0", so the save is
		// refused before any request reaches the store.
		appCode.put("shop", "7");
		ShopManagerActivity settings = openSettings();
		((CheckBox) row(settings, 3).findViewById(R.id.cb_open)).performClick();
		settings.findViewById(R.id.dish_save).performClick();
		assertEquals("权限不足，不能修改数据", ShadowToast.getTextOfLatestToast());
		assertEquals("0", stored().get("isOutSale"));
	}

	private static void pickTime(ShopSetBookRuleActivity rules, int field, int hour, int minute) {
		// The time fields sit inside the rule_updateandadd panel. The picker is the latest dialog,
		// and the looper is idled so the chosen time is shown before the next step.
		rules.findViewById(R.id.rule_updateandadd).findViewById(field).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rule panel's confirm button, after its fade-in. */
	private static void confirm(ShopSetBookRuleActivity rules) {
		// The wait after the click lets the list and panel settle before the caller asserts on
		// them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		rules.findViewById(R.id.book_rule_custom).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The settings with booking on and the rules 午市 (btId 7) and 夜宵 (btId 8). */
	private void seedTwoRules() {
		// bookTimeList is stored as a JSON string, not as an array. Each of the eight keys below
		// is set to "0" so the row is complete, unlike the partial row that fails to load.
		Map<String, Object> seeded = StubServer.row("state", "1", "isBook", "1", "RoundTime", "30", "bookTimeList",
				"[{\"btId\":7,\"name\":\"午市\",\"startTime\":\"11:00:00\",\"endTime\":\"14:00:00\"},"
						+ "{\"btId\":8,\"name\":\"夜宵\",\"startTime\":\"22:00:00\",\"endTime\":\"23:30:00\"}]");
		for (String key : new String[] { "isArranging", "isOutSale", "sms", "dinnerConfirm", "outConfirm", "outDelivery",
				"memberCardType", "memberVerify" }) {
			seeded.put(key, "0");
		}
		server.store.table("101", "settings").add(seeded);
	}

	@Test
	public void bookingRulesAreAddedEditedDeletedAndSavedWithTheSettings() throws Exception {
		seedTwoRules();
		ShopManagerActivity settings = openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.book_rule).getVisibility());
		settings.findViewById(R.id.book_rule).performClick();
		ShopSetBookRuleActivity rules = follow(settings);
		ListView list = rules.findViewById(R.id.shop_set_rule_list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertEquals("夜宵", ((TextView) list.getChildAt(1).findViewById(R.id.rule_name)).getText().toString());

		// Deletes 夜宵 (row 1), then opens 午市 (row 0) for editing and moves its start to 11:05.
		list.getChildAt(1).findViewById(R.id.rule_delete).performClick();
		list.getChildAt(0).findViewById(R.id.rule_update).performClick();
		pickTime(rules, R.id.tv_stime, 11, 5);
		confirm(rules);

		// Adds a rule. Each confirm is refused in turn, for the missing name, the missing start
		// and the missing end, until all three are set. The panel then hides and the new rule
		// heads the list, which still has two rows because 夜宵 is gone.
		rules.findViewById(R.id.right).performClick();
		confirm(rules);
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) rules.findViewById(R.id.et_rule_name)).setText("晚市");
		confirm(rules);
		assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());
		pickTime(rules, R.id.tv_stime, 17, 0);
		confirm(rules);
		assertEquals("结束时间不能为空", ShadowToast.getTextOfLatestToast());
		pickTime(rules, R.id.tv_etime, 21, 30);
		confirm(rules);
		assertEquals(View.GONE, rules.findViewById(R.id.rule_updateandadd).getVisibility());
		assertEquals(2, list.getChildCount());
		assertEquals("晚市", ((TextView) list.getChildAt(0).findViewById(R.id.rule_name)).getText().toString());

		// The rules screen finishes with a result, which is handed back to the settings screen by
		// hand before saving.
		rules.findViewById(R.id.config).performClick();
		shadowOf(settings).receiveResult(rules.getIntent(), shadowOf(rules).getResultCode(),
				shadowOf(rules).getResultIntent());
		settings.findViewById(R.id.dish_save).performClick();
		untilToast("修改成功");
		// In the saved JSON the new rule comes first with a positive btId assigned. The edited 午市
		// keeps btId 7, and its times gain seconds, as in "11:05:00".
		JSONArray saved = new JSONArray((String) stored().get("bookTimeList"));
		assertEquals(2, saved.length());
		assertEquals("晚市", saved.getJSONObject(0).getString("name"));
		assertEquals("17:00:00", saved.getJSONObject(0).getString("startTime"));
		assertEquals("21:30:00", saved.getJSONObject(0).getString("endTime"));
		assertTrue(saved.getJSONObject(0).getInt("btId") > 0);
		assertEquals(7, saved.getJSONObject(1).getInt("btId"));
		assertEquals("11:05:00", saved.getJSONObject(1).getString("startTime"));
	}

	@Test
	public void theRuleOpenedForEditingIsEditedAfterAnEarlierOneIsDeleted() {
		seedTwoRules();
		ShopManagerActivity settings = openSettings();
		settings.findViewById(R.id.book_rule).performClick();
		ShopSetBookRuleActivity rules = follow(settings);
		ListView list = rules.findViewById(R.id.shop_set_rule_list);
		shadowOf(Looper.getMainLooper()).idle();
		// Opens row 1 (夜宵) for editing, then deletes row 0 (午市), which shifts 夜宵 to position 0.
		// The rename must still reach 夜宵, leaving one row named 宵夜.
		list.getChildAt(1).findViewById(R.id.rule_update).performClick();
		list.getChildAt(0).findViewById(R.id.rule_delete).performClick();
		((EditText) rules.findViewById(R.id.et_rule_name)).setText("宵夜");
		confirm(rules);
		assertEquals(1, list.getChildCount());
		assertEquals("宵夜", ((TextView) list.getChildAt(0).findViewById(R.id.rule_name)).getText().toString());
	}
}
