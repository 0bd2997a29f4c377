/*
 * Calls the REST client connect directly against the local charge-center server, after
 * TestSupport.loggedIn has set the login status. One test checks good answers, including a new
 * reservation and a charge that counts as finished. Another has the server refuse first the user's
 * and then the app's credentials, then stops the server, and expects null, false or 0.0 each time.
 * The last maps StationBusyStatus codes to names and back.
 */
package com.ralrelix.chargecenter;

import static com.example.chargestake.TestSupport.*;
import static org.junit.Assert.*;

import com.example.chargestake.TestSupport;
import com.ralrelix.stub.chargecenter.ChargeCenterServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job 21: the REST client's calls that no screen makes, its answers when refused or unreachable, and StationBusyStatus. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	static final String POINT = "0001234020000000";

	@Test
	public void job21_otherCallsAnswerFromStandIn() throws Exception {
		ChargeCenterServer s = loggedIn(ALICE, ALICE_PASSWORD);
		connect cn = new connect();
		assertEquals("1.1.1", cn.getAppVersion().getVersionName());
		assertEquals(120.5, cn.getUserBalance(), 0);
		assertTrue(cn.generateVerificationCode_Modfiy(ALICE).isResult());
		assertNotNull(s.data().user(ALICE).verificationCode);
		List<ChargeStation> byAddress = cn.getChargeStationByAddress("California", "San Jose", "Japantown");
		assertEquals(1, byAddress.size());
		assertEquals("Japantown Station", byAddress.get(0).getStationName());
		List<ChargeStationMapStatus> byArea = cn.getChargeStationMapStatusByArea(new Area("Willow Glen"));
		assertEquals(1, byArea.size());
		assertEquals(StationBusyStatus.CHARGESTATION_ONBUILD, byArea.get(0).getCsState());
		assertEquals(InnerConnectorStatus.INNER_CONNECTOR_STATUS_CONNECTED, cn.getConnectorStatusByConnectorId(POINT, 2).getStatus());
		assertTrue(cn.chargeAuthorize(POINT, 1, 1, 20).isResult());

		long start = System.currentTimeMillis() + 3600000;
		ReservationResult booked = cn.reserveCharge(6L, start, start + 3600000);
		assertTrue(booked.getResult().isResult());
		List<ReservationRest> open = cn.getAllUnFinishedReservation(0, 10);
		// The new booking is the second of two unfinished reservations, so the seed data must
		// already hold one open reservation for the logged-in user.
		assertEquals(2, open.size());
		assertEquals(booked.getReservation().getReservationId(), open.get(1).getReservationId());

		assertTrue(cn.startChargeTransaction(POINT, 1, 0, 0, null).getRh().isResult());
		// The transaction's id is taken from the last entry in the server's charge list, the one
		// this start is expected to have added.
		long id = s.data().charges.get(s.data().charges.size() - 1).id;
		assertFalse(cn.isChargeTransactionFinished(id, 1L));
		// Moving the recorded start two hours back makes the server count the charge as finished
		// without any real waiting.
		s.data().charge(id).startTime -= 2 * 3600000; // a full charge here takes under an hour
		assertTrue(cn.isChargeTransactionFinished(id, 1L));
	}

	@Test
	public void refusedOrUnreachable_nullFalseOrZero() throws Exception {
		ChargeCenterServer s = loggedIn(ALICE, "not her password"); // the user's calls are refused (401)
		connect cn = new connect();
		assertNull(cn.getUserInfo());
		assertEquals(0.0, cn.getUserBalance(), 0);
		assertNull(cn.getChargePointInfo(POINT));
		assertNull(cn.startChargeTransaction(POINT, 1, 0, 0, null));
		assertNull(cn.getChargeStatus());
		assertFalse(cn.isChargeTransactionFinished(101L, 1L));
		s.data().appKey = "another key"; // and the app's own
		assertFalse(cn.isUserRegistedByPhoneNumber(ALICE));
		assertNull(cn.login(ALICE, DigestUtils.md5Hex(ALICE_PASSWORD)));
		assertNull(cn.logout());

		// Once stopped, nothing listens on port 8080. The calls below must then fail the same way
		// as refused ones, with null or false.
		s.stop();
		try {
			assertNull(cn.getAppVersion());
			assertNull(cn.getUserInfo());
			assertFalse(cn.stopChargeTransaction(101L, 1L));
			assertNull(cn.modifyPassword(ALICE, "x", "y"));
		} finally {
			// A new server is started and written into TestSupport's private static field, so
			// later tests that call server() reset a running server, not the stopped one.
			ReflectionHelpers.setStaticField(TestSupport.class, "server", ChargeCenterServer.start(8080));
		}
	}

	@Test
	public void stationBusyStatus_codesAndNames() {
		String[] names = { "Busy", "Free", "Unusable", "Onbuild", "Onoverhaul" };
		// Codes 0 to 4 are checked both ways: code to status to name, and status back to the same
		// code. Code 5, one past the last, gives null.
		for (short code = 0; code < names.length; code++) {
			StationBusyStatus status = StationBusyStatus.getProperty(code);
			assertEquals(names[code], StationBusyStatus.getPropertyString(status));
			assertEquals(code, StationBusyStatus.getPropertyByStatus(status));
		}
		assertNull(StationBusyStatus.getProperty((short) 5));
	}
}
