/*
 * Robolectric tests of AddDishActivity, reached from DishesManagerActivity, that read the shared
 * StubServer's store after each action. They cover a new dish saved with spinner, taste and state
 * choices; an edited dish whose untouched fields survive; camera and gallery pictures going
 * through the crop step and the upload; setting and clearing a time price; validation toasts for
 * an incomplete dish or set meal; the add right being checked before a picture is picked; and
 * loads or saves against a dish that no longer exists. The helpers at the end play the camera, the
 * gallery and the crop app.
 */
package com.evsaria.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddDishActivity;
import com.evsaria.shopkeeper.ui.DishesManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/** The dish editor: adding and editing dishes, their pictures and the time price. */
public class DishEditorTest extends DishScreens {

	@Test
	public void J13_aDishIsAdded() {
		seedSetup();
		AddDishActivity editor = addDish(openDishes());
		((EditText) editor.findViewById(R.id.add_dish_num)).setText("20");
		((Spinner) editor.findViewById(R.id.add_dish_kit)).setSelection(1);
		((Spinner) editor.findViewById(R.id.add_dish_unit)).setSelection(1);
		// The checked taste is stored as tasteId 1, and the ticked isup box is stored as state
		// "1".
		box(editor, R.id.kouweis, "微辣").setChecked(true);
		((CheckBox) editor.findViewById(R.id.isup)).setChecked(true);
		save(editor, "水煮鱼", "48", "热菜");
		// Saving runs in the background, so the test waits until the dishes table holds the new
		// row before reading it.
		until(() -> server.store.table(SHOP, "dishes").size() == 1);
		Map<String, Object> dish = dish("水煮鱼");
		// The price is stored as the number 48.0, while amount stays the text "20".
		assertEquals(48.0, dish.get("price"));
		assertEquals("20", dish.get("amount"));
		assertEquals("1", dish.get("state"));
		// Selecting position 1 in each spinner ends up as 2 in the stored row, for both kid and
		// unit.
		assertEquals(2, dish.get("kid"));
		assertEquals(2, dish.get("unit"));
		assertEquals("[{dishCId=1, dishCname=热菜}]", dish.get("category").toString());
		assertEquals("[{tasteId=1, tasteName=微辣}]", dish.get("tastes").toString());
		// The list shown after leaving the editor holds the new dish.
		assertEquals(Arrays.asList("水煮鱼"), names(backToList(editor), 0));
	}

	@Test
	public void J15_aDishIsEdited() {
		seedSetup();
		Map<String, Object> dish = seedDish("宫保鸡丁", 28, 2);
		// Fields without a plain text box (kid 2, isDiscount 5, one taste) are seeded to check
		// that they load into the form and come back unchanged after the save.
		dish.put("kid", 2);
		dish.put("isDiscount", 5);
		dish.put("tastes", new ArrayList<Object>(Arrays.asList(StubServer.row("tasteId", 2, "tasteName", "不辣"))));
		AddDishActivity editor = edit(openDishes(), 1, 1);
		assertEquals("编辑菜品", text(editor.findViewById(R.id.mmback)));
		// The seeded price 28 is shown as the double text "28.0".
		assertEquals("28.0", text(editor.findViewById(R.id.add_dish_price)));
		assertTrue(box(editor, R.id.dish_dishcates, "凉菜").isChecked());
		// Only the category the dish was seeded with is ticked.
		assertFalse(box(editor, R.id.dish_dishcates, "热菜").isChecked());
		assertTrue(box(editor, R.id.kouweis, "不辣").isChecked());
		assertEquals(1, ((Spinner) editor.findViewById(R.id.add_dish_kit)).getSelectedItemPosition());
		assertTrue(((CheckBox) editor.findViewById(R.id.add_is_discount)).isChecked());
		assertTrue(((CheckBox) editor.findViewById(R.id.add_print_pass_dish)).isChecked());
		save(editor, "宫爆鸡丁", "30", "凉菜");
		// The test holds the same map that the store updates, so it waits for its menuName to
		// change.
		until(() -> "宫爆鸡丁".equals(dish.get("menuName")));
		assertEquals(30.0, dish.get("price"));
		assertEquals(2, dish.get("kid"));
		assertEquals(5, dish.get("isDiscount"));
		assertEquals("[{tasteId=2, tasteName=不辣}]", dish.get("tastes").toString());
		// An edit with no picture saves picurl as "", which is the result of the empty file
		// written for an ImageView with no picture.
		assertEquals("", dish.get("picurl"));
		assertEquals(Arrays.asList("宫爆鸡丁"), names(backToList(editor), 1));
	}

	@Test
	public void J16_picturesAreTakenOrPickedAndCropped() throws Exception {
		seedSetup();
		AddDishActivity editor = addDish(openDishes());
		// the small picture from the camera
		editor.findViewById(R.id.add_dish_image).performClick();
		// The picture button opens a chooser dialog, and its camera entry starts
		// ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT pointing at the file the editor will read.
		ShadowDialog.getLatestDialog().findViewById(R.id.open_cemera).performClick();
		Intent camera = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 640x480 photo where the camera would, then returns RESULT_OK with no
		// data, as a camera given EXTRA_OUTPUT does.
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 640, 480);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera photo lies in the app's temporary folder, so the crop is also told to write
		// its result back to that file.
		assertNotNull(crop(editor).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.checkIcon).getVisibility());
		// the big picture from the gallery, whose photo the crop must not overwrite
		editor.findViewById(R.id.add_dish_big_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.open_gallery).performClick();
		Intent gallery = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = File.createTempFile("picked", ".png");
		photo(picked.getPath(), 800, 600);
		// The gallery result carries a file uri, which getPicPath returns as a plain path.
		shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The picked photo lies outside the temporary folder, so the crop gets no EXTRA_OUTPUT and
		// the user's file is left as it was.
		assertNull(crop(editor).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.checkbigIcon).getVisibility());

		save(editor, "水煮鱼", "48", "热菜");
		until(() -> server.store.table(SHOP, "dishes").size() == 1);
		Bitmap small = download((String) dish("水煮鱼").get("picurl"));
		// Each uploaded picture has exactly the outputX and outputY its crop asked for, 290x232
		// for the small one and 380x260 for the big one, whatever the source size.
		assertEquals(290, small.getWidth());
		assertEquals(232, small.getHeight());
		Bitmap big = download((String) dish("水煮鱼").get("bigpicurl"));
		assertEquals(380, big.getWidth());
		assertEquals(260, big.getHeight());
	}

	@Test
	public void J17_aTimePriceIsSetAndCleared() {
		seedSetup();
		// a set meal of one group
		Map<String, Object> dish = seedDish("宫保鸡丁", 28, 1);
		dish.put("dishAttribute", 1);
		dish.put("gp", Arrays.asList(StubServer.row("groupId", "1", "groupName", "主菜", "selectedNum", "1",
				"containNum", "1", "dishsgp", new ArrayList<Object>())));
		AddDishActivity editor = edit(openDishes(), 0, 1);
		editor.findViewById(R.id.dialog_set_timeprice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog starts from the dish's current price, with 28 shown as "28.0".
		assertEquals("28.0", text(dialog.findViewById(R.id.set_oldprice)));
		// Confirming without a new price is refused with a toast.
		dialog.findViewById(R.id.yes).performClick();
		assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
		// The button is tapped again to reopen the dialog, and the test keeps using the same
		// dialog object it already holds.
		editor.findViewById(R.id.dialog_set_timeprice).performClick();
		((EditText) dialog.findViewById(R.id.set_newprice)).setText("18");
		dialog.findViewById(R.id.set_starttime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Only the start time is picked; as asserted below, the end time is saved as 23:59.
		picker.updateTime(11, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog.findViewById(R.id.yes).performClick();
		untilToast("成功");
		assertEquals("18", dish.get("timePrice"));
		assertEquals("11:30", dish.get("limitStartTime"));
		assertEquals("23:59", dish.get("limitEndTime"));
		// The reset makes the next untilToast wait for a fresh toast, not the one just shown.
		ShadowToast.reset();
		// the details reload after the change, and the dialog opens with what the stand-in now holds
		until(() -> {
			editor.findViewById(R.id.dialog_set_timeprice).performClick();
			return "18".equals(text(dialog.findViewById(R.id.set_newprice)));
		});
		assertEquals("11:30", text(dialog.findViewById(R.id.set_starttime)));
		// The single seeded group gives exactly one child view in add_dish_view.
		assertEquals(1, ((ViewGroup) editor.findViewById(R.id.add_dish_view)).getChildCount());
		dialog.findViewById(R.id.clear_timeprice).performClick();
		untilToast("成功");
		assertEquals("", dish.get("timePrice"));
		assertEquals("", dish.get("limitStartTime"));
	}

	@Test
	public void theEditorRefusesAnIncompleteDish() {
		seedSetup();
		AddDishActivity editor = addDish(openDishes());
		// The checks run in order and only the first failure is shown: name and price first, then
		// a category, then the set-meal rules.
		editor.findViewById(R.id.dish_save).performClick();
		assertEquals("名称,价格必填项", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.add_dish_name)).setText("双人套餐");
		((EditText) editor.findViewById(R.id.add_dish_price)).setText("88");
		editor.findViewById(R.id.dish_save).performClick();
		assertEquals("请选择菜品分类", ShadowToast.getTextOfLatestToast());
		// After add_dish_package, a save needs at least one set-meal group.
		editor.findViewById(R.id.add_dish_package).performClick();
		save(editor, "双人套餐", "88", "热菜");
		assertEquals("套餐至少要有一个分类", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.dish_configuration_packages).performClick();
		// A group name of a single space counts as missing.
		group(" ");
		assertEquals("分类名称必须填", ShadowToast.getTextOfLatestToast());
		group("主菜");
		editor.findViewById(R.id.dish_save).performClick();
		assertEquals("每个套餐分类至少要有一个菜品", ShadowToast.getTextOfLatestToast());
		// Idling lets any queued request run, so the empty table shows that nothing was saved.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.store.table(SHOP, "dishes").isEmpty());
	}

	@Test
	public void pickingAPictureNeedsTheAddRightEvenWhenEditing() {
		// With the rights given here, the dish can be opened for editing, but the picture button
		// is refused.
		rights("12");
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		AddDishActivity editor = edit(openDishes(), 0, 1);
		editor.findViewById(R.id.add_dish_image).performClick();
		assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
		// The latest dialog is not the picture chooser, because it has no open_cemera entry.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.open_cemera));
	}

	@Test
	public void aDishRemovedWhileItIsEditedIsNotSaved() {
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		AddDishActivity editor = edit(openDishes(), 0, 1);
		// The row is removed after the editor has loaded it, so the save targets a dish the
		// backend no longer has.
		server.store.table(SHOP, "dishes").clear();
		editor.findViewById(R.id.dish_save).performClick();
		untilToast("数据不存在");
		// On that error the editor starts no screen, and the store stays empty, so the save did
		// not recreate the dish.
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertTrue(server.store.table(SHOP, "dishes").isEmpty());
	}

	@Test
	public void anEditorWhoseLoadsFailSaysSoInsteadOfCrashing() throws Exception {
		seedSetup();
		seedDish("宫保鸡丁", 28, 1);
		DishesManagerActivity dishes = openDishes();
		// the dish is gone before its details load, and a taste without an order index fails the taste list
		server.store.table(SHOP, "dishes").clear();
		server.store.table(SHOP, "tastes").add(StubServer.row("tasteId", 3, "tasteName", "麻辣"));
		tapRow(dishes, 0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dish_edit_item).performClick();
		// follow returns the editor before its background loads end; finishBackgroundWork then
		// runs them to completion so that their failure toast can be checked.
		AddDishActivity editor = follow(dishes);
		finishBackgroundWork();
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// With the details missing, the time-price button also shows the failure toast.
		editor.findViewById(R.id.dialog_set_timeprice).performClick();
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		// The save still reaches the backend, which answers that the dish does not exist.
		save(editor, "宫保鸡丁", "30", "热菜");
		untilToast("数据不存在");
	}

	/** A photo as the camera or the gallery leaves it. */
	private static void photo(String path, int width, int height) throws IOException {
		// A solid red fill gives the decoded picture real pixels, saved as a PNG where the camera
		// or the gallery would leave it.
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(path)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Plays the crop app: scales the picture to the size asked for and hands it back as "data". */
	private static Intent crop(AddDishActivity editor) {
		Intent crop = shadowOf(editor).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The picture is read through the crop intent's data uri, so the test fails if the editor
		// points the crop at the wrong file.
		Bitmap picture = BitmapFactory.decodeFile(crop.getData().getPath());
		Bitmap cropped = Bitmap.createScaledBitmap(picture, crop.getIntExtra("outputX", 0),
				crop.getIntExtra("outputY", 0), true);
		// The scaled bitmap goes back as the "data" extra, the result that Crop_Pic asks for with
		// return-data.
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return crop;
	}

	private static Bitmap download(String url) throws IOException {
		// Fetches the uploaded picture from the URL the store recorded; a null result means the
		// file was not a readable image.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
