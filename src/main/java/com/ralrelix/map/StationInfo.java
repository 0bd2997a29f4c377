/*
 * Shows one charging station's details, passed in through the launching intent, and offers back,
 * booking and navigation buttons. onCreate reads a bundle under stationInfo that holds the start
 * coordinates and a serialized StationInfoRest. It fills the labels and keeps the station id and
 * end coordinates in fields that the booking handler and startNavi read later. When the station
 * object is missing, an error dialog appears whose button closes the activity. Booking goes ahead
 * only for busy or free stations; the other listed states show a dialog that also ends the page.
 */
package com.ralrelix.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.example.chargestake.Book;
import com.example.chargestake.R;
import com.ralrelix.rest.type.StationInfoRest;

/**
* 说明：充电站信息实现类
* @ClassName: StationInfo
*/
public class StationInfo extends Activity {
   
      private StationInfoRest sInfoRest;
  	  RelativeLayout mapStationBack;
	  Button register;
	  Button bnNavi;
	  /**
	   * Start and end share these defaults. onCreate overwrites the start pair from the bundle and
	   * the end pair from the station, so navigation uses the defaults only when those sources are
	   * absent.
	   */
	  double mStart_Lat1=24.492924;
      double mStart_Lon1=118.142483;
      double mEndLat2=24.492924;
      double mEndLon2=118.142483;
      private final String TAG = "Charge";
      /**
       * Stays 0 until a station is loaded, and is passed to Book as the StationInfo_stationId
       * extra.
       */
      private long stationId = 0l;  //充电站标识
      /**
       * Loaded from resources in onCreate and only written to the log when a dialog button is
       * tapped.
       */
      private String returnMenu = "";  //Dialog按钮
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   Log.e("startStationInfo", "StationInfo starting");
       Log.e(TAG,"start StationInfo Activity");
       returnMenu = this.getResources().getString(R.string.returnMenu);  //按钮的点击事件
       setContentView(R.layout.map_station_info_1);
       
       TextView stationPhone=(TextView)this.findViewById(R.id.map_station_info_phone_txv);  //电话
       TextView stationAddress=(TextView)this.findViewById(R.id.map_station_info_address_txv);  //地址
       TextView totalPoint=(TextView)this.findViewById(R.id.map_station_info_totalpoint_txv);  //总桩数
       TextView freePoint=(TextView)this.findViewById(R.id.map_station_info_freepoint_txv);  //空闲桩数

       Bundle bundle =  this.getIntent().getBundleExtra("stationInfo");  //get StationInfoRest JSON
       if(bundle!=null){
    	   // Bundle.getDouble yields 0.0 for a missing key, so a bundle without the start keys
    	   // sets the start to 0,0 rather than keeping the defaults.
    	   mStart_Lon1 = bundle.getDouble("start_longitude");
    	   mStart_Lat1 = bundle.getDouble("start_latitude");
       }else {
    	   Log.e(TAG, "bundle= null");
       }
       // Read only when the bundle exists; a null here leads to the error branch below and to the
       // guard in the booking handler.
       sInfoRest = bundle!=null ? (StationInfoRest) bundle.getSerializable("StationInfoRest") : null;  //详细信息
       
       if(sInfoRest!=null){
   		Log.e(TAG,"stationNmae="+sInfoRest.getStationName());
   		stationId = sInfoRest.getStationId();
   		mEndLon2 =sInfoRest.getLongitude();
   		mEndLat2 =sInfoRest.getLatitude();
   		// The label's text from the layout acts as a prefix and the value is appended to it, so
   		// each label is filled once per activity creation.
   		stationPhone.setText(stationPhone.getText()+sInfoRest.getPhoneNumber());
   		stationAddress.setText(stationAddress.getText()+sInfoRest.getStationAddress());
   		totalPoint.setText(this.getResources().getString(R.string.pointNumber)+" "+sInfoRest.getPointCount());
   		freePoint.setText(this.getResources().getString(R.string.freeNumber)+" "+sInfoRest.getFreePoint());	
   		
   	}else {
   		Log.e(TAG, "sInfoRest = null");
   		// Setup below still runs while this dialog is open, so the buttons and listeners exist
   		// even though dismissing the dialog finishes the activity.
   		showDialoggetStationError(this.getResources().getString(R.string.obtainsSationError));
   	}
       // Read before the listeners are created so the anonymous handlers can capture them as
       // effectively final locals.
       String faultedCanNot = this.getResources().getString(R.string.faultedCanNot);
       String stationConstrucion=this.getResources().getString(R.string.stationConstrucion);
       
       mapStationBack = (RelativeLayout) this.findViewById(R.id.map_station_info_back);  //返回
       register = (Button) this.findViewById(R.id.map_station_info_book_btn);  //预约
       bnNavi = (Button) this.findViewById(R.id.map_station_info_navi_btn);  //导航
       
       mapStationBack.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			StationInfo.this.finish();
		}
	});
       
       register.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.e(TAG, "book StationId :"+ stationId);
			// Guards the switch below, which reads the state from the station object.
			if (sInfoRest == null) {  //no station info
				showDialoggetStationError(StationInfo.this.getResources().getString(R.string.obtainsSationError));
				return;
			}
			// Busy and free stations both open Book with the id. Construction gets its own
			// message, while overhaul and unusable share the fault message. Any other state does
			// nothing, and each dialog here finishes the page when dismissed.
			switch (sInfoRest.getCsState()) {   //充电站状态       
			case CHARGESTATION_BUSY:
			case CHARGESTATION_FREE:
						Intent intent = new Intent(StationInfo.this,Book.class);
						intent.putExtra("StationInfo_stationId", stationId);
						startActivity(intent);
				break;
			case CHARGESTATION_ONBUILD:  //正在建设
				showDialoggetStationError(stationConstrucion);
				break;
			case CHARGESTATION_ONOVERHAUL:
			case CHARGESTATION_UNUSABLE:  //故障
				showDialoggetStationError(faultedCanNot);
				break;
			}  
		}
	});
       
       bnNavi.setOnClickListener(new View.OnClickListener() {    //调用百度地图导航
		
		@Override
		public void onClick(View v) {
			startNavi();
		}
	});
	   
   }
   
   /**
    * 调用百度地图，从起点导航到充电站
    */
   public void startNavi(){
		
		// Uses whatever coordinates onCreate left in the fields, defaults included.
		LatLng pt1 = new LatLng(mStart_Lat1, mStart_Lon1);  //开始经纬度
		LatLng pt2 = new LatLng(mEndLat2, mEndLon2);			//结束经纬度
		
		NaviParaOption para = new NaviParaOption();  //设置坐标
		para.startPoint(pt1);
		para.startName(this.getResources().getString(R.string.startHere));
		para.endPoint(pt2);
		para.endName(this.getResources().getString(R.string.endHere));
		try {
			Log.e(TAG,"call navi");
			boolean opennavi = BaiduMapNavigation.openBaiduMapNavi(para, this); //调用百度地图
			// A false result is only logged, so the user sees nothing.
			if(!opennavi){
				Log.e(TAG, "call not baidumap navi");
			}
		} catch (BaiduMapAppNotSupportNaviException e) {
			// When the library throws this, a plain alert built from the mapAppNotInstalled and
			// prompt strings is shown and the page stays open.
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  //未安装百度APP或版本过低
			builder.setMessage(this.getResources().getString(R.string.mapAppNotInstalled));
			builder.setTitle(this.getResources().getString(R.string.prompt));
			builder.create().show();
		}
	}
   
   
   
   /**
    * 显示提示对话框，关闭后停留在当前页面
    * @param msg 提示信息
    */
   public void showDialog(String msg)
   {
	   // Same layout and style as showDialoggetStationError, but this button only dismisses,
	   // leaving the page open.
	   final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);  //显示错误对话框
	   dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);
	   TextView charge_deal_dialogPoint_error = (TextView)dialogPointError.findViewById(R.id.charge_deal_text_point_error);	  
	   charge_deal_dialogPoint_error.setText(msg);
	   dialogPointError.show();
	   Button charge_deal_dialog_no_stake = (Button)dialogPointError.findViewById(R.id.charge_deal_no_stake_btn);
	   charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Log.e(TAG,returnMenu);
			dialogPointError.dismiss();
			Log.e(TAG,"finish");
		}

	});
   }
   
   
   /**
    * 充电站故障、在建或获取失败，关闭对话框后退出页面
    * @param msg 提示信息
    */
   public void showDialoggetStationError(String msg)
   {
	   // Shown before its button listener is attached, which works because the listener only needs
	   // to exist before a tap; dismissing then finishes the activity.
	   final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);  //显示错误对话框
	   dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);
	   TextView charge_deal_dialogPoint_error = (TextView)dialogPointError.findViewById(R.id.charge_deal_text_point_error);	  
	   charge_deal_dialogPoint_error.setText(msg);
	   dialogPointError.show();
	   Button charge_deal_dialog_no_stake = (Button)dialogPointError.findViewById(R.id.charge_deal_no_stake_btn);
	   charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Log.e(TAG,returnMenu);
			dialogPointError.dismiss();
			StationInfo.this.finish();
			Log.e(TAG,"finish");
		}
	});
   }
   
   
}
