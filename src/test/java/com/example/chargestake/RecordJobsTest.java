/*
 * Opens each record screen from MyInfo after logging in. First, open moves the third recharge and
 * the third charge to one year ago, so the three-month filter has exactly one record to drop. open
 * stores the logged-in ChargeCenterData in the data field. Tests read that field for expected
 * times and the cancelled status. row waits until the list has enough children, and assertShows
 * treats the text as newline-separated lines. Each test ends by opening and destroying another
 * copy of the screen and waiting for its worker thread to go.
 */
package com.example.chargestake;

import static com.example.chargestake.TestSupport.ALICE;
import static com.example.chargestake.TestSupport.ALICE_PASSWORD;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelix.stub.chargecenter.ChargeCenterData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 7 (recharge records), 8 (charge records) and 9 (booking records), opened from MyInfo as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

	/**
	 * Set by open, and null until a test calls it.
	 */
	private ChargeCenterData data;

	@Test
	public void job7_rechargeRecordsAndThreeMonthFilter() throws Exception {
		Activity screen = open(R.id.my_balance_recharge_record_rl, MyBalanceRechargeRecord.class);
		ListView list = screen.findViewById(R.id.my_balance_recharge_record_list);
		// Unpadded minute-level pattern matching the row's time text, for example 2024-3-5 9:7
		// rather than 09:07.
		String[] newest = { "PayPal", date("yyyy-M-d H:m", data.recharges.get(0).time), "50.0" };
		assertShows(row(list, 0), newest);
		assertShows(row(list, 2), date("yyyy-M-d H:m", data.recharges.get(2).time), "20.0"); // every record, not only the newest
		click(screen, R.id.my_balance_recharge_record_time_threemonthbtn);     // three days old: kept
		assertShows(row(list, 0), newest);
		assertEquals(2, list.getAdapter().getCount());                          // forty days old: kept; a year old: not
		closedLeavesNoWorker(MyBalanceRechargeRecord.class);
	}

	@Test
	public void job8_chargeRecordsThreeMonthFilterAndRowDetail() throws Exception {
		Activity screen = open(R.id.my_user_info_modify_pass, MyChargeRecord.class);   // the "Charge records" row
		ListView list = screen.findViewById(R.id.my_charge_record_list);
		// Read before filtering, because index 0 is the record checked after the filter.
		long start = data.charges.get(0).startTime;
		assertShows(row(list, 2), "City Tower Station", "16.72");                // every record, not only the newest
		click(screen, R.id.my_charge_record_threemonth_btn);                    // two days old: kept
		assertEquals(2, list.getAdapter().getCount());                          // thirty days old: kept; a year old: not
		// This time the start is shown without the year, next to the station, the amount and the
		// duration.
		assertShows(row(list, 0), "Downtown San Jose Station", "10.5", date("M-d H:m", start), "0 h 36 min");
		list.getChildAt(0).performClick();
		// The detail dialog's whole text, now with the year in the start time.
		assertShows(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
				date("yyyy-M-d H:m", start), "0001234020000000 point ", "A gun", "30.0", "10.5");
		closedLeavesNoWorker(MyChargeRecord.class);
	}

	@Test
	public void job9_bookingRecordsUndoneFilterAndCancel() throws Exception {
		Activity screen = open(R.id.my_book_record_btn, MyBookRecord.class);
		ListView list = screen.findViewById(R.id.my_book_record_list);
		// Only waits for three rows, and the returned text is unused.
		row(list, 2);
		assertEquals("Accepted Finished Cancelled", statuses(list));
		Dialog before = ShadowDialog.getLatestDialog();
		list.getChildAt(1).performClick();                                      // finished: nothing
		ShadowLooper.idleMainLooper();
		// The same dialog object means clicking a finished booking opened nothing.
		assertSame(before, ShadowDialog.getLatestDialog());

		click(screen, R.id.my_book_record_undone_btn);
		assertEquals("Accepted", statuses(list));
		list.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_book_record_cancel_dialog_yes_btn).performClick();
		TestSupport.waitUntil(() -> statuses(list).startsWith("Cancelled "));  // the whole list again
		assertEquals("Cancelled Finished Cancelled", statuses(list));
		assertEquals("Cancelled", data.bookings.get(0).status);
		Dialog loading = ShadowDialog.getLatestDialog();                        // shown while cancelling, then closed
		// The loading string followed by one newline means this dialog holds only that text.
		assertEquals(screen.getString(R.string.loading) + "\n", TestSupport.texts(loading.getWindow().getDecorView()));
		assertFalse(loading.isShowing());
		closedLeavesNoWorker(MyBookRecord.class);
	}

	// ---- helpers ----

	/** Logged in as Alice (her oldest recharge and charge made a year ago), MyInfo's view opens the screen, which shows its first rows. */
	private Activity open(int viewId, Class<? extends Activity> screen) throws Exception {
		data = TestSupport.loggedIn(ALICE, ALICE_PASSWORD).data();
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		// Index 2 is the oldest recharge, and moving it a year back puts it outside three months.
		data.recharges.get(2).time = yearAgo.getTimeInMillis();
		ChargeCenterData.Charge oldest = data.charges.get(2);
		// Shifts endTime by the same amount as startTime, so the duration is kept: a charge from
		// 10:00 to 10:36 still lasts 36 minutes after the move.
		oldest.endTime += yearAgo.getTimeInMillis() - oldest.startTime;
		oldest.startTime = yearAgo.getTimeInMillis();
		MyInfo info = Robolectric.buildActivity(MyInfo.class).setup().get();
		// Delegates to AccountJobsTest.open with MyInfo, the view id and the screen class.
		return AccountJobsTest.open(info, viewId, screen);
	}

	/** Another opening of the screen, closed: its worker ends. */
	private static void closedLeavesNoWorker(Class<? extends Activity> screen) throws Exception {
		Set<Thread> before = TestSupport.workers(screen);
		// Built without an intent and destroyed straight after setup.
		Robolectric.buildActivity(screen).setup().destroy();
		TestSupport.waitUntil(() -> before.containsAll(TestSupport.workers(screen)));
	}

	private static void click(Activity screen, int id) {
		// performClick returns true only if a click listener ran, so a view without one fails
		// here, and idling the looper then runs the work it posted.
		assertTrue(screen.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the list's row, once shown. */
	private static String row(ListView list, int i) throws Exception {
		TestSupport.waitUntil(() -> list.getChildCount() > i);
		return TestSupport.texts(list.getChildAt(i));
	}

	private static void assertShows(String texts, String... lines) {
		for (String line : lines)
			assertTrue(line + " in " + texts, ("\n" + texts).contains("\n" + line + "\n"));
	}

	private static String statuses(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			out.append(i == 0 ? "" : " ").append(((TextView) list.getChildAt(i).findViewById(R.id.my_book_record_status)).getText());
		return out.toString();
	}

	private static String date(String pattern, long time) {
		// Formats in the default locale and time zone, like the screens themselves.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
