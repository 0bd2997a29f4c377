/*
 * Shows the user's charging transactions in a list, fetching them on a worker thread and drawing
 * them on the main thread. onCreate starts MyChargeRecordThread, waits until its Looper handler
 * exists, then sends it a fetch request. The worker asks connect for records and posts the list to
 * mChargeRecordHandler, which caches it and copies each field into ten parallel lists that
 * MyAdapter reads by row position. The "all" button fetches again, while the three-month button
 * refills the same lists from the cached records. Tapping a row opens a dialog with that record's
 * details.
 */
package com.example.chargestake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.rest.type.ChargeTransactionRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyChargeRecord extends Activity {

	/**
	 * Ten parallel lists: index i of each describes the same record, so every fill must add to all
	 * ten together. The result handler and the three-month filter write them, and the adapter
	 * reads them.
	 */
	private List<Long> mstartTime;
	private List<Long> mendTime;
	private List<Double> maccountCost;
	private List<Double> mcardCost;
	private List<Double> mbackCost;
	private List<String> mstationName;
	private List<Double> mtotalCost;
	private List<Double> mmeterValue;
	private List<String> mPointName;
	private List<String> mConnectorName;
	
	/**
	 * The two message codes go to different handlers, so sharing the value 0 does not clash.
	 */
	private final int MSG_GETLIST = 0;
	private final int MSG_RESULT = 0;
	/**
	 * Last unfiltered result. It stays null until the first fetch returns, which the three-month
	 * button checks.
	 */
	private List<ChargeTransactionRecord> chargeTransactionRecord = null;
	private ListView my_charge_record_list;
	private final String TAG = "Charge";
	private MyAdapter adapter;
	
	/**
	 * Created without a Looper argument during activity construction, so it is bound to the main
	 * thread and can touch the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mChargeRecordHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case MSG_RESULT:
				// Replaces the cache that the three-month filter later reads.
				chargeTransactionRecord = ( List<ChargeTransactionRecord>) msg.obj;
				Log.e(TAG, "listrs:" + chargeTransactionRecord.size());	
				mstartTime = new ArrayList<Long>();
				mendTime = new ArrayList<Long>();
				maccountCost = new ArrayList<Double>();
				mcardCost = new ArrayList<Double>();
				mbackCost = new ArrayList<Double>();
				mtotalCost = new ArrayList<Double>();
				mmeterValue = new ArrayList<Double>();
				mstationName = new ArrayList<String>();
				mPointName = new ArrayList<String>();
				mConnectorName = new ArrayList<String>();
		
				mstartTime.clear();
				mendTime.clear();
				maccountCost.clear();
				mcardCost.clear();
				mbackCost.clear();
				mtotalCost.clear();
				mmeterValue.clear();
				mstationName.clear();
				mPointName.clear();
				mConnectorName.clear();
				for (int i = 0; i < chargeTransactionRecord.size();i++){
					mstartTime.add(chargeTransactionRecord.get(i).getStartTime());
					mendTime.add(chargeTransactionRecord.get(i).getEndTime());
					// new BigDecimal(double) takes the exact binary value before rounding, so
					// 3.14159 becomes 3.14 and 2.675 becomes 2.67, because its stored value is
					// just below 2.675.
					BigDecimal bg = new BigDecimal(chargeTransactionRecord.get(i).getAccountCost());
					double AccountCost = bg.setScale(2, bg.ROUND_HALF_UP).doubleValue();
					maccountCost.add(AccountCost);
					mcardCost.add(chargeTransactionRecord.get(i).getCardCost());
					mbackCost.add(chargeTransactionRecord.get(i).getBackCost());
					BigDecimal bgtotal = new BigDecimal(chargeTransactionRecord.get(i).getTotalCost());
					double TotalCost = bgtotal.setScale(2, bgtotal.ROUND_HALF_UP).doubleValue();
					mtotalCost.add(TotalCost);
					mmeterValue.add(chargeTransactionRecord.get(i).getMeterValue());
					mstationName.add(chargeTransactionRecord.get(i).getStationName());
					// The label is the point id followed by the point string resource.
					mPointName.add(chargeTransactionRecord.get(i).getPointId() + getString(R.string.point));
					// Turns the 1-based connector id into a letter: 1 gives 'A' (65) and 2 gives
					// 'B'.
					char ConnectorId = (char) ((chargeTransactionRecord.get(i).getConnectorId()-1) + 65);
					mConnectorName.add(ConnectorId + getString(R.string.gun));
				}
				// The count must match the filled lists because getView indexes them. Setting the
				// adapter again redraws the list with the new data.
				adapter.setCount(chargeTransactionRecord.size());
				my_charge_record_list.setAdapter(adapter);	
				break;
			default:
				break;

			}

		}
	};
	
	/**
	 * Worker thread that owns a Looper, so network calls stay off the main thread and requests
	 * arrive as messages.
	 */
	class MyChargeRecordThread extends Thread{

		@Override
		public void run() {
			// Prepare must come before new Handler(), which binds to the current thread's Looper.
			Looper.prepare();
			mHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					// Without a network the request is dropped and the list is left unchanged.
					if(InternetCheck.isNetworkAvailable(MyChargeRecord.this)){
						switch (msg.what) {
							case MSG_GETLIST:
								connect connect =  new connect();
								// The arguments are fixed, so each fetch, from onCreate or the all
								// button, makes the same request.
								List<ChargeTransactionRecord>rs = connect.getListChargeTransaction(0, 20);
								if (rs == null) break; // no answer: the list keeps what it shows
								Log.e(TAG, "rs.size = " + rs.size());
								// Hands the list to the main-thread handler because only that
								// thread may update the ListView.
								mChargeRecordHandler.obtainMessage(MSG_RESULT,rs).sendToTarget();
								break;
	
							default:
								break;
							}
					}
				}
				
			};
			// Blocks here, handling requests until onDestroy quits this Looper.
			Looper.loop();
			
			
		}
		
	}
	/**
	 * Volatile so the spin in onCreate sees the worker's assignment.
	 */
	private volatile Handler mHandler;
	protected void onCreate(Bundle savedInstanceState) {
		// The thread has to start before the wait below, and mHandler has to exist before the
		// first fetch message is sent.
		MyChargeRecordThread chargetr = new MyChargeRecordThread();
		chargetr.start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_charge_record);	
		 adapter = new MyAdapter(MyChargeRecord.this);
		// The adapter is created first because the result handler uses it. The list view is looked
		// up below, before the main thread can handle the result.
		mHandler.obtainMessage(MSG_GETLIST).sendToTarget();

		RelativeLayout my_charge_record_back = (RelativeLayout) findViewById(R.id.my_charge_record_back);
		final RelativeLayout my_charge_record_choose_btn = (RelativeLayout) findViewById(R.id.my_charge_record_choose_btn);
		final TextView my_charge_record_allbtn = (TextView) findViewById(R.id.my_charge_record_allbtn);
		final TextView my_charge_record_threemonth_btn = (TextView) findViewById(R.id.my_charge_record_threemonth_btn);
		 my_charge_record_list = (ListView) findViewById(R.id.my_charge_record_list);
				
		/************ 返回按钮 **************/
		my_charge_record_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/********** 全部按钮 ************/
		my_charge_record_allbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, the tap changes neither the button styling nor the data.
				if(InternetCheck.isNetworkAvailable(MyChargeRecord.this)){
					my_charge_record_choose_btn.setBackgroundResource(R.drawable.my_balance_recharge_record_checked_left);
					my_charge_record_allbtn.setTextColor(0xffffffff);
					my_charge_record_threemonth_btn.setTextColor(0xff0099cc);
					// Fetches again. The result replaces the cache and the lists with every
					// returned record.
					mHandler.obtainMessage(MSG_GETLIST).sendToTarget();
				}
			}
		});
		
		/************* 三个月按钮 ****************/
		my_charge_record_threemonth_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both conditions must hold. Without a cached result there is nothing to filter.
				if(InternetCheck.isNetworkAvailable(MyChargeRecord.this) && chargeTransactionRecord != null){
					my_charge_record_choose_btn.setBackgroundResource(R.drawable.my_balance_recharge_record_checked_right);
					my_charge_record_allbtn.setTextColor(0xff0099cc);
					my_charge_record_threemonth_btn.setTextColor(0xffffffff);
					try {
						// The three-month view filters the last fetched records locally and sends
						// no new request. Before the first result the tap does nothing.
						mstartTime.clear();
						mendTime.clear();
						maccountCost.clear();
						mcardCost.clear();
						mbackCost.clear();
						mtotalCost.clear();
						mmeterValue.clear();
						mstationName.clear();
						mPointName.clear();
						mConnectorName.clear();
						for (int i = 0; i < chargeTransactionRecord.size();i++){							
							Date getTime = new Date(chargeTransactionRecord.get(i).getStartTime());
							int MonthRecord =  getTime.getYear() * 12 + getTime.getMonth();//获得月份 (months since 1900)
							int DayRecord =  getTime.getDate();
							Calendar c = Calendar.getInstance();
							// Counts months since 1900, the same scale as MonthRecord. For
							// example, a record at month 1490 against a current 1493 is equal
							// after adding 3, so the day of month decides.
							int nowmonth = (c.get(Calendar.YEAR) - 1900) * 12 + c.get(Calendar.MONTH);
							int nowday = c.get(Calendar.DAY_OF_MONTH);
							
							// Keeps a record when its month plus 3 is above the current month, or
							// equal with a later day: one from the last three months. Both count
							// months since 1900 from 0, so records of earlier years are compared too.
							if((MonthRecord + 3) > nowmonth || ((MonthRecord + 3) == nowmonth && DayRecord > nowday)){
								Log.e(TAG, "i:" + i);
								mstartTime.add(chargeTransactionRecord.get(i).getStartTime());
								mendTime.add(chargeTransactionRecord.get(i).getEndTime());
								BigDecimal bg = new BigDecimal(chargeTransactionRecord.get(i).getAccountCost());
								double AccountCost = bg.setScale(2, bg.ROUND_HALF_UP).doubleValue();
								maccountCost.add(AccountCost);
								mcardCost.add(chargeTransactionRecord.get(i).getCardCost());
								mbackCost.add(chargeTransactionRecord.get(i).getBackCost());
								BigDecimal bgtotal = new BigDecimal(chargeTransactionRecord.get(i).getTotalCost());
								double TotalCost = bgtotal.setScale(2, bgtotal.ROUND_HALF_UP).doubleValue();
								mtotalCost.add(TotalCost);
								mmeterValue.add(chargeTransactionRecord.get(i).getMeterValue());
								mstationName.add(chargeTransactionRecord.get(i).getStationName());
								mPointName.add(chargeTransactionRecord.get(i).getPointId() + getString(R.string.point));
								char ConnectorId = (char) ((chargeTransactionRecord.get(i).getConnectorId()-1) + 65);
								mConnectorName.add(ConnectorId + getString(R.string.gun));
									
							}						
						}
						Log.e(TAG, "mstationName.size:" + mstationName.size());
						// Any of the ten lists would do, since each kept record adds one entry to
						// all of them.
						adapter.setCount(mstationName.size());
						my_charge_record_list.setAdapter(adapter);	
						}catch(Exception e){
							
						}
					}	
				}
			});		
		}

	@Override
	protected void onDestroy() {
		// Ends the worker thread's loop. mHandler is always set by now because onCreate waited for
		// it.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	/************** 自定义适配器 ***************/
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Starts at 0, so the list stays empty until setCount is called with the filled lists.
		 */
		private int count = 0;

		/**
		 * Callers must set this no higher than the parallel lists' size, because getView reads
		 * them by position.
		 */
		public void setCount(int count) {
			this.count = count;
		}
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A reused row keeps its ViewHolder in the view tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.my_charge_record_list_item, null);
				holder.StationName = (TextView) convertView.findViewById(R.id.my_charge_record_station_name);
				holder.TotalCost = (TextView) convertView.findViewById(R.id.my_charge_record_total_cost);
				holder.StartTime = (TextView) convertView.findViewById(R.id.my_charge_record_start_time);
				holder.Duration = (TextView) convertView.findViewById(R.id.my_charge_record_duration);
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Date startTime = new Date(mstartTime.get(position));
			final Date endTime = new Date(mendTime.get(position));
			int StartTimeInt;
			int StartDateInt;
			int StartMinInt;
			int DurationHours;
			int DurationMinute;
			// Date months run from 0, hence the +1.
			StartTimeInt = startTime.getMonth();//获得月份
			StartTimeInt += 1;
			StartDateInt =  startTime.getDate();
			StartMinInt = startTime.getMinutes();
			// Numbers are not padded, so a 9:05 start shows as "9:5".
			holder.StartTime.setText(StartTimeInt + "-" + StartDateInt + " " + startTime.getHours() + ":" + StartMinInt );
			// Milliseconds to whole hours and leftover minutes: 5,400,000 ms gives 1 hour and
			// (5400 - 3600) / 60 = 30 minutes.
			long Duration = mendTime.get(position) - mstartTime.get(position);
			DurationHours =(int) (Duration/(1000 * 3600));
			DurationMinute = (int) ((Duration/1000 - DurationHours * 3600)/60);
			holder.Duration.setText("" + DurationHours + getString(R.string.Hours) + DurationMinute + getString(R.string.minutes));
			holder.StationName.setText(mstationName.get(position));
			holder.TotalCost.setText("" + mtotalCost.get(position));
			
			
			LinearLayout my_charge_record_list_item_rl = (LinearLayout) convertView.findViewById(R.id.my_charge_record_list_item_rl);
			
			// Set on every bind, so a reused row's listener captures the current position and
			// dates rather than the ones from its earlier use.
			my_charge_record_list_item_rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog is built on each tap and dismissed by its own button.
					final Dialog dialogChargeRecordInfo = new Dialog(MyChargeRecord.this, R.style.dialog_all);
					dialogChargeRecordInfo.setContentView(R.layout.my_charge_record_listitem_dialog);
					TextView my_charge_record_dialog_starttime = (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_dialog_starttime);
					TextView my_charge_record_dialog_endtime = (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_dialog_endtime);
					TextView my_charge_record_card_withhold = (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_card_withhold);
					TextView my_charge_record_card_return = (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_card_return);
					TextView my_charge_record_account_cost = (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_account_cost);
					TextView my_charge_record_battery_value = (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_battery_value);
					TextView my_charge_record_point_name =  (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_point_name);
					TextView my_charge_record_connector_name = (TextView) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_connector_name);
					Button my_charge_record_list_dialog_btn = (Button) dialogChargeRecordInfo.findViewById(R.id.my_charge_record_list_dialog_btn);
					
					// Date years count from 1900 and months from 0, so both are offset for
					// display.
					my_charge_record_dialog_starttime.setText((startTime.getYear() + 1900) + "-" + (startTime.getMonth() + 1) + "-" + startTime.getDate() + " " + startTime.getHours() + ":" + startTime.getMinutes());
					my_charge_record_dialog_endtime.setText((endTime.getYear() + 1900) + "-" + (endTime.getMonth() + 1) +"-" + endTime.getDate() + " " + endTime.getHours() + ":" + endTime.getMinutes());
					my_charge_record_card_withhold.setText("" + mcardCost.get(position));
					my_charge_record_card_return.setText("" + mbackCost.get(position));
					my_charge_record_account_cost.setText("" + maccountCost.get(position));
					my_charge_record_battery_value.setText("" + mmeterValue.get(position));
					my_charge_record_point_name.setText(mPointName.get(position));
					my_charge_record_connector_name.setText(mConnectorName.get(position));
					dialogChargeRecordInfo.show();
					my_charge_record_list_dialog_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialogChargeRecordInfo.dismiss();
						}
					});
					
				}
			});	
			
			
			return convertView;
		}

		public final class ViewHolder {	
			public TextView StartTime;
			public TextView Duration;
			public TextView StationName;
			public TextView TotalCost;	
		}
	}
	


}
