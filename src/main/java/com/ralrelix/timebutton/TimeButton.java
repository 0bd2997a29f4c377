package com.ralrelix.timebutton;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Verification-code button: a click runs the screen's listener first; when a length is set, the
 * button is disabled and counts the seconds down, then shows the before-text and is enabled again.
 */
public class TimeButton extends Button implements OnClickListener {

	private long length = 0;
	private long time;
	private String textBefore;
	private String textAfter = "";
	private OnClickListener mOnclickListener;
	private Handler mHandler = new Handler();

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			time -= 1000;
			if (time > 0) {
				setText(time / 1000 + textAfter);
				mHandler.postDelayed(this, 1000);
			} else {
				setText(textBefore);
				setEnabled(true);
			}
		}
	};

	public TimeButton(Context context) {
		this(context, null);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textBefore = getText().toString();
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnclickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null)
			mOnclickListener.onClick(v);
		if (length > 0) {
			time = length;
			setEnabled(false);
			setText(time / 1000 + textAfter);
			mHandler.postDelayed(mTick, 1000);
		}
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		return this;
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	/** A length of 0 or below stops a running count, shows the before-text and enables the button */
	public TimeButton setLength(long length) {
		this.length = length;
		if (length <= 0) {
			mHandler.removeCallbacks(mTick);
			setText(textBefore);
			setEnabled(true);
		}
		return this;
	}

	/** Stops the count when the screen is destroyed */
	public void onDestroy() {
		mHandler.removeCallbacks(mTick);
	}
}
