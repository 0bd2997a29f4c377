/*
 * Shows the signed-in user's account screen: balance, user details, and links to recharge,
 * records, profile editing and logout. Network work runs on a worker thread whose Looper owns
 * mHandler. mMyInfoGetBalanceHandler on the main thread applies the results to views, and both
 * handlers use the same what codes. onCreate starts the worker, waits until mHandler exists, then
 * queues a balance fetch; onActivityResult repeats that after the payment screen returns. Login
 * state, balance, card number and license number live in the Activate singleton, and the local
 * DBHelper user list is the fallback when no phone number is set.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.Activate;
import com.ralrelix.rest.type.RestUserInfo;
import com.ralrelix.user.db.DBHelper;
import com.ralrelix.user.db.User;

import java.util.List;

public class MyInfo extends Activity {
	/**
	 * Bound to the thread that constructs the activity. The framework creates activities on the
	 * main thread, so its handleMessage may touch views.
	 */
	private Handler mMyInfoGetBalanceHandler;
	/**
	 * Assigned from the worker thread inside run() and read on the main thread, hence volatile. It
	 * stays null until the worker has prepared its Looper.
	 */
	private volatile Handler mHandler;
	private TextView my_balance;
	private DBHelper mDB;
	private final String TAG = "Charge";
	private TextView my_user_info_drivingLicenseNumber_text;
	/**
	 * Message codes understood by both handlers. GET_BANLANCE and UPDATE_UPDATE_DRVING_LINCENSE
	 * mean fetch or update on the worker, and show the result on the main thread.
	 */
	private final int GET_BANLANCE = 1;
	private final int UN_LOGIN = 2;
	private final int UPDATE_UPDATE_DRVING_LINCENSE = 3;
	/**
	 * Request code for the Pay screen, matched in onActivityResult.
	 */
	private final int PAY_REQUEST_CODE = 4;
	public MyInfo() {
		// 主线程上更新界面的handler
		mMyInfoGetBalanceHandler = new Handler() {
			// Handles only results posted by the worker. GET_BANLANCE stores the Double in
			// Activate and shows it with a dollar suffix, so 12.5 becomes "12.5$". UN_LOGIN
			// replaces this screen with the login screen. The license case writes the confirmed
			// number into the user tab if that view exists.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_BANLANCE:
					Double banlance = (Double) msg.obj;
					Activate.setUserbalance(banlance);
					// 显示余额
					my_balance.setText(String.valueOf(Activate.getUserbalance())
							+ "$");
					Log.e(TAG, banlance + "s");

					break;
				case UN_LOGIN:
					Intent intent = new Intent(MyInfo.this, LoginActivity.class);
					startActivity(intent);
					MyInfo.this.finish();
					break;
				case UPDATE_UPDATE_DRVING_LINCENSE:
					String drivingLicenseNumber = (String) msg.obj;
					if(my_user_info_drivingLicenseNumber_text!=null){
						my_user_info_drivingLicenseNumber_text.setText(drivingLicenseNumber);
					}
					break;
					
				}
			}
		};
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The worker thread is started before the layout is set up; mHandler is created on that
		// thread, and GET_BANLANCE below is sent to it once it exists.
		new MyInfoGetBalanceThread().start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main);
		// 获取余额
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.my_main_rl);
		// The worker handles this fetch and posts its reply to the main queue. That queue is
		// dispatched only after onCreate returns, so my_balance below is assigned before the reply
		// is shown.
		mHandler.obtainMessage(GET_BANLANCE).sendToTarget();
		// 获取所有组件的ID
		// 设置返回按钮
		RelativeLayout MyBack = (RelativeLayout) findViewById(R.id.my_back);
		// 设置余额
		my_balance = (TextView) findViewById(R.id.my_balance);
		// 设置我的账号信息
		RelativeLayout my_account_info_btn = (RelativeLayout) findViewById(R.id.my_account_info_btn);
		View my_account_info_view = findViewById(R.id.my_account_info_view);
		TextView my_account_info_text = (TextView) findViewById(R.id.my_account_info_text);
		LinearLayout my_account_info_linear = (LinearLayout) findViewById(R.id.my_account_info_linear);
		// 设置余额充值
		RelativeLayout my_balance_recharge_rl = (RelativeLayout) findViewById(R.id.my_balance_recharge_rl);
		// 设置余额充值记录
		RelativeLayout my_balance_recharge_record_rl = (RelativeLayout) findViewById(R.id.my_balance_recharge_record_rl);
		// 设置我的用户信息
		RelativeLayout my_user_info_btn = (RelativeLayout) findViewById(R.id.my_user_info_btn);
		View my_user_info_view = findViewById(R.id.my_user_info_view);
		TextView my_user_info_text = (TextView) findViewById(R.id.my_user_info_text);
		LinearLayout my_user_info_linear = (LinearLayout) findViewById(R.id.my_user_info_linear);
		TextView my_user_info_username_text = (TextView) findViewById(R.id.my_user_info_username_text);
		TextView my_user_info_cardNumber_text = (TextView) findViewById(R.id.my_user_info_card_number_text);
		RelativeLayout my_user_info_drivingLicense_btn = (RelativeLayout) findViewById(R.id.my_user_info_drivingLicense_number_rl);
		my_user_info_drivingLicenseNumber_text = (TextView) findViewById(R.id.my_user_info_drivingLicense_number_text);

		// 设置我的充电记录
		RelativeLayout my_charge_record_btn = (RelativeLayout) findViewById(R.id.my_charge_record_btn);
		View my_charge_record_view = findViewById(R.id.my_charge_record_view);
		// 设置修改密码
		RelativeLayout my_user_info_modify_pass_btn = (RelativeLayout) findViewById(R.id.my_user_info_modify_pass);
		TextView my_charge_record_text = (TextView) findViewById(R.id.my_charge_record_text);
		// 设定我的预定记录
		RelativeLayout my_book_record_btn = (RelativeLayout) findViewById(R.id.my_book_record_btn);
		RelativeLayout my_user_info_edit_detail = (RelativeLayout) findViewById(R.id.my_user_info_edit_detail);
		View my_book_record_view = findViewById(R.id.my_book_record_view);
		TextView my_book_record_text = (TextView) findViewById(R.id.my_book_record_text);
		// 设定退出按钮
		RelativeLayout logout_btn = (RelativeLayout) findViewById(R.id.logout_btn);

		// 设定第一页的图标和颜色
		my_account_info_view
				.setBackgroundResource(R.drawable.my_account_info_checked);
		// The selected tab text uses 0xffff8800 and unselected tabs use 0xff0099cc. Every tab
		// listener below repaints all four tabs with these two colours.
		my_account_info_text.setTextColor(0xffff8800);
		// 初始化布局
		my_account_info_linear.setVisibility(View.VISIBLE);
		// Only the account and user tab buttons swap these two panels. The other tab buttons
		// repaint the icons and open another activity.
		my_user_info_linear.setVisibility(View.GONE);
		// 设定监听器
		// 设定返回按钮，点击时实现退出此页面并返回先前页面
		MyBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MyInfo.this.finish();
			}
		});
		// 设定退出按钮，点击确认后清除本地用户并跳转到登录页面
		logout_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final Dialog MyLogoutDialog = new Dialog(MyInfo.this,
						R.style.dialog_all);
				MyLogoutDialog.setContentView(R.layout.my_logout_dialog);
				MyLogoutDialog.show(); // 显示
				Button my_logout_dialog_yes_btn = (Button) MyLogoutDialog
						.findViewById(R.id.my_logout_dialog_yes_btn);
				Button my_logout_dialog_no_btn = (Button) MyLogoutDialog
						.findViewById(R.id.my_logout_dialog_no_btn);
				my_logout_dialog_yes_btn
						.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// Only the first user in the list is removed, the same entry
								// checkDBUserInfo reads. An empty list skips the delete.
								mDB = new DBHelper(MyInfo.this);
								List<User> users = mDB.GetUserList(true);
								Log.e(TAG, "users.size() = " + users.size());
								if (users.size() != 0) {
									String UserId = users.get(0).getUserId();
									mDB.DelUserInfo(UserId);
								}
								// Clears Activate's login and zeroes the cached balance, so the
								// next fetch must log in again.
								Activate.getInstantse().setLoginStatus(null, null, false);
								Activate.setUserbalance(0);
								MyInfo.this.finish();
								// Needs PublicWay.MainActivity to have been set by another screen
								// before logout. Both it and this activity are finished before the
								// login screen starts.
								PublicWay.MainActivity.finish();
								Intent intent = new Intent(MyInfo.this,
										LoginActivity.class);
								startActivity(intent);
							}
						});
				my_logout_dialog_no_btn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						MyLogoutDialog.dismiss();
					}
				});
			}
		});

		// 设定第二页的监听器，实现页面之间的跳转以及图标颜色的改变
		my_account_info_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				my_account_info_view
						.setBackgroundResource(R.drawable.my_account_info_checked);
				my_account_info_text.setTextColor(0xffff8800);
				my_user_info_view
						.setBackgroundResource(R.drawable.my_user_info_unchecked);
				my_user_info_text.setTextColor(0xff0099cc);
				my_charge_record_view
						.setBackgroundResource(R.drawable.my_charge_record_unchecked);
				my_charge_record_text.setTextColor(0xff0099cc);
				my_book_record_view
						.setBackgroundResource(R.drawable.my_book_record_unchecked);
				my_book_record_text.setTextColor(0xff0099cc);

				my_account_info_linear.setVisibility(View.VISIBLE);
				my_user_info_linear.setVisibility(View.GONE);

			}
		});
		// 设定第三页的监听器，实现页面之间的跳转以及图标颜色的改变
		my_user_info_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				my_account_info_view
						.setBackgroundResource(R.drawable.my_account_info_unchecked);
				my_account_info_text.setTextColor(0xff0099cc);
				my_user_info_view
						.setBackgroundResource(R.drawable.my_user_info_checked);
				my_user_info_text.setTextColor(0xffff8800);
				my_charge_record_view
						.setBackgroundResource(R.drawable.my_charge_record_unchecked);
				my_charge_record_text.setTextColor(0xff0099cc);
				my_book_record_view
						.setBackgroundResource(R.drawable.my_book_record_unchecked);
				my_book_record_text.setTextColor(0xff0099cc);
				my_account_info_linear.setVisibility(View.GONE);
				my_user_info_linear.setVisibility(View.VISIBLE);

				// These values are as current as the last GET_BANLANCE fetch, which copies the
				// card and license numbers from the server reply into Activate.
				Activate act = Activate.getInstantse();
				String username = act.getPhoneNumber();
				String cardNumber = act.getCardNumber();
				String drivingLicenseNumber= act.getDrivingLicenseNumber();
				Log.e(TAG, "cardNumber:"+cardNumber);
				my_user_info_cardNumber_text.setText(cardNumber);
				my_user_info_username_text.setText(username);
				my_user_info_drivingLicenseNumber_text.setText(drivingLicenseNumber);
			}
		});
		// 设定余额充值的这一项的监听器
		my_balance_recharge_rl.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MyInfo.this,
						Pay.class);
				// Started for a result so that onActivityResult can refresh the balance when the
				// payment screen closes.
				startActivityForResult(intent, PAY_REQUEST_CODE);
			}
		});
		// 余额充值记录
		my_balance_recharge_record_rl.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MyInfo.this,
						MyBalanceRechargeRecord.class);
				startActivity(intent);
			}
		});
		// 设定第四页的监听器，实现页面之间的跳转以及图标颜色的改变
		my_charge_record_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				my_account_info_view
						.setBackgroundResource(R.drawable.my_account_info_unchecked);
				my_account_info_text.setTextColor(0xff0099cc);
				my_user_info_view
						.setBackgroundResource(R.drawable.my_user_info_unchecked);
				my_user_info_text.setTextColor(0xff0099cc);
				my_charge_record_view
						.setBackgroundResource(R.drawable.my_charge_record_checked);
				my_charge_record_text.setTextColor(0xffff8800);
				my_book_record_view
						.setBackgroundResource(R.drawable.my_book_record_unchecked);
				my_book_record_text.setTextColor(0xff0099cc);
				Intent intent = new Intent(MyInfo.this,
						ModefiyPassword.class);
				startActivity(intent);
			}
		});
		// 设定第五页的监听器，实现页面之间的跳转以及图标颜色的改变
		my_book_record_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				my_account_info_view
						.setBackgroundResource(R.drawable.my_account_info_unchecked);
				my_account_info_text.setTextColor(0xff0099cc);
				my_user_info_view
						.setBackgroundResource(R.drawable.my_user_info_unchecked);
				my_user_info_text.setTextColor(0xff0099cc);
				my_charge_record_view
						.setBackgroundResource(R.drawable.my_charge_record_unchecked);
				my_charge_record_text.setTextColor(0xff0099cc);
				my_book_record_view
						.setBackgroundResource(R.drawable.my_book_record_checked);
				my_book_record_text.setTextColor(0xffff8800);

				Intent intent = new Intent(MyInfo.this,
						MyBookRecord.class);
				startActivity(intent);
			}
		});
		//进入用户信息编辑界面
		my_user_info_edit_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				my_account_info_view
						.setBackgroundResource(R.drawable.my_account_info_unchecked);
				my_account_info_text.setTextColor(0xff0099cc);
				my_user_info_view
						.setBackgroundResource(R.drawable.my_user_info_unchecked);
				my_user_info_text.setTextColor(0xff0099cc);
				my_charge_record_view
						.setBackgroundResource(R.drawable.my_charge_record_unchecked);
				my_charge_record_text.setTextColor(0xff0099cc);
				my_book_record_view
						.setBackgroundResource(R.drawable.my_book_record_checked);
				my_book_record_text.setTextColor(0xffff8800);

				Intent intent = new Intent(MyInfo.this,
						Profile_edit_activity.class);
				startActivity(intent);
				
			}
			
		});
		//修改驾照编号
		my_user_info_drivingLicense_btn.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				showUpdateDrivingLicenseChargeDialog();
				Log.e(TAG, "my_user_info_drivingLicenseNumber_text setOnClickListener");
			}
		});
		
		//进入充电记录界面
		my_user_info_modify_pass_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyInfo.this,
						MyChargeRecord.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Ends Looper.loop() in the worker so its thread finishes. Messages still queued are
		// discarded.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	    {  
	       // Any result code from the Pay screen, including a cancelled payment, triggers a
	       // balance refresh.
	       switch (requestCode)  
	       {  
	       case PAY_REQUEST_CODE:   
	    	   mHandler.getLooper().quitSafely(); // the new thread takes over from this one
	    	   // Cleared before the new thread starts, so the wait below stops only on the new
	    	   // thread's handler and not on the old one.
	    	   mHandler = null;
	    	   new MyInfoGetBalanceThread().start();
	    	   while (mHandler == null) Thread.yield();
				mHandler.obtainMessage(GET_BANLANCE).sendToTarget();
	 
	    	  break;    
	                 
	       default:  
	          break;  
	       }  
	    }  
	/**
	 * Reads a driving-license number from a dialog and hands it to the worker. The worker sends it
	 * to the server and, on success, posts it back to update the user tab.
	 */
	public void showUpdateDrivingLicenseChargeDialog() {
		final Dialog dialogInputPayPassword = new Dialog(MyInfo.this,
				R.style.dialog_all);
		dialogInputPayPassword.setContentView(R.layout.my_main_update_driving_license);
		final TextView charge_deal_paypass_dialogPoint = (TextView) dialogInputPayPassword
				.findViewById(R.id.my_user_info_update_drivingLicense_edit);
		
		dialogInputPayPassword.show();
		Button charge_deal_InputPayPass_yes_btn = (Button) dialogInputPayPassword
				.findViewById(R.id.my_user_info_update_drivingLicense_yes_btn);
		Button charge_deal_InputPayPass_no_btn = (Button) dialogInputPayPassword
				.findViewById(R.id.my_user_info_update_drivingLicense_no_btn);
		// If the layout has no cancel button, only the confirm button gets a listener.
		if (charge_deal_InputPayPass_no_btn == null) {
			Log.e(TAG, "charge_deal_InputPayPass_no_btn ==null");
		} else {
			charge_deal_InputPayPass_no_btn
					.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Log.e(TAG, "取消输入");
							dialogInputPayPassword.dismiss();
						}
					});
		}
		charge_deal_InputPayPass_yes_btn
				.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Log.e(TAG, "车牌号:" + charge_deal_paypass_dialogPoint.getText());
						dialogInputPayPassword.dismiss();
						String paypwdtemp = charge_deal_paypass_dialogPoint.getText().toString();
						// Empty input just closes the dialog and sends no request.
						if (paypwdtemp != null && !paypwdtemp.equals("")) {
							Log.e(TAG, "set password :"
									+ charge_deal_paypass_dialogPoint.getText());
							// Sent to the worker handler rather than the main one, because the
							// server update runs on the worker thread.
							mHandler.obtainMessage(UPDATE_UPDATE_DRVING_LINCENSE,
									paypwdtemp).sendToTarget();
						}
					}
				});
	}
	/**
	 * Worker thread that owns mHandler. It prepares a Looper, publishes the handler, then blocks
	 * in Looper.loop() until onDestroy or onActivityResult quits it.
	 */
	class MyInfoGetBalanceThread extends Thread {
		public void run() {
			// 获取信息线程
			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					// With no network, every message is dropped without a reply, so the screen
					// keeps its previous values.
					if (InternetCheck.isNetworkAvailable(MyInfo.this)) {
						switch (msg.what) {
						case GET_BANLANCE:// 获取余额
							try {
								Activate act = Activate.getInstantse();
								Log.e(TAG, "TestLogin phone:" + act.getPhoneNumber());
								// With no phone number in Activate, the first local DB user
								// restores the login. If there is no such user, UN_LOGIN sends the
								// user to the login screen, and the break leaves the switch before
								// any request is made.
								if(act.getPhoneNumber() == null){
									Log.e(TAG, "error 未登录 ");
									//这里应该先去验证本地数据库中的数据，若有数据，则记录登录状态，并继续进行后续操作；若不存在，则跳转到登录界面
									User users = checkDBUserInfo(MyInfo.this);
									
									if(users == null){//跳到登录界面
										mMyInfoGetBalanceHandler.obtainMessage(UN_LOGIN).sendToTarget();
										break;
									}else{
										//已登录
										act.setLoginStatus(users.getUserId(),
												users.getTokenSecret(), true);
									}
								}
								connect cn = new connect();
								RestUserInfo restUserInfo = cn.getUserInfo();
								// A null reply posts nothing, which leaves the displayed balance
								// and the cached card and license numbers unchanged.
								if (restUserInfo != null) {
									Double banlance = restUserInfo.getBalance();
									act.setCardNumber(restUserInfo.getCardNumber());
									act.setDrivingLicenseNumber(restUserInfo.getDrivingLicenseNumber());
									Log.e(TAG, "banlance:" + banlance);
									
									// 交给主线程显示余额
									mMyInfoGetBalanceHandler.obtainMessage(GET_BANLANCE,banlance).sendToTarget();

								}

							} catch (Exception e) {
								// Any failure in the request is only logged, and no message
								// reaches the main thread.
								Log.e(TAG, "result banlance: ERROR");
								e.printStackTrace();

							}
							break;
						case UPDATE_UPDATE_DRVING_LINCENSE:
							try {
								Activate act = Activate.getInstantse();
								Log.e(TAG, "TestLogin phone:" + act.getPhoneNumber());
								// Same login recovery as the balance case, so a license update can
								// restore a login from the local database.
								if(act.getPhoneNumber() == null){
									Log.e(TAG, "error 未登录 ");
									//这里应该先去验证本地数据库中的数据，若有数据，则记录登录状态，并继续进行后续操作；若不存在，则跳转到登录界面
									User users = checkDBUserInfo(MyInfo.this);
									
									if(users == null){//跳到登录界面
										mMyInfoGetBalanceHandler.obtainMessage(UN_LOGIN).sendToTarget();
										break;
									}else{
										//已登录
										act.setLoginStatus(users.getUserId(),
												users.getTokenSecret(), true);
									}
								}
								String drivingLicenseNumber = (String) msg.obj;
								connect cn = new connect();
								// Only the license number is sent, and the second argument is
								// null.
								Result rh = cn.updateUserCarInfo(drivingLicenseNumber, null);
								// The UI is updated only when the server reports success, so a
								// failed update keeps the old number on screen.
								if (rh != null && rh.isResult()) {
									// 交给主线程显示驾照编号
									mMyInfoGetBalanceHandler.obtainMessage(UPDATE_UPDATE_DRVING_LINCENSE,
											drivingLicenseNumber).sendToTarget();

								}

							} catch (Exception e) {
								// Logs the same text as the balance case, so failures of the two
								// requests differ only in the stack trace.
								Log.e(TAG, "result banlance: ERROR");
								e.printStackTrace();

							}
							break;
						}

					}
				}
			};
			Looper.loop();// 把消息循环放在最后

		}
	}
	/**
	 * Returns the first user from DBHelper.GetUserList(true), or null when the list is empty. The
	 * worker uses it to restore a missing login.
	 */
	public static User checkDBUserInfo(Context cx){//检查本地数据库

		DBHelper DB = new DBHelper(cx);
		List<User> users= DB.GetUserList(true);
		if(users.size()==0){//本地数据库无数据
			return null;
		}else{
			return users.get(0);
		}
	}
}
