/*
 * Drives the kitchen screens, where each kitchen also carries its printer settings. Tests seed the
 * kitchens table, open the kitchen tile and work the list, the add and edit forms and the delete
 * confirmation. They check which form rows show as the printer type changes, the validation of the
 * name and IP address, the fields the server ends up storing, and the list rows, where a default
 * kitchen is marked with 默认. A list-only permission must leave the rows unchanged.
 */
package com.evsaria.setup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddKitchenActivity;
import com.evsaria.shopkeeper.ui.KitchenManagerActivity;
import com.evsaria.shopkeeper.ui.UpdateKitchenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.StubServer;

/** The kitchens and their printers. */
public class KitchenTest extends SetupTest {

	/**
	 * Seeds a kitchen with the given printer type and port. The edit test pairs printerType 1 with
	 * an address and expects the IP row to be shown.
	 */
	private void kitchen(int kid, String name, int isDefault, int printerType, String ip) {
		table("kitchens").add(StubServer.row("kid", kid, "name", name, "isDefault", isDefault, "printerPortName", ip,
				"printerType", printerType, "printerModel", 1, "printerCheader", "", "printerCfooter", ""));
	}

	/**
	 * Checks the radio button at the given child index directly on the RadioGroup's child, so the
	 * group's checked-change handling runs; the IP row's visibility in the add test depends on
	 * that.
	 */
	private static void pick(android.app.Activity screen, int group, int child) {
		((RadioButton) ((RadioGroup) screen.findViewById(group)).getChildAt(child)).setChecked(true);
	}

	private UpdateKitchenActivity openFirstKitchen() {
		KitchenManagerActivity kitchens = open(R.id.menu_cufang);
		tapRow(kitchens, R.id.kitchenmanager_list, 0);
		return follow(kitchens);
	}

	private AddKitchenActivity openAdd() {
		KitchenManagerActivity kitchens = open(R.id.menu_cufang);
		click(kitchens, R.id.right);
		return follow(kitchens);
	}

	@Test
	public void listMarksTheDefaultKitchen() {
		kitchen(1, "热菜厨房", 1, 0, "");
		kitchen(2, "凉菜厨房", 0, 0, "");
		KitchenManagerActivity kitchens = open(R.id.menu_cufang);
		assertEquals(asList("热菜厨房 默认", "凉菜厨房"), rows(kitchens, R.id.kitchenmanager_list));
	}

	@Test
	public void anAddedNetworkPrinterKitchenShowsInTheList() {
		AddKitchenActivity add = openAdd();
		type(add, R.id.addkitchen_name_edit, "热菜厨房");
		click(add, R.id.addkitchen_name_moren);
		// Index 1 of the printer type group is the choice that reveals the IP address row.
		pick(add, R.id.print_type, 1);
		assertEquals(View.VISIBLE, add.findViewById(R.id.print_ip_ll).getVisibility());
		type(add, R.id.add_kitchen_ip_edit, "192.168.1.50");
		pick(add, R.id.print_model, 1);
		click(add, R.id.update_save_kitchen);
		untilToast("添加成功");
		// No kitchen is seeded, yet the new row is read at index 3, after the three rows the table
		// already holds. Radio index 1 of each group is stored as printerType 1 and printerModel
		// 2.
		Map<String, Object> row = table("kitchens").get(3);
		assertEquals(asList(1, "192.168.1.50", 2), asList(row.get("printerType"), row.get("printerPortName"),
				row.get("printerModel")));
		KitchenManagerActivity list = follow(add);
		loaded();
		// The three printer rows lead the list, and the new kitchen follows them marked default
		// because of the earlier click on the default switch.
		assertEquals(asList("收银打印机", "出菜打印机", "传菜打印机", "热菜厨房 默认"), rows(list, R.id.kitchenmanager_list));
	}

	@Test
	public void anEditedKitchenShowsInTheList() {
		kitchen(1, "热菜厨房", 0, 1, "192.168.1.50");
		UpdateKitchenActivity edit = openFirstKitchen();
		assertEquals("192.168.1.50", text(edit, R.id.add_kitchen_ip_edit));
		// The IP row shows straight from the stored printer type, with no pick needed on this
		// form.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.print_ip_ll).getVisibility());
		type(edit, R.id.addkitchen_name_edit, "川菜厨房");
		// The seeded kitchen is not default, so this click turns the default on, and the list
		// marks it that way.
		click(edit, R.id.addkitchen_name_moren);
		click(edit, R.id.update_save_kitchen);
		untilToast("修改成功");
		KitchenManagerActivity list = follow(edit);
		loaded();
		assertEquals(asList("川菜厨房 默认"), rows(list, R.id.kitchenmanager_list));
	}

	@Test
	public void theReceiptPrinterKeepsItsNameAndTakesHeaderAndFooter() {
		// With nothing seeded, the first row is the receipt printer: its name can't be edited and
		// it has no default switch.
		UpdateKitchenActivity edit = openFirstKitchen();
		assertFalse(edit.findViewById(R.id.addkitchen_name_edit).isEnabled());
		assertEquals(View.GONE, edit.findViewById(R.id.lin_isDefaultKitchen).getVisibility());
		type(edit, R.id.print_head_et, "欢迎光临");
		type(edit, R.id.print_bottom_et, "谢谢惠顾");
		click(edit, R.id.update_save_kitchen);
		untilToast("修改成功");
		Map<String, Object> row = table("kitchens").get(0);
		// The kid of -2 and the name are kept, while the header and footer typed above are saved.
		assertEquals(asList(-2, "收银打印机", "欢迎光临", "谢谢惠顾"),
				asList(row.get("kid"), row.get("name"), row.get("printerCheader"), row.get("printerCfooter")));
	}

	@Test
	public void aDeletedKitchenLeavesTheList() {
		kitchen(1, "热菜厨房", 1, 0, "");
		kitchen(2, "凉菜厨房", 0, 0, "");
		UpdateKitchenActivity edit = openFirstKitchen();
		click(edit, R.id.update_deldet_kitchen);
		answer(YES);
		untilToast("修改成功");
		KitchenManagerActivity list = follow(edit);
		loaded();
		assertEquals(asList("凉菜厨房"), rows(list, R.id.kitchenmanager_list));
	}

	@Test
	public void aBadIpOrAnEmptyNameIsRefused() {
		AddKitchenActivity add = openAdd();
		type(add, R.id.addkitchen_name_edit, "热菜厨房");
		pick(add, R.id.print_type, 1);
		// A three-part address is refused before the name is ever looked at; once a valid address
		// is typed, the empty name becomes the refused field.
		type(add, R.id.add_kitchen_ip_edit, "192.168.1");
		click(add, R.id.update_save_kitchen);
		untilToast("Ip地址错误");
		type(add, R.id.add_kitchen_ip_edit, "192.168.1.50");
		type(add, R.id.addkitchen_name_edit, "");
		click(add, R.id.update_save_kitchen);
		untilToast("输入信息不能为空");
		assertFalse(add.isFinishing());
		// The table still holds the three rows it started with, so neither save reached the
		// server.
		assertEquals(3, table("kitchens").size());
	}

	@Test
	public void aListOnlyPermissionOpensAKitchenButChangesNothing() {
		allow("kitchen", "4");
		kitchen(1, "热菜厨房", 0, 0, "");
		KitchenManagerActivity kitchens = open(R.id.menu_cufang);
		refused(kitchens, R.id.right);
		assertNull(shadowOf(kitchens).peekNextStartedActivity());
		tapRow(kitchens, R.id.kitchenmanager_list, 0);
		UpdateKitchenActivity edit = follow(kitchens);
		refused(edit, R.id.update_save_kitchen);
		refused(edit, R.id.update_deldet_kitchen);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The name in the server's table is unchanged after both the refused save and the refused
		// delete.
		assertTrue(table("kitchens").get(0).get("name").equals("热菜厨房"));
	}
}
