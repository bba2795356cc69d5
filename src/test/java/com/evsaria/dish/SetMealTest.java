/*
 * Builds set meals in the dish editor. A test switches the editor to set meal and adds a group
 * through the group dialog. It starts the dish picker by hand from the intent the editor asked
 * for, then hands the picker's result back. The picker's plus buttons set quantities, and its
 * confirm opens a dialog for the optional count, which is checked before the picker finishes.
 * After saving, the test reads the stored gp groups off the meal's row and edits the meal again.
 */
package com.evsaria.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddDishActivity;
import com.evsaria.shopkeeper.ui.AddDishClassidyActivity;
import com.evsaria.shopkeeper.ui.DishesManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Set meals: groups of dishes with quantities, and how many of a group a guest may choose. */
public class SetMealTest extends DishScreens {

	@Test
	public void J14_aSetMealIsAddedAndItsGroupRenamed() {
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		seedDish("拍黄瓜", 12, 2);
		AddDishActivity editor = addDish(openDishes());
		// add_dish_package turns the dish into a set meal; dish_configuration_packages then opens
		// the group dialog that group fills in.
		editor.findViewById(R.id.add_dish_package).performClick();
		editor.findViewById(R.id.dish_configuration_packages).performClick();
		group("主菜");
		View group = ((ViewGroup) editor.findViewById(R.id.add_dish_view)).getChildAt(0);
		group.findViewById(R.id.add_dish).performClick();
		// The editor starts the picker for a result. Building the picker from that intent and
		// calling receiveResult plays out the round trip by hand.
		Intent pick = shadowOf(editor).getNextStartedActivity();
		ActivityController<AddDishClassidyActivity> picker = Robolectric.buildActivity(AddDishClassidyActivity.class,
				pick).setup();
		View chicken = dishRow(picker.get(), 0);
		// Two taps on 宫保鸡丁 and one on 拍黄瓜 make 3 portions, yet the total reads 2, the number of
		// dishes picked.
		chicken.findViewById(R.id.plus).performClick();
		chicken.findViewById(R.id.plus).performClick();
		dishRow(picker.get(), 1).findViewById(R.id.plus).performClick();
		assertEquals("2", text(chicken.findViewById(R.id.dish_number)));
		assertEquals("已点2份", text(picker.get().findViewById(R.id.dish_have_total)));
		// An optional count of 1 of the 2 dishes is accepted, so the picker sets its result. That
		// result is then handed to the editor before the picker is torn down.
		optionalCount(picker.get(), "1");
		shadowOf(editor).receiveResult(pick, shadowOf(picker.get()).getResultCode(),
				shadowOf(picker.get()).getResultIntent());
		picker.pause().stop().destroy();
		// dish_max shows 2, the dishes in the group, and dish_optional the count of 1.
		until(() -> "2".equals(text(group.findViewById(R.id.dish_max))));
		assertEquals("1", text(group.findViewById(R.id.dish_optional)));
		assertEquals("宫保鸡丁*2", shown(group, 0));
		assertEquals("拍黄瓜*1", shown(group, 1));

		// Saved in category 热菜, which makes three dishes in the store.
		save(editor, "双人套餐", "88", "热菜");
		until(() -> server.store.table(SHOP, "dishes").size() == 3);
		Map<String, Object> meal = dish("双人套餐");
		// dishAttribute 1 marks the set meal, and it is stored with kid -100 instead of the seeded
		// kitchen 1.
		assertEquals(1, meal.get("dishAttribute"));
		assertEquals(-100, meal.get("kid"));
		Map<?, ?> saved = (Map<?, ?>) ((List<?>) meal.get("gp")).get(0);
		assertEquals("主菜", saved.get("groupName"));
		// The optional count and the dish count are stored as strings.
		assertEquals("1", saved.get("selectedNum"));
		assertEquals("2", saved.get("containNum"));
		// The ids 101 and 102 come from the seeding order of the two dishes.
		assertEquals("[{dishId=101, dishName=宫保鸡丁, dishNum=2}, {dishId=102, dishName=拍黄瓜, dishNum=1}]",
				saved.get("dishsgp").toString());
		DishesManagerActivity dishes = backToList(editor);
		// The new meal is listed in 热菜 alongside 宫保鸡丁, and the list now has two dishes.
		assertEquals(Arrays.asList("双人套餐", "宫保鸡丁"), names(dishes, 0));

		// editing: the group comes back from the stand-in and is renamed
		AddDishActivity again = edit(dishes, 0, 1);
		View shownGroup = ((ViewGroup) again.findViewById(R.id.add_dish_view)).getChildAt(0);
		assertEquals("宫保鸡丁*2", shown(shownGroup, 0));
		// dish_edit_item on a group reopens the group dialog, so group can type the new name.
		shownGroup.findViewById(R.id.dish_edit_item).performClick();
		group("招牌菜");
		again.findViewById(R.id.dish_save).performClick();
		// Waits on the meal map kept from before the edit, which the update rewrites. The group's
		// dishes must come through the rename unchanged.
		until(() -> "招牌菜".equals(((Map<?, ?>) ((List<?>) meal.get("gp")).get(0)).get("groupName")));
		assertEquals("[{dishId=101, dishName=宫保鸡丁, dishNum=2}, {dishId=102, dishName=拍黄瓜, dishNum=1}]",
				((Map<?, ?>) ((List<?>) meal.get("gp")).get(0)).get("dishsgp").toString());
	}

	@Test
	public void theOptionalCountLiesBetweenOneAndTheDishesChosen() {
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		AddDishActivity editor = addDish(openDishes());
		editor.findViewById(R.id.add_dish_package).performClick();
		editor.findViewById(R.id.dish_configuration_packages).performClick();
		group("主菜");
		((ViewGroup) editor.findViewById(R.id.add_dish_view)).getChildAt(0).findViewById(R.id.add_dish)
				.performClick();
		AddDishClassidyActivity picker = follow(editor);
		dishRow(picker, 0).findViewById(R.id.plus).performClick();
		// Each pair is an input and the toast it must raise. With one dish of quantity 1 chosen,
		// an empty count, 2 (over 1) and 0 are all refused.
		String[][] refusals = { { "", "请输入可选量！" }, { "2", "可选量比已选择菜品数量大，请重新输入！" }, { "0", "可选量不能为0！" } };
		for (String[] refusal : refusals) {
			optionalCount(picker, refusal[0]);
			assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
		}
		// After every refusal the picker stays open.
		assertFalse(picker.isFinishing());
	}

	/** The first dish the picker lists under the category, once both categories are listed. */
	private static View dishRow(AddDishClassidyActivity picker, int category) {
		ViewGroup lists = picker.findViewById(R.id.add_list_view);
		// Waits until both category lists are present and the chosen one has a child beyond its
		// header. Child 1, the first dish, is then taken from the laid-out children.
		until(() -> lists.getChildCount() == 2 && ((ListView) lists.getChildAt(category)).getChildCount() > 1);
		return ((ListView) lists.getChildAt(category)).getChildAt(1);
	}

	/** Confirms the picker and types how many of the group's dishes a guest may choose. */
	private static void optionalCount(AddDishClassidyActivity picker, String count) {
		// The confirm opens a dialog whose add_classify_name field takes the count.
		picker.findViewById(R.id.add_dish_ok).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.add_classify_name)).setText(count);
		dialog.findViewById(R.id.ok).performClick();
	}

	/** What the group's grid shows for one dish: its name, "*" and its quantity. */
	private static String shown(View group, int position) {
		GridView grid = group.findViewById(R.id.dish_item_grid);
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid);
		// Cell child 0 holds the name and child 1 the "*" with the quantity, so together they read
		// like 宫保鸡丁*2.
		return text(cell.getChildAt(0)) + text(cell.getChildAt(1));
	}
}
