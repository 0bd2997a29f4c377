package com.example.chargestake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling picker: draws the selected entry with its neighbours; a drag moves the selection and
 * releasing reports the selected entry's text.
 */
public class PickerView extends View {

	/** Rows shown: the selected entry and two on each side */
	private static final int ROWS = 5;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	private Paint mPaint;
	private float mLastY;
	/** Drag offset of less than one row */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / ROWS;
		float x = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size())
				continue;
			float y = centerY + i * rowHeight + mMoveLen;
			// The farther from the centre, the smaller and paler the text
			float scale = 1 - Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f)) * 0.5f;
			mPaint.setTextSize(rowHeight * 0.8f * scale);
			mPaint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.argb((int) (255 * scale * scale), 0x99, 0x99, 0x99));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(index), x, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = (float) getHeight() / ROWS;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down brings the previous entry to the centre, dragging up the next one
			while (mMoveLen > rowHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= rowHeight;
			}
			while (mMoveLen < -rowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += rowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && mCurrentSelected < mDataList.size())
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
