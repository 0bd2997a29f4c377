/*
 * Shows the live state of a user's charging session as a wave fill level with station and point
 * labels, and lets the user stop that session. Network work runs on MonitorThread's own Looper
 * through mHandler. Each reply comes back to the main thread through mResultHandler, and only that
 * handler touches views. The session comes either from the launching intent or from a server list
 * fetched on start, and a chooser dialog picks one when there are several. Once a session is
 * known, IndexThread asks for its status every 30 seconds, and the stop button sends a stop
 * request whose result closes the screen.
 */
package com.example.chargestake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.Activate;
import com.ralrelix.rest.type.ChargeStatusRest;
import com.ralrelix.user.db.DBHelper;
import com.ralrelix.user.db.User;

import java.util.List;

public class Monitor extends Activity{
	/**
	 * Message codes shared by both handlers: MSG_MONITOR, MSG_STOP and MSG_THREAD_RESULT go to the
	 * worker's mHandler; MSG_RESULT, MSG_INTENT_RESULT, MSG_STOP_RESULT, MSG_THREAD_RESULT and
	 * UN_LOGIN go to mResultHandler. MSG_THREAD_RESULT travels both ways, first as a poll request
	 * and then as its reply.
	 */
	private final int MSG_MONITOR = 0;
	private final int MSG_RESULT = 1;
	private final int MSG_INTENT_RESULT = 2;
	private final int MSG_STOP_RESULT = 3;
	private final int MSG_STOP = 4;
	private final int MSG_THREAD_RESULT = 5;
	private final int UN_LOGIN = 6;
	private String mStationName = null;
	private final String TAG = "Charge";
	/**
	 * Both ids stay null until a session is known, from the intent, the single-item list or a
	 * chooser tap; the stop button checks them before offering a stop.
	 */
	private Long mTransactionId = null;
	private Long mStationId = null;
	private int mConnectId = 0;
	private String mPointName = null;
	
	/**
	 * Written by the worker thread and read by the main thread's wait loop in onCreate, so the
	 * write must be visible across threads.
	 */
	private volatile Handler mHandler;
	private Dialog mWaitDialog;
	private WaterWaveView mWaterWaveView;
	/**
	 * The last list received in MSG_RESULT; MyAdapter reads it for its count and its rows.
	 */
	private List<ChargeStatusRest> cs;
	private TextView stationName_textv;
	private TextView monitor_car_location_point;
	private String ConnectName;
	private int BattryPercent;
	private int RemaindTime;
	private int RemaindedTime;
	/**
	 * Fraction for the wave level, battery percent divided by 100, so 60 gives 0.6.
	 */
	private float WavePercent;
	private long StationId;
	private Dialog dialogChooseCar;
	/**
	 * Text for the stop-success dialog; it is set from the intent in MSG_INTENT_RESULT and
	 * overwritten on every poll reply.
	 */
	private String description;
	
	boolean stopThread = false;
	/**
	 * Read by every IndexThread loop; nothing in this class sets it back to false, so once set,
	 * any IndexThread started later exits at once.
	 */
	boolean stopIndexThread = false;
	
	/**
	 * Quitting the worker's Looper drops its pending requests, so queued polls are not run, and
	 * messages sent to mHandler after this are not handled.
	 */
	public void shutDownThread(){//在不想启动工作线程的情况下设置
        this.stopThread = true;
        mHandler.getLooper().quit();
    }
	
	public void shutDownIndexThread(){//在不想启动工作线程的情况下设置
        this.stopIndexThread = true;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops both workers before the activity finishes; the event still goes on to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			shutDownThread();
			shutDownIndexThread();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used heap in whole MiB, since integer division truncates: 52,428,800 bytes in use logs
		// 50.
		Log.e(TAG, "Memory13 = "+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024 * 1024));

		// mHandler is only assigned inside this thread's run(), so it is awaited before any
		// message is sent to mHandler below.
		new MonitorThread().start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		setContentView(R.layout.charge_monitor);
		Log.e(TAG, "Memory14 = "+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024 * 1024));
		
		Log.e(TAG, "mHandler");
		Intent intent = getIntent();
		ChargeStatusRest chargeStatuscs = (ChargeStatusRest) intent.getSerializableExtra("ChargeDeal_chargeStatus");
		mWaitDialog = new Dialog(Monitor.this,R.style.dialog_all);
			
		TypedValue outValue = new TypedValue();  
        getTheme().resolveAttribute(android.R.attr.dialogTheme, outValue, true);  
        mWaitDialog.setContentView(R.layout.dialog_loading_white);
		// With no status in the intent, the session list is fetched from the server behind a
		// non-cancelable wait dialog that MSG_RESULT dismisses.
		if(chargeStatuscs==null){
			Log.e(TAG, "chargeStatuscs == null");
		    Log.e(TAG, "mWaitDialog.show();");
			mWaitDialog.show();
			mWaitDialog.setCancelable(false);
			// The reply arrives on the main thread after onCreate returns, so the views looked up
			// below are assigned by then.
			mHandler.obtainMessage(MSG_MONITOR).sendToTarget();
		}else{
			Log.e(TAG, "chargeStatuscs != null");
			Log.e(TAG, "chargeStatuscs:"+chargeStatuscs.toString());
			
			BattryPercent = chargeStatuscs.getBatteryPercent();
			RemaindedTime = chargeStatuscs.getRemaindedTime();
			Log.e(TAG, "getStationId: "+chargeStatuscs.getStationId());
			Log.e(TAG, "getTransactionId: "+chargeStatuscs.getTransactionId());
			Log.e(TAG, WavePercent+"sss");
			mStationId = chargeStatuscs.getStationId();
			mTransactionId = chargeStatuscs.getTransactionId();
			mStationName = chargeStatuscs.getStationName();
			mPointName = intent.getStringExtra("ChargeDeal_PointName");
			Log.e(TAG, "get ChargeDeal_PointName :"+mPointName);
			mConnectId = intent.getIntExtra("ChargeDeal_ConnectId", 0);
			// Posting instead of updating directly defers the view work until after onCreate, when
			// the findViewById calls below have run.
			mResultHandler.obtainMessage(MSG_INTENT_RESULT).sendToTarget();
		}
		Log.e(TAG, WavePercent+"sss");
	    mWaterWaveView = (WaterWaveView) this.findViewById(R.id.wave_view);
	    stationName_textv = (TextView) this.findViewById(R.id.monitor_car_location);
	    monitor_car_location_point = (TextView) this.findViewById(R.id.monitor_car_location_point);
	    
	    RelativeLayout ChargeMonitorBack = (RelativeLayout) this.findViewById(R.id.charge_monitor_back);
	    Button MonitorStop = (Button) this.findViewById(R.id.monitor_stop);
	    
	    ChargeMonitorBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutDownThread();
				shutDownIndexThread();
				finish();
			}
		});
		   
		MonitorStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a network the stop button does nothing.
				if(InternetCheck.isNetworkAvailable(Monitor.this)){
					Log.e(TAG, "stop onclick");
					// Null ids mean no session was ever chosen, so the no-charge dialog is shown
					// and its button closes the screen.
					if(mStationId ==null || mTransactionId ==null){
						showNoMoniter();
					}else{
						dialogStopTransactionShow();
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The workers and the wave animation are stopped before the view reference is dropped.
		shutDownThread();
		shutDownIndexThread();
		mWaterWaveView.stopWave();
		mWaterWaveView = null;
		super.onDestroy();
	}

	/**
	 * Fills the chooser dialog with one row per entry in cs; only the row's click listener is
	 * used, so getItem and getItemId return placeholders.
	 */
	public class MyAdapter extends BaseAdapter {  
        
		private LayoutInflater mInflater;  
	
		public MyAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context);
		}  
		@Override  
		public int getCount() {
			return cs.size();
		}  
	
		@Override  
		public Object getItem(int position) {
			return null;
		}  
		@Override  
		public long getItemId(int position) {  
			return 0;  
		}  
	
		public final class ViewHolder{  
			public TextView CarName;  
			public RelativeLayout monitor_choose_car_list_rl;
		}  
		@Override  
		public View getView(final int position, View convertView, ViewGroup parent) { 
			ViewHolder holder = null;  
			if (convertView == null) {  
				holder=new ViewHolder(); 
				// New rows are inflated only when there is no recycled view; a recycled view
				// reuses the holder stored in its tag.
				convertView = mInflater.inflate(R.layout.monitor_choose_car_listitem, null);
				holder.CarName = (TextView) convertView.findViewById(R.id.monitor_choose_car_list_text);
				holder.monitor_choose_car_list_rl = (RelativeLayout) convertView.findViewById(R.id.monitor_choose_car_list_rl);
				convertView.setTag(holder);
			}else {  
				holder = (ViewHolder)convertView.getTag();  
			}
			holder.CarName.setText(cs.get(position).getStationName()+cs.get(position).getPointName()+cs.get(position).getConnectorName());
				
			// The listener is set again on every bind, so a recycled row always acts on its
			// current position.
			holder.monitor_choose_car_list_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogChooseCar.dismiss();
					Log.e(TAG, "chargePointName:" + cs.get(position).getStationName());	
					// A tap makes that entry the monitored session, which the stop request and the
					// polls then use.
					mTransactionId = cs.get(position).getTransactionId();
					mStationId = cs.get(position).getStationId();
					
					WavePercent = (float) (1.0 * cs.get(position).getBatteryPercent() /100.0);
					
					Log.e(TAG, "WavePercent =  "+cs.get(position).getBatteryPercent() + cs.get(position).getRemaindedTime());
					WaterWaveView.WaterWaveViewFlowNum(cs.get(position).getBatteryPercent()+"%");
					mWaterWaveView.setmWaterLevel(WavePercent);
					mWaterWaveView.startWave();
					
					stationName_textv.setText(cs.get(position).getStationName());
					monitor_car_location_point.setText(cs.get(position).getPointName()+cs.get(position).getConnectorName());
					
					//开启监控index 线程
					IndexThread thread = new IndexThread();
					thread.start();
				}
			});
			return convertView;  
		}  

    }
	
	/**
	 * Asks before stopping: "no" only closes the dialog, while "yes" shows the non-cancelable wait
	 * dialog and posts MSG_STOP to the worker; MSG_STOP_RESULT dismisses that wait dialog.
	 */
	private void dialogStopTransactionShow() {
		final Dialog dialogConnectError = new Dialog(Monitor.this,R.style.dialog_all); 
		dialogConnectError.setContentView(R.layout.charge_connector_reserve_dialog); 
		TextView charge_connector_yuyue_content = (TextView) dialogConnectError.findViewById(R.id.charge_connector_reserve_text);
		charge_connector_yuyue_content.setText(R.string.monitor_stop_remind_text);
		dialogConnectError.show();
		final Button charge_connector_no_stake = (Button) dialogConnectError.findViewById(R.id.charge_connector_reserve_no_btn);
		final Button charge_connector_yes_stake = (Button) dialogConnectError.findViewById(R.id.charge_connector_reserve_yes_btn);
		
		charge_connector_no_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "no fou");
				dialogConnectError.dismiss();
			}
		});
		
		charge_connector_yes_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "continue use ji xu shi yong");
				dialogConnectError.dismiss();
				mWaitDialog.show();
				mWaitDialog.setCancelable(false);
				mHandler.obtainMessage(MSG_STOP).sendToTarget();
			}
		});
	
	}
	
	/**
	 * A non-cancelable dialog whose only way out is its button, which finishes the activity.
	 */
	public void showNoMoniter(){
		final Dialog MonitorStopDialog = new Dialog(Monitor.this,R.style.dialog_all); 
		MonitorStopDialog.setContentView(R.layout.monitor_nocharge_dialog);
		final Button monitor_nocharge_dialog_btn = (Button) MonitorStopDialog.findViewById(R.id.monitor_nocharge_dialog_btn);
		
		MonitorStopDialog.setCancelable(false);
		MonitorStopDialog.show();
		
		monitor_nocharge_dialog_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MonitorStopDialog.dismiss();
				finish();
			}
		});
	};

	/**
	 * Returns the first stored user from the local database, or null when none is stored; the
	 * worker uses it to restore the login before a request.
	 */
	public static User checkDBUserInfo(Context mContext) {
		DBHelper DB = new DBHelper(mContext);
		List<User> users =  DB.GetUserList(true);
		if (users.size() != 0){
			return users.get(0);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Created during instance set-up on the main thread, so its messages run on the main Looper
	 * and may update views.
	 */
	private Handler mResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "handler0");
			if (isDestroyed()) return; // a reply in flight when the screen closed: its wave view is gone

			switch (msg.what) {
			case MSG_RESULT:
				
				long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024 * 1024);
				Log.e(TAG, "Used Memory:"+usedMemory);
				
				mWaitDialog.dismiss();
			    
				// The object is null when the worker's request threw, and that case falls into the
				// no-charge dialog.
				cs = (List<ChargeStatusRest>) msg.obj;
				if(cs == null ||cs.size() == 0){
					showNoMoniter();
				}else{
				  // A single session is shown at once and polled; several sessions open the
				  // chooser instead, and polling waits for a tap.
				  if (cs.size() == 1){
					    
					    mTransactionId = cs.get(0).getTransactionId();
					    mStationId = cs.get(0).getStationId();
					 
						WavePercent = (float) (1.0 * cs.get(0).getBatteryPercent() /100.0);
						
						Log.e(TAG, "WavePercent =  "+cs.get(0).getBatteryPercent() + cs.get(0).getRemaindedTime());
						WaterWaveView.WaterWaveViewFlowNum(cs.get(0).getBatteryPercent()+"%");
						mWaterWaveView.setmWaterLevel(WavePercent);
						mWaterWaveView.startWave();
						
						
						stationName_textv.setText(cs.get(0).getStationName());
						monitor_car_location_point.setText(cs.get(0).getPointName()+cs.get(0).getConnectorName());
						
						// Remaining seconds split into hours and minutes: 5400 gives 1 hour 30
						// minutes, and 3599 gives 0 hours 59 minutes, so the hour part is left
						// out.
						int hour = cs.get(0).getRemaindedTime()/3600;
						int miute = cs.get(0).getRemaindedTime()%3600/60;
						String RemaindTimeStr = new String();
						if(hour!=0)
						     RemaindTimeStr += hour + getString(R.string.Hours);
						RemaindTimeStr += miute + "minutes";

						Log.e(TAG, "Used Memory:"+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024 * 1024));

						//开启监控index 线程
						IndexThread thread = new IndexThread();
						thread.start();
				} else{
					dialogChooseCar = new Dialog(Monitor.this,R.style.dialog_all);
					dialogChooseCar.setContentView(R.layout.monitor_choose_car);
					ListView chargepoint_choose_list = (ListView) dialogChooseCar.findViewById(R.id.monitor_choose_car_list);
					MyAdapter adapter = new MyAdapter(Monitor.this);     
				    chargepoint_choose_list.setAdapter(adapter);
				    dialogChooseCar.show();
				}
				}

				break;
			case MSG_INTENT_RESULT:
				
				WavePercent = (float) (1.0 * BattryPercent / 100.0);
				Log.e(TAG, "WavePercent:"+WavePercent);
				Log.e(TAG, "RemaindedTime:"+RemaindedTime);
				WaterWaveView.WaterWaveViewFlowNum(BattryPercent+"%");
				mWaterWaveView.setmWaterLevel(WavePercent);
				mWaterWaveView.startWave();
				// Connector ids map to capital letters from 65: id 0 becomes 'A' and id 2 becomes
				// 'C'.
				char ConnectName = (char) (mConnectId+65);
				description = mStationName+mPointName+ConnectName+getString(R.string.gun);

				stationName_textv.setText(mStationName);
				monitor_car_location_point.setText(mPointName+ConnectName);
				
				int miute = RemaindedTime/60;
				
					//开启监控index 线程
					IndexThread thread = new IndexThread();
					thread.start();
				
				break;
			case MSG_STOP_RESULT:
				
				mWaitDialog.dismiss();
				// Only a stop the server accepted shows the stop dialog; either way the activity closes.
				Boolean stopStatus = (Boolean) msg.obj;
				Log.e(TAG, "Memory15 = "+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024 * 1024));
				
				Log.e(TAG, "MSG_STOP_RESULT stopStatus:"+stopStatus);
				if (!Boolean.TRUE.equals(stopStatus)) { // refused, or the request failed: charging goes on
					Toast.makeText(Monitor.this, R.string.server_no_respond_try_again, Toast.LENGTH_LONG).show();
					finish();
					break;
				}
				
				// The dialog cannot be cancelled, so its button is the only way to finish after a
				// successful stop.
				final Dialog  MonitorStopDialog = new Dialog(Monitor.this,R.style.dialog_all); 
				MonitorStopDialog.setContentView(R.layout.monitor_stop_success_dialog);
				
				final TextView monitor_stop_success_showtext = (TextView) MonitorStopDialog.findViewById(R.id.monitor_stop_success_showtext);
				final Button monitor_stop_success_dialog_btn = (Button) MonitorStopDialog.findViewById(R.id.monitor_stop_success_dialog_btn);

				monitor_stop_success_showtext.setText(description);
				MonitorStopDialog.setCancelable(false);
				MonitorStopDialog.show();
				
				monitor_stop_success_dialog_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MonitorStopDialog.dismiss();
						finish();
					}
				});
				
				Log.e(TAG, "Memory16 = "+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024 * 1024));
				
				break;
			// A poll reply refreshes the wave, the labels and description.
			case MSG_THREAD_RESULT:
				//监控index 线程返回index 结果
				
				ChargeStatusRest csRest = (ChargeStatusRest) msg.obj;
				// A null reply leaves the display as it was until the next poll.
				if(csRest!=null){
				    float mWavePercent = (float) (1.0 * csRest.getBatteryPercent() / 100.0);
				    
					Log.e(TAG, "mWavePercent:"+mWavePercent);
					WaterWaveView.WaterWaveViewFlowNum(csRest.getBatteryPercent()+"%");
					mWaterWaveView.setmWaterLevel(mWavePercent);
					mWaterWaveView.startWave();
					
					 Monitor.this.ConnectName = csRest.getConnectorName();
					 description = csRest.getStationName()+csRest.getPointName()+csRest.getConnectorName();
					stationName_textv.setText(csRest.getStationName());
					monitor_car_location_point.setText(csRest.getPointName()+csRest.getConnectorName());
					
					int hour1 = csRest.getRemaindedTime()/3600;
					int miute1 = csRest.getRemaindedTime()%3600/60;
					String RemaindTimeStr = new String();
					if(hour1!=0)
					     RemaindTimeStr += hour1 + getString(R.string.Hours);
					RemaindTimeStr += miute1 + getString(R.string.minutes);
					
				}
				break;
			// No live login and no stored user: the login screen opens and this one closes.
			case UN_LOGIN:
				Intent intent = new Intent(Monitor.this, LoginActivity.class);
				startActivity(intent);
				finish();
			default:
				break;

			}

		}

	};

	/**
	 * 在后台执行网络请求的线程
	 */
	class MonitorThread extends Thread {
		/**
		 * Looper.prepare must run before the Handler is created, so that mHandler binds to this
		 * thread's queue; Looper.loop then runs until shutDownThread quits it.
		 */
		public void run() {
			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					Log.e(TAG, "ThreadStart");
					// Every request first checks the network; with none, the message is dropped.
					if (InternetCheck.isNetworkAvailable(Monitor.this)){
						int what = msg.what;
						switch (what) {
						case MSG_MONITOR:
							try{
								Activate act = Activate.getInstantse();
								Log.e(TAG, "TestLogin phone:" + act.getPhoneNumber());
								// Each request restores the login from the stored user when none
								// is active; with no stored user it posts UN_LOGIN, and the break
								// leaves the switch without any request.
								if (act.getPhoneNumber() == null) {
									Log.e(TAG, "error 未登录 ");
									User users = checkDBUserInfo(Monitor.this);
									if (users == null){
										mResultHandler.obtainMessage(UN_LOGIN)
										.sendToTarget();
										break;
									} else {
										act.setLoginStatus(users.getUserId(),
												users.getTokenSecret(), true);
									}
								}
								connect cn = new connect();
								// This local list shadows the field; the main thread stores it
								// into the field when it handles MSG_RESULT.
								List<ChargeStatusRest> cs = cn.getChargeStatus();
								if(cs!=null){
								    Log.e(TAG, "MonitorThread cs size = "+cs.size());
								}else{
									Log.e(TAG, "MonitorThread cs size = null");
								} 
								mResultHandler.obtainMessage(MSG_RESULT, cs)
										.sendToTarget();
							}catch(Exception e){
								e.printStackTrace();
								mResultHandler.obtainMessage(MSG_RESULT).sendToTarget(); // no list: the no-charge dialog
							}
							
							
							break;
						case MSG_STOP:
							try{
								Activate act = Activate.getInstantse();
								Log.e(TAG, "TestLogin phone:" + act.getPhoneNumber());
								if (act.getPhoneNumber() == null) {
									Log.e(TAG, "error 未登录 ");
									User users = checkDBUserInfo(Monitor.this);
									if (users == null){
										mResultHandler.obtainMessage(UN_LOGIN)
										.sendToTarget();
										break;
									} else {
										act.setLoginStatus(users.getUserId(),
												users.getTokenSecret(), true);
									}
								}
								connect cn = new connect();
								Log.e(TAG, "transactionId:"+String.valueOf(mTransactionId));
								Log.e(TAG, "mStationId:"+String.valueOf(mStationId));
							
								Boolean stopStatus = cn.stopChargeTransaction(mTransactionId,mStationId);
								Log.e(TAG, "stop Status:"+stopStatus);
								
								// Quitting here takes effect once this message returns, so pending
								// polls are dropped while the stop result still reaches the main
								// handler.
								shutDownThread();
								shutDownIndexThread();
								
								mResultHandler.obtainMessage(MSG_STOP_RESULT, stopStatus)
										.sendToTarget();
							}catch(Exception e){
								e.printStackTrace();
								mResultHandler.obtainMessage(MSG_STOP_RESULT, false).sendToTarget();
							} 
							
							
							break;
						case MSG_THREAD_RESULT:
							//监控线程结果
							try{
								Activate act = Activate.getInstantse();
								Log.e(TAG, "TestLogin phone:" + act.getPhoneNumber());
								if (act.getPhoneNumber() == null) {
									Log.e(TAG, "error 未登录 ");
									User users = checkDBUserInfo(Monitor.this);
									if (users == null){
										mResultHandler.obtainMessage(UN_LOGIN)
										.sendToTarget();
										break;
									} else {
										act.setLoginStatus(users.getUserId(),
												users.getTokenSecret(), true);
									}
								}
								connect cn = new connect();
							
								// On failure nothing is posted, so the screen keeps its last
								// values until the next poll.
								ChargeStatusRest cs = cn.getChargeStatusByTransactionId(mStationId,mTransactionId);
								 
								mResultHandler.obtainMessage(MSG_THREAD_RESULT, cs)
										.sendToTarget();
							}catch(Exception e){
								e.printStackTrace();
							} 
							
							
							break;
							
						}}else{
							mWaitDialog.dismiss();
						}
				}
			};
			Looper.loop();
		}
		
	}
	
	/**
	 * Posts a status request to the worker at once and then every 30 seconds; after
	 * stopIndexThread is set, the loop ends when the current sleep finishes.
	 */
	class IndexThread extends Thread {
		public void run() {
			
			while (false == stopIndexThread) {
				mHandler.obtainMessage(MSG_THREAD_RESULT).sendToTarget();
				try {
					sleep(30000);
					//设置 30秒 刷新
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	}



}
