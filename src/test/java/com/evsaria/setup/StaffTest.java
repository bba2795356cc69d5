/*
 * Drives the staff list and its single form, which both adds and edits. Tests seed the staff
 * table, open the form from the add button or the first row, fill it in, and check toasts, stored
 * rows and the list. Unlike the other management screens, this form does not open the list anew:
 * it finishes with a result. back() therefore hands that result to the list kept in the fields and
 * waits for the list to reload. Password handling is checked through the stored loginPass.
 */
package com.evsaria.setup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.StaffList;
import com.evsaria.shopkeeper.ui.StaffManage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** The shop's staff. */
public class StaffTest extends SetupTest {
	/**
	 * The list screen and the intent it started, both kept by openForm for back().
	 */
	private StaffList list;
	private Intent sent;

	private void staff(int id, String loginName, String realName, int root, int state) {
		table("staff").add(StubServer.row("staffId", id, "loginName", loginName, "realName", realName, "managerRoot",
				root, "state", state, "loginPass", "hash"));
	}

	/** Opens the staff list and then the form its add button or first row opens. */
	private StaffManage openForm(boolean add) {
		list = open(R.id.menu_yuangong);
		if (add) {
			click(list, R.id.right);
		} else {
			tapRow(list, R.id.stafflist, 0);
		}
		// Peeking leaves the intent in place for follow().
		sent = shadowOf(list).peekNextStartedActivity();
		return follow(list);
	}

	/** Hands the form's result back to the list, as returning to it does. */
	private void back(StaffManage form) {
		assertTrue(form.isFinishing());
		// Delivers the form's result code together with the intent that started it; loaded() then
		// waits for the reload this is expected to start.
		shadowOf(list).receiveResult(sent, shadowOf(form).getResultCode(), null);
		loaded();
	}

	@Test
	public void listShowsLoginNameRealNameRoleAndLock() {
		staff(1, "s001", "李四", 0, 1);
		staff(2, "s002", "王五", 2, 0);
		StaffList staff = open(R.id.menu_yuangong);
		// managerRoot 0 shows as 店员 and 2 as 店长, and state 0 adds 已停用 to the row.
		assertEquals(asList("s001 李四 店员", "s002 王五 店长 已停用"), rows(staff, R.id.stafflist));
	}

	@Test
	public void anAddedStaffMemberShowsInTheList() {
		StaffManage form = openForm(true);
		// A new member has no login name field, so the name checked in the list is the one the
		// server assigned.
		assertEquals(View.GONE, form.findViewById(R.id.login_name_ll).getVisibility());
		type(form, R.id.staff_real_name, "赵六");
		type(form, R.id.staffpass1, "654321");
		type(form, R.id.staffpass2, "654321");
		((Spinner) form.findViewById(R.id.mspinner)).setSelection(1);
		click(form, R.id.staff_save);
		untilToast("成功");
		Map<String, Object> row = table("staff").get(0);
		// The stored password is the MD5 of the typed one, compared without regard to case.
		assertTrue(Store.md5("654321").equalsIgnoreCase((String) row.get("loginPass")));
		back(form);
		assertEquals(asList(row.get("loginName") + " 赵六 主管"), rows(list, R.id.stafflist));
	}

	@Test
	public void anEditedStaffMemberShowsInTheList() {
		staff(1, "s001", "李四", 1, 1);
		StaffManage form = openForm(false);
		assertEquals("s001", text(form, R.id.staff_name));
		// A managerRoot of 1 preselects spinner position 1.
		assertEquals(1, ((Spinner) form.findViewById(R.id.mspinner)).getSelectedItemPosition());
		type(form, R.id.staff_real_name, "李小四");
		((Spinner) form.findViewById(R.id.mspinner)).setSelection(0);
		((RadioGroup) form.findViewById(R.id.staffstate)).check(R.id.staffstate2);
		click(form, R.id.staff_save);
		untilToast("成功");
		// With both password fields left blank, the stored hash stays as it was.
		assertEquals("hash", table("staff").get(0).get("loginPass"));
		back(form);
		assertEquals(asList("s001 李小四 店长 已停用"), rows(list, R.id.stafflist));
	}

	@Test
	public void aDeletedStaffMemberLeavesTheList() {
		staff(1, "s001", "李四", 1, 1);
		StaffManage form = openForm(false);
		click(form, R.id.staffdel);
		// On this screen deletion is confirmed with the negative button, not with YES.
		answer(AlertDialog.BUTTON_NEGATIVE);
		untilToast("成功");
		back(form);
		assertTrue(table("staff").isEmpty());
		assertEquals(0, rows(list, R.id.stafflist).size());
	}

	@Test
	public void theFormChecksNameAndPasswords() {
		StaffManage form = openForm(true);
		// Checks run in this order: name, matching passwords, empty password. "1" against an empty
		// second field fails as a mismatch, and only when both fields are empty does the
		// empty-password check show.
		type(form, R.id.staffpass1, "1");
		click(form, R.id.staff_save);
		untilToast("真实姓名不能为空");
		type(form, R.id.staff_real_name, "赵六");
		click(form, R.id.staff_save);
		untilToast("两次密码不同");
		type(form, R.id.staffpass1, "");
		click(form, R.id.staff_save);
		untilToast("密码不能为空");
		assertFalse(form.isFinishing());
		assertTrue(table("staff").isEmpty());
	}

	@Test
	public void aListOnlyPermissionOpensStaffButChangesNothing() {
		allow("employee", "4");
		staff(1, "s001", "李四", 1, 1);
		StaffList staff = open(R.id.menu_yuangong);
		refused(staff, R.id.right);
		assertNull(shadowOf(staff).peekNextStartedActivity());
		tapRow(staff, R.id.stafflist, 0);
		StaffManage form = follow(staff);
		refused(form, R.id.staff_save);
		refused(form, R.id.staffdel);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("李四", table("staff").get(0).get("realName"));
	}

	@Test
	public void aFailedSaveShowsTheServersMessage() {
		staff(1, "s001", "李四", 1, 1);
		StaffManage form = openForm(false);
		// Emptying the table after the form has opened makes the save fail on the server, so the
		// form shows the server's message and stays open.
		table("staff").clear();
		click(form, R.id.staff_save);
		untilToast("数据不存在");
		assertFalse(form.isFinishing());
	}
}
