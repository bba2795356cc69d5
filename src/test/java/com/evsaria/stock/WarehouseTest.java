/*
 * Exercises the chain-wide popup's warehouse contact screen and the stock-in/out mode list and
 * editor against the stub server. Modes live in the chain's stocktype table. ownMode seeds one of
 * the account's own modes, and the list then shows it at position 2, after two rows that are not
 * in that table. Tests open the list with modeList, open the editor from a row or from the add
 * button, and check the saved fields straight from the store.
 */
package com.evsaria.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.StockActivity;
import com.evsaria.shopkeeper.ui.StockOperateActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Warehouse contact, stock-in/out modes (chain-wide popup). */
public class WarehouseTest extends StockTest {

	private List<Map<String, Object>> modes() {
		// The modes that the list, the editor and the stock vouchers read and write.
		return server.store.table(CHAIN, "stocktype");
	}

	private Map<String, Object> ownMode(String value, String kind, String state) {
		// codeType is the kind plus "1", so "outstock" is stored as "outstock1"; codeState is the
		// given string.
		Map<String, Object> mode = StubServer.row("id", "" + server.store.nextId(), "codeKey", "DB", "codeValue", value,
				"codeType", kind + "1", "codeState", state, "sort", "3", "isDefault", "0", "remark", "");
		modes().add(mode);
		return mode;
	}

	private static Activity modeList(StockActivity stock) {
		Activity list = menu(stock, R.id.stock_come_out_setting);
		// The rows load after the screen opens, so the list is waited on before any tap.
		until(() -> count(list, R.id.list_setting) > 0);
		return list;
	}

	private static void check(Activity editor, int group, int index) {
		((RadioButton) ((RadioGroup) editor.findViewById(group)).getChildAt(index)).performClick();
	}

	@Test
	public void theWarehouseContactIsShownAndSaved() {
		StockActivity stock = openStock(true);
		Activity house = menu(stock, R.id.stock_setting);
		// Loading first fills the name with the central warehouse's "总仓".
		until(() -> "总仓".equals(text(house, R.id.storehouse_name_tv)));
		type(house, R.id.contacts_edit, "李四");
		type(house, R.id.contacts_tel_edit, "0571-1234");
		house.findViewById(R.id.save_btn).performClick();
		// Without an address the save is refused.
		untilToast("请输入完整信息");
		type(house, R.id.address_edit, "仓库路1号");
		house.findViewById(R.id.save_btn).performClick();
		untilToast("设置成功");
		// A different supplierId makes the server fail both the next load and the save after it.
		server.store.account.put("supplierId", "2");
		Activity unloaded = menu(stock, R.id.stock_setting);
		untilToast("获取信息失败");
		type(unloaded, R.id.contacts_edit, "李四");
		type(unloaded, R.id.contacts_tel_edit, "0571-1234");
		type(unloaded, R.id.address_edit, "仓库路1号");
		unloaded.findViewById(R.id.save_btn).performClick();
		untilToast("设置失败");
		// The store still holds the contact and address from the first successful save.
		Map<String, Object> row = server.store.table(CHAIN, "storehouse").get(0);
		assertEquals("李四", row.get("contacts"));
		assertEquals("仓库路1号", row.get("address"));
	}

	@Test
	public void theModesAreListedAndOnlyTheAccountsOwnOpenForEditing() {
		ownMode("报损出库", "outstock", "0");
		Activity list = modeList(openStock(true));
		// One own mode gives three rows: row 0 is "入库", and the own outstock mode shows as
		// "自定义出库".
		assertEquals(3, count(list, R.id.list_setting));
		assertEquals("入库", cell(list, R.id.list_setting, 0, R.id.codeType));
		assertEquals("自定义出库", cell(list, R.id.list_setting, 2, R.id.codeType));
		tap(list, R.id.list_setting, 0);
		// Row 0 is not the account's own, so tapping it opens nothing.
		assertNull(shadowOf(list).getNextStartedActivity());
		tap(list, R.id.list_setting, 2);
		Activity editor = follow(list);
		assertEquals("报损出库", text(editor, R.id.edt_codevalue));
	}

	@Test
	public void aModeIsAddedWithTheKindAndStateChosenAfterOtherScreensMadeRadioButtons() {
		goods("猪肉", 20, 10, catalogue("goodsClass", "肉类", 1), catalogue("goodsNorm", "500g", 1));
		StockActivity stock = openStock(true);
		tap(stock, R.id.goods_list, 0);
		stock.findViewById(R.id.in_stock).performClick();
		StockOperateActivity operate = follow(stock);
		// The voucher's mode buttons are filled in before the editor is used, and then the voucher
		// is closed.
		until(() -> ((RadioGroup) operate.findViewById(R.id.list_come_out_setting)).getChildCount() > 0);
		operate.finish();
		Activity list = modeList(stock);
		list.findViewById(R.id.right).performClick();
		Activity editor = follow(list);
		type(editor, R.id.edt_codekey, "DB");
		type(editor, R.id.edt_codevalue, "调拨入库");
		type(editor, R.id.edt_sort, "3");
		editor.findViewById(R.id.save).performClick();
		// Without a state the save is refused and the editor stays open.
		untilToast("请选状态!");
		assertFalse(editor.isFinishing());
		check(editor, R.id.stocktype, 0);
		check(editor, R.id.stockstate, 1);
		editor.findViewById(R.id.save).performClick();
		assertTrue(editor.isFinishing());
		untilToast("成功");
		// Kind button 0 stores "instock1", and state button 1 stores "0".
		assertEquals("instock1", modes().get(0).get("codeType"));
		assertEquals("0", modes().get(0).get("codeState"));
	}

	@Test
	public void editingADisabledModeKeepsItsKindAndState() {
		Map<String, Object> mode = ownMode("报损", "outstock", "0");
		Activity list = modeList(openStock(true));
		tap(list, R.id.list_setting, 2);
		Activity editor = follow(list);
		type(editor, R.id.edt_codevalue, "报损出库");
		editor.findViewById(R.id.save).performClick();
		untilToast("成功");
		assertEquals("报损出库", mode.get("codeValue"));
		// Saving only a new name leaves the disabled state "0" and the kind "outstock1" as they
		// were.
		assertEquals("0", mode.get("codeState"));
		assertEquals("outstock1", mode.get("codeType"));
	}

	@Test
	public void aModeIsDeleted() {
		ownMode("报损出库", "outstock", "1");
		Activity list = modeList(openStock(true));
		tap(list, R.id.list_setting, 2);
		Activity editor = follow(list);
		editor.findViewById(R.id.delete).performClick();
		untilToast("成功");
		// Deleting the only own mode empties the stocktype table.
		assertTrue(modes().isEmpty());
	}
}
