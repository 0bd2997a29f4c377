/*
 * Loads the user's profile off the UI thread and shows four of its fields. onCreate finds the
 * TextViews first and then starts ProfileThread, which checks the network, calls
 * connect.getUserInfo and posts the RestUserInfo to mProfileResultHandler. The handler writes the
 * first name, last name, mailbox and address into those views. If there is no network or the reply
 * is null, nothing is posted and the views keep their layout text.
 */
package com.example.chargestake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.type.RestUserInfo;

/**
 * Shows the user's profile from the server. There is no call to save a profile, so it only shows it.
 */
public class Profile_edit_activity extends Activity {
	private final int MSG_GET_USERINFO = 0;
	private TextView profile_edit_firstname;
	private TextView profile_edit_lasttname;
	private TextView profile_edit_email;
	private TextView profile_edit_address;

	/*主线程中的消息处理器，显示用户信息*/
	@SuppressLint("HandlerLeak")
	private Handler mProfileResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message reaching this handler carries a non-null RestUserInfo, because
			// ProfileThread posts only when the reply is not null.
			RestUserInfo restUserInfo = (RestUserInfo) msg.obj;
			profile_edit_firstname.setText(restUserInfo.getFirstName());
			profile_edit_lasttname.setText(restUserInfo.getLastName());
			profile_edit_email.setText(restUserInfo.getMailBox());
			profile_edit_address.setText(restUserInfo.getAddress());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit);
		profile_edit_firstname = (TextView) findViewById(R.id.profile_edit_firstname);
		profile_edit_lasttname = (TextView) findViewById(R.id.profile_edit_lasttname);
		profile_edit_email = (TextView) findViewById(R.id.profile_edit_email);
		profile_edit_address = (TextView) findViewById(R.id.profile_edit_address);
		// The thread starts after the findViewById calls, so the handler never finds the TextView
		// fields still null.
		new ProfileThread().start();
	}

	/*获取用户信息的线程*/
	class ProfileThread extends Thread {
		@Override
		public void run() {
			// Both checks fail silently, with no error shown to the user.
			if (InternetCheck.isNetworkAvailable(Profile_edit_activity.this)) {
				RestUserInfo restUserInfo = new connect().getUserInfo();
				if (restUserInfo != null) {
					mProfileResultHandler.obtainMessage(MSG_GET_USERINFO, restUserInfo).sendToTarget();
				}
			}
		}
	}
}
