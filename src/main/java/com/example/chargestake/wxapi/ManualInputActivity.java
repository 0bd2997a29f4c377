/*
 * Lets the user type a charge point number by hand and opens the Charge screen for it, while the
 * account balance is refreshed in the background. onCreate starts a worker thread that prepares
 * its own Looper and handler, waits until that handler exists, and sends it one balance request.
 * The worker checks the network and restores login from the first stored database user when
 * Activate has no phone number. It then fetches user info over connect and posts either the
 * balance or a not-logged-in message to a main-thread handler. The confirm button accepts four to
 * seven digits, pads them and passes the result on under the key Capture_Result.
 */
package com.example.chargestake.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.chargestake.Charge;
import com.example.chargestake.LoginActivity;
import com.example.chargestake.R;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.Activate;
import com.ralrelix.rest.type.RestUserInfo;
import com.ralrelix.user.db.DBHelper;
import com.ralrelix.user.db.User;

import java.util.List;

public class ManualInputActivity extends Activity {
	
	final String TAG = "ManualInputActivity";
	private EditText edit_input_charge_stake;
	private Button btn_cancel_input;
	private Button btn_confirm_input_charge;
	
	/**
	 * Message codes shared by both handlers: GET_BANLANCE asks the worker to fetch, and on the
	 * main-thread handler it carries the balance as a Double; UN_LOGIN only goes to the
	 * main-thread handler.
	 */
	private final int GET_BANLANCE = 1;
	private final int UN_LOGIN = 2;
	/**
	 * Written by the worker thread and read by the spin loop in onCreate; volatile makes that
	 * write visible to the main thread.
	 */
	private volatile Handler mHandler ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The worker must be running before the loop below, which cannot end until the worker has
		// assigned mHandler.
		new MyInfoGetBalanceThread().start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_input_chargestake);
		
		mHandler.obtainMessage(GET_BANLANCE).sendToTarget();
		
		initUI();
	}
	
	@Override
	protected void onDestroy() {
		// Ends Looper.loop in the worker so its thread can finish; any request still queued is
		// dropped.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	private void initUI(){
		edit_input_charge_stake =  (EditText)findViewById(R.id.edit_input_charge_stake);
		btn_cancel_input = (Button)findViewById(R.id.btn_cancel_input);
		btn_confirm_input_charge = (Button)findViewById(R.id.btn_confirm_input_charge);
		
		btn_cancel_input.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_confirm_input_charge.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				String resultString = obtainStakeNumber();
				if(resultString.equals("")){
					Toast.makeText(ManualInputActivity.this, "Input Empty!", Toast.LENGTH_SHORT).show();
				}else{
					if(!checkTerminalNumber(resultString)){
						Toast.makeText(ManualInputActivity.this, "Input Invalid!", Toast.LENGTH_SHORT).show();
					}else{
						// Worked case: input 12345 passes the check and becomes
						// chargePointId=0012345020000000.
						String subresultString = "chargePointId=" + reBuildTerminalNumber(resultString);
						Intent resultIntent = new Intent(ManualInputActivity.this,Charge.class);
						Bundle bundle =new Bundle();
						Log.e(TAG,"subresultString:"+subresultString);
						bundle.putString("Capture_Result",subresultString);
						resultIntent.putExtras(bundle);
						startActivity(resultIntent);
						Log.e(TAG,"Result: finish ");
					}
				}
				
			}
		});
	}
	
	/**
	 * True only for 4 to 7 ASCII digits: 1234 and 1234567 pass, while 123, 12345678 and 12a4 fail.
	 */
	private boolean checkTerminalNumber(String resultString){
		String patter = "[0-9]+" ;
		int length = resultString.length();
		if(resultString.matches(patter) && length >= 4 && length <= 7){
			return true;
		}
		return false;
	}
	
	// 将终端号左侧补零到7位，再追加固定后缀
	private String reBuildTerminalNumber(String resultString){
		String addStr = "020000000";
		int length = resultString.length();
		String ressultString = null ;
		// Each case left-pads to seven digits before the suffix; default is reached only for
		// lengths the check rejects, and it pads nothing.
		switch (length) {
		
		case 7:  
			ressultString = resultString + addStr;
		   break;  
		case 6:  
			ressultString = "0" + resultString + addStr;
		   break;  
		case 5:  
			ressultString = "00" + resultString + addStr ;
		   break;  
		case 4:  
			ressultString = "000" + resultString + addStr ;
		   break;  
	  default:  
		  ressultString = resultString + addStr;
	   break;
		}  
		
		return ressultString;
	}
	
	private String obtainStakeNumber(){
		// Besides trimming, inner spaces are removed, so 12 34 is read as 1234.
		String number = edit_input_charge_stake.getText().toString().trim().replace(" ", "");
		
		return number;
	}
	
	/**
	 * Created without a Looper argument while the activity is constructed, so its messages run on
	 * the main thread, where starting activities and finish are done.
	 */
	private Handler mMyInfoGetBalanceHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_BANLANCE:
				Double banlance = (Double) msg.obj;
				Activate.setUserbalance(banlance);
				Log.e(TAG, banlance +"s");
				break;
			case UN_LOGIN:
				Intent intent = new Intent(ManualInputActivity.this,	LoginActivity.class);
				startActivity(intent);
			    finish();
				break;
			}
		}

	};
	
	/**
	 * Returns the first user that GetUserList(true) yields, or null when the list is empty.
	 */
	public static User checkDBUserInfo(Context context){
	   	  List<User> users;
	   	  DBHelper DB = new DBHelper(context);
	   	  users= DB.GetUserList(true);
	   	 if(users.size() != 0){
		 	 User user = users.get(0);
    		 return user;
    	 }else{
    		 return null;
    	 }		
    }
	
	class MyInfoGetBalanceThread extends Thread {
		@Override
		public void run() {
			// Must come before the handler below so that the handler binds to this thread's Looper
			// and not to the main one.
			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					// Without a network the request is ignored and no reply is posted.
					if (InternetCheck.isNetworkAvailable(ManualInputActivity.this)) {
						switch (msg.what) {
						case GET_BANLANCE:
							try {
								Activate act = Activate.getInstantse();
								Log.e(TAG, "TestLogin phone:" + act.getPhoneNumber());
								if (act.getPhoneNumber() == null) {
									// 本地不存在登录信息
									Log.e(TAG, "error 未登录 ");
									
									User user = checkDBUserInfo(ManualInputActivity.this);
									if(user == null){
										mMyInfoGetBalanceHandler.obtainMessage(UN_LOGIN).sendToTarget();
										// Leaves the switch, so no user info is requested and only
										// the login screen is opened.
										break;
									}else{
										// Restores the stored login into Activate before
										// getUserInfo, which uses the AUTH_GET mode.
										act.setLoginStatus(user.getUserId(), user.getTokenSecret(),
												true);
									}
								}
								connect cn = new connect();
								RestUserInfo restUserInfo = cn.getUserInfo();
								if (restUserInfo != null) {
									Double banlance = restUserInfo.getBalance();
									//保存绑定的设备信息
									act.setCardNumber(restUserInfo.getCardNumber());
									act.setDrivingLicenseNumber(restUserInfo.getDrivingLicenseNumber());
									Log.e(TAG, "banlance:" + banlance);
									mMyInfoGetBalanceHandler.obtainMessage(GET_BANLANCE,banlance).sendToTarget();
								}
							} catch (Exception e) {
								// Any exception is only logged, and the main thread gets no
								// message.
								Log.e(TAG, "result banlance: ERROR");
								e.printStackTrace();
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
}
