/*
 * Logs in through LoginActivity against the server's store and checks what success, a refusal, a
 * remembered password and a missing device id lead to. typeAndLogin builds a fresh login screen,
 * fills both fields and clicks. The checks then look at toasts, the next started activity,
 * Constants and the shared preferences.
 */
package com.evsaria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.LoginActivity;
import com.evsaria.shopkeeper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.Store;

/** Logging in, remembered password and auto-login, the device id check. */
public class LoginTest extends ShopTest {

	/**
	 * Builds a fresh login screen, types both fields and clicks login. A reply from the server
	 * comes later, so callers wait with untilToast or until.
	 */
	private static LoginActivity typeAndLogin(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.userpwd)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void loginOpensTheMainMenuOfTheFirstShop() {
		MainActivity main = login();
		assertEquals("一号店", ((TextView) main.findViewById(R.id.shop_name)).getText().toString());
		// The ids of shop 101 and manager 11 come from the first shop in the store.
		assertEquals("101", Constants.restaurantId);
		assertEquals("11", Constants.managerId);
		assertEquals(2, Constants.isStore);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		LoginActivity login = typeAndLogin(Store.LOGIN, "wrong");
		untilToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequest() {
		// The empty password is refused on the spot with a toast, with no request and no waiting.
		LoginActivity login = typeAndLogin(Store.LOGIN, "");
		assertEquals("数据不完整", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aRememberedPasswordLogsInByItselfUnlessLoggedOut() {
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) first.findViewById(R.id.autologin)).setChecked(true);
		((EditText) first.findViewById(R.id.username)).setText(Store.LOGIN);
		((EditText) first.findViewById(R.id.userpwd)).setText(Store.PASSWORD);
		// Ticking autologin before the click makes the screen keep the name and password.
		first.findViewById(R.id.login).performClick();
		until(() -> shadowOf(first).getNextStartedActivity() != null);
		SharedPreferences sp = first.getSharedPreferences("booskeepersp", Context.MODE_PRIVATE);
		// The password is stored as Store.md5 of it, not as typed.
		assertEquals(Store.md5(Store.PASSWORD), sp.getString("userpwd", ""));

		// A second login screen fills in the saved name and starts MainActivity by itself.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(Store.LOGIN, ((EditText) again.findViewById(R.id.username)).getText().toString());
		until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// The 注销 extra set to true stops the automatic login.
		Intent logout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("注销", true);
		LoginActivity afterLogout = Robolectric.buildActivity(LoginActivity.class, logout).setup().get();
		// Idling lets any posted login run, so the null check below means none was started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(afterLogout).getNextStartedActivity());
	}

	@Test
	public void anEmptyDeviceIdAsksToOpenTheSettings() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// A null MAC address leaves the device id empty, shown as 无, and an alert appears as the
		// screen starts.
		shadowOf(info).setMacAddress(null);
		shadowOf(wifi).setConnectionInfo(info);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("无", ((TextView) login.findViewById(R.id.login_txt_teminalid)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button starts the system settings screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
	}
}
