/*
 * Covers the QR pick-up order screen reached from the menu_zxing tile. A download copies today's
 * type 2 orders of shop 101 into the local SQLite database Ordering and lists them with total,
 * claimed and unclaimed counts. Scanning a code opens a screen that can mark the order claimed,
 * and an upload writes the claim states back to the server. The helpers keep the screen and
 * scanner controllers in fields so tests can pause and resume them, which makes the screens read
 * again. showToCamera renders a real QR image that CaptureActivity reads on its next scan.
 */
package com.evsaria.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.Order2DManager;
import com.evsaria.shopkeeper.ui.ScannerActivity;
import com.evsaria.shopkeeper.ui.ScannerSuccessActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** QR-code pick-up orders, downloaded into the local database and claimed by scanning. */
public class QrOrderTest extends ShopTest {
	/**
	 * Controller of the order screen, kept so back() can pause and resume it.
	 */
	private ActivityController<Order2DManager> screen;
	private Order2DManager orders;
	/**
	 * Replaced by each scan, and resumed by a test to make the scanner read the next code.
	 */
	private ActivityController<ScannerActivity> scanner;

	/** A customer's QR order in shop 101, placed today. */
	private String placeQrOrder(String userName, String tel, String dishes, Object... more) {
		// Every order gets totalPrice 30.0 and its dishes as a JSON array string; the pairs in
		// more add fields or override them, such as state or orderTime.
		Map<String, Object> fields = StubServer.row("userName", userName, "tel", tel, "totalPrice", 30.0,
				"dishJsonArray", dishes);
		fields.putAll(StubServer.row(more));
		return (String) server.store.placeOrder("101", 2, fields).get("orderCode");
	}

	private void openOrders() {
		MainActivity main = login();
		main.findViewById(R.id.menu_zxing).performClick();
		// Built from the intent the tile started rather than through follow, so that the
		// controller can be kept for later pause and resume.
		screen = Robolectric.buildActivity(Order2DManager.class, shadowOf(main).getNextStartedActivity()).setup();
		orders = screen.get();
	}

	private void click(int id) {
		orders.findViewById(id).performClick();
	}

	private void download() {
		click(R.id.download_btn);
		// Waits for the progress dialog shown during the download to close.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String text(int id) {
		return ((TextView) orders.findViewById(id)).getText().toString();
	}

	private String counts() {
		return text(R.id.totality_tv) + " " + text(R.id.claimed_tv) + " " + text(R.id.unclaimed_tv);
	}

	/** The text of each row's user, dishes and state. */
	private String row(int position) {
		ListAdapter adapter = ((ListView) orders.findViewById(R.id.order2d_list)).getAdapter();
		// A null parent is enough to inflate the row for reading its texts.
		View view = adapter.getView(position, null, null);
		return ((TextView) view.findViewById(R.id.order_user_tv)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.dish_tv)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.state_tv)).getText();
	}

	private int rows() {
		return ((ListView) orders.findViewById(R.id.order2d_list)).getAdapter().getCount();
	}

	/** Holds a QR code of this text to the scanner's camera. */
	private static void showToCamera(String code) throws Exception {
		// Set bits become black (0) and clear bits white, on a 200 by 200 image that matches the
		// size of the encoded matrix.
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("qrcode", ".png");
		// The file only has to exist until the camera reads it, so it is deleted when the JVM
		// exits.
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		CaptureActivity.showToCamera(file.getPath());
	}

	/** Holds a QR code of this text to the camera and taps the scan button; returns the screen the scanner opens. */
	private ScannerSuccessActivity scan(String code) throws Exception {
		showToCamera(code);
		click(R.id.scanner_btn);
		// The scanner has to be built and set up before follow can reach the success screen it
		// starts after reading the code.
		scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(orders).getNextStartedActivity()).setup();
		return follow(scanner.get());
	}

	private static String text(ScannerSuccessActivity success, int id) {
		return ((TextView) success.findViewById(id)).getText().toString();
	}

	/** Back from the scanner to the order screen, which reloads its list. */
	private void back() {
		// Pausing and then resuming is enough for the order screen to requery the database.
		screen.pause().resume();
	}

	@Test
	public void downloadStoresTodaysQrOrdersAndListsThem() {
		placeQrOrder("张三", "13800000000",
				"[{\"name\":\"宫保鸡丁\",\"quantity\":2,\"unitName\":\"份\"},{\"name\":\"米饭\",\"quantity\":1,\"unitName\":\"碗\"}]");
		placeQrOrder("李四", "0", "[{\"name\":\"套餐A\",\"quantity\":1,\"unitName\":\"份\"}]");
		// The 2000-01-01 order is not from today and the type 3 order is not a QR order, so
		// neither is downloaded, which leaves 2 rows.
		placeQrOrder("王五", "0", "[]", "orderTime", "2000-01-01 12:00");
		server.store.placeOrder("101", 3, StubServer.row("userName", "外卖"));
		openOrders();
		assertEquals("总订单：0 已领取：0 未领取：0", counts());

		download();

		assertEquals(2, rows());
		// A tel of 0 shows as nothing after the four spaces, and the dishes are joined as name,
		// quantity and unit, separated by commas.
		assertEquals("张三    13800000000|宫保鸡丁 2份,米饭 1碗|未领取", row(0));
		assertEquals("李四    |套餐A 1份|未领取", row(1));
		assertEquals("总订单：2 已领取：0 未领取：2", counts());
	}

	@Test
	public void theTabsShowAllClaimedAndUnclaimedOrders() {
		placeQrOrder("张三", "0", "[]");
		// State 1 marks the order as already claimed on the server, and the download keeps that
		// state.
		placeQrOrder("李四", "0", "[]", "state", 1);
		placeQrOrder("王五", "0", "[]");
		openOrders();
		download();
		assertEquals("总订单：3 已领取：1 未领取：2", counts());

		click(R.id.claimed_tv);
		assertEquals(1, rows());
		assertEquals("李四    ||已领取", row(0));
		click(R.id.unclaimed_tv);
		assertEquals(2, rows());
		assertEquals("王五    ||未领取", row(1));
		click(R.id.totality_tv);
		assertEquals(3, rows());
		// a download lists all orders again and highlights 总订单 (the others are plain white)
		click(R.id.unclaimed_tv);
		download();
		assertEquals(3, rows());
		assertTrue(orders.findViewById(R.id.unclaimed_tv).getBackground() instanceof ColorDrawable);
		assertFalse(orders.findViewById(R.id.totality_tv).getBackground() instanceof ColorDrawable);
	}

	@Test
	public void scanningAnOrdersCodeMarksItTaken() throws Exception {
		String code = placeQrOrder("张三", "0", "[{\"name\":\"宫保鸡丁\",\"quantity\":2,\"unitName\":\"份\"}]");
		String next = placeQrOrder("李四", "0", "[]");
		openOrders();
		download();

		// The success screen shows the scanned code and the dish list read from the local
		// database.
		ScannerSuccessActivity success = scan(code);
		assertEquals(code, text(success, R.id.order_code_tv));
		ListAdapter dishes = ((ListView) success.findViewById(R.id.dish_list)).getAdapter();
		assertEquals("宫保鸡丁 2份", dishes.getItem(0));
		success.findViewById(R.id.take_btn).performClick();
		assertEquals("取餐成功", ShadowToast.getTextOfLatestToast());
		assertTrue(success.isFinishing());
		// back on the scanner, which scans the next code its camera sees
		showToCamera(next);
		scanner.pause().resume();
		assertEquals(next, text(follow(scanner.get()), R.id.order_code_tv));

		back();
		assertEquals("总订单：2 已领取：1 未领取：1", counts());
		assertEquals("张三    |宫保鸡丁 2份|已领取", row(0));
		// A second scan of a claimed code shows 该订单已领取 in place of the code.
		assertEquals("该订单已领取", text(scan(code), R.id.order_code_tv));
	}

	@Test
	public void aCodeThatIsNotInTheDatabaseCannotBeTaken() throws Exception {
		String code = placeQrOrder("张三", "0", "[]");
		openOrders();

		// Without a download the local database is empty, so the scan finds nothing; the take
		// button then does nothing and only go_on_btn closes the screen.
		ScannerSuccessActivity success = scan(code);
		assertEquals("查询不到该订单", text(success, R.id.order_code_tv));
		success.findViewById(R.id.take_btn).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(success.isFinishing());
		success.findViewById(R.id.go_on_btn).performClick();
		assertTrue(success.isFinishing());
	}

	@Test
	public void uploadSendsTheClaimStatesToTheServer() throws Exception {
		String taken = placeQrOrder("张三", "0", "[]");
		String waiting = placeQrOrder("李四", "0", "[]");
		openOrders();
		download();
		// Only the claimed order changes: its server state becomes 1 and the other order stays at
		// 0.
		scan(taken).findViewById(R.id.take_btn).performClick();
		back();

		click(R.id.update_data_btn);
		untilToast("上传成功");
		assertEquals(1, server.store.find("101", "orders", "orderCode", taken).get("state"));
		assertEquals(0, server.store.find("101", "orders", "orderCode", waiting).get("state"));
	}

	@Test
	public void uploadRefusesAnEmptyListAndReportsAFailure() {
		openOrders();
		// Before any download the local list is empty, and the upload is refused at once without a
		// request.
		click(R.id.update_data_btn);
		assertEquals("没有可上传的数据", ShadowToast.getTextOfLatestToast());

		placeQrOrder("张三", "0", "[]");
		download();
		// With the server's orders cleared the upload fails, and the local row stays listed.
		server.store.table("101", "orders").clear();
		click(R.id.update_data_btn);
		untilToast("上传失败");
		assertEquals(1, rows());
	}

	@Test
	public void theDatabaseKeepsEachCodeOnceAndListsOnlyTodaysOrders() throws Exception {
		String code = placeQrOrder("张三", "0", "[]");
		openOrders();
		download();
		scan(code).findViewById(R.id.take_btn).performClick();
		back();

		// a second download keeps the local claim and adds no second row
		download();
		assertEquals("总订单：1 已领取：1 未领取：0", counts());

		// logging in after another shop was used empties the database
		orders.getSharedPreferences("booskeepersp", 0).edit().putString("restaurantId", "102").commit();
		openOrders();
		assertEquals("总订单：0 已领取：0 未领取：0", counts());

		// an order stored on an earlier day is not listed, and its code is not stored again
		download();
		// The download after the clear stores the order again as unclaimed, since the local claim
		// was lost with the database.
		assertEquals("总订单：1 已领取：0 未领取：1", counts());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(orders.getDatabasePath("Ordering").getPath(), null, 0);
		// loadDate is stored as yyyyMMdd; after every row is backdated, the count of 0 shows that
		// the download neither listed the old row nor inserted its code again.
		db.execSQL("UPDATE Goods2DInfo SET loadDate = ?", new Object[] { "20000101" });
		db.close();
		download();
		assertEquals("总订单：0 已领取：0 未领取：0", counts());
	}
}
