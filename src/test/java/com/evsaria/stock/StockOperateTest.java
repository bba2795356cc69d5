/*
 * Drives the shop and chain-wide stock screens through Robolectric against the stub server, and
 * checks both what the screens show and what lands in the server's store. Each test starts from
 * one seeded goods. It then goes from the stock screen to a goods row, an operation button, the
 * voucher screen, the row dialog, a mode radio button and OK, using the helpers operate, edit and
 * submit, which must be called in that order. Results are read back from the stock and bills
 * tables of shop 101, shop 102 or the chain.
 */
package com.evsaria.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.StockActivity;
import com.evsaria.shopkeeper.ui.StockManagerActivity;
import com.evsaria.shopkeeper.ui.StockOperateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Goods with stock, stock-in, stock-out, inventory taking, chain-wide stock. */
public class StockOperateTest extends StockTest {

	/**
	 * Reseeded before every test with price 20 and stock 10 in shop 101 only, so chain-wide stock
	 * starts with no row for it.
	 */
	private Map<String, Object> pork;

	@Before
	public void seed() {
		pork = goods("猪肉", 20, 10, catalogue("goodsClass", "肉类", 1), catalogue("goodsNorm", "500g", 1));
	}

	/** Selects the first goods on the stock screen and opens the operation behind the button. */
	private static StockOperateActivity operate(StockActivity stock, int button) {
		// The stock buttons act on the selected goods, so the row is tapped first; without a
		// selection they only toast, as the rights test shows.
		tap(stock, R.id.goods_list, 0);
		stock.findViewById(button).performClick();
		return follow(stock);
	}

	/** Enters the quantity (and price, unless null) of the voucher's goods row in its dialog and presses OK. */
	private static AlertDialog edit(StockOperateActivity operate, String price, String quantity) {
		// The voucher list holds the goods at position 1, which is where every test reads and taps
		// them.
		tap(operate, R.id.operate_goods_list, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null price leaves whatever the dialog already shows, so a second edit keeps the price
		// entered by the first.
		if (price != null) {
			((EditText) dialog.findViewById(R.id.operate_price_et)).setText(price);
		}
		((EditText) dialog.findViewById(R.id.operate_quantity_et)).setText(quantity);
		// The dialog is returned because a refused entry keeps it open, and the caller may retry
		// in it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	/** Fills in the voucher, chooses the mode and submits. */
	private static void submit(StockOperateActivity operate, String supplier, String mode) {
		type(operate, R.id.operate_transactor_et, "张三");
		type(operate, R.id.operate_supplier_et, supplier);
		RadioGroup modes = (RadioGroup) operate.findViewById(R.id.list_come_out_setting);
		// The mode group starts empty and is filled in later, so clicking before this wait would
		// find no button.
		until(() -> modes.getChildCount() > 0);
		// Clicks every button whose text equals mode; an empty mode matches none, which leaves no
		// mode chosen.
		for (int i = 0; i < modes.getChildCount(); i++) {
			if (((RadioButton) modes.getChildAt(i)).getText().toString().equals(mode)) {
				modes.getChildAt(i).performClick();
			}
		}
		operate.findViewById(R.id.operate_ok).performClick();
	}

	@Test
	public void theStockScreenListsTheGoodsWithTheirStockAndATapSelectsOne() {
		StockActivity stock = openStock(false);
		ListView list = (ListView) stock.findViewById(R.id.goods_list);
		assertEquals("猪肉", cell(list, 0, R.id.goods_name));
		assertEquals("10", cell(list, 0, R.id.goods_stock_quantity));
		StockOperateActivity operate = operate(stock, R.id.in_stock);
		// The voucher starts with the selected goods and its current stock of 10.
		assertEquals("猪肉", cell(operate, R.id.operate_goods_list, 1, R.id.goods_name));
		assertEquals("10", cell(operate, R.id.operate_goods_list, 1, R.id.goods_stock_quantity));
	}

	@Test
	public void returningToTheStockScreenReloadsItWhileItsRowsAreTouched() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.menu_kucun).performClick();
		// Built through a controller rather than the helpers, so the test can drive the activity's
		// lifecycle by hand.
		ActivityController<StockActivity> screen = Robolectric.buildActivity(StockActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.goods_list);
		until(() -> count(screen.get(), R.id.goods_list) == 1);
		// Added after the first load, so only a reload can bring a second row.
		goods("白菜", 2, 3, catalogue("goodsClass", "蔬菜", 2), catalogue("goodsNorm", "1kg", 2));
		// Leaving and returning to the screen is what starts the reload.
		screen.pause().stop().restart().resume();
		// The test passes only if the list still reaches both rows after a touch that lands while
		// the reload's answer is pending.
		touchFirstRowBeforeTheAnswerShows(list);
		until(() -> count(screen.get(), R.id.goods_list) == 2);
	}

	@Test
	public void theStockButtonsNeedTheirRightAndAChoice() {
		@SuppressWarnings("unchecked")
		Map<String, Object> rights = (Map<String, Object>) server.store.shops.get(0).get("appCode");
		rights.put("store", "9");
		StockActivity stock = openStock(false);
		// With store right "9" and nothing selected, both buttons stop at the selection check.
		stock.findViewById(R.id.in_stock).performClick();
		untilToast("请先选择商品");
		stock.findViewById(R.id.inventory_taking).performClick();
		untilToast("请先选择商品");
		rights.put("store", "4");
		// The screen is reopened so that it reads the changed right.
		stock = openStock(false);
		tap(stock, R.id.goods_list, 0);
		stock.findViewById(R.id.in_stock).performClick();
		untilToast("权限不足");
		// With store right "4" the refusal starts no activity, and the popup hides its
		// goods_manger entry.
		assertEquals(null, shadowOf(stock).getNextStartedActivity());
		assertEquals(View.GONE, popup(stock).findViewById(R.id.goods_manger).getVisibility());
	}

	@Test
	public void aStockInRaisesTheStockAndOpensThePendingBill() {
		StockActivity stock = openStock(false);
		StockOperateActivity operate = operate(stock, R.id.in_stock);
		// A lone "." is not a number and is refused.
		edit(operate, "18", ".");
		untilToast("请输入正确的数字");
		edit(operate, "18.25", "4");
		until(() -> "4".equals(cell(operate, R.id.operate_goods_list, 1, R.id.goods_quantity)));
		// Price 18.25 and quantity 4 come first; then only the quantity becomes 5, so the total is
		// 18.25 × 5 = 91.25 and the stock goes from 10 to 15.
		edit(operate, null, "5");
		// A stock-in needs a supplier, so the empty one is refused.
		submit(operate, "", "采购入库");
		untilToast("供应商不能为空");
		submit(operate, "供应商A", "采购入库");
		until(() -> operate.isFinishing());
		// On success the voucher hands over to StockManagerActivity with tag 1, and the stock
		// screen closes as well.
		Intent next = shadowOf(operate).getNextStartedActivity();
		assertEquals(StockManagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("tag", 0));
		assertTrue(stock.isFinishing());
		assertEquals(15.0, stock(SHOP, pork), 0);
		Map<String, Object> bill = bills(SHOP).get(0);
		// The new bill sits in shop 101 with state "0" and a remark that begins with the mode's
		// name and a comma.
		assertEquals("0", bill.get("state"));
		assertEquals("供应商A", bill.get("suppliers"));
		assertEquals("91.25", bill.get("sumMoney"));
		assertTrue(((String) bill.get("remark")).startsWith("采购入库,"));
	}

	@Test
	public void aStockOutLowersTheStockAndSendsTheGoodsToTheChosenWarehouse() {
		StockOperateActivity operate = operate(openStock(false), R.id.out_stock);
		Spinner to = (Spinner) operate.findViewById(R.id.operate_toStock_spinner);
		until(() -> to.getAdapter() != null);
		// Position 1 of the target spinner is the warehouse recorded below as outHouse "二号店".
		to.setSelection(1);
		// 11 exceeds the stock of 10, so the dialog stays open and the quantity is corrected in
		// place to 4.
		AlertDialog dialog = edit(operate, "20", "11");
		untilToast("库存不足");
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.operate_quantity_et)).setText("4");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> !dialog.isShowing());
		assertEquals("4", cell(operate, R.id.operate_goods_list, 1, R.id.goods_quantity));
		// A stock-out goes through with an empty supplier.
		submit(operate, "", "领用出库");
		until(() -> operate.isFinishing());
		Intent back = shadowOf(operate).getNextStartedActivity();
		// Unlike a stock-in, a finished stock-out returns to StockActivity.
		assertEquals(StockActivity.class.getName(), back.getComponent().getClassName());
		// 10 − 4 = 6. Shop 101's bill gets state "2", while shop 102 receives a bill in state "0".
		assertEquals(6.0, stock(SHOP, pork), 0);
		assertEquals("2", bills(SHOP).get(0).get("state"));
		assertEquals("二号店", bills(SHOP).get(0).get("outHouse"));
		assertEquals("0", bills("102").get(0).get("state"));
	}

	@Test
	public void aStockOutTheServerRefusesKeepsTheVoucherOpen() {
		StockOperateActivity operate = operate(openStock(false), R.id.out_stock);
		edit(operate, "20", "4");
		// An empty mode matches no button, so the voucher is refused before the server is
		// involved.
		submit(operate, "", "");
		untilToast("请选择出入库方式");
		// Lowering the server's stock to 3 makes the quantity 4 fail only on the server side.
		server.store.table(SHOP, "stock").get(0).put("stockQuantity", 3.0);
		submit(operate, "", "领用出库");
		untilToast("操作失败");
		// A refused submit leaves the voucher open and writes no bill.
		assertFalse(operate.isFinishing());
		assertTrue(bills(SHOP).isEmpty());
	}

	@Test
	public void anInventorySetsTheCountedStockWithTheItemsNote() {
		StockOperateActivity operate = operate(openStock(false), R.id.inventory_taking);
		// The inventory dialog takes a counted quantity and a note for this row.
		tap(operate, R.id.operate_goods_list, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.operate_quantity_et)).setText("7");
		((EditText) dialog.findViewById(R.id.operate_mark_et)).setText("损耗");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		operate.findViewById(R.id.operate_ok).performClick();
		// Without a transactor the voucher is refused; an inventory then goes through with no
		// supplier and no chosen mode.
		untilToast("单号、日期、经手人不能为空");
		type(operate, R.id.operate_transactor_et, "张三");
		operate.findViewById(R.id.operate_ok).performClick();
		until(() -> operate.isFinishing());
		// The count of 7 replaces the stock of 10 instead of being added to it or taken from it.
		assertEquals(7.0, stock(SHOP, pork), 0);
		@SuppressWarnings("unchecked")
		Map<String, Object> line = ((List<Map<String, Object>>) bills(SHOP).get(0).get("goods")).get(0);
		// The note is stored on the bill's goods line.
		assertEquals("损耗", line.get("remark"));
	}

	@Test
	public void chainWideStockIsTheCentralWarehousesAndItsPopupLeadsToTheCatalogue() {
		StockActivity stock = openStock(true);
		// Chain-wide stock has no row for the goods yet, so it shows 0.
		assertEquals("0", cell(stock, R.id.goods_list, 0, R.id.goods_stock_quantity));
		StockOperateActivity operate = operate(stock, R.id.in_stock);
		edit(operate, "20", "3");
		submit(operate, "供应商A", "采购入库");
		until(() -> operate.isFinishing());
		// The stock-in of 3 goes to the chain's stock and leaves shop 101 at 10.
		assertEquals(3.0, stock(CHAIN, pork), 0);
		assertEquals(10.0, stock(SHOP, pork), 0);
		// Chain-wide, the popup shows the goods_manger entry that the shop screen hides under
		// store right "4".
		assertEquals(View.VISIBLE, popup(stock).findViewById(R.id.goods_manger).getVisibility());
	}
}
