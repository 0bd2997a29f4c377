/*
 * Shows the home screen: five buttons open other screens, and a greeting is filled in from the
 * user's profile. A background thread with its own Looper holds mHandler. onCreate posts
 * MSG_GET_USERINFO to that thread. The thread restores a login from the local database if needed,
 * fetches the user info through connect, and posts the result to mResultHandler. mResultHandler
 * runs on the main thread and either sets the greeting or sends the user to LoginActivity.
 * onDestroy quits the thread's Looper.
 */
package com.example.chargestake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelix.chargecenter.connect;
import com.ralrelix.map.DataProvider;
import com.ralrelix.map.MapActivity;
import com.ralrelix.rest.Activate;
import com.ralrelix.rest.type.RestUserInfo;
import com.ralrelix.user.db.DBHelper;
import com.ralrelix.user.db.User;
import com.zxing.activity.CaptureActivity;

import java.util.List;

public class MainActivity extends Activity {
	
	private static final int GET_FIRST_NAME = 2;

	private static final int MSG_GET_USERINFO = 0;

	private final String TAG = "MainActivity";
	
	/**
	 * Written by GetUserThread and read by onCreate on the main thread; volatile lets the wait
	 * loop in onCreate see the assignment.
	 */
	private volatile Handler mHandler;
	
	private final static int UN_LOGIN = 1 ;
	
	private TextView textView;
	
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// The thread must be running and mHandler set before the message at the end of onCreate is
    	// sent, otherwise sendToTarget would be reached through a null handler.
    	new GetUserThread().start();
    	while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        PublicWay.MainActivity = this;
        
        ImageView titleLine = (ImageView) findViewById(R.id.titleline);
        View MyInfoBtn = findViewById(R.id.myinfo_btn);
        View ChargeBtn = findViewById(R.id.charge_btn);
        View MonitorBtn = findViewById(R.id.monitor_btn);
        View BookBtn = findViewById(R.id.book_btn);
        View MapBtn = findViewById(R.id.map_btn_main);
        textView = (TextView) this.findViewById(R.id.main_hello_tv);
        
        titleLine.setAlpha(0);
        
        MyInfoBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,MyInfo.class);
				startActivity(intent);
			}
        });
        
        ChargeBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,CaptureActivity.class);
				startActivity(intent);
			}
        });
        
        MonitorBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,Monitor.class);
				startActivity(intent);
			}
        });
        
        BookBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				DataProvider.MapTagText=null;
				Intent intent = new Intent(MainActivity.this,Book.class);
				startActivity(intent);
			}
        });
        
        MapBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,MapActivity.class);
				startActivity(intent);
			}
        });
        
        // Starts the user lookup; the result arrives later in mResultHandler, so the greeting
        // shows the layout's text until then.
        mHandler.obtainMessage(MSG_GET_USERINFO).sendToTarget();
        
        
    }
    
    @Override
    protected void onDestroy() {
    	// Ends Looper.loop in GetUserThread so the thread can finish; messages still queued there
    	// are not handled.
    	mHandler.getLooper().quit();
    	super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK: {
			// Back finishes this screen, and the key is still passed on to the default handling
			// below.
			MainActivity.this.finish();
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during construction on the main thread, so its messages run on the UI thread and may
	 * touch textView and start activities.
	 */
	private Handler mResultHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case UN_LOGIN:
			{
				//to login
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				// Finishing here removes the home screen, so leaving the login screen does not
				// return to it.
				MainActivity.this.finish();
			}
				break ;

			case GET_FIRST_NAME:{
				String firstName = (String)msg.obj;
				// For example "Ann" gives "Welcome Ann!", while a null or empty name gives
				// "Welcome!".
				if(firstName != null && firstName.length() > 0){
					textView.setText("Welcome " + firstName + "!");
				}else{
					textView.setText("Welcome!");
				}
				Log.e("MainActivity", "" + firstName);
			}
			break ;
			}
		}
	};
	
	 class GetUserThread extends Thread{
	    	
		    @Override
			public void run() {
		    	Looper.prepare();
					mHandler = new Handler(){
											
						public void handleMessage(Message msg)
						{
							switch (msg.what)
							{
							case MSG_GET_USERINFO:
							{
								try
								{
									Activate act = Activate.getInstantse();
									Log.e(TAG, "TestLogin phone:"+act.getPhoneNumber());
									
									// A null phone number is taken as no active login; the locally
									// stored user is tried before giving up.
									if(act.getPhoneNumber() == null){//not logged in
										Log.e(TAG,"error 未登录 ");
										User users = checkDBUserInfo(MainActivity.this);
										if(users == null){
											//no stored user
											mResultHandler.obtainMessage(UN_LOGIN).sendToTarget();
											// Leaves the switch so no user-info request is made;
											// the UN_LOGIN reply is the only result.
											break;
										}else{
											//restore login from the stored user
											act.setLoginStatus(users.getUserId(), users.getTokenSecret(), true); 
										}
									}
									connect cn = new connect();
									
									RestUserInfo restUserInfo = cn.getUserInfo();
									// A null reply sends nothing, so the greeting stays unchanged;
									// exceptions below are only logged and send nothing either.
									if(restUserInfo != null){
										String firstName = restUserInfo.getFirstName();
										Log.e(TAG, "firstName:" + firstName);
										mResultHandler.obtainMessage(GET_FIRST_NAME, firstName).sendToTarget();
									}
									
								}catch(Exception e)
								{
									Log.e(TAG, "result banlance: ERROR");
									e.printStackTrace();
								}
								
							}
								break;
								
								default:
									break;
							}
						}
		    		};
		    		Looper.loop();
		        }
		    }

	 /**
	  * Returns the first entry of the list from GetUserList(true), or null when that list is
	  * empty; called from the worker thread with this activity as the context.
	  */
	 public static User checkDBUserInfo(Context context)
	 {
		 DBHelper DB = new DBHelper(context);
	   	 List<User> users = DB.GetUserList(true);
	       	
	   	 if(users.size() !=0)
	   	 {
	   		 User user = users.get(0);
	   		 return user;
	   	 }
	   	 else
	   	 {
	   		 return null;
	   	 }
	 }
}
