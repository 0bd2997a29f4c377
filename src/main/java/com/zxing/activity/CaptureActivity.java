/*
 * Scans QR codes from the camera preview and opens the Charge screen with the decoded text.
 * Preview frames go to a HandlerThread for zxing decoding, and a success is posted back to
 * mResultHandler on the main thread, which starts Charge and finishes. The volatile decoding flag
 * lets only one frame be in flight: it is set when a frame is sent and cleared only when decoding
 * fails. The camera is opened in onResume and released in onPause, and the preview starts once
 * both the camera and the surface exist, whichever comes last.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.chargestake.Charge;
import com.example.chargestake.R;
import com.example.chargestake.wxapi.ManualInputActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	final String TAG = "CaptureActivity";

	/**
	 * DECODE goes to the decode thread with width and height in arg1 and arg2 and the frame in
	 * obj. DECODE_SUCCEEDED comes back with the text in obj.
	 */
	private final int DECODE = 1;
	private final int DECODE_SUCCEEDED = 2;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	private HandlerThread decodeThread;
	private Handler mDecodeHandler;
	/** A frame is being decoded (or one was decoded); further frames are dropped. */
	private volatile boolean decoding = false;

	/**
	 * Built without a looper argument during construction, so it runs on the main looper, which is
	 * why it may start activities and call finish.
	 */
	private Handler mResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DECODE_SUCCEEDED) {
				Log.e(TAG, "Capture_Result:" + msg.obj);
				Intent intent = new Intent(CaptureActivity.this, Charge.class);
				intent.putExtra("Capture_Result", (String) msg.obj);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		mDecodeHandler = new Handler(decodeThread.getLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					if (text != null) {
						mResultHandler.obtainMessage(DECODE_SUCCEEDED, text).sendToTarget();
					} else {
						// Only a failed decode reopens the gate. After a success the flag stays
						// set, so no second result is posted while the activity finishes.
						decoding = false;
					}
				}
			}
		};

		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);

		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_goto_manual_input).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CaptureActivity.this, ManualInputActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// The preview size is read once; every frame message carries it as width and height.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		// Preview frames come in NV21: the luminance plane first, width x height bytes.
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				if (!decoding) {
					decoding = true;
					// Frames that arrive while one is still being decoded are dropped, not queued.
					mDecodeHandler.obtainMessage(DECODE, size.width, size.height, data).sendToTarget();
				}
			}
		});
		// If the surface already exists, the preview starts now; otherwise surfaceCreated starts
		// it once the surface appears.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		// Quitting the looper discards any frame message still queued for decoding.
		decodeThread.quit();
		super.onDestroy();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed before stopping, so no frame is handed on after release.
			// Nulling camera makes the second call, from onDestroy after onPause, do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			// An IOException is only logged; the screen then stays without a preview, and no
			// frames are decoded.
			Log.e(TAG, "start preview failed", e);
		}
	}

	private String decode(byte[] data, int width, int height) {
		// The crop is the whole frame (left 0, top 0, full width and height), and false means no
		// horizontal flip. For a 640x480 preview, the first 307200 bytes are read as luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera itself is released in onPause.
		hasSurface = false;
	}
}
