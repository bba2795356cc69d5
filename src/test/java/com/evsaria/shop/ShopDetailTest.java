/*
 * Drives the shop detail screen end to end against the stub server. openShop seeds a profile row
 * for shop "101" with a logo, logs in, follows the shop menu into ShopDetailActivity and waits for
 * the shop name. Each test then reads the tile through text, or recharges through recharge and
 * checks the balance label, the toast and the server's payments table.
 */
package com.evsaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evsaria.ShopTest;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.ShopDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The shop profile and balance, the recharge and the payment task behind it. */
public class ShopDetailTest extends ShopTest {

	/**
	 * PayTask's paid flag is static and outlives a test, so it is reset here; otherwise a test
	 * that set it would make the next test's recharge pay.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The logo is a 40x30 PNG built in memory and kept as a server file. The pic field is a
	 * comma-separated list whose first entry is that file and whose second is a URL under files/
	 * that this test never keeps, so the tile can only show the first image.
	 */
	private ShopDetailActivity openShop() throws Exception {
		BufferedImage logo = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(logo, "png", png);
		String pic = server.keepFile("logo.png", png.toByteArray()) + "," + server.url() + "files/other.png";
		// The balance 120.5 and minimumPay 100.0 drive the recharge tests: 120.5 + 150 = 270.5
		// after a paid recharge, and 99 falls under the 100.0 minimum.
		server.store.table("101", "profile").add(StubServer.row("pic", pic, "restaurantName", "一号店", "number", "A101",
				"contactphone", "0571-8888", "contact", "张三", "city", "杭州", "address", "文一路1号", "consumption", "60",
				"times", "09:00-22:00", "mark", "川菜", "remark", "老字号", "currentNumMoney", 120.5, "minimumPay", 100.0));
		MainActivity main = login();
		main.findViewById(R.id.menu_dianpu).performClick();
		ShopDetailActivity shop = follow(main);
		// The profile is loaded after the screen opens, so the name is awaited before any field is
		// read.
		until(() -> text(shop, R.id.txt_shop_name).equals("一号店"));
		return shop;
	}

	/** Opens the recharge dialog, types the amount and confirms. */
	private static void recharge(ShopDetailActivity shop, String amount) {
		shop.findViewById(R.id.recharge).performClick();
		// The dialog's whole custom view is the EditText, so the amount is typed straight into it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(amount);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theShopTileShowsTheProfileAndBalance() throws Exception {
		ShopDetailActivity shop = openShop();
		Bitmap logo = ((BitmapDrawable) ((ImageView) shop.findViewById(R.id.store_logo)).getDrawable()).getBitmap();
		assertEquals(40, logo.getWidth());
		assertEquals(30, logo.getHeight());
		assertEquals("店铺编号：A101", text(shop, R.id.txt_shop_number));
		assertEquals("余额：120.5", text(shop, R.id.txt_shop_balance));
		assertEquals("张三", text(shop, R.id.linkman));
		assertEquals("0571-8888", text(shop, R.id.linkphone));
		assertEquals("杭州", text(shop, R.id.city));
		assertEquals("文一路1号", text(shop, R.id.address));
		assertEquals("60", text(shop, R.id.expense));
		assertEquals("09:00-22:00", text(shop, R.id.opentime));
		assertEquals("川菜", text(shop, R.id.type_mark));
		assertEquals("老字号", text(shop, R.id.introduce));
	}

	@Test
	public void aPaidRechargeAddsToTheBalanceShown() throws Exception {
		ShopDetailActivity shop = openShop();
		PayTask.setPaid(true);
		recharge(shop, "150");
		// After a paid recharge the label is rewritten in another format, with a half-width colon
		// and a currency sign, unlike the "余额：" text shown at load. One payment row must exist,
		// holding 150 as a double.
		until(() -> text(shop, R.id.txt_shop_balance).equals("余额:￥270.5"));
		List<Map<String, Object>> payments = server.store.table("101", "payments");
		assertEquals(1, payments.size());
		assertEquals(150.0, payments.get(0).get("money"));
	}

	@Test
	public void anUnpaidRechargeLeavesTheBalance() throws Exception {
		ShopDetailActivity shop = openShop();
		recharge(shop, "100");
		// The unpaid toast is awaited first, so the balance check runs after the payment answer
		// and still finds the load-time text.
		untilToast("支付未成功");
		assertEquals("余额：120.5", text(shop, R.id.txt_shop_balance));
	}

	@Test
	public void aRechargeUnderTheMinimumOrNotANumberAsksNoPayment() throws Exception {
		ShopDetailActivity shop = openShop();
		// 99 is under the 100.0 minimum, which the toast quotes as a double. The empty amount then
		// fails as a number. Neither writes a payment row.
		recharge(shop, "99");
		untilToast("最少充值￥100.0");
		recharge(shop, "");
		untilToast("请输入正确的金额格式！");
		assertTrue(server.store.table("101", "payments").isEmpty());
	}
}
