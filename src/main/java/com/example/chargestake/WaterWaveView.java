/*
 * Draws a circular gauge: a filled path whose top edge is a sine wave at the water level, clipped
 * to the circle, then the outline and the centred text. setmWaterLevel sets the height. startWave
 * and stopWave add and remove mWaveRunnable, which moves the wave phase and redraws every 50 ms.
 * mFlowNum is static, so WaterWaveViewFlowNum changes the text of every instance, and each new
 * instance resets it to empty.
 */
package com.example.chargestake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery gauge: a circle filled with water up to the level, its surface waving while the wave
 * runs, and the text set by WaterWaveViewFlowNum in the middle.
 */
public class WaterWaveView extends View {

	/** Text shown in the middle, e.g. "80%" */
	private static String mFlowNum = "";

	/** Water level 0..1 */
	private float mWaterLevel = 0;
	/** Wave phase, advanced by the animation */
	private float mWaveOffset = 0;
	private Paint mCirclePaint;
	private Paint mWaterPaint;
	private Paint mTextPaint;
	private Path mPath = new Path();
	/**
	 * This Handler belongs to the thread that creates the view, normally the UI thread, so the
	 * runnable's invalidate() runs there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Each 0.2 step shifts the sine phase, and one full period of 2π takes about 31 steps, roughly
	 * 1.6 s at 50 ms a step. The runnable reposts itself until stopWave removes it.
	 */
	private Runnable mWaveRunnable = new Runnable() {
		@Override
		public void run() {
			mWaveOffset += 0.2f;
			invalidate();
			mHandler.postDelayed(this, 50);
		}
	};

	public WaterWaveView(Context context) {
		this(context, null);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because the field is static, building a view clears any text set earlier, so
		// WaterWaveViewFlowNum must be called after the view exists.
		mFlowNum = "";
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(4);
		mCirclePaint.setColor(Color.rgb(0x2e, 0x9e, 0x4f));
		mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mWaterPaint.setColor(Color.rgb(0x5c, 0xc8, 0x7a));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.rgb(0x20, 0x20, 0x20));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public static void WaterWaveViewFlowNum(String flowNum) {
		mFlowNum = flowNum;
	}

	public void setmWaterLevel(float level) {
		mWaterLevel = level;
		invalidate();
	}

	public void startWave() {
		// The earlier callback is removed first, so calling startWave twice keeps a single loop
		// instead of doubling the speed.
		mHandler.removeCallbacks(mWaveRunnable);
		mHandler.post(mWaveRunnable);
	}

	public void stopWave() {
		mHandler.removeCallbacks(mWaveRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Subtracting 2 keeps half of the 4-px outline stroke inside the view.
		float radius = Math.min(w, h) / 2f - 2;
		float cx = w / 2f;
		float cy = h / 2f;
		// Water surface from the level; wave height 1/20 of the diameter
		float waterY = cy + radius - 2 * radius * mWaterLevel;
		float amplitude = radius / 10;
		mPath.reset();
		mPath.moveTo(cx - radius, cy + radius);
		// The surface is sampled every 4 px. x / radius * π spans 2π across the diameter, so one
		// full wave is shown.
		for (float x = cx - radius; x <= cx + radius; x += 4) {
			mPath.lineTo(x, waterY + amplitude * (float) Math.sin(x / radius * Math.PI + mWaveOffset));
		}
		mPath.lineTo(cx + radius, cy + radius);
		mPath.close();
		canvas.save();
		Path circle = new Path();
		circle.addCircle(cx, cy, radius, Path.Direction.CW);
		// The clip trims the water path's square bottom corners to the circle. restore() removes
		// the clip before the outline and text are drawn.
		canvas.clipPath(circle);
		canvas.drawPath(mPath, mWaterPaint);
		canvas.restore();
		canvas.drawCircle(cx, cy, radius, mCirclePaint);
		mTextPaint.setTextSize(radius / 2);
		// Moving the baseline by half of ascent + descent centres the text vertically on cy.
		canvas.drawText(mFlowNum, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
	}
}
