/*
 * Base class for the app's Robolectric tests. Before each test, the shared StubServer's store is
 * reset and the AppManager activity stack is emptied, so no data or screens carry over between
 * tests. After each test, finishBackgroundWork drains queued requests. Tests drive the screens
 * from the login onward: until polls the main looper, follow builds the activity the previous one
 * started, and login combines both to reach MainActivity.
 */
package com.evsaria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.evsaria.app.AppManager;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.LoginActivity;
import com.evsaria.shopkeeper.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** What the app's tests share: the stand-in, waiting for background work, and moving from screen to screen. */
@RunWith(ShopRunner.class)
public abstract class ShopTest {
	protected StubServer server;

	@Before
	public void resetStandIn() throws Exception {
		server = StubServer.shared();
		server.store.reset();
		AppManager.getAppManager().getActivityStack().clear();
	}

	/** Lets the test's last requests answer within the test, not in the next one. */
	@After
	public void finishBackgroundWork() throws Exception {
		FutureTask<Void> last = new FutureTask<Void>(() -> null);
		// AsyncTask's serial executor runs tasks one at a time in order, so once this empty task
		// has run, every task queued before it has finished. The wait gives up after 10 seconds
		// with a TimeoutException.
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		last.get(10, TimeUnit.SECONDS);
		// Idling the main looper then delivers those tasks' onPostExecute results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	protected static void until(BooleanSupplier condition) {
		// The budget is 10 seconds of wall-clock time. The looper is idled before each check so
		// that posted results can change the condition, and the 10 ms sleep gives background
		// threads time to run.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting");
	}

	/** The page the web view loaded last, fetched as a device's web view would. */
	protected static String page(WebView web) throws Exception {
		// Robolectric records the last loadUrl but the WebView fetches nothing, so the test opens
		// that URL itself and reads the body as UTF-8.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits for the toast with this text. */
	protected static void untilToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Builds and shows the screen the activity started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		try {
			// The started Intent names the class, and building the activity with that Intent keeps
			// its extras available through getIntent.
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in with the seeded account on the login screen and opens the main menu it leads to. */
	protected static MainActivity login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(Store.LOGIN);
		((EditText) login.findViewById(R.id.userpwd)).setText(Store.PASSWORD);
		login.findViewById(R.id.login).performClick();
		// A successful login starts the next screen. If none is started within 10 seconds, until
		// fails the test.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}
}
