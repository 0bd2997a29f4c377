package com.example.chargestake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrelix.rest.Activate;
import com.ralrelix.stub.chargecenter.ChargeCenterServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * What the tests share: the charge-center stand-in from stubs/ on 127.0.0.1:8080 (chargepoint.example points
 * there through stubs/hosts), started once and reloaded from its seed for each test, and waiting on the app's
 * worker threads while the main looper runs.
 */
public final class TestSupport {

	/** Seeded users (stubs/chargecenter/seed.json). */
	public static final String ALICE = "14085550101", ALICE_PASSWORD = "sunshine1";
	public static final String BOB = "4085550102", BOB_PASSWORD = "moonlight2";

	private static ChargeCenterServer server;

	private TestSupport() {
	}

	/** The stand-in, with its seed data reloaded, and no user logged in. */
	public static ChargeCenterServer server() throws Exception {
		if (server == null) {
			server = ChargeCenterServer.start(8080);
		}
		server.reset();
		Activate.getInstantse().setLoginStatus(null, null, false);
		return server;
	}

	/** The stand-in, with the user logged in as the login screen leaves it. */
	public static ChargeCenterServer loggedIn(String phone, String password) throws Exception {
		ChargeCenterServer s = server();
		Activate.getInstantse().setLoginStatus(phone, DigestUtils.md5Hex(password), true);
		return s;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The alive threads of the screen's own Thread classes: after the screen is destroyed, none of its workers stays. */
	public static Set<Thread> workers(Class<?> screen) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == screen)
				.collect(Collectors.toSet());
	}

	/** The next activity the given one starts, once it has started it. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the shown text views under the view, in order, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
