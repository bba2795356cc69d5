/*
 * Tests the desk list opened from menu_canzhuo and its add and edit screens, using the helpers of
 * SetupTest. Desks are put straight into the server's desks table, and the screens are then driven
 * by typing and clicking. Results are checked both in the rendered rows and in the table. Input
 * checks, a list-only permission and a desk removed from the server must all leave the table as it
 * was.
 */
package com.evsaria.setup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddDeskActivity;
import com.evsaria.shopkeeper.ui.DeskManagerActivity;
import com.evsaria.shopkeeper.ui.UpdateDeskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The tables of the shop. */
public class DeskTest extends SetupTest {

	/**
	 * Adds a desk row to the server table before any screen opens; the last argument is the
	 * orderindex the list sorts by.
	 */
	private void desk(int id, String name, int seats, int order) {
		table("desks").add(StubServer.row("deskId", id, "deskName", name, "seatNum", seats, "orderindex", order));
	}

	private UpdateDeskActivity openFirstDesk() {
		DeskManagerActivity desks = open(R.id.menu_canzhuo);
		// Tapping row 0 opens the edit screen for the first desk in list order.
		tapRow(desks, R.id.deskmanager_list, 0);
		return follow(desks);
	}

	@Test
	public void listShowsTheTablesInTheirOrder() {
		// Inserted out of order, so the list has to sort by orderindex to put A1 first.
		desk(1, "B2", 6, 2);
		desk(2, "A1", 4, 1);
		DeskManagerActivity desks = open(R.id.menu_canzhuo);
		assertEquals(asList("A1 座位： 4 排序： 1", "B2 座位： 6 排序： 2"), rows(desks, R.id.deskmanager_list));
	}

	@Test
	public void anAddedTableShowsInTheList() {
		DeskManagerActivity desks = open(R.id.menu_canzhuo);
		click(desks, R.id.right);
		AddDeskActivity add = follow(desks);
		type(add, R.id.addDesk_name_edit, "A1");
		type(add, R.id.addDesk_seatnum_edit, "4");
		type(add, R.id.addDesk_paixu_edit, "1");
		click(add, R.id.update_save_desk);
		untilToast("添加成功");
		// After a save the add screen starts the list again, and loaded() waits for the list to
		// reload.
		DeskManagerActivity list = follow(add);
		loaded();
		assertEquals(asList("A1 座位： 4 排序： 1"), rows(list, R.id.deskmanager_list));
	}

	@Test
	public void anEditedTableShowsInTheList() {
		desk(1, "A1", 4, 1);
		UpdateDeskActivity edit = openFirstDesk();
		assertEquals("A1", text(edit, R.id.addDesk_name_edit));
		type(edit, R.id.addDesk_name_edit, "A2");
		// An eleven-digit seat count is refused as not a proper number, and nothing is saved until
		// a valid value is typed.
		type(edit, R.id.addDesk_seatnum_edit, "80000000000");
		click(edit, R.id.update_save_desk);
		untilToast("请输入正确的数字");
		type(edit, R.id.addDesk_seatnum_edit, "8");
		click(edit, R.id.update_save_desk);
		untilToast("修改成功");
		DeskManagerActivity list = follow(edit);
		loaded();
		assertEquals(asList("A2 座位： 8 排序： 1"), rows(list, R.id.deskmanager_list));
	}

	@Test
	public void aDeletedTableLeavesTheList() {
		desk(1, "A1", 4, 1);
		UpdateDeskActivity edit = openFirstDesk();
		click(edit, R.id.update_delete_desk);
		answer(YES);
		untilToast("删除成功");
		DeskManagerActivity list = follow(edit);
		loaded();
		// Loading the now empty table shows 获取信息失败.
		untilToast("获取信息失败");
		assertTrue(table("desks").isEmpty());
		assertEquals(0, rows(list, R.id.deskmanager_list).size());
	}

	@Test
	public void anEmptyFieldOrANumberTooLongIsRefused() {
		DeskManagerActivity desks = open(R.id.menu_canzhuo);
		click(desks, R.id.right);
		AddDeskActivity add = follow(desks);
		type(add, R.id.addDesk_name_edit, "A1");
		type(add, R.id.addDesk_paixu_edit, "1");
		click(add, R.id.update_save_desk);
		untilToast("输入信息不能为空");
		// The empty seat field is refused first; an eleven-digit value then fails the number
		// check, and the screen stays open.
		type(add, R.id.addDesk_seatnum_edit, "40000000000");
		click(add, R.id.update_save_desk);
		untilToast("请输入正确的数字");
		assertFalse(add.isFinishing());
		assertTrue(table("desks").isEmpty());
	}

	@Test
	public void aListOnlyPermissionOpensATableButChangesNothing() {
		// With desk permission 4, adding, saving and deleting are refused, though the list and the
		// edit screen still open.
		allow("desk", "4");
		desk(1, "A1", 4, 1);
		DeskManagerActivity desks = open(R.id.menu_canzhuo);
		refused(desks, R.id.right);
		assertNull(shadowOf(desks).peekNextStartedActivity());
		tapRow(desks, R.id.deskmanager_list, 0);
		UpdateDeskActivity edit = follow(desks);
		type(edit, R.id.addDesk_name_edit, "A2");
		refused(edit, R.id.update_save_desk);
		refused(edit, R.id.update_delete_desk);
		// The refused delete shows no confirmation dialog, and the table row stays exactly as
		// inserted.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(asList(StubServer.row("deskId", 1, "deskName", "A1", "seatNum", 4, "orderindex", 1)), table("desks"));
	}

	@Test
	public void aTableGoneFromTheServerIsNotSaved() {
		desk(1, "A1", 4, 1);
		UpdateDeskActivity edit = openFirstDesk();
		// Clearing the table after the edit screen has opened makes the save fail with 修改失败, and
		// the screen stays open.
		table("desks").clear();
		click(edit, R.id.update_save_desk);
		untilToast("修改失败");
		assertFalse(edit.isFinishing());
	}
}
