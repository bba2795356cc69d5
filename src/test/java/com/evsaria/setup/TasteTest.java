/*
 * Drives the taste screens: tests seed tastes with an order and a state, open the taste tile, and
 * work the list, the add and edit forms and the delete confirmation. They check sorting by order
 * and the saving of the hidden state chosen with the yinchang button. They also check that an
 * empty or oversized order is refused and that a list-only permission changes nothing.
 */
package com.evsaria.setup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddTasteActivity;
import com.evsaria.shopkeeper.ui.TasteManagerActivity;
import com.evsaria.shopkeeper.ui.UpdateTasteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The tastes dishes can be ordered with. */
public class TasteTest extends SetupTest {

	/**
	 * In these tests a taste with state 0 is the one the yinchang button stands for, and state 1
	 * is the ordinary state.
	 */
	private void taste(int id, String name, int order, int state) {
		table("tastes").add(StubServer.row("tasteId", id, "tasteName", name, "orderIndex", order, "state", state));
	}

	private UpdateTasteActivity openFirstTaste() {
		TasteManagerActivity tastes = open(R.id.menu_kouwei);
		tapRow(tastes, R.id.tastemanager_list, 0);
		return follow(tastes);
	}

	@Test
	public void theTileListsTheTastesInTheirOrder() {
		taste(1, "特辣", 2, 1);
		// Ids and orders run opposite ways here, and the state 0 taste is listed as well.
		taste(2, "微辣", 1, 0);
		TasteManagerActivity tastes = open(R.id.menu_kouwei);
		assertEquals(asList("微辣 1", "特辣 2"), rows(tastes, R.id.tastemanager_list));
	}

	@Test
	public void anAddedHiddenTasteShowsInTheList() {
		TasteManagerActivity tastes = open(R.id.menu_kouwei);
		// With no tastes, loading the list ends in a failure toast, and adding still works from
		// there.
		untilToast("获取信息失败");
		click(tastes, R.id.right);
		AddTasteActivity add = follow(tastes);
		type(add, R.id.addtaste_name_edit, "微辣");
		wrongOrder(add, R.id.addtaste_paixu_edit, R.id.update_save_taste);
		type(add, R.id.addtaste_paixu_edit, "1");
		((RadioGroup) add.findViewById(R.id.radioGroup)).check(R.id.yinchang);
		click(add, R.id.update_save_taste);
		untilToast("添加成功");
		// Checking yinchang before saving stores state 0.
		assertEquals(0, table("tastes").get(0).get("state"));
		TasteManagerActivity list = follow(add);
		loaded();
		assertEquals(asList("微辣 1"), rows(list, R.id.tastemanager_list));
	}

	@Test
	public void anEditedTasteShowsInTheListAndKeepsBeingHidden() {
		taste(1, "微辣", 1, 0);
		UpdateTasteActivity edit = openFirstTaste();
		// The stored state 0 preselects yinchang, and saving without touching it keeps state 0.
		assertEquals(R.id.yinchang, ((RadioGroup) edit.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
		type(edit, R.id.addtaste_name_edit, "中辣");
		wrongOrder(edit, R.id.addtaste_paixu_edit, R.id.update_save_taste);
		type(edit, R.id.addtaste_paixu_edit, "2");
		click(edit, R.id.update_save_taste);
		untilToast("修改成功");
		assertEquals(0, table("tastes").get(0).get("state"));
		TasteManagerActivity list = follow(edit);
		loaded();
		assertEquals(asList("中辣 2"), rows(list, R.id.tastemanager_list));
	}

	@Test
	public void aDeletedTasteLeavesTheList() {
		taste(1, "微辣", 1, 1);
		taste(2, "特辣", 2, 1);
		UpdateTasteActivity edit = openFirstTaste();
		click(edit, R.id.update_deldet_taste);
		answer(YES);
		// Deleting also ends with the edit success toast.
		untilToast("修改成功");
		TasteManagerActivity list = follow(edit);
		loaded();
		assertEquals(asList("特辣 2"), rows(list, R.id.tastemanager_list));
	}

	@Test
	public void anEmptyOrderIsRefused() {
		TasteManagerActivity tastes = open(R.id.menu_kouwei);
		click(tastes, R.id.right);
		AddTasteActivity add = follow(tastes);
		type(add, R.id.addtaste_name_edit, "微辣");
		// The order field is left empty, and the name alone does not pass.
		click(add, R.id.update_save_taste);
		untilToast("输入信息不能为空");
		assertFalse(add.isFinishing());
		assertTrue(table("tastes").isEmpty());
	}

	@Test
	public void aListOnlyPermissionOpensATasteButChangesNothing() {
		allow("taste", "4");
		taste(1, "微辣", 1, 1);
		TasteManagerActivity tastes = open(R.id.menu_kouwei);
		refused(tastes, R.id.right);
		// The refused add button starts no screen.
		assertNull(shadowOf(tastes).peekNextStartedActivity());
		tapRow(tastes, R.id.tastemanager_list, 0);
		UpdateTasteActivity edit = follow(tastes);
		refused(edit, R.id.update_save_taste);
		refused(edit, R.id.update_deldet_taste);
		// No confirm dialog appears, so the refused delete never asked.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("微辣", table("tastes").get(0).get("tasteName"));
	}
}
