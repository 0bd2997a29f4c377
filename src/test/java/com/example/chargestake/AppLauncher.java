package com.example.chargestake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): not a test. It does the host's part: starts the charge-center stand-in, launches the
 * manifest's launcher activity under Robolectric, follows the activities the app opens by itself and prints
 * what each screen shows. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		android.app.Application context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			Thread.sleep(2000);
			TestSupport.waitUntil(() -> true);
			System.out.println("== " + screen.getSimpleName() + "\n" + TestSupport.texts(activity.getWindow().getDecorView()));
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
