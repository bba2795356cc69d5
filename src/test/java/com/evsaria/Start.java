/*
 * Drives the app under Robolectric with the login and password system properties and prints what
 * the main screen shows. It waits until the login screen either starts a screen or shows a toast;
 * a toast alone means the login was refused, and its text is printed. Otherwise it follows into
 * MainActivity and prints the shop name, each row of the shop list and every tile button in the
 * window.
 */
package com.evsaria;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.LoginActivity;
import com.evsaria.shopkeeper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): plays the host's part only. It opens the launcher screen under Robolectric against
 * the backend stand-in, logs in with -Dlogin and -Dpassword, and prints what the main menu then shows.
 * Not part of the test run (surefire's default names leave it out); run it with -Dtest=Start.
 */
public class Start extends ShopTest {

	@Test
	public void start() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(System.getProperty("login", ""));
		((EditText) login.findViewById(R.id.userpwd)).setText(System.getProperty("password", ""));
		login.findViewById(R.id.login).performClick();
		// Either outcome ends the wait; if neither happens within 10 seconds, the run fails.
		until(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		if (shadowOf(login).peekNextStartedActivity() == null) {
			System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		MainActivity main = follow(login);
		System.out.println("shop: " + ((TextView) main.findViewById(R.id.shop_name)).getText());
		ListView shops = (ListView) main.findViewById(R.id.shop_list);
		for (int i = 0; i < shops.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter with no recycled view, so every row is
			// printed, not only the ones on screen.
			View row = shops.getAdapter().getView(i, null, shops);
			System.out.println("  shop list: " + ((TextView) row.findViewById(R.id.item_shop_name)).getText());
		}
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// CompoundButton is excluded because check boxes and radio buttons are Buttons too. An
		// alpha below 1 is reported as a greyed-out tile.
		if (view instanceof Button && !(view instanceof CompoundButton)) {
			Button tile = (Button) view;
			System.out.println("  tile " + tile.getText() + (tile.getAlpha() < 1 ? " (greyed out)" : ""));
		} else if (view instanceof ViewGroup) {
			// A depth-first walk, so tiles print in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
