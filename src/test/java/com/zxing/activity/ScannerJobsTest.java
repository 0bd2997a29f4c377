/*
 * Tests the QR scanner and the screen for typing a terminal number. frame draws text as a QR code
 * into a camera preview buffer, and scan feeds it to CaptureActivity's camera through its shadow
 * and expects Charge to start. The tests then follow Charge to ChargeChooseGun, check the dialog
 * for a code that isn't a charge point, and check that cancelling finishes the scanner and
 * releases the camera. They also check that a typed number is validated before Charge starts.
 */
package com.zxing.activity;

import static com.example.chargestake.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.example.chargestake.Charge;
import com.example.chargestake.ChargeChooseGun;
import com.example.chargestake.R;
import com.example.chargestake.wxapi.ManualInputActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Set;

/**
 * Jobs 15 (charge by QR code) and 16 (type a terminal number): the scanner's camera is handed a
 * preview frame showing a QR code, decoded by the app's own zxing reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobsTest {

	static final String POINT = "0001234020000000"; // seeded point 1234, available

	/** A 640x480 NV21 preview frame (the camera's default) showing a QR code of text. */
	static byte[] frame(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		// NV21 is a full-size luminance plane followed by interleaved chroma at a quarter size
		// each, so 640x480 needs 640*480*3/2 = 460800 bytes. Filling with 128 leaves the chroma
		// neutral.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				nv21[y * 640 + x] = m.get(x, y) ? 0 : (byte) 255;
		return nv21;
	}

	/** Shows the scanner's camera a QR code of text; returns the Charge screen the scanner opens. */
	static Charge scan(String text) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The camera is read from CaptureActivity's private field so its preview callback can be
		// fed directly.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frame(text));
		Intent n = nextStarted(capture);
		assertEquals(Charge.class.getName(), n.getComponent().getClassName());
		// The scanner must finish itself once it has started Charge.
		assertTrue(capture.isFinishing());
		return Robolectric.buildActivity(Charge.class, n).setup().get();
	}

	@Test
	public void job15_pointCodeReachesChooseGun() throws Exception {
		loggedIn(ALICE, ALICE_PASSWORD);
		// For a chargePointId code of a seeded point, with a user logged in, Charge must start
		// ChargeChooseGun and pass the id as the "ChargePointId" extra.
		Intent n = nextStarted(scan("chargePointId=" + POINT));
		assertEquals(ChargeChooseGun.class.getName(), n.getComponent().getClassName());
		assertEquals(POINT, n.getStringExtra("ChargePointId"));
		ChargeChooseGun gun = Robolectric.buildActivity(ChargeChooseGun.class, n).setup().get();
		assertEquals("Point 1234", ((TextView) gun.findViewById(R.id.charge_choose_gun_number)).getText().toString());
	}

	@Test
	public void job15_otherCodeShowsDialog_cancelCloses() throws Exception {
		server();
		Charge charge = scan("https://example.com/");
		// A code that isn't a chargePointId must show the error dialog asking for the station's
		// own code.
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.charge_deal_text_point_error);
		assertEquals(charge.getString(R.string.Please_confirm_two_dimensional_code_you_scan_is_the_two_dimensional_code_on_the_station),
				msg.getText().toString());

		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
		controller.get().findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(controller.get().isFinishing());
		// The camera is expected to be released when the activity pauses, not when cancel is
		// clicked.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void job16_manualInputButton_terminalNumber() throws Exception {
		loggedIn(ALICE, ALICE_PASSWORD);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		capture.findViewById(R.id.btn_goto_manual_input).performClick();
		ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class,
				nextStarted(capture)).setup().get();
		EditText edit = input.findViewById(R.id.edit_input_charge_stake);
		// Empty input and input with letters must each give their own toast.
		for (String[] typed : new String[][] { { "", "Input Empty!" }, { "12ab", "Input Invalid!" } }) {
			edit.setText(typed[0]);
			input.findViewById(R.id.btn_confirm_input_charge).performClick();
			assertEquals(typed[1], ShadowToast.getTextOfLatestToast());
		}
		edit.setText("1234");
		input.findViewById(R.id.btn_confirm_input_charge).performClick();
		Intent n = nextStarted(input);
		assertEquals(Charge.class.getName(), n.getComponent().getClassName());
		// Typing "1234" must produce the same chargePointId text a scanned code gives, so Charge
		// handles both the same way.
		assertEquals("chargePointId=" + POINT, n.getStringExtra("Capture_Result"));

		// The live ManualInputActivity workers are taken first, so the wait below only looks for
		// the worker of the activity built next.
		Set<Thread> before = workers(ManualInputActivity.class);
		Robolectric.buildActivity(ManualInputActivity.class).setup().destroy(); // closed: its worker ends
		waitUntil(() -> before.containsAll(workers(ManualInputActivity.class)));
	}
}
