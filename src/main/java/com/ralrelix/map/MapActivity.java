/*
 * Shows charge stations on a map for one region, taken either from the device's first location fix
 * or from the province and city in the launching Intent. A worker thread with its own Looper makes
 * the network calls: it fetches the region's station list or one station's details, then replies
 * to mResultHandler on the main thread. The reply handler places station markers and, after a
 * station's details arrive, opens StationInfo. In location mode, the first fix centres the map and
 * is reverse geocoded into an Address that goes to the worker. In search mode, the Address is sent
 * at once and the city is geocoded to centre the map. State is shared across threads through
 * listCSMapStatus, stationId and mHandler.
 */
package com.ralrelix.map;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.chargestake.R;
import com.ralrelix.chargecenter.ChargeStationMapStatus;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.type.StationInfoRest;

import java.util.List;

public class MapActivity extends Activity implements OnGetGeoCoderResultListener {
	RelativeLayout MapMainBack,MapSearchBtn;
	BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Written by the worker thread and read by onCreate's spin loop; volatile makes that write
     * visible, so the loop can end.
     */
    private volatile Handler mHandler;
	private MapView mMapView =null ;  
	private BaiduMap mBaiduMap =null ;  
	
	/**
	 * Registered in onCreate with this activity as listener, so geocode results arrive in
	 * onGetGeoCodeResult and onGetReverseGeoCodeResult.
	 */
	private GeoCoder mSearch = null; // 搜索对象
	private Geocoder coder;
	
	private LocationClient mLocClient =null ; 
	public MyLocationListenner myListener = new MyLocationListenner(); 
	/**
	 * When true, the next location fix draws the stations in listCSMapStatus, installs the marker
	 * click listener and clears the flag. While it is true, reverse geocode results send nothing
	 * to the worker.
	 */
	boolean isFirstLoc = false;
	/**
	 * Set just before the location client starts; only the first fix centres the map and reverse
	 * geocodes, and later fixes only move the location dot.
	 */
	boolean isFirstLocgetCity = false;
	
	/**
	 * Position of the first fix, passed to StationInfo as the start point; stays null when the
	 * activity is opened with search extras.
	 */
	public LatLng LocationLatlng = null ;
	public LatLng mll2 = null;
	
	private final String TAG = "Charge";
	/**
	 * Written on the worker thread by the list fetches and read on the main thread once the
	 * matching reply arrives.
	 */
	private List<ChargeStationMapStatus> listCSMapStatus = null;
	
	private String addressName = "";
	
	/**
	 * Holder sent as msg.obj to the worker, which reads only provinceName and city.
	 */
	class Address{
		String provinceName;
		String city;
		String district;
	}
	
	/**
	 * Overwritten from the clicked marker's extra bundle; keeps its last value when a marker has
	 * no bundle.
	 */
	private Long stationId = 1L;
	
	final float zoomTo = 13.0f;
	double centerLongitude = 118.146795;
	double centerLatitude = 24.502822;
	
	/**
	 * Shared by both handlers: MSG_RESULT and MSG_LOC_RESULT serve as the request code to the
	 * worker and as the reply code back.
	 */
	private final int MSG_RESULT = 0;
	private final int MSG_LOC_RESULT = 1;
	private final int MSG_GETSTATIONINFO = 2;
	private final int MSG_GETSTATIONINFO_RESULT = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mHandler is assigned only inside this thread's run(), so every later
		// mHandler.obtainMessage waits here until the thread has created it.
		StationThread st = new StationThread();
		st.start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper

		super.onCreate(savedInstanceState);
		Log.e(TAG, "start Map Activity");
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		//注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		
		// 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Without this listener, geocode and reverse geocode requests would return no results to
        // this activity.
        mSearch.setOnGetGeoCodeResultListener(this);
	    
		MapMainBack = (RelativeLayout) findViewById(R.id.map_main_back);
		MapSearchBtn = (RelativeLayout) findViewById(R.id.map_search_btn);
		//获取搜索区域信息
		Intent intent = getIntent();
		
		String serachCity = intent.getStringExtra("Search_City");	//市信息
		String serachProvince = intent.getStringExtra("Search_Province"); //省份信息
		String Localtion = intent.getStringExtra("Search_Localtion");
		
		Log.e(TAG,"serachCity:"+serachCity);
		Log.e(TAG,"serachprovince:"+serachProvince);
		Log.e(TAG,"Localtion:"+Localtion);
		
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
			
		// Location mode runs only when both extras are absent; if just one is present, search mode
		// runs with the other as null.
		if(serachCity ==null && serachProvince==null)
		{
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// A fix arrives about every 1000 ms, and each one updates the location dot.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			// Set before start() so the first callback already sees it.
			isFirstLocgetCity = true;
			mLocClient.start();
		}
		else
		{
			Log.e(TAG,"serachCity:"+serachCity);
			Log.e(TAG,"serachprovince:"+serachProvince);
			Address address = new Address();
			address.provinceName = serachProvince;
			address.city = serachCity;
			address.district = "";
		    // mHandler is non-null here because of the spin loop. The worker fetches the city's
		    // stations while the geocoder looks up the city centre, and the two finish
		    // independently.
		    mHandler.obtainMessage(MSG_RESULT, address).sendToTarget();
		    // The province goes into the option's city field and the city name into its address.
		    geocodeBycityName(serachProvince,serachCity);
		}
		

		MapSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		MapMainBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapActivity.this.finish();
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		// Ends StationThread's Looper.loop so the worker thread finishes; pending messages in its
		// queue are discarded.
		mHandler.getLooper().quit();
		mSearch.destroy();        
		// 退出时销毁定位，关闭定位图层
		if(mLocClient != null)
		{
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);
		}
		mMapView.onDestroy();		    
		// A null mMapView makes later location callbacks return at once.
		mMapView = null;		    
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时必须调用mMapView. onResume ()
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时必须调用mMapView. onPause ()
		mMapView.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * 地理编码查询
	 */
	public boolean geocodeByAddress(String address) {
		
		// Returns whether the request was issued; the result arrives later in onGetGeoCodeResult.
		return mSearch.geocode(new GeoCodeOption().address(address));
	}
	
	public boolean geocodeBycityName(String privence,String cityName) {
		
		return mSearch.geocode(new GeoCodeOption().city(privence).address(cityName));
	}
	
	/**
	 * 反地理编码查询
	 */
	public boolean reverseGeoCode(LatLng ptCenter) {
		
		return mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
					 
	
	/**
	 * 地理编码查询结果回调函数
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
		// A null result or any error code shows the not-found toast and leaves the map unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, R.string.map_station_not_found, Toast.LENGTH_LONG).show();
		} else {
			// Marks the geocoded point, centres on it at once, then animates the zoom to level 15.
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())//定位地址添加定位图标
				.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.search_location_icon)));
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15.0f);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			mBaiduMap.animateMapStatus(u);
			Log.e("baidu", "latitude："+result.getLocation().latitude);
			Log.e("baidu", "longitude："+result.getLocation().longitude);
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Reverse geocoding turns the first fix into province, city and district for the station
		// fetch.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, R.string.map_station_not_found, Toast.LENGTH_LONG).show();
		} else {
			//获取点击的坐标地址
			
			
			Log.e("baidu", "adress："+result.getAddress());
			Log.e("baidu", "province："+result.getAddressDetail().province);
			Log.e("baidu", "city："+result.getAddressDetail().city);
			Log.e("baidu", "district："+result.getAddressDetail().district);
			Address address = new Address();
    		address.provinceName = result.getAddressDetail().province;
    		address.city = result.getAddressDetail().city;
    		address.district = result.getAddressDetail().district;
    		// With isFirstLoc false, the worker is asked for this region's stations and replies
    		// with MSG_RESULT.
    		if(!isFirstLoc)
    		{
    			mHandler.obtainMessage(MSG_RESULT, address).sendToTarget();
    		}
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix's radius; direction is always 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			Log.e(TAG, "mysity:"+location.getCity()+"get cityCode:"+location.getCityCode()+ " getProvince:"+location.getProvince());
			// First fix only: centres the map at the maximum zoom minus 7 (a maximum of 21 gives
			// 14), then reverse geocodes the point.
			if(isFirstLocgetCity)
			{
				isFirstLocgetCity = false;
				LocationLatlng = new LatLng(location.getLatitude(),location.getLongitude());
				Log.e(TAG,"latitude:"+LocationLatlng.latitude);
				Log.e(TAG,"longitude:"+LocationLatlng.longitude);
				float f = mBaiduMap.getMaxZoomLevel();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(LocationLatlng, f - 7.0f);
				mBaiduMap.animateMapStatus(u);
				reverseGeoCode(LocationLatlng);
			}
			Log.e(TAG, "Mark station");
			// Requires listCSMapStatus to have been filled by the worker before this fix arrives.
			if (isFirstLoc) 
			{
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
				LocationLatlng = ll;
				// Each MarkStation adds its marker to the map in its constructor; the object
				// itself is not kept.
				for (ChargeStationMapStatus cMapStation : listCSMapStatus) 
				{
					Log.e(TAG,"tLongitude:"+listCSMapStatus.get(0).getLongitude());	
					Log.e(TAG," getLatitude:"+listCSMapStatus.get(0).getLatitude());			
					MarkStation markerStation = new MarkStation(cMapStation, mBaiduMap);
				}
				// Clicking a marker shows a button in an info window at the marker, titled with
				// the marker's title.
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {	
					@Override
					public boolean onMarkerClick(final Marker marker) {
						final Button button = new Button(getApplicationContext());
						button.setBackgroundResource(R.drawable.bn_station);
						Log.e(TAG, "Title:"+ marker.getTitle());
						Bundle bundle = marker.getExtraInfo();
          	    		if(bundle!=null)
                    	{
							// The marker's bundle carries the stationId that MarkStation stored.
							stationId =  bundle.getLong("stationId");
                    	}
          	    		button.setText(marker.getTitle());
						LatLng ll = marker.getPosition();
						InfoWindow mInfoWindow = new InfoWindow(button, ll,-47);
						button.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) 
							{
								// Stores the button text in DataProvider.MapTagText before details
								// are requested.
								DataProvider.MapTagText = (String) button.getText();
								// Without a network, the click does nothing.
								if(InternetCheck.isNetworkAvailable(MapActivity.this))
								{
									Log.e(TAG, "call get station by StationId");
									// The worker reads the stationId sent in msg.obj, so a later
									// marker click does not change it.
									mHandler.obtainMessage(MSG_GETSTATIONINFO, stationId).sendToTarget();
								}
							}
						});
						mBaiduMap.showInfoWindow(mInfoWindow);			      
						return true;
					}
				});	
			}
		}

		/**
		 * Only logs.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			Log.e(TAG, "Mark onReceivePoi");
		}
	}
	
	/**
	 * Runs the network fetches off the main thread, one message at a time, in queue order.
	 */
	class StationThread extends Thread{
		
		@Override
		public void run() {// run implementation
			// prepare() must come before new Handler() so the handler binds to this thread's
			// looper. loop() then blocks until onDestroy quits the looper.
			Looper.prepare();
			mHandler = new Handler() {				
				@Override
				public void handleMessage(Message msg) {	
					Log.e("ZXY","ThreadStart");
					// Without a network, every message is dropped and no reply is sent.
					if(InternetCheck.isNetworkAvailable(MapActivity.this))
					{
					switch (msg.what) {
					
					// Fetches stations by province and city into listCSMapStatus and replies with
					// the same code, so the main handler draws them.
					case MSG_RESULT:
						{
							connect cn = new connect();  
						    Address address = (Address) msg.obj;
						    Log.e("ZXY","MonitorThread provinceName:"+address.provinceName);
						    Log.e("ZXY","MonitorThread city:"+address.city);
						    listCSMapStatus = cn.getChargeStationMapStatusByCityName(address.provinceName, address.city);
						    if(listCSMapStatus != null)
						    {
						    	Log.e("ZXY","MonitorThread cs size = "+listCSMapStatus.size());
						    }
						    else
						    {
						    	Log.e("ZXY","MonitorThread cs size = "+"null");
						    }
						    mResultHandler.obtainMessage(MSG_RESULT, listCSMapStatus).sendToTarget();
						}
						break;
						
					// Same fetch as MSG_RESULT, but the reply makes the main handler start
					// location updates and draw on the next fix.
					case MSG_LOC_RESULT:
						{
							connect cn = new connect();  
						    Address address = (Address) msg.obj;
						    Log.e("ZXY","MonitorThread provinceName:"+address.provinceName);
						    Log.e("ZXY","MonitorThread city:"+address.city);
						    listCSMapStatus = cn.getChargeStationMapStatusByCityName(address.provinceName, address.city);
						    if(listCSMapStatus != null)
						    {
						    	Log.e("ZXY","MonitorThread cs size = "+listCSMapStatus.size());
						    }
						    else
						    {
						    	Log.e("ZXY","MonitorThread cs size = "+"null");
						    }
						    mResultHandler.obtainMessage(MSG_LOC_RESULT, listCSMapStatus).sendToTarget();
						}
						break;
						
					case MSG_GETSTATIONINFO:
						{
							// Heap in use, in MiB: (total - free) / 1,048,576, so 52,428,800 bytes
							// logs 50.
							long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024*1024);
							Log.e(TAG,"Used Memory:"+usedMemory);
							connect cn = new connect();
							// Uses the stationId of the clicked button, sent in msg.obj.
							StationInfoRest sInfoRest = cn.getChargeStationById((Long) msg.obj);
							if(sInfoRest != null)
							{
								Log.e("ZXY","MSG_GETSTATIONINFO name = "+sInfoRest.getStationName());
							}
							else
							{
								Log.e("ZXY","MSG_GETSTATIONINFO "+" = "+"null");
							}
							// Replies even with a null result; the main handler then skips
							// navigation.
							mResultHandler.obtainMessage(MSG_GETSTATIONINFO_RESULT, sInfoRest).sendToTarget();
							}
						break;
						
					default:
						break;
					}
					}
				}		
			};		
			Looper.loop();
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread, where the map may be changed.
	 */
	private Handler mResultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) 
			{
			case MSG_RESULT:
				{
					Log.e(TAG, "mLocClient.start()");
					// A null list draws nothing; an empty list runs no loop iterations and
					// installs no click listener.
					if(listCSMapStatus !=null)//从java代码获取到数据
					{
						if(listCSMapStatus.size()!=0)
						{
							Log.e(TAG,"StationName:"+listCSMapStatus.get(0).getStationName());
							Log.e(TAG,"setLongitude:"+listCSMapStatus.get(0).getLongitude());
							Log.e(TAG,"Mark getLatitude:"+listCSMapStatus.get(0).getLatitude());
							Log.e(TAG,"Mark getStationId:"+listCSMapStatus.get(0).getStationId());
							Log.e(TAG,"Mark getStationName:"+listCSMapStatus.get(0).getStationName());
							Log.e(TAG,"Mark getPriority:"+listCSMapStatus.get(0).getPriority());
							Log.e(TAG,"Mark getCsState:"+listCSMapStatus.get(0).getCsState());
						}
							for (ChargeStationMapStatus cMapStation : listCSMapStatus) 
							{
								Log.e(TAG,"tLongitude:"+listCSMapStatus.get(0).getLongitude());	
								Log.e(TAG," getLatitude:"+listCSMapStatus.get(0).getLatitude());			
								MarkStation markerStation = new MarkStation(cMapStation, mBaiduMap);
							}
							// The click listener is installed only when at least one station was
							// drawn.
							if(listCSMapStatus.size()!=0)
							{
								mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {	
									@Override
									public boolean onMarkerClick(final Marker marker) {
										final Button button = new Button(getApplicationContext());
										button.setBackgroundResource(R.drawable.bn_station);
										Log.e(TAG, "Title:"+ marker.getTitle());
										Bundle bundle = marker.getExtraInfo();
			                    		if(bundle!=null)
			                    		{
			                    			stationId =  bundle.getLong("stationId");
			                    		}
			                    		Log.e(TAG, "stationId=="+String.valueOf(stationId));
			                    		button.setText(marker.getTitle());
										LatLng ll = marker.getPosition();
										InfoWindow mInfoWindow = new InfoWindow(button, ll,-47);
										button.setOnClickListener(new View.OnClickListener() {	
											@Override
											public void onClick(View v) 
											{
												DataProvider.MapTagText = (String) button.getText();
												Log.e(TAG, "call get station by StationId");
												// The worker checks the network before fetching.
												mHandler.obtainMessage(MSG_GETSTATIONINFO, stationId).sendToTarget();
											}
										});
										mBaiduMap.showInfoWindow(mInfoWindow);			      
										return true;
									}
								});
							}
						}
				}
				break;
			case MSG_LOC_RESULT:
				{
					// Set before start() so the first fix draws the stations; mLocClient must
					// exist, that is, location mode.
					isFirstLoc = true;
					mLocClient.start();
				}
				break;
			case MSG_GETSTATIONINFO_RESULT:
				{
					StationInfoRest sInfoRest = (StationInfoRest) msg.obj;
					// 获取站点信息失败时不跳转
					if(sInfoRest == null)
					{
						break;
					}
					Log.e("ZXY","MSG_GETSTATIONINFO_RESULT name = "+sInfoRest.getStationName());
					// StationInfo receives one Bundle under the "stationInfo" extra holding the
					// station and, when known, the start point.
					Intent intent = new Intent(MapActivity.this, StationInfo.class);
					Log.e(TAG, "stationId===" + sInfoRest.getStationId());
					Bundle myBundle = new Bundle();
					// Only location mode has a fix, so search mode sends no start coordinates.
					if(LocationLatlng != null)
					{
						Log.e("ZXY","start_longitude= "+LocationLatlng.longitude);
						Log.e("ZXY","start_latitude = "+LocationLatlng.latitude);
						myBundle.putDouble("start_longitude", LocationLatlng.longitude);
						myBundle.putDouble("start_latitude", LocationLatlng.latitude);
					}
					myBundle.putSerializable("StationInfoRest", sInfoRest);
					intent.putExtra("stationInfo", myBundle);
					Log.e("startStationInfo","before");
					startActivity(intent);
					Log.e("startStationInfo","after");
					// Hides the station button after StationInfo is started.
					mBaiduMap.hideInfoWindow();
				}
				break;
				default:
					break;
			}
		}		
	};
}
