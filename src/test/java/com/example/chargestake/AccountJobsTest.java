/*
 * Drives the account screens under Robolectric against the server that TestSupport starts,
 * checking both what the user sees and what the server's data then holds. Each test first sets up
 * the server, through TestSupport.server() or TestSupport.loggedIn. Where a stored login matters,
 * the test writes it through DBHelper as the login screen would. Screens are then built, clicked
 * and typed into through the helpers at the end. Where a screen runs its own worker thread, the
 * test records the workers alive beforehand and, after destroying a screen, waits until every
 * worker left is one of those, so a lingering thread fails the test.
 */
package com.example.chargestake;

import static com.example.chargestake.TestSupport.ALICE;
import static com.example.chargestake.TestSupport.ALICE_PASSWORD;
import static com.example.chargestake.TestSupport.BOB;
import static com.example.chargestake.TestSupport.BOB_PASSWORD;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ralrelix.chargecenter.connect;
import com.ralrelix.rest.Activate;
import com.ralrelix.stub.chargecenter.ChargeCenterData;
import com.ralrelix.user.db.DBHelper;
import com.ralrelix.user.db.User;

import java.time.Duration;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 (start the app), 4 (change a forgotten password) and 5 (my account), run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void job1_storedUserIsWelcomedByFirstName() throws Exception {
		TestSupport.server();
		storeAlice();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView hello = main.findViewById(R.id.main_hello_tv);
		// The greeting starts as R.string.hello and is replaced asynchronously, so the test waits
		// for the change before checking the first-name greeting.
		TestSupport.waitUntil(() -> !hello.getText().toString().equals(main.getString(R.string.hello)));
		assertEquals("Welcome Alice!", hello.getText().toString());
		// Taken after the first screen's worker exists, so only the worker of the screen built
		// next has to end.
		Set<Thread> before = TestSupport.workers(MainActivity.class);
		// A second MainActivity is set up and destroyed at once; the wait below passes only when
		// the worker it started has gone.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();                    // closed: its worker ends
		TestSupport.waitUntil(() -> before.containsAll(TestSupport.workers(MainActivity.class)));
	}

	@Test
	public void job1_noStoredUserOpensLogin() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With nothing stored through DBHelper, the first activity MainActivity starts must be
		// LoginActivity.
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void job4_codeCountsDown_oldPasswordAndNewTwiceChangeIt() throws Exception {
		// loggedIn hands back the server, whose data lets the test read BOB's verification code
		// and password hash directly.
		ChargeCenterData data = TestSupport.loggedIn(BOB, BOB_PASSWORD).data();
		MyInfo info = Robolectric.buildActivity(MyInfo.class).setup().get();
		ModefiyPassword screen = open(info, R.id.my_charge_record_btn, ModefiyPassword.class); // "Change password"
		type(screen, R.id.modfiy_pwd_phonenum_edittext, BOB);                                 // a 10-digit number
		TextView code = screen.findViewById(R.id.modfiy_pwd_getverification_btn);
		code.performClick();
		// The countdown is checked only once the server holds a code, that is, after the code
		// request has completed.
		TestSupport.waitUntil(() -> data.user(BOB).verificationCode != null);
		String after = screen.getString(R.string.seconds_later_get_again);
		// Right after the code is issued, the button reads 60 followed by the unit text. Advancing
		// the main looper by one second must bring it to 59, so the count runs on the main looper
		// in one-second steps.
		assertEquals(60 + after, code.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(59 + after, code.getText().toString());

		// Success is proven three ways: the dialog text, the stored hash being the MD5 hex of the
		// new password, and a fresh login with that hash being accepted.
		Dialog shown = confirm(screen, BOB, BOB_PASSWORD, "newpass123");
		assertEquals(screen.getString(R.string.modfiy_pwd_success), text(shown));
		assertEquals(DigestUtils.md5Hex("newpass123"), data.user(BOB).passwordHash);
		assertTrue(new connect().login(BOB, DigestUtils.md5Hex("newpass123")).isResult());
	}

	@Test
	public void job4_wrongOldPasswordOrUnregisteredNumberShowTheirDialogs() throws Exception {
		ChargeCenterData data = TestSupport.server().data();
		// Taken before the screen exists, so after it is destroyed no ModefiyPassword worker may
		// remain beyond these.
		Set<Thread> others = TestSupport.workers(ModefiyPassword.class);
		ActivityController<ModefiyPassword> controller = Robolectric.buildActivity(ModefiyPassword.class).setup();
		ModefiyPassword screen = controller.get();
		// A wrong old password must be refused and must leave ALICE's stored hash as the MD5 of
		// ALICE_PASSWORD.
		Dialog shown = confirm(screen, ALICE, "wrongpass1", "newpass123");
		assertEquals(screen.getString(R.string.modfiy_pwd_failed), text(shown));
		assertEquals(DigestUtils.md5Hex(ALICE_PASSWORD), data.user(ALICE).passwordHash);

		// A number with no user on the server. Its dialog is looked for after the failure dialog,
		// through nextDialog(shown).
		type(screen, R.id.modfiy_pwd_phonenum_edittext, "14085559999");
		TextView code = screen.findViewById(R.id.modfiy_pwd_getverification_btn);
		code.performClick();
		assertEquals(screen.getString(R.string.modfiy_pwd_number_unregistered_text), text(nextDialog(shown)));
		assertTrue(code.isEnabled());                                    // the count stopped, the button usable again
		assertEquals(screen.getString(R.string.Get_identifying_code), code.getText().toString());
		controller.pause().stop().destroy();                             // closed: its worker ends
		TestSupport.waitUntil(() -> others.containsAll(TestSupport.workers(ModefiyPassword.class)));
	}

	@Test
	public void job5_balanceUserInfoAndLicenceUpdate() throws Exception {
		ChargeCenterData data = TestSupport.server().data();
		storeAlice();
		// Opening MyInfo from MainActivity's button means it gets the intent the app itself
		// builds.
		MyInfo info = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.myinfo_btn, MyInfo.class);
		TextView balance = info.findViewById(R.id.my_balance);
		// The balance is filled asynchronously. "120.5$" is ALICE's balance in the server data
		// with a dollar sign appended.
		TestSupport.waitUntil(() -> balance.getText().toString().equals("120.5$"));

		info.findViewById(R.id.my_user_info_btn).performClick();
		assertEquals("4111111111111111", text(info, R.id.my_user_info_card_number_text));
		assertEquals("D1234567", text(info, R.id.my_user_info_drivingLicense_number_text));

		// An empty licence number must change nothing, neither on screen nor in the server's
		// record.
		updateLicence(info, "");
		// A no-op gives no condition to wait on, so the MyInfo worker's looper and then the main
		// looper are drained before the unchanged number is checked.
		for (Looper looper : ShadowLooper.getAllLoopers()) {   // let MyInfo's worker finish what it got
			if (looper.getThread() instanceof MyInfo.MyInfoGetBalanceThread)
				shadowOf(looper).idle();
		}
		ShadowLooper.idleMainLooper();
		assertEquals("D1234567", text(info, R.id.my_user_info_drivingLicense_number_text));
		assertEquals("D1234567", data.user(ALICE).drivingLicenseNumber);

		// A real number must reach both the screen and the server's user record.
		updateLicence(info, "D7777777");
		TestSupport.waitUntil(() -> text(info, R.id.my_user_info_drivingLicense_number_text).equals("D7777777"));
		assertEquals("D7777777", data.user(ALICE).drivingLicenseNumber);
	}

	@Test
	public void job5_logoutForgetsTheStoredUserAndOpensLogin() throws Exception {
		TestSupport.server();
		storeAlice();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInfo info = open(main, R.id.myinfo_btn, MyInfo.class);
		TestSupport.waitUntil(() -> text(info, R.id.my_balance).equals("120.5$"));
		info.findViewById(R.id.logout_btn).performClick();
		// The yes button of the logout dialog is what forgets the user; every check below follows
		// from that click.
		ShadowDialog.getLatestDialog().findViewById(R.id.my_logout_dialog_yes_btn).performClick();
		// GetUserList(false) returns rows whatever their login flag, so an empty list means the
		// row was deleted, not merely unflagged.
		assertTrue(new DBHelper(info).GetUserList(false).isEmpty());
		// Both MyInfo and the MainActivity that opened it must finish, leaving LoginActivity as
		// the next screen.
		assertTrue(info.isFinishing() && main.isFinishing());
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(info).getComponent().getClassName());
		assertEquals(0.0, Activate.getUserbalance(), 0);                 // as Pay and ChargeDeal would show it
		// A fresh start after logout must go to login again, so nothing was left to restore.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(again).getComponent().getClassName());
	}

	// ---- helpers ----

	/** As the login screen leaves a logged-in user for the next start. */
	private static void storeAlice() {
		// The token secret stored is the MD5 hex of the password, and AddUserInfo sets the login
		// flag.
		new DBHelper(RuntimeEnvironment.getApplication()).AddUserInfo(new User(ALICE, DigestUtils.md5Hex(ALICE_PASSWORD)));
	}

	/** Clicks the view and starts the screen it opens. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) throws Exception {
		// performClick returns true only when a click listener ran, so a view without a handler
		// fails here.
		assertTrue(from.findViewById(viewId).performClick());
		android.content.Intent next = TestSupport.nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the very intent that was started, so its extras reach the new
		// activity.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** ModefiyPassword filled (the old password in the code field), confirmed: the dialog shown. */
	private static Dialog confirm(ModefiyPassword screen, String phone, String old, String password) throws Exception {
		type(screen, R.id.modfiy_pwd_phonenum_edittext, phone);
		type(screen, R.id.modfiy_pwd_verification_edit, old);
		type(screen, R.id.modfiy_password_1, password);
		type(screen, R.id.modfiy_password_2, password);
		// Captured before the click, so nextDialog returns the dialog the confirm produced, not an
		// older one.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.modfiy_pwd_confirm_btn).performClick();
		return nextDialog(before);
	}

	private static void updateLicence(MyInfo info, String number) {
		info.findViewById(R.id.my_user_info_drivingLicense_number_rl).performClick();
		// The licence dialog is taken as the latest one right after the click, so it must open
		// synchronously.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.my_user_info_update_drivingLicense_edit)).setText(number);
		dialog.findViewById(R.id.my_user_info_update_drivingLicense_yes_btn).performClick();
	}

	static Dialog nextDialog(Dialog before) throws Exception {
		// The comparison is by identity: any newer dialog ends the wait, even one with the same
		// text.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the one-line dialog the registration screens share. */
	static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.register_getveri_phonenum_wrong_text)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * setText replaces the text directly without key events; text watchers on the field still
	 * fire.
	 */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}
}
