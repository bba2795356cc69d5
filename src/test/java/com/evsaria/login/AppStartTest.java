/*
 * Checks the state the application leaves once it has started, the answer of the connectivity
 * receiver declared in the manifest, and the bit test of PermissionType. No screen is opened; the
 * tests read static fields of AppContext, Constants and MacUtils.
 */
package com.evsaria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evsaria.ShopTest;
import com.evsaria.app.AppContext;
import com.evsaria.entitys.Permission.PermissionType;
import com.evsaria.internet.Constants;
import com.evsaria.utils.MacUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** What the app sets up when it starts, the network receiver, the permission bitmask. */
public class AppStartTest extends ShopTest {

	@Test
	public void startingTheAppPreparesStateLabelsFontCacheAndDeviceId() {
		// The three fixed label sets have exact sizes; the delivery and order state arrays only
		// have lower bounds.
		assertEquals(5, AppContext.resstate.length);
		assertEquals(3, AppContext.queuestate.length);
		assertEquals(3, AppContext.manageroot.length);
		assertTrue(AppContext.deliverystate.length >= 5);
		assertTrue(AppContext.orderstate.length >= 3);
		assertNotNull(AppContext.tf);
		assertTrue(new File(Constants.Icon).isDirectory());
		assertTrue(new File(Constants.Temp).isDirectory());
		assertFalse(MacUtils.mac.isEmpty());
		// 1 means connected, the state found at start.
		assertEquals(1, Constants.internetstate);
	}

	@Test
	public void theManifestReceiverFollowsTheNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the broadcast and the idle let the receiver run, and it sets
		// internetstate to -1.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, Constants.internetstate);

		// A connected Wi-Fi network brings it back to 1 on the next broadcast.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Constants.internetstate);
	}

	@Test
	public void aPermissionTypeHoldsWhenAllItsBitsAreSet() {
		// 5 holds the list bit 4. 7 lacks 8, so update fails. ALL needs all four bits, 15, and
		// fails on 7. NONE holds for 0, while ADD fails on 0.
		assertTrue(PermissionType.LIST.isGrantedBy(5));
		assertFalse(PermissionType.UPDATE.isGrantedBy(7));
		assertTrue(PermissionType.ALL.isGrantedBy(15));
		assertFalse(PermissionType.ALL.isGrantedBy(7));
		assertTrue(PermissionType.NONE.isGrantedBy(0));
		assertFalse(PermissionType.ADD.isGrantedBy(0));
	}
}
