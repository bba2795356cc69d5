package com.evsaria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.evsaria.ShopTest;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.LoginActivity;
import com.evsaria.shopkeeper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: logging in. */
public class LoginTest extends ShopTest {

	@Test
	public void loginOpensTheMainMenuOfTheFirstShop() {
		MainActivity main = login();
		assertEquals("一号店", ((TextView) main.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("101", Constants.restaurantId);
		assertEquals(2, Constants.isStore);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("boss");
		((EditText) login.findViewById(R.id.userpwd)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		untilToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
