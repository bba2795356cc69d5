/*
 * Drives the dish category screens end to end: each test seeds the dishcates table, opens the
 * category tile and works the list, the add form or the edit form. It then checks both what the
 * list shows and what the table holds. The SetupTest helpers do the opening, typing, clicking and
 * reading, so each test reads as a plain sequence of user steps. A row reads as the category name
 * and its order, joined by a space.
 */
package com.evsaria.setup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddDishTypeActivity;
import com.evsaria.shopkeeper.ui.MenuManagerActivity;
import com.evsaria.shopkeeper.ui.UpdateDishTypeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The dish categories. */
public class DishTypeTest extends SetupTest {

	/**
	 * Seeds one category straight into the server's table, so call it before opening the tile for
	 * the row to be there when the list loads.
	 */
	private void category(int id, String name, int order) {
		table("dishcates").add(StubServer.row("dishCId", id, "dishCname", name, "orderIndex", order));
	}

	private UpdateDishTypeActivity openFirstCategory() {
		MenuManagerActivity categories = open(R.id.menu_caipintype);
		// Row 0 is whichever category the list shows first, that is, the one with the lowest
		// order.
		tapRow(categories, R.id.tastemanager_list, 0);
		return follow(categories);
	}

	@Test
	public void listShowsTheCategoriesInTheirOrder() {
		// Ids and orders run opposite ways, so the expected list proves the sort is by orderIndex:
		// category 2 with order 1 comes before category 1 with order 2.
		category(1, "凉菜", 2);
		category(2, "热菜", 1);
		MenuManagerActivity categories = open(R.id.menu_caipintype);
		assertEquals(asList("热菜 1", "凉菜 2"), rows(categories, R.id.tastemanager_list));
	}

	@Test
	public void anAddedCategoryShowsInTheList() {
		MenuManagerActivity categories = open(R.id.menu_caipintype);
		click(categories, R.id.right);
		AddDishTypeActivity add = follow(categories);
		type(add, R.id.addmenu_name_edit, "热菜");
		// The oversized order is rejected first and must leave the form open; the valid order
		// typed next replaces it in the same field.
		wrongOrder(add, R.id.addmenu_paixu_edit, R.id.update_save_menu);
		type(add, R.id.addmenu_paixu_edit, "3");
		click(add, R.id.update_save_menu);
		untilToast("添加成功");
		// Saving leads back to the category list, and loaded() waits for its reload before the
		// rows are read.
		MenuManagerActivity list = follow(add);
		loaded();
		assertEquals(asList("热菜 3"), rows(list, R.id.tastemanager_list));
	}

	@Test
	public void anEditedCategoryShowsInTheList() {
		category(1, "热菜", 1);
		UpdateDishTypeActivity edit = openFirstCategory();
		// The form opens already filled from the tapped row.
		assertEquals("热菜", text(edit, R.id.addmenu_name_edit));
		type(edit, R.id.addmenu_name_edit, "招牌菜");
		wrongOrder(edit, R.id.addmenu_paixu_edit, R.id.update_save_menu);
		type(edit, R.id.addmenu_paixu_edit, "5");
		click(edit, R.id.update_save_menu);
		untilToast("修改成功");
		MenuManagerActivity list = follow(edit);
		loaded();
		assertEquals(asList("招牌菜 5"), rows(list, R.id.tastemanager_list));
	}

	@Test
	public void aDeletedCategoryLeavesTheList() {
		category(1, "热菜", 1);
		category(2, "凉菜", 2);
		UpdateDishTypeActivity edit = openFirstCategory();
		click(edit, R.id.update_deldet_menu);
		// Deleting asks for confirmation first, and success shows the same toast text as an edit.
		answer(YES);
		untilToast("修改成功");
		MenuManagerActivity list = follow(edit);
		loaded();
		assertEquals(asList("凉菜 2"), rows(list, R.id.tastemanager_list));
	}

	@Test
	public void anEmptyNameIsRefused() {
		MenuManagerActivity categories = open(R.id.menu_caipintype);
		click(categories, R.id.right);
		AddDishTypeActivity add = follow(categories);
		// A single space is refused like an empty name, and the empty table shows that nothing
		// reached the server.
		type(add, R.id.addmenu_name_edit, " ");
		type(add, R.id.addmenu_paixu_edit, "1");
		click(add, R.id.update_save_menu);
		untilToast("输入信息不能为空");
		assertFalse(add.isFinishing());
		assertTrue(table("dishcates").isEmpty());
	}

	@Test
	public void aListOnlyPermissionOpensACategoryButChangesNothing() {
		allow("dishType", "4");
		category(1, "热菜", 1);
		MenuManagerActivity categories = open(R.id.menu_caipintype);
		refused(categories, R.id.right);
		// The refused add button must not start the add form either.
		assertNull(shadowOf(categories).peekNextStartedActivity());
		tapRow(categories, R.id.tastemanager_list, 0);
		UpdateDishTypeActivity edit = follow(categories);
		refused(edit, R.id.update_save_menu);
		refused(edit, R.id.update_deldet_menu);
		// No confirm dialog appears, so the refused delete stopped before asking.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, table("dishcates").size());
	}
}
