/*
 * Drives the terminal list and a terminal's details screen through Robolectric against shop 101's
 * terminals table in the stub server. Every tap goes through click, which first lets a second of
 * main-thread time pass so that the app's double-tap guard lets the tap through. A details screen
 * that binds, saves, changes state or deletes closes with result 5. untilClosed hands that result
 * back to the list by hand, after which the list reloads and its rows are read again. Rows are
 * read from the laid-out children, so openList and the row readers populate the list first.
 */
package com.evsaria.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.TerminalActivity;
import com.evsaria.shopkeeper.ui.TerminalDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The terminal list and a terminal's screen (bind, edit, e-menu pad, open/freeze, delete). */
public class TerminalTest extends ShopTest {

	private List<Map<String, Object>> terminals() {
		// All seeded and bound terminals of shop 101.
		return server.store.table("101", "terminals");
	}

	private Map<String, Object> seed(int id, String name, String code, int state, String types) {
		// State 1 shows the terminal open and 0 frozen with a lock. evsariaType is a comma list,
		// and kType stays null, printer type and model -1 and isHost 0 until a test changes them.
		Map<String, Object> row = StubServer.row("terminalId", id, "name", name, "state", state, "terminaCode", code,
				"evsariaType", types, "kType", null, "mark", "", "isHost", 0, "printerPortName", "", "printerType", -1,
				"printerModel", -1);
		terminals().add(row);
		return row;
	}

	/** Logs in, taps the 终端 tile and waits for the list to hold this many rows. */
	private TerminalActivity openList(int rows) {
		MainActivity main = login();
		click(main.findViewById(R.id.menu_zhongduan));
		TerminalActivity list = follow(main);
		ListView view = (ListView) list.findViewById(R.id.terminallist);
		// Waits for the expected row count, then lays out the children that openRow and the
		// readers fetch by position.
		until(() -> view.getAdapter().getCount() == rows);
		shadowOf(view).populateItems();
		return list;
	}

	private TerminalDetailsActivity openRow(TerminalActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.terminallist);
		// Uses the laid-out child, so openList must already have populated the list.
		view.performItemClick(view.getChildAt(position), position, position);
		return follow(list);
	}

	/** Taps a view as a person would, more than the app's half-second double-tap guard after the last tap. */
	private static void click(View view) {
		// Idling the main looper for a second also runs any pending main-thread work before the
		// tap, so toasts can be read right after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	private static void type(TerminalDetailsActivity detail, String code, String name) {
		((EditText) detail.findViewById(R.id.terminalcode)).setText(code);
		((EditText) detail.findViewById(R.id.terminalname)).setText(name);
	}

	private static void tick(TerminalDetailsActivity detail, int checkBox) {
		((CheckBox) detail.findViewById(checkBox)).setChecked(true);
	}

	/** Waits until the screen closed itself with result 5, then hands that result back to the list. */
	private static void untilClosed(TerminalActivity list, TerminalDetailsActivity detail) {
		// Robolectric does not deliver the result to the list, so it is passed on by hand with the
		// details screen's own intent.
		until(detail::isFinishing);
		// Any result code other than 5 fails here, before the list is told anything.
		assertEquals(5, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(detail.getIntent(), 5, null);
	}

	private static String row(TerminalActivity list, int position, int id) {
		ListView view = (ListView) list.findViewById(R.id.terminallist);
		// Re-populates so that the children reflect the adapter's latest data.
		shadowOf(view).populateItems();
		return ((TextView) view.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static boolean locked(TerminalActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.terminallist);
		shadowOf(view).populateItems();
		// The lock icon's visibility marks a frozen terminal.
		return view.getChildAt(position).findViewById(R.id.itemterminal_img_lock).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listShowsNameCodeAndALockOnFrozenTerminals() {
		seed(1, "收银台", "T001", 1, "1");
		seed(2, "前台", "T002", 0, "2");
		TerminalActivity list = openList(2);
		assertEquals("收银台", row(list, 0, R.id.terminal_name));
		assertEquals("T002", row(list, 1, R.id.terminal_code));
		// Only the terminal seeded with state 0 shows the lock.
		assertFalse(locked(list, 0));
		assertTrue(locked(list, 1));
	}

	@Test
	public void bindAddsATerminalTheListThenShows() {
		TerminalActivity list = openList(0);
		click(list.findViewById(R.id.right));
		TerminalDetailsActivity detail = follow(list);
		// A new terminal offers bind but no save.
		assertEquals(View.GONE, detail.findViewById(R.id.terminalsave).getVisibility());
		type(detail, "T009", "二楼点菜");
		// These two ticked boxes are stored as "2,4", and the new terminal is stored open with
		// state 1.
		tick(detail, R.id.check_box_order_dish);
		tick(detail, R.id.check_box_order_dish_boss);
		click(detail.findViewById(R.id.terminalbind));
		untilClosed(list, detail);
		Map<String, Object> bound = terminals().get(0);
		assertEquals("二楼点菜", bound.get("name"));
		assertEquals("T009", bound.get("terminaCode"));
		assertEquals("2,4", bound.get("evsariaType"));
		assertEquals(1, bound.get("state"));
		// The list shows the new row only after the result reaches it and it reloads.
		until(() -> ((ListView) list.findViewById(R.id.terminallist)).getAdapter().getCount() == 1);
		assertEquals("二楼点菜", row(list, 0, R.id.terminal_name));
	}

	@Test
	public void editAsksToReconfirmLoadedSettingsAndKeepsThem() {
		// kType "1,1,1-50" carries the maximum 50 after the dash, which the dialog shows; saving
		// with 80 gives "1,1,1-80".
		Map<String, Object> seeded = seed(7, "收银台", "T001", 1, "1,5");
		seeded.put("kType", "1,1,1-50");
		seeded.put("mark", "B");
		seeded.put("printerType", 1);
		seeded.put("printerModel", 2);
		seeded.put("printerPortName", "192.168.1.9");
		TerminalActivity list = openList(1);
		TerminalDetailsActivity detail = openRow(list, 0);
		assertEquals("T001", ((EditText) detail.findViewById(R.id.terminalcode)).getText().toString());
		((EditText) detail.findViewById(R.id.terminalname)).setText("一楼收银");
		// Loaded settings must be confirmed in their dialogs again before a save goes through, so
		// the first save is refused until the dialog with the sign and maximum is confirmed.
		click(detail.findViewById(R.id.terminalsave));
		assertEquals("新本事配置未完成", ShadowToast.getTextOfLatestToast());

		click(detail.findViewById(R.id.evsaria_setting));
		AlertDialog evsaria = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("B", ((EditText) evsaria.findViewById(R.id.et_sign)).getText().toString());
		assertEquals("50", ((EditText) evsaria.findViewById(R.id.et_max)).getText().toString());
		((EditText) evsaria.findViewById(R.id.et_max)).setText("80");
		click(evsaria.findViewById(R.id.evsaria_setting_ok));
		click(detail.findViewById(R.id.terminalsave));
		// With that dialog confirmed, the save next stops at the printer dialog behind
		// deploy_dishes_setting.
		assertEquals("划菜配置未完成", ShadowToast.getTextOfLatestToast());

		click(detail.findViewById(R.id.deploy_dishes_setting));
		AlertDialog printer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("192.168.1.9", ((EditText) printer.findViewById(R.id.et_ip)).getText().toString());
		// Confirming the printer dialog unchanged keeps the stored IP, type and model.
		click(printer.findViewById(R.id.printer_setting_ok));
		click(detail.findViewById(R.id.terminalsave));
		untilClosed(list, detail);
		// Only the name and the maximum change; every other loaded setting is saved back as it
		// was.
		assertEquals("一楼收银", seeded.get("name"));
		assertEquals("1,5", seeded.get("evsariaType"));
		assertEquals("1,1,1-80", seeded.get("kType"));
		assertEquals("B", seeded.get("mark"));
		assertEquals(1, seeded.get("printerType"));
		assertEquals(2, seeded.get("printerModel"));
		assertEquals("192.168.1.9", seeded.get("printerPortName"));
	}

	@Test
	public void aHostWithNoMaximumStoredOpensAndIsSavedAsHostNoMore() {
		Map<String, Object> seeded = seed(8, "收银台", "T001", 1, "1");
		// A kType ending in a bare dash has no maximum, and the dialog still opens, with the host
		// box checked.
		seeded.put("kType", "1,1,1-");
		seeded.put("mark", "C");
		seeded.put("isHost", 1);
		TerminalActivity list = openList(1);
		TerminalDetailsActivity detail = openRow(list, 0);
		click(detail.findViewById(R.id.evsaria_setting));
		AlertDialog evsaria = ShadowAlertDialog.getLatestAlertDialog();
		CheckBox host = (CheckBox) evsaria.findViewById(R.id.cb_ishost);
		assertTrue(host.isChecked());
		// Unticking the host box is what makes the save store isHost as 0.
		click(host);
		click(evsaria.findViewById(R.id.evsaria_setting_ok));
		click(detail.findViewById(R.id.terminalsave));
		untilClosed(list, detail);
		assertEquals(0, seeded.get("isHost"));
	}

	@Test
	public void anEMenuPadSavesOnceItsSettingIsConfirmed() {
		TerminalActivity list = openList(0);
		click(list.findViewById(R.id.right));
		TerminalDetailsActivity detail = follow(list);
		type(detail, "P01", "菜谱一号");
		// The pad's setting button stays hidden until its box is ticked.
		assertEquals(View.GONE, detail.findViewById(R.id.menu_setting).getVisibility());
		tick(detail, R.id.check_box_order_dish_pad);
		click(detail.findViewById(R.id.terminalbind));
		// A ticked pad needs its menu_setting dialog confirmed before the bind goes through.
		assertEquals("电子菜谱配置未完成", ShadowToast.getTextOfLatestToast());

		click(detail.findViewById(R.id.menu_setting));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		click(detail.findViewById(R.id.terminalbind));
		untilClosed(list, detail);
		// The pad alone is stored as type "3".
		assertEquals("3", terminals().get(0).get("evsariaType"));
	}

	@Test
	public void freezingAndOpeningChangeTheStateAtOnce() {
		Map<String, Object> seeded = seed(3, "前台", "T003", 1, "2");
		TerminalActivity list = openList(1);
		TerminalDetailsActivity detail = openRow(list, 0);
		RadioGroup status = (RadioGroup) detail.findViewById(R.id.terminal_status);
		assertTrue(((RadioButton) status.getChildAt(0)).isChecked());
		// Picking the second status button freezes the terminal at once and closes the screen
		// without pressing save.
		click(status.getChildAt(1));
		untilClosed(list, detail);
		assertEquals(0, seeded.get("state"));
		// The list shows the lock only after it reloads.
		until(() -> locked(list, 0));

		detail = openRow(list, 0);
		status = (RadioGroup) detail.findViewById(R.id.terminal_status);
		// Reopened, the screen reflects the frozen state with button 1 checked.
		assertTrue(((RadioButton) status.getChildAt(1)).isChecked());
		click(status.getChildAt(0));
		untilClosed(list, detail);
		assertEquals(1, seeded.get("state"));
	}

	@Test
	public void deleteUnbindsAfterTheConfirmation() {
		seed(4, "旧平板", "T004", 1, "3");
		TerminalActivity list = openList(1);
		TerminalDetailsActivity detail = openRow(list, 0);
		click(detail.findViewById(R.id.terminalunbind));
		// the dialog's "确定" is its negative button
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		untilClosed(list, detail);
		// Confirming removes the row from the store, and the reloaded list becomes empty.
		assertTrue(terminals().isEmpty());
		until(() -> ((ListView) list.findViewById(R.id.terminallist)).getAdapter().getCount() == 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void withListPermissionOnlyEveryChangeIsRefused() {
		((Map<String, Object>) server.store.shops.get(0).get("appCode")).put("terminal", "4");
		Map<String, Object> seeded = seed(5, "前台", "T005", 1, "2");
		TerminalActivity list = openList(1);
		click(list.findViewById(R.id.right));
		assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		TerminalDetailsActivity detail = openRow(list, 0);
		for (int id : new int[] { R.id.terminalsave, R.id.terminalunbind }) {
			// Clearing the toasts first makes each check see only the toast of this tap.
			ShadowToast.reset();
			click(detail.findViewById(id));
			assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		click(((RadioGroup) detail.findViewById(R.id.terminal_status)).getChildAt(1));
		assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
		// A refused status change shows no dialog, keeps the screen open and leaves the state at
		// 1.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(detail.isFinishing());
		assertEquals(1, seeded.get("state"));
	}

	@Test
	public void bindValidatesTheFieldsAndTheDialogs() {
		TerminalActivity list = openList(0);
		click(list.findViewById(R.id.right));
		TerminalDetailsActivity detail = follow(list);
		click(detail.findViewById(R.id.terminalbind));
		// Empty name and code are refused first, then a missing device type.
		assertEquals("名称、编号不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, "T010", "收银台");
		click(detail.findViewById(R.id.terminalbind));
		assertEquals("请设置设备分类", ShadowToast.getTextOfLatestToast());

		// Ticking this box brings in the dialog with the sign and maximum, which refuses no
		// purpose at all and then a lowercase sign.
		tick(detail, R.id.check_box_evsaria);
		click(detail.findViewById(R.id.evsaria_setting));
		AlertDialog evsaria = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) evsaria.findViewById(R.id.et_sign)).setText("A");
		((CheckBox) evsaria.findViewById(R.id.cb_order_dishes)).setChecked(false);
		click(evsaria.findViewById(R.id.evsaria_setting_ok));
		assertEquals("用途至少选择一项", ShadowToast.getTextOfLatestToast());
		((CheckBox) evsaria.findViewById(R.id.cb_order_dishes)).setChecked(true);
		((EditText) evsaria.findViewById(R.id.et_sign)).setText("a");
		click(evsaria.findViewById(R.id.evsaria_setting_ok));
		assertEquals("标识符只能为A-Z的一个大写字母", ShadowToast.getTextOfLatestToast());
		((EditText) evsaria.findViewById(R.id.et_sign)).setText("A");
		click(evsaria.findViewById(R.id.cb_snack));
		click(evsaria.findViewById(R.id.rb_sequence));
		((EditText) evsaria.findViewById(R.id.et_max)).setText("99999999999");
		click(evsaria.findViewById(R.id.evsaria_setting_ok));
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
		assertTrue(evsaria.isShowing());

		tick(detail, R.id.check_box_deploy_dishes);
		click(detail.findViewById(R.id.deploy_dishes_setting));
		AlertDialog printer = ShadowAlertDialog.getLatestAlertDialog();
		// The printer dialog asks for a printer type first, then a paper type, and then refuses
		// the three-part IP below while staying open.
		click(printer.findViewById(R.id.printer_setting_ok));
		assertEquals("打印机类型必选其一", ShadowToast.getTextOfLatestToast());
		RadioGroup types = (RadioGroup) printer.findViewById(R.id.rg_printer_type);
		click(types.getChildAt(1));
		click(printer.findViewById(R.id.printer_setting_ok));
		assertEquals("纸张类型必选其一", ShadowToast.getTextOfLatestToast());
		click(((RadioGroup) printer.findViewById(R.id.rg_page_type)).getChildAt(0));
		((EditText) printer.findViewById(R.id.et_ip)).setText("192.168.1");
		click(printer.findViewById(R.id.printer_setting_ok));
		assertEquals("请填写正确的ip", ShadowToast.getTextOfLatestToast());
		assertTrue(printer.isShowing());
		// After all these refusals nothing has been bound.
		assertTrue(terminals().isEmpty());
	}

	@Test
	public void aRefusedBindShowsTheServersMessageAndStays() {
		seed(6, "收银台", "T001", 1, "2");
		TerminalActivity list = openList(1);
		click(list.findViewById(R.id.right));
		TerminalDetailsActivity detail = follow(list);
		// Reusing the seeded code T001 makes the stub server refuse the bind.
		type(detail, "T001", "重复");
		tick(detail, R.id.check_box_order_dish);
		click(detail.findViewById(R.id.terminalbind));
		// The server's message is shown as a toast, the screen stays open and no row is added.
		untilToast("终端编号已存在");
		assertFalse(detail.isFinishing());
		assertEquals(1, terminals().size());
	}
}
