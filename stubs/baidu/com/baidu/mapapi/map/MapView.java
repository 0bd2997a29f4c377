/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain view in place of the rendered map: it lists each marker as a tappable view (its icon
 * above its title) and shows the info window's view at the bottom. It draws no tiles.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final LinearLayout markerViews;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerViews = new LinearLayout(context);
		markerViews.setOrientation(LinearLayout.VERTICAL);
		addView(markerViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	void showMarker(final Marker marker, MarkerOptions options) {
		TextView view = new TextView(getContext());
		if (options.icon != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, options.icon.resourceId, 0, 0);
		}
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerTapped(marker);
			}
		});
		marker.view = view;
		markerViews.addView(view);
	}

	void showWindow(View view) {
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** Nothing to resume: the stand-in holds no renderer. */
	public void onResume() {
	}

	/** Nothing to pause: the stand-in holds no renderer. */
	public void onPause() {
	}

	public void onDestroy() {
		map.hideInfoWindow();
	}
}
