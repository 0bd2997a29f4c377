/*
 * Builds one draggable map marker for a charge station and adds it to the given map; the
 * constructor does all of this. The icon follows the station's state, the title is the name and
 * the state text on two lines, and an extra bundle carries the station id, which MapActivity's
 * marker click listeners read. Each MarkStation also sets the map's drag listener, whose callbacks
 * do nothing.
 */
package com.ralrelix.map;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.chargestake.R;
import com.ralrelix.chargecenter.ChargeStationMapStatus;
import com.ralrelix.chargecenter.StationBusyStatus;

public class MarkStation {
	public BitmapDescriptor bdA = null;
	public Marker mMarkerA;
	
	@SuppressWarnings("deprecation")
	public MarkStation(ChargeStationMapStatus cMapStation,BaiduMap baiduMap) {	
		// Any state not listed gets the unusable icon.
		switch(cMapStation.getCsState()){
			
			case CHARGESTATION_FREE:
				bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map_station_free);
				break;
			case CHARGESTATION_BUSY:
				bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map_station_busy);
				break;
			case CHARGESTATION_UNUSABLE:
				bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map_station_unusable);
				break;
			case CHARGESTATION_ONBUILD:
				bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map_station_onbuild);
				break;
			case CHARGESTATION_ONOVERHAUL:
				bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map_station_onoverhaul);
				break;
			default:
				bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map_station_unusable);
				break;	
		}
	
		LatLng llA = new LatLng(
				cMapStation.getLatitude(),
				cMapStation.getLongitude());
	
		// Drawn at z-index 9 and draggable.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
	
			mMarkerA = (Marker) (baiduMap.addOverlay(ooA));
	
			// A station named A that is free gets the title "A", a line break, then its state
			// text; this becomes the info window button text.
			mMarkerA.setTitle(cMapStation.getStationName()+"\n"+StationBusyStatus.getPropertyString(cMapStation.getCsState()));
			Bundle bundle = new Bundle();
			// The key "stationId" must match the one MapActivity reads with bundle.getLong.
			bundle.putLong("stationId", cMapStation.getStationId());
			mMarkerA.setExtraInfo(bundle);

		baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDrag(Marker marker) {
				// 拖拽中
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
			
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
				// 开始拖拽
			}
		});

	}

}
