/*
 * Lets the user choose when a remote charging session should stop (battery full, an amount of
 * money, a time, or a battery percentage) and asks the charge center to start charging on the
 * connector named in the launching Intent. Taps on the option views update the shared ChargeMethod
 * through BtnSelected. The start button copies that choice into a StartChargeParam, checks time
 * and percent values against ranges, and after the confirm dialog posts it to a background Looper
 * thread. That thread calls connect, polls for a first charge status and reports back through
 * mResultHandler on the main thread, which opens Monitor or shows a dialog. onCreate must wait
 * until the worker has created mHandler before anything can be posted, and onDestroy quits that
 * Looper.
 */
package com.example.chargestake;

import android.annotation.SuppressLint;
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
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.ChargeMethod;
import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.StartChargeParam;
import com.ralrelix.chargecenter.StartChargeTransaction;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.Activate;
import com.ralrelix.rest.type.ChargeStatusRest;

import java.util.List;

public class ChargeDeal extends Activity {

	/**
	 * Filled once in onCreate from Activate.getUserbalance().
	 */
	private TextView tv_user_balance;
	/**
	 * Message what codes shared by the worker handler and mResultHandler. REMOTE_CHARGE and
	 * CENTER_START are handled on the worker thread and the rest on the main thread, though
	 * mResultHandler also has a REMOTE_CHARGE case. The eleven values are distinct, so a code
	 * cannot be mistaken for another in either switch.
	 */
	private static final int REMOTE_CHARGE = 2;
	private static final int CHARGESTART_Reject = 7;
	private static final int IMMEDIATE_RESERVE = 10;
	private static final int CENTER_START = 4;
	private static final int POINT_START = 5;
	private static final int PAY_PASSWORD_ERROR = 8;
	private static final int BANLANCE_NOT_ENOUGH = 9;
	private static final int POINT_ERROR = 11;
	private static final int CHARGESTART_Accept = 6;
	private static final int POINT_START_ERROR = 12;
	private static final int POINT_START_ACCEPT_CANTGETSTATUS = 13;

	/**
	 * The four preset buttons of each group carry their number as label text, which BtnSelected
	 * parses with Integer.valueOf. The matching "other" EditText holds a value the user types.
	 */
	RadioButton charge_deal_by_money_1;
	RadioButton charge_deal_by_money_2;
	RadioButton charge_deal_by_money_3;
	RadioButton charge_deal_by_money_4;
	EditText charge_deal_by_money_other;
	RadioGroup charge_deal_by_money_radiobtn;
	RadioButton charge_deal_by_time_1;
	RadioButton charge_deal_by_time_2;
	RadioButton charge_deal_by_time_3;
	RadioButton charge_deal_by_time_4;
	EditText charge_deal_by_time_other;
	RadioGroup charge_deal_by_time_radiobtn;
	RadioButton charge_deal_by_battery_1;
	RadioButton charge_deal_by_battery_2;
	RadioButton charge_deal_by_battery_3;
	RadioButton charge_deal_by_battery_4;
	EditText charge_deal_by_battery_other;
	RadioGroup charge_deal_by_battery_radiobtn;

	LinearLayout charge_deal_by_full_btn;
	/**
	 * Two-digit ID of the last option tapped. The tens digit is the group (1 money, 2 time, 3
	 * battery) and the units digit is 1 to 4 for a preset or 5 for the typed field. It holds
	 * "unInit" until the first tap, and the full-battery button leaves it unchanged.
	 */
	String strBtnSelected = "unInit";

	/**
	 * One listener per option, each bound to its ID for the life of the activity; the IDs match
	 * the scheme described for strBtnSelected.
	 */
	BtnSelected charge_deal_by_money_1_Listener = new BtnSelected("11");
	BtnSelected charge_deal_by_money_2_Listener = new BtnSelected("12");
	BtnSelected charge_deal_by_money_3_Listener = new BtnSelected("13");
	BtnSelected charge_deal_by_money_4_Listener = new BtnSelected("14");
	BtnSelected charge_deal_by_money_other_Listener = new BtnSelected("15");
	BtnSelected charge_deal_by_time_1_Listener = new BtnSelected("21");
	BtnSelected charge_deal_by_time_2_Listener = new BtnSelected("22");
	BtnSelected charge_deal_by_time_3_Listener = new BtnSelected("23");
	BtnSelected charge_deal_by_time_4_Listener = new BtnSelected("24");
	BtnSelected charge_deal_by_time_other_Listener = new BtnSelected("25");
	BtnSelected charge_deal_by_battery_1_Listener = new BtnSelected("31");
	BtnSelected charge_deal_by_battery_2_Listener = new BtnSelected("32");
	BtnSelected charge_deal_by_battery_3_Listener = new BtnSelected("33");
	BtnSelected charge_deal_by_battery_4_Listener = new BtnSelected("34");
	BtnSelected charge_deal_by_battery_other_Listener = new BtnSelected("35");

	private final String TAG = "ChargeDeal";
	/**
	 * Holds -1 when the Intent lacks the extra; it is sent unchanged to startChargeTransaction and
	 * to Monitor.
	 */
	private int mConnetorId;

	/**
	 * Assigned on the worker thread inside GetBanlanceThread.run(), so it stays null until that
	 * thread has reached that point; onCreate waits for it.
	 */
	private volatile Handler mHandler;
	/**
	 * Loading dialog shown while the worker talks to the charge center. Built once in onCreate and
	 * reused; the error and status dialogs dismiss it before showing themselves.
	 */
	private Dialog mWaitDialog;
	/**
	 * The user's current choice, written on the main thread by the option listeners. setType
	 * values used here: 0 battery full, 1 money, 2 time, 3 battery percent.
	 */
	private ChargeMethod chargeMethod = new ChargeMethod();
	/**
	 * Rebuilt from chargeMethod on every start tap; the time value is scaled before it is checked.
	 */
	private StartChargeParam startChargeParam = new StartChargeParam();
	private Double EstimateCost;
	String mChargePointName = null;
	String mChargeConnectorName = null;
	String mChargePointId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 启动处理充电请求的线程
		GetBanlanceThread getbanlanceThread = new GetBanlanceThread();
		// Started before the layout is built, and awaited, so the worker's Looper and mHandler are
		// ready by the time the user confirms a charge.
		getbanlanceThread.start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		super.onCreate(savedInstanceState);
		Log.e(TAG, "start activity Charge Deal");
		setContentView(R.layout.charge_deal);

		Intent intent = this.getIntent();
		// getIntExtra falls back to -1; the String extras are null when missing and are used as
		// they are.
		mConnetorId = intent.getIntExtra("ChargeChoose_connectorId", -1);
		mChargePointName = intent.getStringExtra("ChargeChoose_pointName");
		mChargeConnectorName = intent
				.getStringExtra("ChargeChoose_connectorName");
		mChargePointId = intent.getStringExtra("ChargeChoose_ChargePointId");

		Log.e(TAG, "ChargeChoose_pointName:" + mChargePointName);
		Log.e(TAG, "ChargeChoose_connectorId:" + mChargePointId);
		Log.e(TAG, "ChargeChoose_connectorId:" + mConnetorId);
		// Registered so that opening Monitor can finish this screen together with the other
		// activities in the list.
		PublicWay.activityList.add(this);

		// Built here and reused for every start request, so the later setCancelable(false) also
		// sticks for every later show.
		mWaitDialog = new Dialog(this, R.style.dialog_all);
		int theme = 0;
		TypedValue outValue = new TypedValue();
		getTheme().resolveAttribute(android.R.attr.dialogTheme, outValue, true);
		theme = outValue.resourceId;

		Log.e("ddddds", "theme = " + theme);
		mWaitDialog.setContentView(R.layout.dialog_loading_white);

		tv_user_balance = (TextView) this.findViewById(R.id.charge_deal_balance);
		Log.e(TAG, " Charge Deal getUserbalance:" + Activate.getUserbalance());
		// The balance is read once here; later charges do not update this text.
		tv_user_balance.setText(String.valueOf(Activate.getUserbalance()));

		Button ChargeDealStart = (Button) this.findViewById(R.id.charge_deal_start);
		RelativeLayout ChargeDealLeftupBack = (RelativeLayout) this
				.findViewById(R.id.charge_deal_leftup_back);
		charge_deal_by_full_btn = (LinearLayout) this
				.findViewById(R.id.charge_deal_by_full_btn);

		charge_deal_by_money_radiobtn = (RadioGroup) this
				.findViewById(R.id.charge_deal_by_money_radiobtn);
		charge_deal_by_time_radiobtn = (RadioGroup) this
				.findViewById(R.id.charge_deal_by_time_radiobtn);
		charge_deal_by_battery_radiobtn = (RadioGroup) this
				.findViewById(R.id.charge_deal_by_battery_radiobtn);

		charge_deal_by_money_1 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_money_1);
		charge_deal_by_money_2 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_money_2);
		charge_deal_by_money_3 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_money_3);
		charge_deal_by_money_4 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_money_4);
		charge_deal_by_money_other = (EditText) this
				.findViewById(R.id.charge_deal_by_money_other);
		charge_deal_by_time_1 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_time_1);
		charge_deal_by_time_2 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_time_2);
		charge_deal_by_time_3 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_time_3);
		charge_deal_by_time_4 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_time_4);
		charge_deal_by_time_other = (EditText) this
				.findViewById(R.id.charge_deal_by_time_other);
		charge_deal_by_battery_1 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_battery_1);
		charge_deal_by_battery_2 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_battery_2);
		charge_deal_by_battery_3 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_battery_3);
		charge_deal_by_battery_4 = (RadioButton) this
				.findViewById(R.id.charge_deal_by_battery_4);
		charge_deal_by_battery_other = (EditText) this
				.findViewById(R.id.charge_deal_by_battery_other);

		// 注册按键效果的动作监听器
		charge_deal_by_money_1.setOnClickListener(charge_deal_by_money_1_Listener);
		charge_deal_by_money_2.setOnClickListener(charge_deal_by_money_2_Listener);
		charge_deal_by_money_3.setOnClickListener(charge_deal_by_money_3_Listener);
		charge_deal_by_money_4.setOnClickListener(charge_deal_by_money_4_Listener);
		charge_deal_by_money_other.setOnClickListener(charge_deal_by_money_other_Listener);
		charge_deal_by_time_1.setOnClickListener(charge_deal_by_time_1_Listener);
		charge_deal_by_time_2.setOnClickListener(charge_deal_by_time_2_Listener);
		charge_deal_by_time_3.setOnClickListener(charge_deal_by_time_3_Listener);
		charge_deal_by_time_4.setOnClickListener(charge_deal_by_time_4_Listener);
		charge_deal_by_time_other.setOnClickListener(charge_deal_by_time_other_Listener);
		charge_deal_by_battery_1.setOnClickListener(charge_deal_by_battery_1_Listener);
		charge_deal_by_battery_2.setOnClickListener(charge_deal_by_battery_2_Listener);
		charge_deal_by_battery_3.setOnClickListener(charge_deal_by_battery_3_Listener);
		charge_deal_by_battery_4.setOnClickListener(charge_deal_by_battery_4_Listener);
		charge_deal_by_battery_other
				.setOnClickListener(charge_deal_by_battery_other_Listener);

		// Full battery is the preselected mode: the checked drawable here matches the type 0 and
		// byBatteryFull settings made just below.
		charge_deal_by_full_btn.requestFocus();
		charge_deal_by_full_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.charge_deal_by_full_checked));

		chargeMethod.setType(0);
		chargeMethod.setByBatteryFull(true);

		Button pay_confirm_btn = (Button) this.findViewById(R.id.charge_deal_pay); // 支付
		// Opens the Pay screen on top of this one without finishing it.
		pay_confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChargeDeal.this, Pay.class);
				startActivity(intent);
			}
		});

		// 把电表充满
		charge_deal_by_full_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				charge_deal_by_full_btn
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_by_full_checked));
				charge_deal_by_battery_other.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_money_other.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_time_other.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_selector_unchecked));

				charge_deal_by_battery_other.setCursorVisible(false);
				charge_deal_by_money_other.setCursorVisible(false);
				charge_deal_by_time_other.setCursorVisible(false);
				charge_deal_by_time_radiobtn.clearCheck();// 清除所有选中
				charge_deal_by_money_radiobtn.clearCheck();
				charge_deal_by_battery_radiobtn.clearCheck();
				chargeMethod.setType(0);
				chargeMethod.setByBatteryFull(true);
			}
		});

		// 返回
		ChargeDealLeftupBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChargeDeal.this.finish();
			}
		});

		// 开始充电
		ChargeDealStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An "other" field chosen last is read again: its value is typed after the tap.
				if (chargeMethod.getType() != 0 && strBtnSelected.endsWith("5")) {
					// A fresh BtnSelected re-parses the typed field. If the field is still empty,
					// the value left from an earlier choice of that mode stays in chargeMethod.
					new BtnSelected(strBtnSelected).onClick(v);
				}
				// Mode and value are copied from chargeMethod at tap time. Selecting another
				// option later changes chargeMethod, not this object, until the next tap.
				startChargeParam.setChargeMode(chargeMethod.getType());
				startChargeParam.setChargeParam(chargeMethod
						.getParamBytype(chargeMethod));
				Log.e(TAG, "Charge: type:" + chargeMethod.getType());
				Log.e(TAG, "Charge: startChargeParam:" + startChargeParam.getChargeParam());

				// Modes 0 and 1 go straight to the password dialog with no range check. Modes 2
				// and 3 show an info dialog and stay on this screen when the value is out of
				// range.
				switch (startChargeParam.getChargeMode()) {
				case 0:
					showInputPayPassChargeDialog();
					break;
				case 1:
					showInputPayPassChargeDialog();
					break;
				case 2:
					// The chosen value is multiplied by 60 and must lie strictly between 600 and
					// 36000. For example 30 becomes 1800 and passes, 10 becomes 600 and is
					// refused, and 600 becomes 36000 and is refused.
					startChargeParam.setChargeParam(chargeMethod
							.getParamBytype(chargeMethod) * 60);
					if ((startChargeParam.getChargeParam() <= 600)
							|| (startChargeParam.getChargeParam() >= 36000)) {
						showInfoDialog(getString(R.string.choose_time_10hours_10minutes));
					} else {
						showInputPayPassChargeDialog();
					}
					break;
				case 3:
					startChargeParam.setChargeParam(
							chargeMethod.getParamBytype(chargeMethod));
					// The percent must be 10 to 100: 9 and 101 are refused, 50 passes.
					if ((startChargeParam.getChargeParam() <= 9)
							|| (startChargeParam.getChargeParam() >= 101)) {
						showInfoDialog(getString(R.string.choose_soc_10_100));
					} else {
						showInputPayPassChargeDialog();
					}
					break;
				}
				Log.e(TAG, "had connectAp:");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Ends Looper.loop() in the worker, so its thread returns. mHandler is non-null here
		// because onCreate waited for it.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, hide the soft keyboard when the touch falls outside the focused EditText.
		// The event is then dispatched normally, so the tapped view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * True only when v is an EditText and the touch lies outside its window rectangle; the edges
	 * are exclusive. For example, a field at (100,200) sized 300x50 keeps the keyboard for a touch
	 * at (150,220), and hides it for (150,260) or for exactly (100,220).
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Its button dismisses the dialog, opens MainActivity and finishes this screen.
	 */
	public void showPointErrorDialog() {
		// 切换页面
		mWaitDialog.dismiss();
		final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);

		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(getString(R.string.point_error_change_another_point));
		dialogPointError.show();
		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);

		charge_deal_dialog_no_stake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
				Intent intent = new Intent(ChargeDeal.this, MainActivity.class);
				startActivity(intent);
				ChargeDeal.this.finish();
			}
		});
	}
	
	/**
	 * Shown for POINT_START_ERROR, which covers a failed server result, no network, an unhandled
	 * start status and any exception on the worker, and for IMMEDIATE_RESERVE. Its button finishes
	 * this screen without opening another.
	 */
	public void showPointStartChargeDialog() {
		// 切换页面
		mWaitDialog.dismiss();
		final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);

		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(getString(R.string.start_error_change_another_point));
		dialogPointError.show();
		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);

		charge_deal_dialog_no_stake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
				ChargeDeal.this.finish();
			}
		});
	}
	
	/**
	 * Shows the given text, such as the server's reject info. Its button finishes this screen.
	 */
	public void showPointStartRejectDialog(String info) {
		// 切换页面
		mWaitDialog.dismiss();
		final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);

		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(info);
		dialogPointError.show();
		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);

		charge_deal_dialog_no_stake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
				ChargeDeal.this.finish();
			}
		});
	}
	
	/**
	 * Unlike the other error dialogs, it does not dismiss mWaitDialog itself; the caller does that
	 * first. Its button finishes this screen.
	 */
	public void showPointDialog(String text) {
		// 切换页面
		final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);

		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(text);
		dialogPointError.show();
		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);

		charge_deal_dialog_no_stake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
				ChargeDeal.this.finish();
			}
		});
	}
	
	/**
	 * Used for out-of-range time or percent values. Its button only closes the dialog, so the user
	 * can correct the choice and tap start again.
	 */
	public void showInfoDialog(String text) {
		final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);

		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(text);
		dialogPointError.show();
		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);

		charge_deal_dialog_no_stake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
			}
		});
	}
		

	/**
	 * Cancel only closes the dialog. Confirm shows the wait dialog and hands startChargeParam to
	 * the worker as a REMOTE_CHARGE message; the confirm handler does not close this dialog.
	 */
	public void showInputPayPassChargeDialog() {
		final Dialog dialogInputPayPassword = new Dialog(this,
				R.style.dialog_all);
		dialogInputPayPassword.setContentView(R.layout.charge_deal_dialog_inputpaypass);
		TextView charge_deal_inputpay_edit = (TextView) dialogInputPayPassword
				.findViewById(R.id.charge_deal_inputpay_edit);
		dialogInputPayPassword.show();

		Button charge_deal_InputPayPass_yes_btn = (Button) dialogInputPayPassword
				.findViewById(R.id.charge_deal_inputpaypass_yes_btn);
		Button charge_deal_InputPayPass_no_btn = (Button) dialogInputPayPassword
				.findViewById(R.id.charge_deal_inputpaypass_no_btn);
		// A missing cancel button is only logged; the confirm button is used without such a check.
		if (charge_deal_InputPayPass_no_btn == null) {
			Log.e(TAG, "charge_deal_InputPayPass_no_btn ==null");
		} else {
			charge_deal_InputPayPass_no_btn
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.e(TAG, "取消输入");
							dialogInputPayPassword.dismiss();
						}
					});
		}
		charge_deal_InputPayPass_yes_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mWaitDialog.show();
						// The pay password is cleared before posting, so the worker passes null to
						// startChargeTransaction.
						startChargeParam.setPayPassword(null);				
						// Sends the activity's own StartChargeParam instance, not a snapshot. The
						// worker reads whatever the object holds when it handles the message.
						mHandler.obtainMessage(REMOTE_CHARGE, startChargeParam)
								.sendToTarget();
					}
				});
	}

	/**
	 * Worker thread owning its own Looper. Messages posted to mHandler run here one at a time, so
	 * slow network calls stay off the main thread.
	 */
	class GetBanlanceThread extends Thread {

		@Override
		public void run() {
			// Must come before the Handler is built. A no-argument Handler binds to the current
			// thread's Looper and throws when the thread has none.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case REMOTE_CHARGE:
						Log.e(TAG, "remote start charge");
						try {
							// A null stpm is only logged. With network up, the first getter call
							// throws NullPointerException, which the catch below turns into
							// POINT_START_ERROR.
							StartChargeParam stpm = (StartChargeParam) msg.obj;
							if (stpm == null) {
								Log.e(TAG, "charge cm = null");
							}
							boolean isNetworkAvailable1 = InternetCheck
									.isNetworkAvailable(ChargeDeal.this);
							if (isNetworkAvailable1) {
								connect cn = new connect();
								StartChargeTransaction rh = cn.startChargeTransaction(
										mChargePointId, mConnetorId,
										stpm.getChargeMode(),
										stpm.getChargeParam(),
										stpm.getPayPassword());

								// A false result goes straight to POINT_START_ERROR without
								// looking at the start status.
								if (rh.getRh().isResult()) {
									switch (rh.getStartStatus()) {
									case ACCEPTED:
										// After an accepted start, poll getChargeStatus until it
										// returns a non-empty list; flag records whether one
										// arrived.
										List<ChargeStatusRest> cs = null;
										boolean flag = false;
										int timeoutcount = 0;
										do {
											cs = cn.getChargeStatus();
											timeoutcount++;
											if (cs != null && cs.size() != 0) {
												Log.e(TAG,
														" remote start charge getstatus OK ");
												flag = true;
												break;
											}
											Log.e(TAG,
													"remote start charge getstatus  。。。");
											// The sleep also follows the last empty try. With four
											// empty results, about four seconds pass before
											// POINT_START_ACCEPT_CANTGETSTATUS is posted.
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										} while (timeoutcount <= 3); // 最多尝试获取4次,每次间隔1S

										if (flag == true) {
											// Only the first status in the list is passed on, and
											// it becomes the Serializable extra for Monitor.
											mResultHandler.obtainMessage(POINT_START,
													cs.get(0)).sendToTarget();
										} else {
											mResultHandler
													.obtainMessage(POINT_START_ACCEPT_CANTGETSTATUS)
													.sendToTarget();
										}
										break;
									case REJECTED:
										// The Result is sent along so that the main thread can
										// show its info text.
										mResultHandler.obtainMessage(
												CHARGESTART_Reject, rh.getRh())
												.sendToTarget();
										break;
									// Forwards the int message code 10. The result handler shows
									// the start failure for it.
									case IMMEDIATE_RESERVE:
										mResultHandler.obtainMessage(
												IMMEDIATE_RESERVE).sendToTarget();
										break;
									default:
										mResultHandler.obtainMessage(POINT_START_ERROR).sendToTarget();
										break;
									}
								} else {
									mResultHandler.obtainMessage(POINT_START_ERROR)
											.sendToTarget();
								}
							} else { // no network: the start failed
								mResultHandler.obtainMessage(POINT_START_ERROR).sendToTarget();
							}
						} catch (Exception e) {
							Log.e(TAG, "remote charge start UnKnow ERROR");
							mResultHandler.obtainMessage(POINT_START_ERROR)
									.sendToTarget();
						}
						// 继续执行CENTER_START的处理
					case CENTER_START:
						Log.e(TAG, "call CENTER_START ");
						try {
							connect cn = new connect();
							Log.e(TAG, "  isNetworkConnected ");
							boolean isNetworkConnected = InternetCheck
									.isNetworkAvailable(ChargeDeal.this);

						} catch (Exception e) {
							Log.e(TAG, "CENTER_START: ERROR");
							e.printStackTrace();
						}

						break;
					}
				}
			};
			// Blocks this thread for the life of the Looper, which onDestroy quits.
			Looper.loop();
		}
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * no-argument Handler binds to the main Looper. That lets its cases touch views and dialogs.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows a confirmation with the estimate and the point and connector names. Yes posts
			// CENTER_START to the worker behind the wait dialog; No only closes this dialog.
			case REMOTE_CHARGE:
				mWaitDialog.dismiss();
				final Dialog ChargeDealDialog2 = new Dialog(ChargeDeal.this,
						R.style.dialog_all);
				ChargeDealDialog2.setContentView(R.layout.charge_deal_dialog_2);

				TextView charge_deal_dialog2_estimate = (TextView) ChargeDealDialog2
						.findViewById(R.id.charge_deal_point_text);
				charge_deal_dialog2_estimate.setText(String.valueOf(EstimateCost));

				TextView charge_deal_point_text = (TextView) ChargeDealDialog2
						.findViewById(R.id.charge_deal_point_text);

				charge_deal_point_text.setText(mChargePointName
						+ mChargeConnectorName);

				ChargeDealDialog2.show();
				Button charge_deal_dialog2_yes_btn = (Button) ChargeDealDialog2
						.findViewById(R.id.charge_deal_dialog2_yes_btn);
				Button charge_deal_dialog2_no_btn = (Button) ChargeDealDialog2
						.findViewById(R.id.charge_deal_dialog2_no_btn);

				charge_deal_dialog2_no_btn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e(TAG, "余额不够");
								ChargeDealDialog2.dismiss();
							}
						});
				charge_deal_dialog2_yes_btn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e(TAG, "get est cost :"
										+ String.valueOf(EstimateCost));
								Log.e(TAG, "余额充足");
								ChargeDealDialog2.dismiss();

								mWaitDialog.show();
								// Stops the back key from closing the wait dialog while the worker
								// runs. The setting stays on mWaitDialog for the rest of the
								// activity.
								mWaitDialog.setCancelable(false);
								Log.e(TAG, "Center Start");
								mHandler.obtainMessage(CENTER_START)
										.sendToTarget();
							}
						});

				break;
			case CHARGESTART_Reject:
				mWaitDialog.dismiss();
				Result pm = (Result) msg.obj;

				if (pm != null) {
					showPointStartRejectDialog(pm.getInfo());
				} else {
					// Fallback text when the worker sent no Result object.
					showPointStartRejectDialog("Return content is null.");
				}
				break;
			case PAY_PASSWORD_ERROR:
				break;
			// Handled like a start failure; showPointStartChargeDialog also dismisses the wait
			// dialog.
			case IMMEDIATE_RESERVE:
				showPointStartChargeDialog();
				break;
			// Yes opens Monitor and finishes every registered activity. No only closes the dialog
			// and stays on this screen.
			case BANLANCE_NOT_ENOUGH: // 余额不足
				final Dialog ChargeDealDialog3 = new Dialog(ChargeDeal.this,
						R.style.dialog_all);
				ChargeDealDialog3.setContentView(R.layout.charge_deal_dialog_3);
				ChargeDealDialog3.show();
				Button charge_deal_dialog3_no_btn = (Button) ChargeDealDialog3.findViewById(R.id.charge_deal_dialog3_no_btn);
				Button charge_deal_dialog3_yes_btn = (Button) ChargeDealDialog3
						.findViewById(R.id.charge_deal_dialog3_yes_btn);
				charge_deal_dialog3_no_btn
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e(TAG, "不可开始");
								ChargeDealDialog3.dismiss();
							}
						});
				charge_deal_dialog3_yes_btn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ChargeDealDialog3.dismiss();
								Log.e(TAG, "开始充电进入监控页面");
								Intent intent = new Intent(ChargeDeal.this,
										Monitor.class);
								startActivity(intent);
								// Finishes each non-null entry, including this activity, after
								// Monitor has been started.
								for(int i=0;i<PublicWay.activityList.size();i++){
									if(PublicWay.activityList.get(i)!=null){
										PublicWay.activityList.get(i).finish();
									}
								}
							}
						});
				break;
			// Passes the first charge status, the point name and the connector id to Monitor. It
			// then finishes every registered activity, this one included.
			case POINT_START:
				Log.e(TAG, "call point start");
				Log.e(TAG, "开始充电进入监控页面");
				ChargeStatusRest chargeStatuscs = (ChargeStatusRest) msg.obj;
				Intent intent = new Intent(ChargeDeal.this, Monitor.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ChargeDeal_chargeStatus",chargeStatuscs);
				intent.putExtras(bundle);
				
				Log.e(TAG, "put ChargeDeal_PointName:" + mChargePointName);
				intent.putExtra("ChargeDeal_PointName", mChargePointName);
				intent.putExtra("ChargeDeal_ConnectId", mConnetorId);
				startActivity(intent);
				for(int i=0;i<PublicWay.activityList.size();i++){
					if(PublicWay.activityList.get(i)!=null){
						PublicWay.activityList.get(i).finish();
					}
				}
				break;
			// Only closes the wait dialog; the screen stays as it is.
			case CHARGESTART_Accept:
				mWaitDialog.dismiss();
				break;
			case POINT_ERROR:// 桩错误显示桩报错信息
				Log.e(TAG, "POINT_ERROR show dialog:");
				showPointErrorDialog();
				break;
			case POINT_START_ERROR:// 启动失败显示报错信息
				mWaitDialog.dismiss();
				showPointStartChargeDialog();
				break;
			// The start was accepted but no status arrived in time. The message dialog's button
			// finishes this screen without opening Monitor.
			case POINT_START_ACCEPT_CANTGETSTATUS:
				Log.e(TAG, "call point start");
				Log.e(TAG, "开始充电进入监控页面");
				mWaitDialog.dismiss();
				showPointDialog(getString(R.string.Remote_charge_success_real_time_monitor));
				break;
			}

		}
	};

	/**
	 * Click handler shared by all fifteen option views, told apart by the two-digit ID given at
	 * construction. Each tap records its ID, gives the other groups and fields their unchecked
	 * look, and writes mode and value into chargeMethod.
	 */
	public class BtnSelected implements OnClickListener {
		private String btnID;

		public BtnSelected(String btnId) {
			this.btnID = btnId;
		}

		@Override
		public void onClick(View v) {
			// Recorded first so that the start button can replay a typed-field selection with the
			// text entered after this tap.
			strBtnSelected = btnID;
			Log.e(TAG, "strBtnSelected:" + strBtnSelected);
			// Money presets clear the time and battery groups; the money group itself is left to
			// the RadioGroup.
			if (btnID.equals("11") || btnID.equals("12") || btnID.equals("13")
					|| btnID.equals("14")) {
				charge_deal_by_full_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_by_full_unchecked));

				charge_deal_by_time_radiobtn.clearCheck();
				charge_deal_by_battery_radiobtn.clearCheck();
				charge_deal_by_money_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_time_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_battery_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_money_other.setCursorVisible(false);
				charge_deal_by_time_other.setCursorVisible(false);
				charge_deal_by_battery_other.setCursorVisible(false);

				chargeMethod.setType(1);
				// The label must parse as an int: a label "50" gives 50, and anything else makes
				// Integer.valueOf throw NumberFormatException on the main thread.
				if (btnID.equals("11")) {
					chargeMethod.setByMoney(Integer
							.valueOf(charge_deal_by_money_1.getText()
									.toString()));
				}
				if (btnID.equals("12")) {
					chargeMethod.setByMoney(Integer
							.valueOf(charge_deal_by_money_2.getText()
									.toString()));

				}
				if (btnID.equals("13")) {
					chargeMethod.setByMoney(Integer
							.valueOf(charge_deal_by_money_3.getText()
									.toString()));
				}
				if (btnID.equals("14")) {
					chargeMethod.setByMoney(Integer
							.valueOf(charge_deal_by_money_4.getText()
									.toString()));
				}
			}
			// Time presets mirror the money branch: clear the other two groups, set type 2, and
			// take the value from the tapped button's label.
			if (btnID.equals("21") || btnID.equals("22") || btnID.equals("23")
					|| btnID.equals("24")) {

				charge_deal_by_full_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_by_full_unchecked));

				charge_deal_by_money_radiobtn.clearCheck();
				charge_deal_by_battery_radiobtn.clearCheck();
				charge_deal_by_money_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_time_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_battery_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_money_other.setCursorVisible(false);
				charge_deal_by_time_other.setCursorVisible(false);
				charge_deal_by_battery_other.setCursorVisible(false);
				chargeMethod.setType(2);
				if (strBtnSelected == "21") {
					chargeMethod.setByTime(Integer
							.valueOf(charge_deal_by_time_1.getText().toString()));
				}
				if (strBtnSelected == "22") {
					chargeMethod.setByTime(Integer
							.valueOf(charge_deal_by_time_2.getText().toString()));
				}
				if (strBtnSelected == "23") {
					chargeMethod.setByTime(Integer
							.valueOf(charge_deal_by_time_3.getText().toString()));
				}
				if (strBtnSelected == "24") {
					chargeMethod.setByTime(Integer
							.valueOf(charge_deal_by_time_4.getText().toString()));
				}
			}
			// Battery presets set type 3 and take the percent from the tapped button's label; the
			// range check happens only at start.
			if (btnID.equals("31") || btnID.equals("32") || btnID.equals("33")
					|| btnID.equals("34")) {
				charge_deal_by_full_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_by_full_unchecked));
				charge_deal_by_money_radiobtn.clearCheck();
				charge_deal_by_time_radiobtn.clearCheck();
				charge_deal_by_money_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_time_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_battery_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_money_other.setCursorVisible(false);
				charge_deal_by_time_other.setCursorVisible(false);
				charge_deal_by_battery_other.setCursorVisible(false);
				chargeMethod.setType(3);
				if (strBtnSelected == "31") {
					chargeMethod.setByBatteryPercent(Integer
							.valueOf(charge_deal_by_battery_1.getText()
									.toString()));
				}
				if (strBtnSelected == "32") {
					chargeMethod.setByBatteryPercent(Integer
							.valueOf(charge_deal_by_battery_2.getText()
									.toString()));
				}
				if (strBtnSelected == "33") {
					chargeMethod.setByBatteryPercent(Integer
							.valueOf(charge_deal_by_battery_3.getText()
									.toString()));
				}
				if (strBtnSelected == "34") {
					chargeMethod.setByBatteryPercent(Integer
							.valueOf(charge_deal_by_battery_4.getText()
									.toString()));
				}
			}
			// The money field gets the checked look and a cursor, and all three radio groups are
			// cleared because the field is not part of any group. An empty field leaves byMoney at
			// its previous value.
			if (btnID.equals("15")) { // 选择金额的其他
				charge_deal_by_full_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_by_full_unchecked));
				charge_deal_by_money_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_checked));
				charge_deal_by_time_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_battery_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_money_other.setCursorVisible(true);
				charge_deal_by_time_other.setCursorVisible(false);
				charge_deal_by_battery_other.setCursorVisible(false);
				charge_deal_by_time_radiobtn.clearCheck();
				charge_deal_by_money_radiobtn.clearCheck();
				charge_deal_by_battery_radiobtn.clearCheck();
				chargeMethod.setType(1);
				if (!charge_deal_by_money_other.getText().toString().equals("")) {
					chargeMethod.setByMoney(
							Integer.valueOf(charge_deal_by_money_other
									.getText().toString()));
				}

			}

			// Same as the money field but for time, type 2. The value is scaled by 60 and
			// range-checked only when start is tapped.
			if (btnID.equals("25")) { // 选择时间的其他
				Log.e(TAG, "btnID.equals 25:" + strBtnSelected);
				charge_deal_by_full_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_by_full_unchecked));
				charge_deal_by_time_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_checked));
				charge_deal_by_money_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_battery_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));

				charge_deal_by_time_other.setCursorVisible(true);
				charge_deal_by_money_other.setCursorVisible(false);
				charge_deal_by_battery_other.setCursorVisible(false);
				charge_deal_by_time_radiobtn.clearCheck();
				charge_deal_by_money_radiobtn.clearCheck();
				charge_deal_by_battery_radiobtn.clearCheck();
				chargeMethod.setType(2);

				if (!charge_deal_by_time_other.getText().toString().equals("")) {
					chargeMethod.setByTime(Integer
							.valueOf(charge_deal_by_time_other.getText()
									.toString()));
				}
			}

			// Same as the other typed fields but for battery percent, type 3. Non-numeric text
			// makes Integer.valueOf throw, and an empty field keeps the previous percent.
			if (btnID.equals("35")) {
				Log.e(TAG, "btnID.equals 35");
				charge_deal_by_full_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.charge_deal_by_full_unchecked));
				charge_deal_by_battery_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_checked));
				charge_deal_by_money_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));
				charge_deal_by_time_other
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.charge_deal_selector_unchecked));

				charge_deal_by_battery_other.setCursorVisible(true);
				charge_deal_by_money_other.setCursorVisible(false);
				charge_deal_by_time_other.setCursorVisible(false);
				charge_deal_by_time_radiobtn.clearCheck();
				charge_deal_by_money_radiobtn.clearCheck();
				charge_deal_by_battery_radiobtn.clearCheck();
				chargeMethod.setType(3);
				Log.e(TAG, "btnID.equals 35 text:" + charge_deal_by_battery_other
						.getText().toString());
				if (!charge_deal_by_battery_other.getText().toString()
						.equals("")) {

					chargeMethod.setByBatteryPercent(Integer
							.valueOf(charge_deal_by_battery_other.getText()
									.toString()));
				}
			}
		}
	}

}
