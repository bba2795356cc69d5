/*
 * Covers the chain's catalogue of goods types, goods specs and goods. open enters each list from
 * the chain-wide stock popup, and edit opens the editor through the add button or a list row. Each
 * test saves or deletes, then checks the chain's tables in the stub store through table, or the
 * list the editor returns to. choose and shown wait for spinners whose items arrive after the
 * editor opens.
 */
package com.evsaria.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddGoodsActivity;
import com.evsaria.shopkeeper.ui.GoodsManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Goods types, goods specs and goods: the chain's catalogue, from the chain-wide popup. */
public class CatalogueTest extends StockTest {

	/** Opens a catalogue screen from the chain-wide stock popup. */
	private static <T extends Activity> T open(int entry) {
		return menu(openStock(true), entry);
	}

	/** Taps a row (or the add button when row is -1) and shows the editing screen it opens. */
	private static <T extends Activity> T edit(Activity list, int listId, int row) {
		// For a row, the list loads after opening, so it must hold more than row entries before
		// the tap.
		if (row < 0) {
			list.findViewById(R.id.right).performClick();
		} else {
			until(() -> count(list, listId) > row);
			tap(list, listId, row);
		}
		return follow(list);
	}

	private static void confirmDelete(Activity editor, int button) {
		// Deleting goes through a confirmation dialog, and its positive button does the delete.
		// The delete button's id differs between the type and spec editors and the goods editor.
		editor.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private List<Map<String, Object>> table(String name) {
		return server.store.table(CHAIN, name);
	}

	@Test
	public void aGoodsTypeIsAddedAndThenListedBySort() {
		catalogue("goodsClass", "蔬菜", 2);
		Activity editor = edit(open(R.id.type_setting), R.id.goods_type_list, -1);
		type(editor, R.id.add_type_name_edit, "肉类");
		// A name alone is refused as incomplete. A sort of 99999999999, past the int range, is
		// refused as not a number. Sort 1 with the top box saves, storing isTop as the integer 1
		// in the row after 蔬菜.
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("输入信息不能为空");
		type(editor, R.id.add_type_sort_edit, "99999999999");
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("请输入正确的数字");
		type(editor, R.id.add_type_sort_edit, "1");
		((CheckBox) editor.findViewById(R.id.is_top_ck)).setChecked(true);
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("操作成功");
		assertEquals(1, table("goodsClass").get(1).get("isTop"));
		Activity types = follow(editor);
		// The list orders by sort, so 肉类 (sort 1) comes before 蔬菜 (sort 2).
		until(() -> count(types, R.id.goods_type_list) == 2);
		assertEquals("肉类", cell(types, R.id.goods_type_list, 0, R.id.name));
		assertEquals("2", cell(types, R.id.goods_type_list, 1, R.id.sort));
	}

	@Test
	public void aGoodsTypeIsEdited() {
		Map<String, Object> meat = catalogue("goodsClass", "肉", 1);
		Activity editor = edit(open(R.id.type_setting), R.id.goods_type_list, 0);
		type(editor, R.id.add_type_name_edit, "肉类");
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("操作成功");
		// The edit updates the same stored row in place.
		assertEquals("肉类", meat.get("name"));
	}

	@Test
	public void aGoodsTypeIsDeleted() {
		catalogue("goodsClass", "肉类", 1);
		confirmDelete(edit(open(R.id.type_setting), R.id.goods_type_list, 0), R.id.delete_btn);
		untilToast("操作成功");
		assertTrue(table("goodsClass").isEmpty());
	}

	@Test
	public void withoutTheAddRightTheChainWideAddScreensSaveNoTypeOrSpec() {
		@SuppressWarnings("unchecked")
		Map<String, Object> rights = (Map<String, Object>) server.store.shops.get(0).get("appCode");
		// The login's appCode map is changed before the screens open. Both the type and the spec
		// add screens must then refuse, and both tables stay empty.
		rights.put("store", "12");
		Activity editor = edit(open(R.id.type_setting), R.id.goods_type_list, -1);
		type(editor, R.id.add_type_name_edit, "肉类");
		type(editor, R.id.add_type_sort_edit, "1");
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("权限不足");
		assertTrue(table("goodsClass").isEmpty());
		editor = edit(open(R.id.norms_setting), R.id.goods_norms_list, -1);
		type(editor, R.id.add_norms_name_edit, "500g");
		type(editor, R.id.add_norms_sort_edit, "1");
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("权限不足");
		assertTrue(table("goodsNorm").isEmpty());
	}

	@Test
	public void aGoodsSpecIsAddedAndThenListedBySort() {
		catalogue("goodsNorm", "1kg", 2);
		Activity editor = edit(open(R.id.norms_setting), R.id.goods_norms_list, -1);
		type(editor, R.id.add_norms_name_edit, "500g");
		// A fractional sort is refused, so sort must be a whole number.
		type(editor, R.id.add_norms_sort_edit, "1.5");
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("请输入正确的数字");
		type(editor, R.id.add_norms_sort_edit, "1");
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("操作成功");
		Activity specs = follow(editor);
		until(() -> count(specs, R.id.goods_norms_list) == 2);
		assertEquals("500g", cell(specs, R.id.goods_norms_list, 0, R.id.name));
	}

	@Test
	public void aGoodsSpecIsEdited() {
		Map<String, Object> spec = catalogue("goodsNorm", "500", 1);
		Activity editor = edit(open(R.id.norms_setting), R.id.goods_norms_list, 0);
		type(editor, R.id.add_norms_name_edit, "500g");
		type(editor, R.id.add_norms_sort_edit, "4");
		editor.findViewById(R.id.save_btn).performClick();
		untilToast("操作成功");
		assertEquals("500g", spec.get("name"));
		// The sort is stored as an integer.
		assertEquals(4, spec.get("sort"));
	}

	@Test
	public void aGoodsSpecIsDeleted() {
		catalogue("goodsNorm", "500g", 1);
		confirmDelete(edit(open(R.id.norms_setting), R.id.goods_norms_list, 0), R.id.delete_btn);
		untilToast("操作成功");
		assertTrue(table("goodsNorm").isEmpty());
	}

	@Test
	public void theGoodsAreListedWithUnitPriceAndSpec() {
		goods("猪肉", 20, 0, catalogue("goodsClass", "肉类", 1), catalogue("goodsNorm", "500g", 1));
		Activity goods = open(R.id.goods_manger);
		until(() -> count(goods, R.id.goods_list) == 1);
		assertEquals("猪肉", cell(goods, R.id.goods_list, 0, R.id.name));
		assertEquals("斤", cell(goods, R.id.goods_list, 0, R.id.unit_code));
		// The price is shown as a double followed by a slash and the spec name.
		assertEquals("20.0/500g", cell(goods, R.id.goods_list, 0, R.id.price_and_norms));
	}

	private static void choose(AddGoodsActivity editor, int spinnerId, String item) {
		Spinner spinner = (Spinner) editor.findViewById(spinnerId);
		until(() -> spinner.getAdapter() != null);
		// The loop does not stop at a match, so the last equal item wins. The items are compared
		// as strings.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getAdapter().getItem(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		shown(editor, spinnerId, item);
	}

	private static void shown(AddGoodsActivity editor, int spinnerId, String item) {
		// An editor may set its selection after its data loads, so the selection is awaited.
		until(() -> item.equals(((Spinner) editor.findViewById(spinnerId)).getSelectedItem()));
	}

	@Test
	public void aGoodsIsAddedWithItsTypeUnitAndSpec() {
		// Two types and two specs, so the picked ones are the second of each rather than a default
		// first entry.
		catalogue("goodsClass", "蔬菜", 1);
		Map<String, Object> meat = catalogue("goodsClass", "肉类", 2);
		catalogue("goodsNorm", "1kg", 1);
		Map<String, Object> spec = catalogue("goodsNorm", "500g", 2);
		AddGoodsActivity editor = edit(open(R.id.goods_manger), R.id.goods_list, -1);
		choose(editor, R.id.add_goods_type, "肉类");
		choose(editor, R.id.add_goods_unit, "斤");
		choose(editor, R.id.add_goods_norms, "500g");
		type(editor, R.id.add_goods_name, "猪肉");
		editor.findViewById(R.id.goods_save).performClick();
		// With no price the save is refused, and "." is refused as not a number. With 20 the
		// editor finishes and starts the goods list.
		untilToast("名称,价格必填项");
		type(editor, R.id.add_goods_price, ".");
		editor.findViewById(R.id.goods_save).performClick();
		untilToast("请输入正确的数字");
		type(editor, R.id.add_goods_price, "20");
		editor.findViewById(R.id.goods_save).performClick();
		until(() -> editor.isFinishing());
		assertEquals(GoodsManagerActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> pork = table("goods").get(0);
		assertEquals("猪肉", pork.get("name"));
		assertEquals(20.0, pork.get("price"));
		assertEquals(meat.get("id"), pork.get("typeId"));
		// 斤 is stored as unitCodeId 2.
		assertEquals(2, pork.get("unitCodeId"));
		assertEquals(spec.get("id"), pork.get("normsId"));
	}

	@Test
	public void aGoodsIsEditedKeepingItsTypeUnitAndSpec() {
		catalogue("goodsClass", "蔬菜", 1);
		catalogue("goodsNorm", "1kg", 1);
		Map<String, Object> pork = goods("猪肉", 20, 0, catalogue("goodsClass", "肉类", 2),
				catalogue("goodsNorm", "500g", 2));
		AddGoodsActivity editor = edit(open(R.id.goods_manger), R.id.goods_list, 0);
		// The editor must preselect the goods' own type, unit and spec, both the second entries.
		// Only the price changes, and saving must keep the same ids.
		shown(editor, R.id.add_goods_type, "肉类");
		shown(editor, R.id.add_goods_unit, "斤");
		shown(editor, R.id.add_goods_norms, "500g");
		type(editor, R.id.add_goods_price, "22.5");
		editor.findViewById(R.id.goods_save).performClick();
		until(() -> editor.isFinishing());
		assertEquals(22.5, pork.get("price"));
		assertEquals(table("goodsClass").get(1).get("id"), pork.get("typeId"));
		assertEquals(table("goodsNorm").get(1).get("id"), pork.get("normsId"));
	}

	@Test
	public void aGoodsIsDeleted() {
		goods("猪肉", 20, 0, catalogue("goodsClass", "肉类", 1), catalogue("goodsNorm", "500g", 1));
		AddGoodsActivity editor = edit(open(R.id.goods_manger), R.id.goods_list, 0);
		confirmDelete(editor, R.id.goods_delete);
		// A confirmed delete finishes the editor and empties the goods table.
		until(() -> editor.isFinishing());
		assertTrue(table("goods").isEmpty());
	}
}
