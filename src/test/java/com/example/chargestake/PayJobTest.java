/*
 * Checks the recharge and profile screens that are reached from MyInfo. Each test logs in through
 * TestSupport.loggedIn and keeps the ChargeCenterData.User record. The tests read its balance,
 * tradeNo and paymentId fields and also set them directly. Pay is always built from the intent
 * MyInfo passed when starting it for a result, after MyInfo shows the 120.5$ balance.
 * PayPalBilling.paidPaymentId is a static switch for whether billing reports a payment, and the
 * @After hook resets it for later tests.
 */
package com.example.chargestake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralrelix.stub.chargecenter.ChargeCenterData;
import com.ralrelix.stub.paypal.PayPalBilling;

import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 6 (recharge) and 10 (profile), opened from MyInfo. The only place that makes the PayPal
 * billing stand-in answer paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

	@After
	public void unpaid() {
		// The field is static, so without this reset a paid state would carry into later tests,
		// including after a failing one.
		PayPalBilling.paidPaymentId = null;
	}

	@Test
	public void job6_rechargeByPayPal_unpaidIsShown_paidIsReported() throws Exception {
		// Keeps a live reference to the user's record so its fields can be checked after Pay acts.
		ChargeCenterData.User alice = TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD).data().user(TestSupport.ALICE);
		Pay pay = openPay();
		// The starting balance 120.5 is also expected unchanged at the end.
		assertEquals("120.5$", text(pay, R.id.pay_account_banlance));
		((TextView) pay.findViewById(R.id.pay_recharge_money)).setText("20");
		pay.findViewById(R.id.pay_by_paypal_rl).performClick();
		// A null previous dialog means any dialog counts as the new one.
		Dialog unpaid = confirm(pay, null);
		assertEquals(pay.getString(R.string.pay_failed_text), dialogText(unpaid));
		// A trade number exists even though nothing was paid, while paymentId stays null.
		assertNotNull(alice.tradeNo);
		assertNull(alice.paymentId);

		PayPalBilling.paidPaymentId = "PAY-TEST-1";
		// The unpaid dialog's button is clicked before confirming again, and confirm must then
		// show a dialog other than unpaid.
		unpaid.findViewById(R.id.register_getveri_phonenum_wrong_btn).performClick();
		Dialog reported = confirm(pay, unpaid);
		assertEquals("PAY-TEST-1", alice.paymentId);
		assertEquals("The payment could not be confirmed with PayPal; nothing was credited.", dialogText(reported));
		// Zero tolerance: the balance must stay exactly 120.5 because nothing was credited.
		assertEquals(120.5, alice.balance, 0);
	}

	@Test
	public void job6_emptyAmount_asksForIt() throws Exception {
		ChargeCenterData.User alice = TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD).data().user(TestSupport.ALICE);
		// Snapshot of the Pay worker threads taken before this test opens Pay.
		Set<Thread> others = TestSupport.workers(Pay.class);
		ActivityController<Pay> controller = openPayController();
		Pay pay = controller.get();
		// Confirms without typing any amount.
		Dialog dialog = confirm(pay, null);
		assertEquals(pay.getString(R.string.pay_please_input), dialogText(dialog));
		// A null trade number shows that no order was started.
		assertNull(alice.tradeNo);
		controller.pause().stop().destroy();                             // closed: its worker ends
		TestSupport.waitUntil(() -> others.containsAll(TestSupport.workers(Pay.class)));
	}

	@Test
	public void job6_backFromRechargeRefreshesTheBalance_closedMyInfoLeavesNoWorker() throws Exception {
		ChargeCenterData.User alice = TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD).data().user(TestSupport.ALICE);
		Set<Thread> others = TestSupport.workers(MyInfo.class);
		ActivityController<MyInfo> controller = Robolectric.buildActivity(MyInfo.class).setup();
		MyInfo info = controller.get();
		TestSupport.waitUntil(() -> text(info, R.id.my_balance).equals("120.5$"));
		info.findViewById(R.id.my_balance_recharge_rl).performClick();
		// Captured without building Pay, and the result is fed back to MyInfo directly.
		IntentForResult pay = shadowOf(info).getNextStartedActivityForResult();
		alice.balance = 140.5;                                           // credited while Pay was open
		// RESULT_OK with null data is enough to make MyInfo reload, which the next wait sees as
		// 140.5$.
		shadowOf(info).receiveResult(pay.intent, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> text(info, R.id.my_balance).equals("140.5$"));
		controller.pause().stop().destroy();                             // closed: no worker stays, old or new
		TestSupport.waitUntil(() -> others.containsAll(TestSupport.workers(MyInfo.class)));
	}

	@Test
	public void job10_profileShowsTheUsersInfo() throws Exception {
		TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD);
		MyInfo info = Robolectric.buildActivity(MyInfo.class).setup().get();
		info.findViewById(R.id.my_user_info_edit_detail).performClick();
		Intent next = TestSupport.nextStarted(info);
		assertEquals(Profile_edit_activity.class.getName(), next.getComponent().getClassName());
		Profile_edit_activity profile = Robolectric.buildActivity(Profile_edit_activity.class, next).setup().get();
		// The profile fields fill in later, so the test waits for the first name and reads the
		// rest once it has appeared.
		TestSupport.waitUntil(() -> text(profile, R.id.profile_edit_firstname).equals("Alice"));
		assertEquals("Walker", text(profile, R.id.profile_edit_lasttname));
		assertEquals("alice@example.com", text(profile, R.id.profile_edit_email));
		assertEquals("100 Market Street", text(profile, R.id.profile_edit_address));
	}

	/** MyInfo's recharge row opens Pay for a result. */
	private static Pay openPay() throws Exception {
		return openPayController().get();
	}

	private static ActivityController<Pay> openPayController() throws Exception {
		MyInfo info = Robolectric.buildActivity(MyInfo.class).setup().get();
		TestSupport.waitUntil(() -> text(info, R.id.my_balance).equals("120.5$"));
		info.findViewById(R.id.my_balance_recharge_rl).performClick();
		// Reads the activity MyInfo started for a result; a plain startActivity would leave this
		// null.
		IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Pay.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(Pay.class, next.intent).setup();
	}

	/** Clicks confirm and returns the dialog shown after the given one. */
	private static Dialog confirm(Pay pay, Dialog before) throws InterruptedException {
		pay.findViewById(R.id.pay_confirm_btn).performClick();
		// Compares by reference, so the wait continues while the latest dialog is still the same
		// object as before (or still null when before is null).
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText(Dialog dialog) {
		assertTrue(dialog.isShowing());
		// Every Pay dialog checked here carries its message in
		// register_getveri_phonenum_wrong_text.
		return ((TextView) dialog.findViewById(R.id.register_getveri_phonenum_wrong_text)).getText().toString();
	}
}
