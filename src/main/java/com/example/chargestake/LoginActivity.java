/*
 * Runs the login screen with two threads: the UI thread reads and checks the phone number and
 * password, and a LoginThread with its own Looper makes the blocking server call. A click stores
 * the phone number, the MD5 of the password and the remember flag in fields, then posts MSG_LOGIN
 * to the worker's mHandler. The worker reads those fields, calls connect.login and posts one
 * result code to mLoginThreadResultHandler, which runs on the UI thread. That handler opens
 * MainActivity, shows the wrong-password dialog or shows the network dialog. onDestroy quits the
 * worker's Looper so the thread ends.
 */
package com.example.chargestake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.Activate;
import com.ralrelix.user.db.DBHelper;
import com.ralrelix.user.db.User;

import org.apache.commons.codec.digest.DigestUtils;

public class LoginActivity extends Activity {
	private final String TAG = "Charge";
	/**
	 * MSG_LOGIN only goes to the worker's mHandler. The other three codes only come back to
	 * mLoginThreadResultHandler.
	 */
	private final int MSG_LOGIN = 0;
	private final int MSG_LOGIN_SUCCESS = 1;
	private final int MSG_LOGIN_FAILED = 2;
	private final int MSG_NETWORK_WRONG = 3;
	private String mPhoneNumber;
	private String mPassword;/*要提交的密码（MD5）*/
	/**
	 * This flag is set on the UI thread and read by the worker after a successful login to decide
	 * whether to save the user.
	 */
	private boolean mRemember;

	private Handler mHandler;/*子线程中的消息处理器*/

	/*主线程中的消息处理器，接收子线程的结果并更新界面*/
	@SuppressLint("HandlerLeak")
	private Handler mLoginThreadResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				// finish() removes the login screen, so Back from MainActivity does not come back
				// to it.
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			case MSG_LOGIN_FAILED:
				// A new dialog is built on each failure, and its button only dismisses it, so the
				// entered fields stay for another try.
				final Dialog LoginPhonePasswordWrongDialog = new Dialog(LoginActivity.this, R.style.dialog_all);
				LoginPhonePasswordWrongDialog.setContentView(R.layout.login_phonenum_password_wrong_dialog);
				TextView login_error_txt = (TextView) LoginPhonePasswordWrongDialog.findViewById(R.id.login_error_txt);
				login_error_txt.setText(R.string.login_phonenum_password_wrong_remind);
				Button login_phonenum_wrong_btn = (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.login_phonenum_wrong_btn);
				LoginPhonePasswordWrongDialog.show();
				login_phonenum_wrong_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LoginPhonePasswordWrongDialog.dismiss();
					}
				});
				break;
			case MSG_NETWORK_WRONG:
				showNetworkWrongDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The worker is started first because it creates mHandler. A login click posts to that
		// handler.
		new LoginThread().start();
		setContentView(R.layout.login);

		final EditText login_phonenum = (EditText) findViewById(R.id.login_phonenum);
		final EditText login_password = (EditText) findViewById(R.id.login_password);
		final CheckBox login_rememberpass = (CheckBox) findViewById(R.id.login_rememberpass);
		Button login_confirm = (Button) findViewById(R.id.login_confirm);
		View login_forgetpassword = findViewById(R.id.login_forgetpassword);
		View login_register = findViewById(R.id.login_register);

		login_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces are stripped anywhere in both fields, so "138 0000" is sent as "1380000".
				// If either field ends up empty, the click does nothing and shows no message.
				String phone = login_phonenum.getText().toString().replace(" ", "");
				String password = login_password.getText().toString().replace(" ", "");
				if (phone.length() == 0 || password.length() == 0) {
					return;
				}
				if (!InternetCheck.isNetworkAvailable(LoginActivity.this)) {
					showNetworkWrongDialog();
					return;
				}
				mPhoneNumber = phone;
				// Only this hex MD5 of the stripped password is kept. It is the value sent to the
				// server, passed to Activate and stored in the database.
				mPassword = DigestUtils.md5Hex(password);
				mRemember = login_rememberpass.isChecked();
				mHandler.obtainMessage(MSG_LOGIN).sendToTarget();
			}
		});

		login_forgetpassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ModefiyPassword.class));
			}
		});

		login_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterUs.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Quitting the worker's Looper makes Looper.loop() in LoginThread.run return, so the
		// thread ends with the activity.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	public void showNetworkWrongDialog() {
		final Dialog LoginNetworkWrongDialog = new Dialog(LoginActivity.this, R.style.dialog_all);
		LoginNetworkWrongDialog.setContentView(R.layout.login_network_wrong);
		Button login_netwrork_wrong_btn = (Button) LoginNetworkWrongDialog.findViewById(R.id.login_netwrork_wrong_btn);
		LoginNetworkWrongDialog.show();
		login_netwrork_wrong_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginNetworkWrongDialog.dismiss();
			}
		});
	}

	class LoginThread extends Thread {
		@Override
		@SuppressLint("HandlerLeak")
		public void run() {
			// Looper.prepare must come before new Handler(), because the Handler binds to the
			// current thread's Looper and the constructor throws if there is none.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_LOGIN:/*登录*/
						connect cn = new connect();
						// connect.login blocks on the network, which is why it runs here and not
						// on the UI thread.
						Result rh = cn.login(mPhoneNumber, mPassword);
						// A null Result counts as a network failure. A Result with isResult()
						// false counts as a wrong phone number or password.
						if (rh == null) {
							mLoginThreadResultHandler.obtainMessage(MSG_NETWORK_WRONG).sendToTarget();
						} else if (rh.isResult()) {
							Activate.getInstantse().setLoginStatus(mPhoneNumber, mPassword, true);
							if (mRemember) {/*保存到本地数据库，下次启动时恢复登录*/
								// The user is saved only when the checkbox was ticked, and it
								// stores the hashed password, not the typed one.
								new DBHelper(LoginActivity.this).AddUserInfo(new User(mPhoneNumber, mPassword));
							}
							mLoginThreadResultHandler.obtainMessage(MSG_LOGIN_SUCCESS).sendToTarget();
						} else {
							Log.e(TAG, "login failed: " + rh.getInfo());
							mLoginThreadResultHandler.obtainMessage(MSG_LOGIN_FAILED).sendToTarget();
						}
						break;
					default:
						break;
					}
				}
			};
			// loop() blocks here, handling MSG_LOGIN messages one at a time until onDestroy quits
			// the Looper.
			Looper.loop();
		}
	}
}
