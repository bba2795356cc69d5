/*
 * Tests the settings screen opened from menu_xitong and the update check that runs after login.
 * The settings tests click views inside the preference list (the title bar and the log-out,
 * feedback, update and about rows) and follow the screens these start. The update tests set the
 * newest release through UpdateFeed, and the @After method clears it so every test starts with no
 * newer release. Values stored in the booskeepersp preferences carry the picture switch and the
 * last check time from one login to the next.
 */
package com.evsaria.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evsaria.ShopTest;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AboutActivity;
import com.evsaria.shopkeeper.ui.Idear;
import com.evsaria.shopkeeper.ui.LoginActivity;
import com.evsaria.shopkeeper.ui.MainActivity;
import com.evsaria.shopkeeper.ui.Setting;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import update.feed.UpdateFeed;

/** The settings screen, and the daily update check of the main menu. */
public class SettingTest extends ShopTest {

	@After
	public void noNewerRelease() {
		// Null means no newer release is offered to the next test.
		UpdateFeed.setLatest(null);
	}

	/** Opens 系统设置 from the main menu. */
	private static Setting openSetting(MainActivity main) {
		main.findViewById(R.id.menu_xitong).performClick();
		return follow(main);
	}

	/** Clicks a view of the settings list (the title bar or the Cancellation row). */
	private static void click(Setting setting, int id) {
		// These views live inside the preference ListView, so their ids are looked up there rather
		// than in the content view.
		setting.getListView().findViewById(id).performClick();
	}

	@Test
	public void theBigPictureSwitchIsKeptForTheNextLogin() {
		Setting setting = openSetting(login());
		CheckBoxPreference g3 = (CheckBoxPreference) setting.findPreference(setting.getString(R.string.isenable3gbig));
		assertTrue(g3.isChecked());
		ListView list = setting.getListView();
		// Finds the list position that holds the preference object and clicks it, which turns the
		// switch from checked to unchecked.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == g3) {
				shadowOf(list).performItemClick(i);
			}
		}
		assertFalse(g3.isChecked());
		assertFalse(Constants.isshow);

		// Setting the flag back to true before logging in shows that login itself restores the
		// saved unchecked value.
		Constants.isshow = true; // as a new start of the app begins
		login();
		assertFalse(Constants.isshow);
	}

	@Test
	public void logOutClosesTheScreensAndTheLoginScreenWaits() {
		// Logs in from a fresh login screen with auto-login checked, so that a later restart can
		// log in by itself.
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) first.findViewById(R.id.username)).setText(Store.LOGIN);
		((EditText) first.findViewById(R.id.userpwd)).setText(Store.PASSWORD);
		((CheckBox) first.findViewById(R.id.autologin)).setChecked(true);
		first.findViewById(R.id.login).performClick();
		// Waits for the login request to finish and start MainActivity.
		until(() -> shadowOf(first).peekNextStartedActivity() != null);
		MainActivity main = follow(first);
		Setting setting = openSetting(main);

		// Logging out finishes both MainActivity and the settings screen and starts a login screen
		// that still has auto-login checked.
		click(setting, R.id.cancellation);
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		LoginActivity loggedOut = follow(setting);
		assertTrue(((CheckBox) loggedOut.findViewById(R.id.autologin)).isChecked());

		// the same screen started without the log-out mark logs in by itself; the log-out one did not
		LoginActivity restarted = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A login screen started without the log-out mark finishes on its own because auto-login
		// is on, while the one started by logging out stays open.
		until(restarted::isFinishing);
		assertFalse(loggedOut.isFinishing());
	}

	@Test
	public void feedbackOpensTheFeedbackPageWithPackageAndVersion() throws Exception {
		Setting setting = openSetting(login());
		click(setting, R.id.idear);
		Idear idear = follow(setting);
		WebView web = (WebView) idear.findViewById(R.id.webidear);
		// The URL carries the package name and version code 1 after f=, and page() returns what
		// the server sent back for it.
		assertEquals(server.url() + "faceback.aspx?f=com.evsaria.shopkeeper,1", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(web).contains("<li>f = com.evsaria.shopkeeper,1</li>"));
	}

	@Test
	public void manualUpdateCheckSaysTheAppIsCurrent() {
		Setting setting = openSetting(login());
		click(setting, R.id.checkupdate);
		untilToast("当前已是最新版本");
		// the automatic check at login ran first and stayed silent
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutNetworkTheManualCheckOnlySaysSo() {
		Setting setting = openSetting(login());
		ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network, broadcasting the connectivity change and idling the looper
		// let the app register the lost network before the click.
		shadowOf(cm).setActiveNetworkInfo(null);
		setting.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		click(setting, R.id.checkupdate);
		assertEquals(setting.getString(R.string.internet_notenable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onceADayTheMainMenuOffersANewerVersion() {
		// Version code 2, against the installed 1, makes the check offer the release.
		UpdateFeed.setLatest(new UpdateFeed.Release(2, "2.0", server.url() + "files/shopkeeper-2.apk", "修复若干问题"));
		MainActivity main = login();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		// The message lists the current version name, the latest one and the release notes on
		// separate lines.
		assertEquals("当前版本：1.0\n最新版本：2.0\n修复若干问题", shadowOf(offer).getMessage().toString());
		// Accepting the offer opens the APK URL with an ACTION_VIEW intent once the looper has
		// run.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.url() + "files/shopkeeper-2.apk", download.getDataString());

		SharedPreferences sp = main.getSharedPreferences("booskeepersp", Context.MODE_PRIVATE);
		// The check time is stored under 上次更新时间; a second login on the same day leaves it
		// unchanged, which shows that no second check ran.
		long checked = sp.getLong("上次更新时间", 0);
		assertTrue(checked > 0);
		login(); // the same day: no second check
		assertEquals(checked, sp.getLong("上次更新时间", 0));
	}

	@Test
	public void aboutListsVersionCompanyAndHotlineAndBothBacksClose() {
		Setting setting = openSetting(login());
		click(setting, R.id.checkabout);
		AboutActivity about = follow(setting);
		ListView rows = about.getListView();
		assertEquals(4, rows.getCount());
		assertEquals("软件版本    V1.0", rows.getItemAtPosition(0));
		assertEquals("客服电话    400-000-0000", rows.getItemAtPosition(2));

		// The left title-bar view closes the about screen, and the same id closes the settings
		// screen.
		about.findViewById(R.id.left).performClick();
		assertTrue(about.isFinishing());
		click(setting, R.id.left);
		assertTrue(setting.isFinishing());
	}
}
