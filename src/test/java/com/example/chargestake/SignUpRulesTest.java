/*
 * Drives the sign-up and password-change screens under Robolectric with bad input and checks the
 * warning each one gives. RegisterUs shows its warnings as text views next to the fields, which
 * shown reads. Register and ModefiyPassword show a dialog instead, which confirm fills in, clicks,
 * closes and reads. Each test first calls TestSupport.server, so the server's seed data is
 * reloaded and no user is logged in.
 */
package com.example.chargestake;

import static com.example.chargestake.AccountJobsTest.text;
import static com.example.chargestake.AccountJobsTest.type;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The phone and password checks of RegisterUs, Register and ModefiyPassword: typed in, confirmed, the warning shown. */
@RunWith(RobolectricTestRunner.class)
public class SignUpRulesTest {

	@Test
	public void registerUs_phoneLengthAndConfirmPasswordWarn() throws Exception {
		TestSupport.server();
		RegisterUs screen = Robolectric.buildActivity(RegisterUs.class).setup().get();
		// "408555010" has nine digits, one short of the ten-or-eleven rule. The two passwords
		// differ only in their last character, so the match warning appears while the password
		// field itself passes and its warning stays empty.
		type(screen, R.id.register_mobile_input_edit, "408555010");
		type(screen, R.id.register_password_input_edit, "starlight3");
		type(screen, R.id.register_confirm_password_input_edit, "starlight4");
		screen.findViewById(R.id.register_confirm_us).performClick();
		assertEquals("Phone numbers must be 10 or 11 digits.", shown(screen, R.id.register_mobile_warning_tv));
		assertEquals("Passwords do not match.", shown(screen, R.id.register_confirm_password_warning_tv));
		assertEquals("", shown(screen, R.id.register_password_warning_tv));
	}

	@Test
	public void register_phoneLengthAndEachPasswordFault() throws Exception {
		TestSupport.server();
		// The live workers of Register's own Thread classes are taken before setup, so the wait at
		// the end only looks for threads this test started.
		Set<Thread> others = TestSupport.workers(Register.class);
		ActivityController<Register> controller = Robolectric.buildActivity(Register.class).setup();
		Register screen = controller.get();
		// Each call breaks exactly one rule and keeps the rest valid: a nine-digit phone, a '!' in
		// the password, a five-character password, then passwords that differ.
		assertEquals(screen.getString(R.string.register_phonenum_length_wrong_text), confirm(screen, REGISTER, "408555010", "starlight3", "starlight3"));
		assertEquals(screen.getString(R.string.register_password_illegal_text), confirm(screen, REGISTER, "4085550103", "starlight!", "starlight!"));
		assertEquals(screen.getString(R.string.register_password_lengthError_text), confirm(screen, REGISTER, "4085550103", "star1", "star1"));
		assertEquals(screen.getString(R.string.register_password_different_text), confirm(screen, REGISTER, "4085550103", "starlight3", "starlight4"));
		controller.pause().stop().destroy();                             // closed: its worker ends
		// Runs the looper until no Register worker is alive that wasn't already alive before
		// setup. It fails after ten seconds.
		TestSupport.waitUntil(() -> others.containsAll(TestSupport.workers(Register.class)));
	}

	@Test
	public void modefiyPassword_phoneLengthDifferentNewPasswordsAndEmptyOldPassword() throws Exception {
		TestSupport.server();
		ModefiyPassword screen = Robolectric.buildActivity(ModefiyPassword.class).setup().get();
		// The old password typed here is kept for the first two confirms. "140855501011" has
		// twelve digits, one too many.
		type(screen, R.id.modfiy_pwd_verification_edit, TestSupport.ALICE_PASSWORD);
		assertEquals(screen.getString(R.string.register_phonenum_length_wrong_text), confirm(screen, MODIFY, "140855501011", "newpass123", "newpass123"));
		assertEquals(screen.getString(R.string.register_password_different_text), confirm(screen, MODIFY, TestSupport.ALICE, "newpass123", "newpass124"));
		// With the phone valid and the new passwords matching, the empty old password is the only
		// fault left to report.
		type(screen, R.id.modfiy_pwd_verification_edit, "");
		assertEquals(screen.getString(R.string.register_password_wrong_old_text), confirm(screen, MODIFY, TestSupport.ALICE, "newpass123", "newpass123"));
	}

	/** Phone, password, password again and confirm button of each screen. */
	private static final int[] REGISTER = { R.id.register_phonenum_edittext, R.id.registerpassword_1, R.id.registerpassword_2, R.id.login_register_confirm };
	/**
	 * confirm reads these arrays by position: 0 phone, 1 password, 2 password again, 3 confirm
	 * button. Both arrays must keep that order.
	 */
	private static final int[] MODIFY = { R.id.modfiy_pwd_phonenum_edittext, R.id.modfiy_password_1, R.id.modfiy_password_2, R.id.modfiy_pwd_confirm_btn };

	/** Types the phone and the password twice, confirms, and returns the text of the dialog shown (then closed). */
	private static String confirm(Activity screen, int[] views, String phone, String password, String again) {
		type(screen, views[0], phone);
		type(screen, views[1], password);
		type(screen, views[2], again);
		screen.findViewById(views[3]).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog is closed through its button before its text is read, so the next confirm's
		// getLatestDialog finds a new dialog. Its views can still be read after it closes.
		dialog.findViewById(R.id.register_getveri_phonenum_wrong_btn).performClick();
		return text(dialog);
	}

	/** The warning text, or "" when the warning isn't shown. */
	private static String shown(Activity screen, int id) {
		// texts returns "" for a view that isn't VISIBLE, and trim drops the newline it adds after
		// each text.
		return TestSupport.texts(screen.findViewById(id)).trim();
	}
}
