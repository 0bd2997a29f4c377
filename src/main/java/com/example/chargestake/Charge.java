/*
 * Reads a scanned code result from the launching intent, takes the charge point id after the "=",
 * and asks a background Looper thread to fetch that point's info through connect, trying up to
 * three times. The worker posts its outcome to mResultHandler on the main thread, which either
 * opens ChargeChooseGun with the info or shows an error dialog. Meanwhile IndexThread animates six
 * images by posting select and unselect messages to myHandler once per second. Exit paths set
 * stopIndexThread and quit the worker Looper through shutDownThread, which needs mHandler to
 * exist; onCreate waits for that before anything else.
 */
package com.example.chargestake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.ChargePointInfoRest;
import com.ralrelix.chargecenter.ChargePointStatus;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.zxing.activity.CaptureActivity;

public class Charge extends Activity {

	/**
	 * Number of animation steps per cycle; it also indexes imgIDs, so it must stay within
	 * imgIDs.length (6).
	 */
	private int count = 6; // 闪烁的周期为6s
	private int[] imgIDs = {R.id.widget29, R.id.widget30, R.id.widget31, R.id.widget32, 
			R.id.widget33, R.id.widget34 };
	//Dialog
	private Dialog mWaitDialog,dialogChoosePoint;
	
	//handler thread message
	private final int EDIT_TYPE_SELECTED = 1;
	/**
	 * myHandler handles codes 1 and 2, mHandler handles GET_CONNECTPOINTINFO, and mResultHandler
	 * handles GET_CONNECTPOINTINFO_RESULT, GET_POINT_OFFLINE and GET_POINT_TRY.
	 */
	private final int EDIT_TYPE_NO_SELECTED = 2;
	private final int SCAN_WIFI = 4;
	private final int SCAN_WIFI_RESULT = 5;
	private final int CONNECT_POINT = 6;
	private final int CONNECT_POINT_RESULT = 7;
	private final int GET_CONNECTPOINTINFO = 8;
	private final int GET_CONNECTPOINTINFO_RESULT = 9;
	private final int GET_POINT_OFFLINE = 10;
	private final int GET_POINT_TRY = 11;
	private static final int POINT_ERROR = 3; 
	
	private int scanwifi_flag = 0;
	boolean stopThread = false;
	/**
	 * IndexThread checks this only before each full six-step cycle, so the animation may run up to
	 * one more cycle after it is set.
	 */
	boolean stopIndexThread = false;
	boolean stopscanflag = false;
	
	
	/**
	 * Parsed from the scan result in onCreate and passed on to ChargeChooseGun as "ChargePointId".
	 */
	private String mChargePointSelect = null;

	final Handler handler = new Handler(); 
	final String TAG = "Charge";
	
	/**
	 * Created during construction on the main thread, so its messages run on the UI thread and may
	 * touch dialogs and start activities.
	 */
	private Handler mResultHandler = new Handler(){
		
		public void handleMessage(Message msg){
			if (isFinishing() || isDestroyed()) return; // the screen was left: no dialog on its closed window
			switch (msg.what) {
			case GET_POINT_OFFLINE:{
				showPointErrorDialog(getString(R.string.Obtain_point_information_failed_please_try_again));
				break;
			}
			case GET_CONNECTPOINTINFO_RESULT:{
				Log.e(TAG, "call GET_CONNECTPOINTINFO_RESULT");
				ChargePointInfoRest rs = (ChargePointInfoRest) msg.obj;
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
				}
				// A missing result or an empty connector list both count as failure.
				if (rs == null || (rs.getConnectorStatusList() ==null) || (rs.getConnectorStatusList().size() == 0)) {
					showPointErrorDialog(getString(R.string.Obtain_point_information_failed_please_try_again));
				} else {/**已经获取到枪数据信息**/
					Intent intent = new Intent(Charge.this, ChargeChooseGun.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ChargePointInfoRest", rs);
					intent.putExtra("ChargePointId", mChargePointSelect);
					intent.putExtras(bundle);
					Log.e(TAG, "call shutDownIndexThread");
					startActivity(intent);
					finish();		
					shutDownIndexThread(); //shutDownIndexThread
				}	
				break;
			}
			case GET_POINT_TRY:{
				showPointErrorDialog(getString(R.string.Obtain_point_information_failed_please_try_again));
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Runs on its own thread and never touches views directly; all drawing goes through myHandler.
	 */
	class IndexThread extends Thread {
		@Override
		public void run() {
			while (!stopIndexThread) {			
				// Each step lights imgIDs[i] (EDIT_TYPE_SELECTED) and resets the one before it
				// (EDIT_TYPE_NO_SELECTED), one step per second. With count = 6 a full cycle takes 6 s.
				// count must not exceed imgIDs.length.
				for (int i = 0; i < count; i++) {
					Message msg = new Message();
					msg.what = EDIT_TYPE_SELECTED;
					msg.arg1 = imgIDs[i];
					myHandler.sendMessage(msg);

					Message msg1 = new Message();
					// The first step wraps around: lighting widget29 clears widget34, the last
					// image of the previous cycle.
					if (i == 0) {
						msg1.what = EDIT_TYPE_NO_SELECTED;
						msg1.arg1 = imgIDs[count - 1];
						myHandler.sendMessage(msg1);
					} else {
						msg1.what = EDIT_TYPE_NO_SELECTED;
						msg1.arg1 = imgIDs[i - 1];
						myHandler.sendMessage(msg1);
					}

					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 // EDIT_TYPE_SELECTED marks the image as the active circle, EDIT_TYPE_NO_SELECTED
			 // restores the outer ring.
			 switch (msg.what) {
			 case EDIT_TYPE_SELECTED: {
			 ((ImageView) findViewById(msg.arg1))
			 .setBackgroundResource(R.drawable.charge_searching_circle);
			 break;
			 }
			 case EDIT_TYPE_NO_SELECTED: {
			 ((ImageView) findViewById(msg.arg1))
			 .setBackgroundResource(R.drawable.charge_searching_waiquan);
			 break;
			 }
			 }
		}
	};
	/**
	 * volatile so the main thread's wait loop sees the Handler assigned on the worker thread.
	 */
	private volatile Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IndexThread indexthread = new IndexThread(); //index show thread
		ConnectCenterThread conncetcenterthread = new ConnectCenterThread(); //connect center thread
		conncetcenterthread.start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		setContentView(R.layout.charge);
		String results = (String) getIntent()
				.getSerializableExtra("Capture_Result");
	
		// 处理返回数据。
				if (results != null) {
					Log.e(TAG, "results:" + results);
					if (results.contains("chargePointId")) {
						// get the content of "chargePointId="
						// 示例 chargePointId=CS00001
						int index = results.indexOf("=");
						String relaceString = results.substring(0, index + 1);

						mChargePointSelect = results.replace(relaceString,
								"");
						Log.e(TAG, "chargePointId:" + mChargePointSelect);
						mHandler.obtainMessage(GET_CONNECTPOINTINFO,
								 mChargePointSelect).sendToTarget();
					} else {
						Log.e(TAG, "results:==null" + results);
						showCaptureActivityDialog();
					}
				} else {
						Log.e(TAG, "scan point wifi");
						// With no scan result the error dialog is shown and the activity finishes
						// at once.
						stopscanflag = true;
						showCaptureActivityDialog();
						finish();
				}
		
		PublicWay.activityList.add(this);
		RelativeLayout ChargeBack = (RelativeLayout) findViewById(R.id.charge_back);
		RelativeLayout ChargeToQccode = (RelativeLayout) findViewById(R.id.charge_to_qccode);
		// Every image starts as the outer ring so the animation has a known base before
		// indexthread begins posting.
		for (int id : imgIDs) {			
			((ImageView) findViewById(id))
			.setBackgroundResource(R.drawable.charge_searching_waiquan);	
		}
		indexthread.start();	 //show index 	

		ChargeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shutDownThread();
				shutDownIndexThread();
				finish();
			}
		});
		ChargeToQccode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Charge.this,
						CaptureActivity.class);
				shutDownThread();
				shutDownIndexThread();
				startActivity(intent);
				finish();
				Log.e(TAG,"call CaptureActivity");
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "Charge Activity destory!");
		shutDownThread();	
		shutDownIndexThread();
		super.onDestroy();
	}

	/**
	 * 点桩无任何信息的提示
	 * 
	 * @param text
	 */
	public void showPointErrorDialog(String text) {
		// The only button dismisses the dialog, stops both threads and finishes, returning to
		// whatever screen is below.
		final Dialog dialogPointError = new Dialog(Charge.this,	R.style.dialog_all);
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);
		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(text);
		dialogPointError.show();
		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);
		charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
				shutDownThread();
				shutDownIndexThread();
				finish();		
				Log.e(TAG, "finish");
			}
		});
	}

	/**
	 * 无法获取扫描点的信息提示
	 */
	public void showCaptureActivityDialog() {
		// Unlike showPointErrorDialog, its button explicitly starts MainActivity before finishing.
		final Dialog dialogPointError = new Dialog(Charge.this,
				R.style.dialog_all);
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);
		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error
				.setText(getString(R.string.Please_confirm_two_dimensional_code_you_scan_is_the_two_dimensional_code_on_the_station));
		dialogPointError.show();
		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);
		charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
				shutDownThread();
				shutDownIndexThread();
				Intent intent = new Intent(Charge.this,MainActivity.class);
				startActivity(intent);
				finish();		
				Log.e(TAG, "finish");
			}
		});
	}

	/**
	 * Owns the Looper behind mHandler; network calls run here so the UI thread is not blocked.
	 */
	class ConnectCenterThread extends Thread {

		@Override
		public void run() {
			// 在本线程中创建消息处理Handler

			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {			
					case GET_CONNECTPOINTINFO: {
						Log.e(TAG, "GET_CONNECTPOINTINFO");
						if (InternetCheck.isNetworkAvailable(Charge.this)) {
							int flagcount = 0;
							// flagcount is raised before each attempt, so the loop makes three
							// calls (flagcount 1, 2, 3) before giving up with GET_POINT_TRY.
							do {
								connect cn = new connect();
								String chargePointId = (String) msg.obj;
								flagcount++;
								ChargePointInfoRest rs = cn.getChargePointInfo(chargePointId);
								if (rs != null) {
									Log.e(TAG, "call GET_CONNECTPOINTINFO"
											+ rs.getName());
									// A null status, OFFLINE or FAULTED is reported as
									// GET_POINT_OFFLINE even though info was received.
									if (rs.getStatus() == null
											|| rs.getStatus().equals(
													ChargePointStatus.OFFLINE)
											|| rs.getStatus().equals(
													ChargePointStatus.FAULTED)) {
										mResultHandler.obtainMessage(
												GET_POINT_OFFLINE, rs)
												.sendToTarget();
									} else {
										mResultHandler.obtainMessage(
												GET_CONNECTPOINTINFO_RESULT, rs)
												.sendToTarget();
									}
									// Leaves handleMessage after the first non-null result; the
									// Looper keeps running for later messages.
									return;
								}
							} while (flagcount <= 2);
							// Reached only when all three attempts returned null; without network
							// nothing is posted and no dialog appears.
							mResultHandler.obtainMessage(GET_POINT_TRY)
									.sendToTarget();
						}
						break;
					}

					}
				}
			};
			// 开始循环处理消息队列
			Looper.loop();

		}
	}
	/**
	 * Quitting the Looper ends ConnectCenterThread's loop; it relies on mHandler having been
	 * created, which onCreate waits for.
	 */
	public void shutDownThread() {
		stopThread = true;
		mHandler.getLooper().quit();
	}
	public void shutDownIndexThread() {
		stopIndexThread = true;
	}
    
	/**
	 * Back stops both threads and finishes before passing the key on to the default handling.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			shutDownThread();
			shutDownIndexThread();
			finish();
		}
		return super.onKeyDown(keyCode, event); 
	}
}
