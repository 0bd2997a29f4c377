/*
 * Splits a recharge into blocking steps on PayThread's Looper, while results are shown through
 * mPayThreadResultHandler on the UI thread. The confirm button stores the amount text in mMoney
 * and posts MSG_PAY. The worker fetches a trade number, passes it with the amount to
 * PayPalBilling.pay, and reports the payment id with connect.reportPayPalPayment. Each failed step
 * posts its own code, and each code ends in DialogShow. Only a successful server reply closes the
 * screen when its dialog is dismissed. onDestroy quits the worker's Looper.
 */
package com.example.chargestake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.Activate;
import com.ralrelix.stub.paypal.PayPalBilling;

/**
 * Balance recharge by PayPal: a trade number from the server, the payment through the billing
 * service, then the payment id reported back to the server.
 */
public class Pay extends Activity {
	private final String TAG = "Charge";
	private final int MSG_PAY = 0;
	private final int MSG_PAY_RESULT = 1;
	private final int MSG_NO_TRADNO = 2;
	private final int MSG_PAY_FAILED = 3;
	/**
	 * This field is written on the UI thread and read by the worker. The amount is sent as the
	 * typed text, with spaces removed, and is never parsed.
	 */
	private String mMoney;

	private Handler mHandler;/*子线程中的消息处理器*/

	/*主线程中的消息处理器，接收子线程的结果并更新界面*/
	@SuppressLint("HandlerLeak")
	private Handler mPayThreadResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A null reply gets a generic failure text. Otherwise the server's own info text is
			// shown, and isResult() decides whether OK also closes the screen.
			case MSG_PAY_RESULT:/*显示服务器的答复*/
				Result rh = (Result) msg.obj;
				if (rh == null) {
					DialogShow(getString(R.string.pay_failed_remind_text), false);
				} else {
					DialogShow(rh.getInfo(), rh.isResult());
				}
				break;
			case MSG_NO_TRADNO:
				DialogShow(getString(R.string.pay_connot_gettradno), false);
				break;
			case MSG_PAY_FAILED:
				DialogShow(getString(R.string.pay_failed_text), false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new PayThread().start();
		setContentView(R.layout.pay);

		View pay_back = findViewById(R.id.pay_back);
		TextView pay_account_banlance = (TextView) findViewById(R.id.pay_account_banlance);
		final EditText pay_recharge_money = (EditText) findViewById(R.id.pay_recharge_money);
		View pay_by_paypal_rl = findViewById(R.id.pay_by_paypal_rl);
		final View pay_mode_by_paypal_check = findViewById(R.id.pay_mode_by_paypal_check);
		Button pay_confirm_btn = (Button) findViewById(R.id.pay_confirm_btn);

		// The balance comes from Activate when the screen is created and is not refreshed after a
		// payment here.
		pay_account_banlance.setText(String.valueOf(Activate.getUserbalance()) + "$");

		pay_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/*PayPal是唯一的支付方式*/
		pay_by_paypal_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only shows the check mark. No pay mode is stored, and confirming does not
				// depend on this click.
				pay_mode_by_paypal_check.setVisibility(View.VISIBLE);
			}
		});

		pay_confirm_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String money = pay_recharge_money.getText().toString().replace(" ", "");
				if (money.length() == 0) {
					DialogShow(getString(R.string.pay_please_input), false);
				} else if (InternetCheck.isNetworkAvailable(Pay.this)) {
					mMoney = money;
					mHandler.obtainMessage(MSG_PAY).sendToTarget();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	/**
	 * Shows text in the register screen's dialog layout. When closed is true, dismissing the
	 * dialog also finishes the activity, so true is passed only for a successful payment reply.
	 */
	public void DialogShow(String text, final boolean closed) {
		final Dialog PayDialog = new Dialog(Pay.this, R.style.dialog_all);
		PayDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
		TextView register_getveri_phonenum_wrong_text = (TextView) PayDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
		register_getveri_phonenum_wrong_text.setText(text);
		Button register_getveri_phonenum_wrong_btn = (Button) PayDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
		PayDialog.show();
		register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PayDialog.dismiss();
				if (closed) {
					finish();
				}
			}
		});
	}

	class PayThread extends Thread {
		@Override
		@SuppressLint("HandlerLeak")
		public void run() {
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_PAY:
						connect cn = new connect();
						// The trade number is fetched before any payment. If it is null, break
						// skips the payment entirely.
						String tradNo = cn.getRechergeTradNo();
						if (tradNo == null) {
							mPayThreadResultHandler.obtainMessage(MSG_NO_TRADNO).sendToTarget();
							break;
						}
						// A null payment id means nothing was paid, so nothing is reported to the
						// server.
						String paymentId = PayPalBilling.pay(mMoney, tradNo);
						Log.e(TAG, "tradNo:" + tradNo + " paymentId:" + paymentId);
						if (paymentId == null) {/*未支付*/
							mPayThreadResultHandler.obtainMessage(MSG_PAY_FAILED).sendToTarget();
						} else {
							// The reply may be null. The UI-side handler checks for that rather
							// than this thread.
							Result rh = cn.reportPayPalPayment(paymentId);
							mPayThreadResultHandler.obtainMessage(MSG_PAY_RESULT, rh).sendToTarget();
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
}
