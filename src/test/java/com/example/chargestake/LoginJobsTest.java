/*
 * Drives the login and register screens through Robolectric. Each test builds LoginActivity with
 * setup(). It types into the phone and password fields through logIn and clicks confirm. It then
 * checks which activity started next, the latest dialog, or the user rows DBHelper holds.
 * RegisterUs is reached only through openRegister, which builds it from the intent the login
 * screen's register button started, so it gets the same extras a tap would give. Tests that close
 * an activity record TestSupport.workers for that class first, then compare again after destroy,
 * so a worker left running keeps the final condition false.
 */
package com.example.chargestake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralrelix.rest.Activate;
import com.ralrelix.user.db.DBHelper;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 2 (log in) and 3 (register), from the login screen, against the charge-center stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Test
	public void job2_logIn_opensMainAndKeepsUserForNextStart() throws Exception {
		// Each test calls TestSupport.server() before building any activity, and the login
		// requests below depend on it.
		TestSupport.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, TestSupport.ALICE, TestSupport.ALICE_PASSWORD);
		// Success is judged by the started intent's component class and by the login activity
		// finishing, not by anything drawn on screen.
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// GetUserList(true) must hold the logged-in user at index 0, and the second half of the
		// test relies on this stored row.
		assertEquals(TestSupport.ALICE, new DBHelper(login).GetUserList(true).get(0).getUserId());

		Activate.getInstantse().setLoginStatus(null, null, false); // the next start: only the stored user
		// MainActivity is built with no intent, so the greeting can only come from the stored
		// user.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView hello = (TextView) main.findViewById(R.id.main_hello_tv);
		// The greeting is checked through waitUntil because it may not be set yet when setup()
		// returns.
		TestSupport.waitUntil(() -> hello.getText().toString().equals("Welcome Alice!"));
	}

	@Test
	public void job2_emptyFieldSendsNothing_wrongPasswordShowsItsDialog() throws Exception {
		TestSupport.server();
		// Snapshot of the LoginActivity worker threads taken before this test's activity exists,
		// and the last check compares against it.
		Set<Thread> others = TestSupport.workers(LoginActivity.class);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		logIn(login, TestSupport.ALICE, "");
		Thread.sleep(1000); // a request would come back as the wrong-password dialog
		// Runs the posted main-looper work, so that any dialog a sent request produced exists
		// before the null check.
		ShadowLooper.idleMainLooper();
		// No dialog at all means the empty password was refused before anything was sent.
		assertNull(ShadowDialog.getLatestDialog());

		logIn(login, TestSupport.ALICE, "notmypassword");
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The wrong-password message is read from login_error_txt in the latest dialog and
		// compared with the string resource rather than a literal.
		assertEquals(login.getString(R.string.login_phonenum_password_wrong_remind), dialogText(R.id.login_error_txt));
		// A failed login starts no activity and stores no user.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(new DBHelper(login).GetUserList(true).isEmpty());
		controller.pause().stop().destroy();                             // closed: its worker ends
		// containsAll holds once every current LoginActivity worker was already present before the
		// test, meaning the destroyed activity's worker has gone.
		TestSupport.waitUntil(() -> others.containsAll(TestSupport.workers(LoginActivity.class)));
	}

	@Test
	public void job3_registerFromLoginScreen_thenLoginWorks() throws Exception {
		TestSupport.server();
		RegisterUs reg = openRegister().get();
		fillRegister(reg, "carol@example.com", "starlight3");
		reg.findViewById(R.id.register_confirm_us).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The success message is read from register_getveri_phonenum_wrong_text, the view this
		// dialog uses for its text.
		assertEquals(reg.getString(R.string.register_success), dialogText(R.id.register_getveri_phonenum_wrong_text));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logs in with the mobile number and password just registered, so this succeeds only if
		// registration created the account.
		logIn(login, "4085550103", "starlight3");
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void job3_badEmailAndShortPassword_showTheirWarnings() throws Exception {
		TestSupport.server();
		Set<Thread> others = TestSupport.workers(RegisterUs.class);
		ActivityController<RegisterUs> controller = openRegister();
		RegisterUs reg = controller.get();
		// The email has no dot after the @ and the password has six characters, both of which
		// break the rules in the expected warnings.
		fillRegister(reg, "carol@example", "short1");
		reg.findViewById(R.id.register_confirm_us).performClick();
		// The warnings are read straight after the click with no waiting, so the validation must
		// run synchronously on the main thread.
		assertEquals("Make sure your email address is correct.", text(reg, R.id.register_email_warning_tv));
		assertEquals("Password should be 8 to 16 digits or numbers.", text(reg, R.id.register_password_warning_tv));
		controller.pause().stop().destroy();                             // closed: its worker ends
		TestSupport.waitUntil(() -> others.containsAll(TestSupport.workers(RegisterUs.class)));
	}

	/**
	 * Sets both fields even when a value is empty, then clicks confirm, and callers choose what to
	 * wait for afterwards.
	 */
	private static void logIn(LoginActivity login, String phone, String password) {
		((TextView) login.findViewById(R.id.login_phonenum)).setText(phone);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_confirm).performClick();
	}

	/** The login screen's register button opens RegisterUs. */
	private static ActivityController<RegisterUs> openRegister() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Intent next = TestSupport.nextStarted(login);
		assertEquals(RegisterUs.class.getName(), next.getComponent().getClassName());
		// Building from next carries whatever extras LoginActivity put into the intent.
		return Robolectric.buildActivity(RegisterUs.class, next).setup();
	}

	/**
	 * Only email and password vary between callers; the password is typed into both fields so they
	 * always match, and the fixed mobile number is the one job 3 later logs in with.
	 */
	private static void fillRegister(RegisterUs reg, String email, String password) {
		((TextView) reg.findViewById(R.id.register_first_name_input_edit)).setText("Carol");
		((TextView) reg.findViewById(R.id.register_last_name_input_edit)).setText("Jones");
		((TextView) reg.findViewById(R.id.register_email_input_edit)).setText(email);
		((TextView) reg.findViewById(R.id.register_mobile_input_edit)).setText("4085550103");
		((TextView) reg.findViewById(R.id.register_password_input_edit)).setText(password);
		((TextView) reg.findViewById(R.id.register_confirm_password_input_edit)).setText(password);
		((TextView) reg.findViewById(R.id.register_city_input_edit)).setText("San Jose");
		((TextView) reg.findViewById(R.id.register_address_input_edit)).setText("1 Main Street");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		// Always the most recent dialog, and the assertion fails if it is no longer showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
