package com.example.chargestake;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 13 (book) and 14 (pick a start date and time), run as a user runs them: Book opened from
 * the main screen's book button, values picked by dragging the pickers, confirmed by clicks.
 * A phone-sized screen, so that every picker of Book is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BookJobsTest {

	// ---- job 13: book ----

	@Test
	public void job13_pickStationDateTimeDuration_confirmShowsToBeContinued() throws Exception {
		Book book = openBook();
		Calendar now = Calendar.getInstance();

		click(stationRow(book, 1));
		assertEquals(book.getString(R.string.Station_city_high_rise), text(book, R.id.book_city_station_text));

		drag(book, R.id.book_start_date_year, 1);            // next year
		drag(book, R.id.book_start_date_month, 12);          // to December (31 days: today's day fits)
		drag(book, R.id.book_start_date_day, -40);           // to the 1st
		drag(book, R.id.book_start_date_day, 4);             // the 5th
		drag(book, R.id.hour_pv, -30);                       // to 00
		drag(book, R.id.hour_pv, 9);                         // 09
		drag(book, R.id.minute_pv, -60);                     // to 0
		drag(book, R.id.minute_pv, 45);                      // 45
		drag(book, R.id.book_duration_hour, 2);              // 2 h
		drag(book, R.id.book_duration_minute, 30);           // 30 min
		assertEquals(now.get(Calendar.YEAR) + 1, book.start_year);
		assertEquals(12, book.show_start_month);
		assertEquals(5, book.start_day);
		assertEquals(9, book.start_hours);
		assertEquals(45, book.start_minute);
		assertEquals(2, book.duration_hours);
		assertEquals(30, book.duration_minute);

		click(book.findViewById(R.id.book_confirm_btn));
		assertEquals(book.getString(R.string.To_be_continued), dialogText());
	}

	// ---- job 14: pick a start date and time ----

	@Test
	public void job14_timeSelectWritesPickedDateAndTimeIntoBooksStartText() throws Exception {
		ActivityController<Book> a = openBookController();   // Book A → its map button → a marker → StationInfo
		Book book = a.get();
		a.pause().stop();
		Robolectric.buildActivity(Book.class).setup().pause().stop().destroy(); // → Book B, then back to A
		a.restart().resume();
		click(book.findViewById(R.id.book_start_date_relative));
		Intent next = TestSupport.nextStarted(book);
		assertEquals(TimeSelect.class.getName(), next.getComponent().getClassName());
		TimeSelect select = Robolectric.buildActivity(TimeSelect.class, next).setup().get();
		ShadowLooper.idleMainLooper();

		int year = Calendar.getInstance().get(Calendar.YEAR);
		((DatePicker) select.findViewById(R.id.book_datepicker)).updateDate(year, Calendar.JUNE, 15);
		drag(select, R.id.hour_pv, -30);
		drag(select, R.id.hour_pv, 14);
		drag(select, R.id.minute_pv, -60);
		drag(select, R.id.minute_pv, 5);
		click(select.findViewById(R.id.book_picker_btn));

		assertTrue(select.isFinishing());
		TextView start = (TextView) book.findViewById(R.id.start_date_year_tv);
		assertSame(start, Book.BookStartdateText);
		// the five unit strings TimeSelect reads by number, in its order
		assertEquals(year + select.getString(2131362126) + 6 + select.getString(2131361990) + 15
				+ select.getString(2131361910) + 14 + select.getString(2131361930) + 5
				+ select.getString(2131361965), start.getText().toString());
	}

	// ---- rules Book rests on ----

	@Test
	public void datePickersOpenAtTodayAndTheYearListStartsAtThisYear() throws Exception {
		Book book = openBook();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.MONTH) + 1, book.show_start_month);
		drag(book, R.id.book_start_date_year, 1);
		assertEquals(now.get(Calendar.YEAR) + 1, book.start_year);
		drag(book, R.id.book_start_date_year, -1);
		assertEquals(now.get(Calendar.YEAR), book.start_year);
		drag(book, R.id.book_start_date_year, -1);           // nothing before this year
		assertEquals(now.get(Calendar.YEAR), book.start_year);
		drag(book, R.id.book_start_date_month, 0);           // a tap reports the month shown
		assertEquals(now.get(Calendar.MONTH) + 1, book.show_start_month);
	}

	@Test
	public void dayListFollowsTheMonth() throws Exception {
		Book book = openBook();
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		drag(book, R.id.book_start_date_month, 2 - month);   // February
		assertEquals(Calendar.FEBRUARY, book.start_month);   // the month the booking date is built from
		drag(book, R.id.book_start_date_day, -40);           // to the 1st (today may be past the 28th)
		drag(book, R.id.book_start_date_day, 40);            // to the last day
		assertEquals(28, book.start_day);
		drag(book, R.id.book_start_date_month, 2);           // April
		drag(book, R.id.book_start_date_day, 40);
		assertEquals(30, book.start_day);
		drag(book, R.id.book_start_date_month, 1);           // May
		drag(book, R.id.book_start_date_day, 40);
		assertEquals(31, book.start_day);
	}

	@Test
	public void startTimeOpensTenMinutesFromNow() throws Exception {
		Calendar before = Calendar.getInstance();
		Book book = openBook();
		Calendar after = Calendar.getInstance();
		int start = book.start_hours * 60 + book.start_minute;
		assertTrue(start == minuteOfDay(before) + 10 || start == minuteOfDay(after) + 10);
		// the pickers show that time: one row on from it is the next minute
		int minute = book.start_minute;
		int step = minute < 59 ? 1 : -1;
		drag(book, R.id.minute_pv, step);
		assertEquals(minute + step, book.start_minute);
	}

	@Test
	public void durationStopsAtTenHoursSharp() throws Exception {
		Book book = openBook();
		drag(book, R.id.book_duration_hour, 20);             // to the end: 10 h
		assertEquals(10, book.duration_hours);
		drag(book, R.id.book_duration_minute, 30);           // only 0 is offered at 10 h
		assertEquals(0, book.duration_minute);
		drag(book, R.id.book_duration_hour, -1);             // 9 h: all 60 minutes again
		drag(book, R.id.book_duration_minute, 59);
		assertEquals(9, book.duration_hours);
		assertEquals(59, book.duration_minute);
	}

	// ---- helpers ----

	/** The main screen's book button opens Book. */
	private static Book openBook() throws Exception {
		return openBookController().get();
	}

	private static ActivityController<Book> openBookController() throws Exception {
		TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.book_btn).performClick();
		Intent intent = TestSupport.nextStarted(main);
		assertEquals(Book.class.getName(), intent.getComponent().getClassName());
		ActivityController<Book> book = Robolectric.buildActivity(Book.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return book;
	}

	/**
	 * Drags a picker by a number of rows as a finger would, through the activity's window:
	 * upwards (rows > 0) brings later entries to the middle, downwards earlier ones. The picker
	 * shows five rows. rows 0 is a tap.
	 */
	private static void drag(Activity activity, int pickerId, int rows) {
		View picker = activity.findViewById(pickerId);
		assertTrue("picker laid out", picker.getHeight() > 0);
		int[] at = new int[2];
		picker.getLocationInWindow(at);
		float x = at[0] + picker.getWidth() / 2f;
		float y = at[1] + picker.getHeight() / 2f;
		float dy = -rows * picker.getHeight() / 5f;
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		touch(window, t, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++)
			touch(window, t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4);
		touch(window, t, t + 100, MotionEvent.ACTION_UP, x, y + dy);
		ShadowLooper.idleMainLooper();
	}

	private static void touch(View window, long down, long time, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		window.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void click(View v) {
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** The clickable row of the n-th common station in Book's list. */
	private static View stationRow(Book book, int n) {
		ListView list = (ListView) book.findViewById(R.id.book_common_station_list);
		return list.getChildAt(n).findViewById(R.id.book_common_station_list_layout);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.charge_deal_text_point_error)).getText().toString();
	}

	private static int minuteOfDay(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}
}
