/*
 * Runs the charging flow end to end under Robolectric: a scanned point id through Charge, the gun
 * choice in ChargeChooseGun, the start form in ChargeDeal, and the Monitor screen that follows or
 * stops a charge. Tests start the server with loggedIn or server(), then check both the screens
 * and the server's data, such as the charges list with each charge's point, connector, mode,
 * parameter and end time. The static helpers build screens from the intents the app sends, read
 * and press message dialogs, and collect a screen's worker threads, so tests can wait for those
 * threads to end once the screen closes. Several tests hold the server's lock with synchronized
 * (s) to keep a request pending while the screen closes, then check that the late reply draws
 * nothing.
 */
package com.example.chargestake;

import static com.example.chargestake.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrelix.chargecenter.ChargePointInfoRest;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.stub.chargecenter.ChargeCenterData;
import com.ralrelix.stub.chargecenter.ChargeCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/** Jobs 17 to 20: find a charge point, choose a gun, start charging, watch and stop it. */
@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest {

	/**
	 * Characters 3 to 6 hold the number shown in names such as "Point 1234"; job19 builds its
	 * expected rows with substring(3, 7).
	 */
	static final String POINT = "0001234020000000"; // guns A free, B connected, C charging, D failed
	static final String POINT_5001 = "0005001020000000"; // guns A and B free
	/**
	 * ROWS and ICONS are parallel: index 0 is gun A with connector id 1, through index 3 for gun D
	 * with id 4.
	 */
	static final int[] ROWS = { R.id.charge_choose_gun_A, R.id.charge_choose_gun_B, R.id.charge_choose_gun_C, R.id.charge_choose_gun_D };
	static final int[] ICONS = { R.id.charge_choose_gun_A_leftview, R.id.charge_choose_gun_B_leftview,
			R.id.charge_choose_gun_C_leftview, R.id.charge_choose_gun_D_leftview };

	static Charge charge(String scanned) {
		// Charge reads the scan from the Capture_Result extra, the key CaptureActivity also uses;
		// callers pass "chargePointId=" followed by the id.
		return Robolectric.buildActivity(Charge.class, new Intent().putExtra("Capture_Result", scanned)).setup().get();
	}

	/** ChargeDeal as ChargeChooseGun opens it. */
	static ChargeDeal deal(String point, int connector, String name) {
		// Only the connector id, point id and connector name vary between calls; the point name
		// extra is always "Point".
		return Robolectric.buildActivity(ChargeDeal.class, new Intent().putExtra("ChargeChoose_pointName", "Point")
				.putExtra("ChargeChoose_connectorId", connector).putExtra("ChargeChoose_ChargePointId", point)
				.putExtra("ChargeChoose_connectorName", name)).setup().get();
	}

	/** Taps an "other" field, then types into it. */
	static void type(Activity a, int field, String text) {
		EditText e = a.findViewById(field);
		// The click runs the field's own click handler before the text changes, as a user's tap
		// would.
		e.performClick();
		e.setText(text);
	}

	/** The alive threads of one of a screen's Thread classes. */
	static Set<Thread> alive(Class<?> thread) {
		// workers is asked for the enclosing screen class and only instances of the given nested
		// Thread class are kept, so thread must be a nested class such as
		// Charge.ConnectCenterThread.
		return workers(thread.getEnclosingClass()).stream().filter(thread::isInstance).collect(Collectors.toSet());
	}

	/** Start, then yes in the confirm dialog. */
	static void start(ChargeDeal d) {
		d.findViewById(R.id.charge_deal_start).performClick();
		// The yes button is found on the latest dialog, so this works only if the start click
		// opened the confirm dialog synchronously.
		ShadowDialog.getLatestDialog().findViewById(R.id.charge_deal_inputpaypass_yes_btn).performClick();
	}

	/** The text of the next message dialog shown; its button is then pressed. */
	static String message() throws InterruptedException {
		// Requiring the message text view skips a latest dialog of another kind, such as a confirm
		// dialog, which lacks it.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.charge_deal_text_point_error) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.charge_deal_text_point_error)).getText().toString();
		// The button is pressed after the text is read, so the flow goes on as it would after a
		// user's tap.
		d.findViewById(R.id.charge_deal_no_stake_btn).performClick();
		return text;
	}

	/**
	 * Each gun's icon, then what tapping it gives: a dialog's text, or ChargeDeal for the connector id;
	 * returns the first ChargeDeal intent.
	 */
	static Intent checkGuns(ChargeChooseGun gun, int[] icons, Object[] outcomes) throws InterruptedException {
		Intent first = null;
		for (int i = 0; i < 4; i++) {
			// getCreatedFromResId gives the drawable resource the background was inflated from, so
			// icons are compared by resource id.
			assertEquals("icon " + i, icons[i], shadowOf(gun.findViewById(ICONS[i]).getBackground()).getCreatedFromResId());
			gun.findViewById(ROWS[i]).performClick();
			// A String outcome means a refusal dialog and no new activity; an Integer means
			// ChargeDeal must open with that connector id.
			if (outcomes[i] instanceof String) {
				assertEquals(outcomes[i], message());
				assertNull(shadowOf(gun).peekNextStartedActivity());
			} else {
				Intent n = nextStarted(gun);
				assertEquals(ChargeDeal.class.getName(), n.getComponent().getClassName());
				assertEquals(outcomes[i], n.getIntExtra("ChargeChoose_connectorId", 0));
				// Only the first ChargeDeal intent is kept; null is returned if every gun was
				// refused.
				first = first == null ? n : first;
			}
		}
		return first;
	}

	static String flowNum() {
		// Reads WaterWaveView's private static mFlowNum, the percentage string it holds, by
		// reflection.
		return ReflectionHelpers.getStaticField(WaterWaveView.class, "mFlowNum");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void job17_pointInfoOpensChooseGun_offlineFaultedUnknownShowDialog() throws Exception {
		loggedIn(ALICE, ALICE_PASSWORD);
		// Captured before the Charge screen exists, so the wait below needs only that screen's own
		// worker to end.
		Set<Thread> before = alive(Charge.ConnectCenterThread.class);
		ActivityController<Charge> opened = Robolectric.buildActivity(Charge.class,
				new Intent().putExtra("Capture_Result", "chargePointId=" + POINT)).setup();
		Intent n = nextStarted(opened.get());
		opened.destroy(); // closed: its worker ends
		waitUntil(() -> before.containsAll(alive(Charge.ConnectCenterThread.class)));
		assertEquals(ChargeChooseGun.class.getName(), n.getComponent().getClassName());
		assertEquals(POINT, n.getStringExtra("ChargePointId"));
		// The point info travels as a Serializable extra; its 4 connector statuses match guns A to
		// D.
		ChargePointInfoRest info = (ChargePointInfoRest) n.getSerializableExtra("ChargePointInfoRest");
		assertEquals("Point 1234", info.getName());
		assertEquals(4, info.getConnectorStatusList().size());

		// Three ids the server answers with an error. Each must show the failure text, open
		// nothing and finish Charge.
		for (String bad : new String[] { "0001235020000000", "0002002020000000", "0009999020000000" }) {
			Charge c = charge("chargePointId=" + bad);
			// bad is the assertion message, so a failure names the id that caused it.
			assertEquals(bad, c.getString(R.string.Obtain_point_information_failed_please_try_again), message());
			assertNull(shadowOf(c).peekNextStartedActivity());
			assertTrue(c.isFinishing());
		}
	}

	/** Back while the stand-in still holds the point request: its late reply shows nothing. */
	@Test
	public void job17_leftWhileRequestRuns_replyShowsNothing() throws Exception {
		ChargeCenterServer s = loggedIn(ALICE, ALICE_PASSWORD);
		Set<Thread> before = alive(Charge.ConnectCenterThread.class);
		// Holding the server's lock keeps the request pending. Back is pressed only once a
		// ConnectCenterThread's stack shows getChargePointInfo in progress.
		synchronized (s) {
			Charge c = charge("chargePointId=0001235020000000"); // offline: its reply is the error dialog
			waitUntil(() -> alive(Charge.ConnectCenterThread.class).stream()
					.anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("getChargePointInfo")));
			c.findViewById(R.id.charge_back).performClick();
		}
		// Leaving the block releases the lock and the reply arrives. The worker must end, and once
		// the main looper is drained, no dialog may be showing.
		waitUntil(() -> before.containsAll(alive(Charge.ConnectCenterThread.class)));
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void job18_iconsByStatus_freeOrConnectedGunOpensDeal_busyOrBrokenGunDialog() throws Exception {
		loggedIn(ALICE, ALICE_PASSWORD);
		Intent n = nextStarted(charge("chargePointId=" + POINT));
		ChargeChooseGun gun = Robolectric.buildActivity(ChargeChooseGun.class, n).setup().get();
		assertEquals("Point 1234", text(gun, R.id.charge_choose_gun_number));
		// Gun A, free, opens ChargeDeal with id 1. Gun B, connected, opens it with id 2. C (busy)
		// and D (broken) show their dialogs.
		Intent a = checkGuns(gun,
				new int[] { R.drawable.charge_choose_gun_emptygun, R.drawable.charge_choose_gun_connectedgun,
						R.drawable.charge_choose_gun_busygun, R.drawable.charge_choose_gun_brokengun },
				new Object[] { 1, 2, gun.getString(R.string.gun_busy_no_use), gun.getString(R.string.gun_no_use) });
		// The intent for gun A carries the server's point name, the point id and the letter A.
		assertEquals("Point 1234", a.getStringExtra("ChargeChoose_pointName"));
		assertEquals(POINT, a.getStringExtra("ChargeChoose_ChargePointId"));
		assertEquals("A", a.getStringExtra("ChargeChoose_connectorName"));
	}

	/** The statuses the seeded point lacks, and a connector missing from the list. */
	@Test
	public void chooseGun_statusToFlag() throws Exception {
		server();
		// Gson reads this lenient JSON, with unquoted names and single quotes, into
		// ChargePointInfoRest, covering the WAITING, RESERVED, RESERVED_AND_CONNECTED and
		// END_UNPLUG statuses.
		String json = "{name:'P',status:AVAILABLE,connectorStatusList:[{connectorId:1,status:INNER_CONNECTOR_STATUS_WAITING},"
				+ "{connectorId:2,status:INNER_CONNECTOR_STATUS_RESERVED},{connectorId:3,status:INNER_CONNECTOR_STATUS_RESERVED_AND_CONNECTED},"
				+ "{connectorId:4,status:INNER_CONNECTOR_STATUS_END_UNPLUG}]}";
		ChargeChooseGun gun = gun(json);
		// WAITING shows as busy, RESERVED as free, RESERVED_AND_CONNECTED as connected and
		// END_UNPLUG as broken.
		checkGuns(gun,
				new int[] { R.drawable.charge_choose_gun_busygun, R.drawable.charge_choose_gun_emptygun,
						R.drawable.charge_choose_gun_connectedgun, R.drawable.charge_choose_gun_brokengun },
				new Object[] { gun.getString(R.string.gun_busy_no_use), 2, 3, gun.getString(R.string.gun_no_use) });
		// Only connector 3 is listed, as OFF_LINE. Guns 1, 2 and 4 have no entry and must show as
		// broken, while gun 3 shows as free and opens ChargeDeal.
		gun = gun("{name:'P',status:AVAILABLE,connectorStatusList:[{connectorId:3,status:INNER_CONNECTOR_STATUS_OFF_LINE}]}");
		String broken = gun.getString(R.string.gun_no_use);
		int b = R.drawable.charge_choose_gun_brokengun;
		checkGuns(gun, new int[] { b, b, R.drawable.charge_choose_gun_emptygun, b }, new Object[] { broken, broken, 3, broken });
	}

	/** The empty-connector prompt dismissed: the gun is polled until the car is connected. */
	@Test
	public void chooseGun_waitForGunPollsItsStatus() throws Exception {
		loggedIn(ALICE, ALICE_PASSWORD);
		ChargeChooseGun gun = gun("{name:'P',status:AVAILABLE,connectorStatusList:[{connectorId:2,status:INNER_CONNECTOR_STATUS_FREE}]}");
		// The free-gun prompt is opened directly rather than through a tap.
		gun.EmpityConnectorDialog(2);
		// Its no button starts waiting for the car instead of leaving the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.charge_deal_no_stake_btn).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		// The wait dialog closing shows that the poll saw connector 2 as connected on the server.
		waitUntil(() -> !wait.isShowing()); // the stand-in's gun B is connected
		assertEquals(R.drawable.charge_choose_gun_connectedgun, shadowOf(gun.findViewById(ICONS[1]).getBackground()).getCreatedFromResId());
	}

	static ChargeChooseGun gun(String json) {
		// The intent carries POINT as the id whatever the JSON says, so later server calls go to
		// the seeded point.
		ChargePointInfoRest info = new Gson().fromJson(json, ChargePointInfoRest.class);
		return Robolectric.buildActivity(ChargeChooseGun.class,
				new Intent().putExtra("ChargePointInfoRest", info).putExtra("ChargePointId", POINT)).setup().get();
	}

	@Test
	public void job19_fullMoneyTimeBattery_startOpensMonitor() throws Exception {
		ChargeCenterServer s = loggedIn(ALICE, ALICE_PASSWORD);
		ChargeDeal d = deal(POINT, 1, "A");
		start(d); // full, the default
		Intent n = nextStarted(d);
		assertEquals(Monitor.class.getName(), n.getComponent().getClassName());
		Monitor m = Robolectric.buildActivity(Monitor.class, n).setup().get();
		// Monitor fills its labels asynchronously; the point label joins the point name and the
		// connector name.
		waitUntil(() -> text(m, R.id.monitor_car_location_point).equals("Point 1234A"));
		assertEquals("Downtown San Jose Station", text(m, R.id.monitor_car_location));
		// 20% is the battery level the server reports when a charge starts.
		assertEquals("20%", flowNum());
		m.findViewById(R.id.charge_monitor_back).performClick();

		d = deal(POINT, 2, "B");
		type(d, R.id.charge_deal_by_money_other, "15");
		start(d);
		nextStarted(d);
		d = deal(POINT_5001, 1, "A");
		d.findViewById(R.id.charge_deal_by_time_2).performClick(); // 60 minutes
		start(d);
		nextStarted(d);
		d = deal(POINT_5001, 2, "B");
		type(d, R.id.charge_deal_by_battery_other, "85");
		start(d);
		nextStarted(d);

		// Lists the charges still running (endTime 0) as point number, connector, mode and
		// parameter, in the order the server stored them.
		StringBuilder started = new StringBuilder();
		for (ChargeCenterData.Charge c : s.data().charges) {
			if (c.endTime == 0) {
				started.append(c.pointId.substring(3, 7)).append(c.connectorId).append(' ').append(c.mode).append(' ').append(c.param).append('\n');
			}
		}
		// From these rows: mode 0 is full with parameter 0, 1 is money (15), 2 is time in seconds
		// (60 minutes = 3600) and 3 is battery percent (85).
		assertEquals("12341 0 0\n12342 1 15\n50011 2 3600\n50012 3 85\n", started.toString());
	}

	@Test
	public void job19_rejectedStartShowsServersReason_noNetworkShowsStartError() throws Exception {
		loggedIn(BOB, BOB_PASSWORD);
		ChargeDeal d = deal(POINT, 1, "A");
		start(d);
		// BOB's balance is too low. The server's reason is shown as is, and ChargeDeal finishes
		// without opening Monitor.
		assertEquals("The balance is below the 10.0$ this charge needs.", message());
		assertTrue(d.isFinishing());
		assertNull(shadowOf(d).peekNextStartedActivity());

		ChargeDeal offline = deal(POINT, 1, "A");
		// With no active network, the start must fail on the device with the start-error text
		// instead of a server reason.
		shadowOf(offline.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start(offline);
		assertEquals(offline.getString(R.string.start_error_change_another_point), message());

		Set<Thread> before = workers(ChargeDeal.class);
		Robolectric.buildActivity(ChargeDeal.class).setup().destroy(); // closed: its worker ends
		waitUntil(() -> before.containsAll(workers(ChargeDeal.class)));
	}

	/** Minutes: more than 10 and less than 600; battery percent: 10 to 100. */
	@Test
	public void chargeDeal_timeAndBatteryRanges() throws Exception {
		loggedIn(ALICE, ALICE_PASSWORD);
		ChargeDeal d = deal(POINT, 1, "A");
		String time = d.getString(R.string.choose_time_10hours_10minutes), soc = d.getString(R.string.choose_soc_10_100);
		// Each row gives the field, the text typed, and the expected message, or null when the
		// confirm dialog must appear. 10 and 600 minutes are refused while 11 and 599 pass; 9 and
		// 101 percent are refused while 10 and 100 pass.
		Object[][] cases = { { R.id.charge_deal_by_time_other, "10", time }, { R.id.charge_deal_by_time_other, "11", null },
				{ R.id.charge_deal_by_time_other, "599", null }, { R.id.charge_deal_by_time_other, "600", time },
				{ R.id.charge_deal_by_battery_other, "9", soc }, { R.id.charge_deal_by_battery_other, "10", null },
				{ R.id.charge_deal_by_battery_other, "100", null }, { R.id.charge_deal_by_battery_other, "101", soc } };
		for (Object[] c : cases) {
			type(d, (Integer) c[0], (String) c[1]);
			d.findViewById(R.id.charge_deal_start).performClick();
			Dialog shown = ShadowDialog.getLatestDialog();
			if (c[2] == null) {
				assertNotNull((String) c[1], shown.findViewById(R.id.charge_deal_inputpaypass_yes_btn));
				// Dismissing the confirm lets the next case start from the form again.
				shown.dismiss();
			} else {
				// message() also presses the dialog's button, clearing it before the next case.
				assertEquals((String) c[1], c[2], message());
			}
		}
	}

	@Test
	public void job20_chargeChosenFromList_refreshed_stopped() throws Exception {
		ChargeCenterServer s = loggedIn(ALICE, ALICE_PASSWORD);
		Set<Thread> before = alive(Monitor.MonitorThread.class);
		connect cn = new connect();
		// Two charges are started directly through connect, so Monitor has to offer a choice
		// between them.
		assertTrue(cn.startChargeTransaction(POINT, 1, 0, 0, null).getRh().isResult());
		assertTrue(cn.startChargeTransaction(POINT_5001, 1, 0, 0, null).getRh().isResult());
		// The newest charge, on POINT_5001, is the one picked from the list below.
		ChargeCenterData.Charge second = s.data().charges.get(s.data().charges.size() - 1);

		Monitor m = Robolectric.buildActivity(Monitor.class).setup().get(); // as MainActivity's monitor button opens it
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.monitor_choose_car_list) != null);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.monitor_choose_car_list);
		// populateItems makes the ListView create its rows, so getChildAt and texts can read them.
		shadowOf(list).populateItems();
		assertEquals("Downtown San Jose StationPoint 1234A\nRailway Station South SquarePoint 5001A\n", texts(list));

		second.startTime -= 6 * 60000; // 6 minutes at 50 kW: 5 kWh of 60, from 20% to 28%
		// Row 1 is the second charge, in the order the list showed above.
		list.getChildAt(1).findViewById(R.id.monitor_choose_car_list_rl).performClick();
		waitUntil(() -> "28%".equals(flowNum()));
		assertEquals("Railway Station South Square", text(m, R.id.monitor_car_location));
		assertEquals("Point 5001A", text(m, R.id.monitor_car_location_point));

		m.findViewById(R.id.monitor_stop).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(m.getString(R.string.monitor_stop_remind_text), ((TextView) ask.findViewById(R.id.charge_connector_reserve_text)).getText().toString());
		ask.findViewById(R.id.charge_connector_reserve_yes_btn).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.monitor_stop_success_showtext) != null);
		assertEquals("Railway Station South SquarePoint 5001A",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.monitor_stop_success_showtext)).getText().toString());
		// Only the chosen charge ends; the one stored just before it still has endTime 0.
		assertNotEquals(0, second.endTime);
		assertEquals(0, s.data().charges.get(s.data().charges.size() - 2).endTime);
		ShadowDialog.getLatestDialog().findViewById(R.id.monitor_stop_success_dialog_btn).performClick();
		assertTrue(m.isFinishing());
		waitUntil(() -> before.containsAll(alive(Monitor.MonitorThread.class))); // stopped: its worker ends
	}

	@Test
	public void job20_refusedStopShowsFailure() throws Exception {
		ChargeCenterServer s = loggedIn(ALICE, ALICE_PASSWORD);
		assertTrue(new connect().startChargeTransaction(POINT, 1, 0, 0, null).getRh().isResult());
		Monitor m = Robolectric.buildActivity(Monitor.class).setup().get();
		waitUntil(() -> "20%".equals(flowNum()));
		synchronized (s) {
			// The charge is changed inside the lock, while the server is serving no request.
			s.data().charges.get(s.data().charges.size() - 1).endTime = 1; // ended meanwhile: the stand-in refuses the stop
		}
		m.findViewById(R.id.monitor_stop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.charge_connector_reserve_yes_btn).performClick();
		waitUntil(m::isFinishing);
		// A refused stop shows a toast with the no-response text and closes Monitor.
		assertEquals(m.getString(R.string.server_no_respond_try_again), ShadowToast.getTextOfLatestToast());
	}

	/** Closed while the stand-in still holds its first request: the late reply is dropped, not drawn on the gone view. */
	@Test
	public void job20_closedWhileRequestRuns_replyShowsNothing() throws Exception {
		ChargeCenterServer s = loggedIn(ALICE, ALICE_PASSWORD);
		assertTrue(new connect().startChargeTransaction(POINT, 1, 0, 0, null).getRh().isResult());
		Set<Thread> before = alive(Monitor.MonitorThread.class);
		synchronized (s) {
			ActivityController<Monitor> opened = Robolectric.buildActivity(Monitor.class).setup();
			// getChargeStatus in a MonitorThread's stack shows that the first status request is
			// held by the lock.
			waitUntil(() -> alive(Monitor.MonitorThread.class).stream()
					.anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("getChargeStatus")));
			opened.pause().stop().destroy();
		}
		waitUntil(() -> before.containsAll(alive(Monitor.MonitorThread.class)));
		// Draining the main looper after the worker ends runs any reply still posted; the test
		// passes only if that throws nothing.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void job20_noChargeShowsNoChargeDialog() throws Exception {
		loggedIn(BOB, BOB_PASSWORD);
		// A percentage left from an earlier charge must be cleared when the account has no charge.
		WaterWaveView.WaterWaveViewFlowNum("54%"); // as an earlier Monitor's charge left it
		Set<Thread> before = alive(Monitor.MonitorThread.class);
		ActivityController<Monitor> opened = Robolectric.buildActivity(Monitor.class).setup();
		Monitor m = opened.get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.monitor_nocharge_dialog_btn) != null);
		// flowNum must already be an empty string by the time the no-charge dialog shows.
		assertEquals("", flowNum());
		ShadowDialog.getLatestDialog().findViewById(R.id.monitor_nocharge_dialog_btn).performClick();
		assertTrue(m.isFinishing());
		opened.destroy(); // closed: its worker ends
		waitUntil(() -> before.containsAll(alive(Monitor.MonitorThread.class)));
	}
}
