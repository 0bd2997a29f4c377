/*
 * Shows a charging point's connectors, each with a background image for its status, and sends a
 * tap on a connector either to the ChargeDeal screen or to a dialog. onCreate reads the point info
 * from the launching Intent and keeps, per connector, an integer flag from getPropertyByStatus, an
 * image from getDrawableByStatus and the latest reserved date. Taps go through onSelectConnect,
 * which picks the next step from the stored flag. ConnectGunThread runs its own Looper and polls
 * one connector's status when asked. It posts the outcome to mResultHandler on the main thread,
 * which updates the per-connector state through setConnectProprity or shows a time-out dialog;
 * stopThread is shared between both threads to end polling.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.ChargePointInfoRest;
import com.ralrelix.chargecenter.ConnectorStatusRest;
import com.ralrelix.chargecenter.InnerConnectorStatus;
import com.ralrelix.chargecenter.connect;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeChooseGun extends Activity{
	
	private final String TAG = "Charge";
	/**
	 * Flags start at 4, the BROKEN value, so a connector missing from the server list is handled
	 * as broken when tapped.
	 */
	private int Aconnectflag = 4;
	private int Bconnectflag = 4;
	private int Cconnectflag = 4;
	private int Dconnectflag = 4;
	private List<Integer> connectorFlag = null;
	
	/**
	 * Status codes made by getPropertyByStatus and read by onSelectConnect and
	 * getDrawableByStatus; 0 is what getPropertyByStatus returns for a status it does not map.
	 */
	private final int BUSY = 1;
	private final int EMPTY = 2;
	private final int CONNECT = 3;
	private final int BROKEN = 4;
	private final int CONNECTANDRESERVE=5;
	
	/**
	 * Connector ids 1 to 4 are compared with getConnectorId from the server list; every switch
	 * here skips any other id.
	 */
	final int A_Connector =1;
	final int B_Connector =2;
	final int C_Connector =3;
	final int D_Connector =4;
	
	private Dialog mWaitDialog = null;
		
	private ChargePointInfoRest chargePointInfoRest;
	
	// 获取四个充电枪的信息
	private List<ConnectorStatusRest> listcs;
	
	// 申请充电站点信息;充电站点
	private String mChargePointId;
	
	/**
	 * Narrowed from the long given by getLatestReservedDate; onSelectConnect compares these with
	 * the current time in whole seconds.
	 */
	private int AlatestReservedDate = 0;
	private int BlatestReservedDate = 0;
	private int ClatestReservedDate = 0;
	private int DlatestReservedDate = 0;
	
	/**
	 * Message codes for mResultHandler: connector now connected, or polling gave up.
	 */
	private final int MSG_RESULT = 0;
	private final int MSG_WATE_RESULT = 1;
	
	// 选中枪的ID
	private int selectConnectorId = 0;
	/**
	 * Stays -1 until a dialog records a connector; it is then sent to the poller as the message
	 * object.
	 */
	private int emptyConnectorId = -1;

	/**
	 * Volatile because ConnectGunThread assigns it while the UI thread spins waiting for it to
	 * become non-null.
	 */
	private volatile Handler mHandler;

	// 充电站点名称
	String chargePointName =null;
	// 枪的名称
	String connectorName = null;

	private View charge_choose_gun_A_leftview;
	private View charge_choose_gun_B_leftview;
	private View charge_choose_gun_C_leftview;
	private View charge_choose_gun_D_leftview;

	/**
	 * Read by the poll loop on every pass; set true when polling ends or by shutDownThread, and
	 * reset to false before each new poll request.
	 */
	boolean stopThread = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.charge_choose_gun);
		PublicWay.activityList.add(this);
		Log.e(TAG, "chargeChooseGun :");
		Intent intent = getIntent();
		connectorFlag = new ArrayList<Integer>();
		// 获取报文信息
		chargePointInfoRest = (ChargePointInfoRest) intent.getSerializableExtra("ChargePointInfoRest");
		mChargePointId = intent.getStringExtra("ChargePointId");

		// Without the extra, listcs and chargePointName both stay null.
		if (chargePointInfoRest != null) {
			listcs = chargePointInfoRest.getConnectorStatusList();
			chargePointName = chargePointInfoRest.getName();
		}
				
		Log.e(TAG, "chargeChooseGun chargePointName:" + chargePointName);
		if (listcs != null) {
			Log.e(TAG, "get conector size:" + listcs.size());
		}
		
		// 显示头部栏上的站点名字
		TextView connectPointName = (TextView) findViewById(R.id.charge_choose_gun_number);
		connectPointName.setText(chargePointName);
		
		// 顶部的返回按钮和二维码按钮
		RelativeLayout ChargeChooseGunBack = (RelativeLayout) findViewById(R.id.charge_choose_gun_back);
		RelativeLayout ChargeChooseGunToQccode = (RelativeLayout) findViewById(R.id.charge_choose_gun_to_qccode);

		// 点击枪的按钮
		RelativeLayout charge_choose_gun_A = (RelativeLayout) findViewById(R.id.charge_choose_gun_A);
		charge_choose_gun_A_leftview = findViewById(R.id.charge_choose_gun_A_leftview);
		RelativeLayout charge_choose_gun_B = (RelativeLayout) findViewById(R.id.charge_choose_gun_B);
		charge_choose_gun_B_leftview = findViewById(R.id.charge_choose_gun_B_leftview);
		RelativeLayout charge_choose_gun_C = (RelativeLayout) findViewById(R.id.charge_choose_gun_C);
		charge_choose_gun_C_leftview = findViewById(R.id.charge_choose_gun_C_leftview);
		RelativeLayout charge_choose_gun_D = (RelativeLayout) findViewById(R.id.charge_choose_gun_D);
		charge_choose_gun_D_leftview = findViewById(R.id.charge_choose_gun_D_leftview);

		// Every indicator starts with the broken image, which fits the default flag of 4 for a
		// connector absent from the list.
		charge_choose_gun_A_leftview.setBackgroundResource(R.drawable.charge_choose_gun_brokengun);
		charge_choose_gun_B_leftview.setBackgroundResource(R.drawable.charge_choose_gun_brokengun);
		charge_choose_gun_C_leftview.setBackgroundResource(R.drawable.charge_choose_gun_brokengun);
		charge_choose_gun_D_leftview.setBackgroundResource(R.drawable.charge_choose_gun_brokengun);

		// Entries are handled in list order, so if an id appears twice its last entry sets the
		// flag, image and reserved date.
		for (ConnectorStatusRest cs : listcs) {
			connectorFlag.add((int) cs.getConnectorId());
			Log.e(TAG, " listcs getStatus" + cs.getStatus());
			switch ((int) cs.getConnectorId()) {
			case A_Connector:
				Aconnectflag = getPropertyByStatus(cs.getStatus());
				charge_choose_gun_A_leftview.setBackgroundResource(getDrawableByStatus(Aconnectflag));
				AlatestReservedDate = (int) cs.getLatestReservedDate();
				break;
			case B_Connector:
				Bconnectflag = getPropertyByStatus(cs.getStatus());
				charge_choose_gun_B_leftview.setBackgroundResource(getDrawableByStatus(Bconnectflag));
				BlatestReservedDate = (int) cs.getLatestReservedDate();
				break;
			case C_Connector:
				Cconnectflag = getPropertyByStatus(cs.getStatus());
				charge_choose_gun_C_leftview.setBackgroundResource(getDrawableByStatus(Cconnectflag));
				ClatestReservedDate = (int) cs.getLatestReservedDate();
				break;
			case D_Connector:
				Dconnectflag = getPropertyByStatus(cs.getStatus());
				charge_choose_gun_D_leftview.setBackgroundResource(getDrawableByStatus(Dconnectflag));
				DlatestReservedDate = (int) cs.getLatestReservedDate();
				break;
			}
		}

		ChargeChooseGunBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The scanner is started and this screen finished, so going back from the scanner does not
		// return here.
		ChargeChooseGunToQccode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取到到充电枪编号，扫描二维码。
				Intent intent = new Intent(ChargeChooseGun.this, CaptureActivity.class);
				startActivity(intent);
				finish();
			}
		});

		charge_choose_gun_A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "connect A flag:" + Aconnectflag);
				onSelectConnect(A_Connector, Aconnectflag);
			}
		});

		charge_choose_gun_B.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "connect B flag:" + Bconnectflag);
				onSelectConnect(B_Connector, Bconnectflag);
			}
		});

		charge_choose_gun_C.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "connect C flag:" + Cconnectflag);
				onSelectConnect(C_Connector, Cconnectflag);
			}
		});

		charge_choose_gun_D.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "connect D flag:" + Dconnectflag);
				onSelectConnect(D_Connector, Dconnectflag);
			}
		});
	}
		
	/**
	 * Records the tapped connector, looks up its name in listcs, then branches on the flag stored
	 * for that connector.
	 */
	public void onSelectConnect(int connetorId, int flag) {
		// 将选中的充电枪记录下来。
		selectConnectorId = connetorId;

		Log.e(TAG, "onSelectConnect: connetorId:" + connetorId + "flag:" + flag);
		if (listcs == null) {
			Log.e(TAG, "onSelectConnect ERROR listcs == null ");
		}

		// 获取枪的名字
		for (int location = 0; location < listcs.size(); location++) {
			if (listcs.get(location).getConnectorId() == connetorId) {
				connectorName = listcs.get(location).getConnectorName();
			}
		}
		Log.e(TAG, "onSelectConnect: connectName:" + connectorName + "flag:" + flag);
		// EMPTY and CONNECT both open ChargeDeal with the same four extras and close this screen.
		switch (flag) {
		case EMPTY:
			Intent intent = new Intent(ChargeChooseGun.this, ChargeDeal.class);
			intent.putExtra("ChargeChoose_pointName", chargePointName);
			intent.putExtra("ChargeChoose_connectorId", selectConnectorId);
			intent.putExtra("ChargeChoose_ChargePointId", mChargePointId);
			intent.putExtra("ChargeChoose_connectorName", connectorName);
			startActivity(intent);
			finish();
			break;
		case CONNECT:
			Intent intent1 = new Intent(ChargeChooseGun.this, ChargeDeal.class);
			intent1.putExtra("ChargeChoose_pointName", chargePointName);
			intent1.putExtra("ChargeChoose_connectorId", selectConnectorId);
			intent1.putExtra("ChargeChoose_ChargePointId", mChargePointId);
			intent1.putExtra("ChargeChoose_connectorName", connectorName);
			startActivity(intent1);
			finish();
			break;
		case BROKEN:
			dialogConnectError(BROKEN);
			break;
		case CONNECTANDRESERVE:
			// nowTimeGMT is rebuilt from the GMT string form of now; getTime()/1000 below turns it
			// into whole seconds to compare with the stored reserved date.
			Date nowTime = new Date();
			Date nowTimeGMT = new Date(nowTime.toGMTString());
			long longLeastTime = getTimeById(connetorId);
			Log.e(TAG, "longLeastTime:" + longLeastTime);
			// Example: a reserved date of 1,000,000 and a current time of 994,570 leave 5,430
			// seconds.
			long longRemainedTime = longLeastTime - (nowTimeGMT.getTime())/1000;
			// A reservation that has already passed, or a stored date of 0, shows the error dialog
			// with flag 0, which gives the busy text.
			if (longRemainedTime <= 0) {
				dialogConnectError(0);
				break;
			}

			// Tracing 5,430 seconds: hours is the 5,430 left after whole days, hour = 1, minutes =
			// 1,830 and minute = 30, so the text reads 1 hour 30 minutes.
			int days = (int) (longRemainedTime / 86400);
			int hours = (int) (longRemainedTime % 86400);
			int hour = hours / 3600;
			int minutes = hours % 3600;
			int minute = minutes / 60;
			String text = getString(R.string.gun_ordered_can_use) + hour + getString(R.string.Hours) + minute + getString(R.string.minutes);
			dialogShow(connetorId, text);
			break;
		case BUSY:
			dialogConnectError(BUSY);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only BROKEN selects the "no use" text. Every other flag, including 0 and BUSY, shows the busy
	 * text.
	 */
	private void dialogConnectError(int flag) {
		String errorText = getString(R.string.gun_busy_no_use);
		if (BROKEN == flag) {
			errorText = getString(R.string.gun_no_use);
		}
		// Each call builds a new Dialog; its button only dismisses it and leaves this screen as it
		// is.
		final Dialog dialogConnectError = new Dialog(this, R.style.dialog_all);
		dialogConnectError.setContentView(R.layout.charge_deal_point_error_dialog);
		final TextView charge_deal_dialogPoint_error = (TextView) dialogConnectError.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(errorText);
		dialogConnectError.show();
		final Button charge_deal_dialog_no_stake = (Button) dialogConnectError.findViewById(R.id.charge_deal_no_stake_btn);
		charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "回到当前页面");
				dialogConnectError.dismiss();
			}
		});
	}

	/**
	 * Shows the reservation text with yes and no buttons. Yes opens ChargeDeal with only the point
	 * name and connector id as extras, fewer than onSelectConnect sends.
	 */
	private void dialogShow(final int connectorId, String text) {
		// 将选中的充电枪记录下来。
		selectConnectorId = connectorId;
		final Dialog dialogConnectError = new Dialog(this, R.style.dialog_all);
		dialogConnectError.setContentView(R.layout.charge_connector_reserve_dialog);
		final TextView charge_connector_text = (TextView) dialogConnectError.findViewById(R.id.charge_connector_reserve_text);
		charge_connector_text.setText(text);
		dialogConnectError.show();

		final Button charge_connector_no_stake = (Button) dialogConnectError.findViewById(R.id.charge_connector_reserve_no_btn);
		final Button charge_connector_yes_stake = (Button) dialogConnectError.findViewById(R.id.charge_connector_reserve_yes_btn);

		charge_connector_no_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "否");
				dialogConnectError.dismiss();
			}
		});

		charge_connector_yes_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "继续使用");
				dialogConnectError.dismiss();
				// Sets stopThread before leaving, so a poll loop that is running exits at its next
				// check.
				shutDownThread();
				Intent intent = new Intent(ChargeChooseGun.this, ChargeDeal.class);
				Log.e(TAG, "putChargeChoose_pointName:" + chargePointName);
				intent.putExtra("ChargeChoose_pointName", chargePointName);
				intent.putExtra("ChargeChoose_connectorId", selectConnectorId);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Builds a new loading dialog on each call but does not show it; the caller shows it. The
	 * resolved theme id is only logged.
	 */
	public void waitingDialog() {
		mWaitDialog = new Dialog(this, R.style.dialog_all);
		TypedValue outValue = new TypedValue();  
        getTheme().resolveAttribute(android.R.attr.dialogTheme, outValue, true);  
        int theme = outValue.resourceId;  
		Log.e("ddddds", "theme = " + theme);
		mWaitDialog.setContentView(R.layout.dialog_loading_white);
    }
	
	/**
	 * Asks the user to connect the car to the given connector. The button then starts polling that
	 * connector's status behind a wait dialog that cannot be cancelled.
	 */
	public void EmpityConnectorDialog(int connectId) {
		final Dialog dialogConnectError = new Dialog(this, R.style.dialog_all);
		emptyConnectorId = connectId;
		dialogConnectError.setContentView(R.layout.charge_deal_point_error_dialog);
		final TextView charge_deal_dialogPoint_error = (TextView) dialogConnectError.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(getString(R.string.gun_no_connected_car_please_connect));
		dialogConnectError.show();
		final Button charge_deal_dialog_no_stake = (Button) dialogConnectError.findViewById(R.id.charge_deal_no_stake_btn);
		charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "回到当前页面");
				dialogConnectError.dismiss();
				waitingDialog();
				mWaitDialog.show();
				mWaitDialog.setCancelable(false);
				// Cleared before sending because a previous poll leaves it true, which would end
				// the new loop at once.
				stopThread = false;
				Log.e(TAG, "call get connect status emptyConnectorId:" + emptyConnectorId);
				// The thread is started only once; later taps reuse its handler. The spin ends as
				// soon as the thread assigns mHandler.
				if (mHandler == null) {
					new ConnectGunThread().start();
					while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
				}
				// Queued on the poller's Looper, so a request sent while a poll loop is running is
				// handled after that loop returns.
				mHandler.obtainMessage(0,emptyConnectorId).sendToTarget();
				
			}
		});
	}
	
	/**
	 * Shows the text that connecting timed out and asks to try again; the button only dismisses
	 * the dialog. The id passed in is stored in emptyConnectorId.
	 */
	public void ConnectorDialogTime_OUT(int connectId) {
		final Dialog dialogConnectError = new Dialog(this, R.style.dialog_all);
		emptyConnectorId = connectId;
		dialogConnectError.setContentView(R.layout.charge_deal_point_error_dialog);
		final TextView charge_deal_dialogPoint_error = (TextView) dialogConnectError.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(getString(R.string.Time_Connecting_gun_out_connect_again));
		dialogConnectError.show();
		final Button charge_deal_dialog_no_stake = (Button) dialogConnectError.findViewById(R.id.charge_deal_no_stake_btn);
		charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "回到当前页面");
				dialogConnectError.dismiss();
				Log.e(TAG, "call get connect status emptyConnectorId:" + emptyConnectorId);				
			}
		});
	}

	/**
	 * Waiting and charging map to BUSY; free, reserved and offline map to EMPTY; both connected
	 * states map to CONNECT; fail and end-unplug map to BROKEN. A null status throws
	 * NullPointerException at the switch.
	 */
	public int getPropertyByStatus(InnerConnectorStatus value) {
		int result = 0;
		switch (value) {
        case INNER_CONNECTOR_STATUS_WAITING:
        case INNER_CONNECTOR_STATUS_CHARGING:
        	result = BUSY;
        	break;
        case INNER_CONNECTOR_STATUS_FREE:
        case INNER_CONNECTOR_STATUS_RESERVED:
		case INNER_CONNECTOR_STATUS_OFF_LINE:
        	result = EMPTY;
        	break;
		case INNER_CONNECTOR_STATUS_CONNECTED:
		case INNER_CONNECTOR_STATUS_RESERVED_AND_CONNECTED:
			result = CONNECT;
        	break;
		case INNER_CONNECTOR_STATUS_FAIL:
		case INNER_CONNECTOR_STATUS_END_UNPLUG:
        	result = BROKEN;
        	break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns the stored reserved date for ids 1 to 4 and 0 for any other id.
	 */
	public int getTimeById(int id) {
		int result = 0;
		switch (id) {
		case A_Connector:
			result = AlatestReservedDate;
			break;
		case B_Connector:
			result = BlatestReservedDate;
			break;
		case C_Connector:
			result = ClatestReservedDate;
			break;
		case D_Connector:
			result = DlatestReservedDate;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns 0 for a flag it does not know, and setBackgroundResource(0) removes the background.
	 */
	public int getDrawableByStatus(int flag) {
		int result = 0;
		switch (flag) {
		case CONNECT:
		case CONNECTANDRESERVE:
			result = R.drawable.charge_choose_gun_connectedgun;
			break;
		case BUSY:
			result = R.drawable.charge_choose_gun_busygun;
			break;
		case BROKEN:
			result = R.drawable.charge_choose_gun_brokengun;
			break;
		case EMPTY:
			result = R.drawable.charge_choose_gun_emptygun;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Runs a Looper so requests can be queued to mHandler; each message with what 0 starts a
	 * blocking poll loop on this thread.
	 */
	class ConnectGunThread extends Thread {
		@Override
		public void run() {
			Looper.prepare(); // 在子线程中创建一个Handler对象需要手动调用Looper.prepare()方法
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.e(TAG, "ThreadStart");
					switch (msg.what) {
					case 0:
						// The object is the connector id, sent boxed by EmpityConnectorDialog.
						int connectorId = (int) msg.obj;
						int waitingCount = 0;
						// Up to 11 status queries with a 3-second sleep between them: after the
						// 11th failed query waitingCount is 11, which is above 10 and reports a
						// time-out.
						while (!stopThread) {
							waitingCount++;
							connect cn = new connect();
							Log.e(TAG, "mChargePointId:" + mChargePointId + "connectorId:" + connectorId);
							// A network query run on this thread; rs is null when nothing comes
							// back, and that pass counts as a failed attempt.
							ConnectorStatusRest rs = cn.getConnectorStatusByConnectorId(mChargePointId, connectorId);
							if(rs!=null){
								Log.e(TAG,"conector："+(rs.getStatus().equals(InnerConnectorStatus.INNER_CONNECTOR_STATUS_CONNECTED.toString())));
								// Either connected state counts as success and ends the loop.
								if (rs.getStatus() == InnerConnectorStatus.INNER_CONNECTOR_STATUS_CONNECTED || rs.getStatus() == InnerConnectorStatus.INNER_CONNECTOR_STATUS_RESERVED_AND_CONNECTED) {
									Log.e(TAG, "conector INNER_CONNECTOR_STATUS_CONNECTED oK");
									stopThread = true;
									// Hands the status object to the main thread, which updates
									// the connector's flag, image and reserved date.
									mResultHandler.obtainMessage(MSG_RESULT,rs).sendToTarget();
								    break;
								}
							}
							if (waitingCount > 10) {
								stopThread = true;
								// rs may be null here; the MSG_WATE_RESULT branch of
								// mResultHandler does not read the object.
								mResultHandler.obtainMessage(MSG_WATE_RESULT,rs).sendToTarget();
							    break;
							}
							Log.e(TAG, "POINT_ERROR show dialog:" + waitingCount);
							Log.e(TAG, "wating connect gun" + waitingCount);
							// An interrupted sleep is caught and ignored, and the loop carries on
							// with the next query.
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
							}
						}
						break;
					default:
						break;
					}
				}
			};
			// Blocks, handling queued requests, until onDestroy quits this Looper.
			Looper.loop(); // 需要手动调用Looper.loop()方法。
		}
	}
	
	
	private void shutDownThread() {
		stopThread = true;
	}

	@Override
	protected void onDestroy() {
		// Quitting lets Looper.loop return so the thread can finish; a poll loop already running
		// keeps going until stopThread or its count ends it.
		if (mHandler != null) mHandler.getLooper().quit();
		super.onDestroy();
	}
	
	
	/**
	 * Created when the activity object is built on the main thread, so its messages run there and
	 * can touch views and mWaitDialog.
	 */
	private Handler mResultHandler  = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
	    	case MSG_RESULT:
	    		Log.e(TAG,"mResultHandler");
	    		// mWaitDialog was created and shown by EmpityConnectorDialog before the poll
	    		// request was sent.
	    		mWaitDialog.dismiss();
	    		ConnectorStatusRest connectorStatus = (ConnectorStatusRest) msg.obj;
	    		Log.e(TAG,"setConnectProprity");
	    		setConnectProprity((int)connectorStatus.connectorId,connectorStatus.status,(int)connectorStatus.latestReservedDate);
		    	break;
	        case MSG_WATE_RESULT: 
	        	Log.e(TAG,"mResultHandler");
	        	mWaitDialog.dismiss();
	        	// Passing 0 sets emptyConnectorId to 0.
	        	ConnectorDialogTime_OUT(0);
	            break;
	        default:
	            break;
	    	}
	    }
	};
	
	
	/**
	 * Applies one fresh status to a connector the same way onCreate does: new flag, matching image
	 * and reserved date; ids outside 1 to 4 change nothing.
	 */
	public void setConnectProprity(int connectId, InnerConnectorStatus cstatus, int LatestReservedDate) {
        Log.e(TAG, "setConnectProprity:connectId:"+connectId+"cstatus:"+cstatus);          
        switch(connectId) {
        case A_Connector:
        	Aconnectflag = getPropertyByStatus(cstatus);
        	Log.e(TAG, "getDrawableByStatus:"+getDrawableByStatus(Aconnectflag));
        	charge_choose_gun_A_leftview.setBackgroundResource(getDrawableByStatus(Aconnectflag));
        	AlatestReservedDate = LatestReservedDate;
        	break;
        case B_Connector:
        	Bconnectflag = getPropertyByStatus(cstatus);
        	charge_choose_gun_B_leftview.setBackgroundResource(getDrawableByStatus(Bconnectflag));
        	BlatestReservedDate = LatestReservedDate;
        	break;
        case C_Connector:
        	Cconnectflag = getPropertyByStatus(cstatus);
        	charge_choose_gun_C_leftview.setBackgroundResource(getDrawableByStatus(Cconnectflag));
        	ClatestReservedDate = LatestReservedDate;
        	break;
        case D_Connector:
        	Dconnectflag = getPropertyByStatus(cstatus);
        	charge_choose_gun_D_leftview.setBackgroundResource(getDrawableByStatus(Dconnectflag));
        	DlatestReservedDate = LatestReservedDate;
        	break;
        default:
        	break;
        }
	}
	
}
