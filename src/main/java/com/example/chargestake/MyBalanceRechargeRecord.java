/*
 * Shows the user's balance recharge history in a list, loaded over the network on a private
 * background thread. onCreate starts MyBalanceRechargeRecordThread, spins until that thread has
 * published mHandler, then sends it MSG_GETLIST. The worker fetches the records and posts them as
 * MSG_RESULT to mBalanceRechargeRecordHandler, which runs on the thread that built the activity.
 * That handler keeps the raw list in listrs and copies it into the parallel lists mTime, mType and
 * mMoney, which MyAdapter reads by position. The three-month button refilters listrs locally
 * without another request, and onDestroy quits the worker's Looper.
 */
package com.example.chargestake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.ChargeMoney;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyBalanceRechargeRecord extends Activity{
	
	private ListView my_balance_recharge_record_list;
	private MyAdapter adapter;
	/**
	 * Written by the worker thread and read by the UI thread; volatile lets the spin loop in
	 * onCreate see the assignment.
	 */
	private volatile Handler mHandler;
	private final int MSG_GETLIST = 0;
	/**
	 * MSG_GETLIST and MSG_RESULT share the value 0; they never collide because each is only sent
	 * to its own handler.
	 */
	private final int MSG_RESULT = 0;
	/**
	 * mMoney, mTime and mType are parallel: index i of each describes the same record, and
	 * MyAdapter relies on each holding at least count entries.
	 */
	private List<Double> mMoney;
	private List<Date> mTime;
	private List<String> mType;
	/**
	 * Last list received from the server; it stays null until the first result arrives, and the
	 * three-month filter works from it.
	 */
	private List<ChargeMoney> listrs = null; 
	private final String TAG = "Charge";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Starting the worker before super.onCreate and blocking in the yield loop makes mHandler
		// non-null for the obtainMessage call below and for every click listener.
		new MyBalanceRechargeRecordThread().start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_balance_recharge_record);
		
		LinearLayout my_balance_recharge_record_linear = (LinearLayout)findViewById(R.id.my_balance_recharge_record_linear);
		my_balance_recharge_record_linear.setBackgroundDrawable(getResources().getDrawable(R.drawable.charge_background));
		
		// The adapter exists before the first request is sent, so the result handler can always
		// call setCount on it.
		adapter = new MyAdapter(this);
		mHandler.obtainMessage(MSG_GETLIST).sendToTarget();
	
		RelativeLayout my_balance_recharge_record_back = (RelativeLayout)findViewById(R.id.my_balance_recharge_record_back);
		// Assigned after the request is sent, which works because the result is queued to this
		// same thread's Looper and handled only after onCreate returns.
		my_balance_recharge_record_list = (ListView)findViewById(R.id.my_balance_recharge_record_list);
		
		final RelativeLayout my_balance_recharge_record_choosetime_btn = (RelativeLayout)findViewById(R.id.my_balance_recharge_record_choosetime_btn);
		final TextView my_balance_recharge_record_time_allbtn = (TextView)findViewById(R.id.my_balance_recharge_record_time_allbtn);
		final TextView my_balance_recharge_record_time_threemonthbtn = (TextView)findViewById(R.id.my_balance_recharge_record_time_threemonthbtn);
		final TextView my_balance_recharge_record_pay_btn = (TextView)findViewById(R.id.my_balance_recharge_record_pay_btn);
		
		my_balance_recharge_record_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		my_balance_recharge_record_time_allbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				my_balance_recharge_record_choosetime_btn.setBackgroundResource(R.drawable.my_balance_recharge_record_checked_left);
							
				my_balance_recharge_record_time_allbtn.setTextColor(Color.WHITE);
				my_balance_recharge_record_time_threemonthbtn.setTextColor(0xff0099CC);
				
				// Reloads from the server rather than refiltering; if the network is down the
				// worker drops the message and the list stays filtered.
				mHandler.obtainMessage(MSG_GETLIST).sendToTarget();
			}
		});
		
		my_balance_recharge_record_time_threemonthbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(InternetCheck.isNetworkAvailable(MyBalanceRechargeRecord.this) && listrs != null){
					
					my_balance_recharge_record_choosetime_btn.setBackgroundResource(R.drawable.my_balance_recharge_record_checked_right);
					
					my_balance_recharge_record_time_allbtn.setTextColor(0xff0099CC);
					my_balance_recharge_record_time_threemonthbtn.setTextColor(Color.WHITE);
					
		                // Before the first result listrs is null, and the tap does nothing.
		                try {
		                    mType.clear();
		                	mTime.clear();
		                	mMoney.clear();
		                	
		                	for (int i = 0; i < listrs.size(); i++) {
		                		Date getTime = new Date(listrs.get(i).getChargeMoneytime());
		                		int MonthRecord = getTime.getYear() * 12 + getTime.getMonth();// months since 1900, so the year counts
		                		int DayRecord = getTime.getDate();
		                		
		                		// Calendar is read inside the loop, so each record is compared
		                		// with the current time at that iteration.
		                		Calendar c = Calendar.getInstance();
		                		int nowmonth = (c.get(Calendar.YEAR) - 1900) * 12 + c.get(Calendar.MONTH);//注意Calendar里面的月份是按0开始的
		                		int nowday = c.get(Calendar.DAY_OF_MONTH);
		                		
		                		// Keeps records under three months old: with nowmonth 1500 and
		                		// today the 15th, a record in month 1498 passes the first test,
		                		// one in month 1497 on the 20th passes the second, and one in
		                		// month 1497 on the 10th or in month 1496 is dropped.
		                		if((MonthRecord + 3) > nowmonth || ((MonthRecord + 3) == nowmonth && DayRecord > nowday)){
		                			mTime.add(new Date(listrs.get(i).getChargeMoneytime()));
		                    		mType.add(listrs.get(i).getChargeType());
		                    		mMoney.add(listrs.get(i).getMoney());
		                		}
							}
				    		// The count comes from the filtered mMoney, not listrs, so the adapter
				    		// never indexes past the filtered lists; calling setAdapter again
				    		// makes the ListView reread the count.
				    		adapter.setCount(mMoney.size());
				    		my_balance_recharge_record_list.setAdapter(adapter);
		                }
		                catch(Exception ex) {
		                	
		                }
				}			
			}
		});
		
		my_balance_recharge_record_pay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MyBalanceRechargeRecord.this, Pay.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Stops Looper.loop() in the worker so its run() returns and the thread ends.
		mHandler.getLooper().quit();
		super.onDestroy();
	}
	
	class MyBalanceRechargeRecordThread extends Thread{

		@Override
		public void run() {
			
			// prepare gives this thread a Looper, so the Handler created below handles messages
			// here, off the UI thread, where the blocking network call runs.
			Looper.prepare();
			  
			mHandler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					
					// With no network the message is dropped and no MSG_RESULT is posted, so the
					// list keeps whatever it showed before.
					if(InternetCheck.isNetworkAvailable(MyBalanceRechargeRecord.this)){	
						switch (msg.what) {
							case MSG_GETLIST:
									connect cn = new connect();
									// The fixed arguments 0 and 20 are passed on every request;
									// the returned list, possibly null, goes to the UI-side
									// handler as msg.obj.
									List<ChargeMoney> rs = cn.getListChargeMoney(0, 20);
									
									mBalanceRechargeRecordHandler.obtainMessage(MSG_RESULT, rs).sendToTarget();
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
	
	/**
	 * Created during activity construction with no Looper argument, so it is bound to the
	 * constructing thread's Looper; all view and list updates happen here.
	 */
	private Handler mBalanceRechargeRecordHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case MSG_RESULT:
					listrs = (List<ChargeMoney>)msg.obj;
					// A null result leaves listrs null, which also keeps the three-month button
					// inactive.
					if(listrs != null){
						Log.e(TAG, "listrs:" + listrs.size());
						
		    			// Fresh lists are built rather than cleared, replacing any filtered
		    			// content in one step.
		    			mType = new ArrayList<String>();
		    			mTime = new ArrayList<Date>();
		    			mMoney = new ArrayList<Double>();
		    			
		    			for (int i = 0; i < listrs.size(); i++) {
				    		mTime.add(new Date(listrs.get(i).getChargeMoneytime()));
				    		mType.add(listrs.get(i).getChargeType());
				    		mMoney.add(listrs.get(i).getMoney());
		    			}
		    			
			    		adapter.setCount(listrs.size());
			    		my_balance_recharge_record_list.setAdapter(adapter);
					}
					break;

				default:
					break;
			}
		}	
	};
	
	/**
	 * Presents the parallel lists as rows; getItem and getItemId return placeholders, so only the
	 * position links a row to its data.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private int count = 0;
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context){
			
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			
			return count;
		}

		/**
		 * Must be called before setAdapter; getCount returns this value, not the size of the
		 * lists.
		 */
		public void setCount(int count) {
	        this.count = count;
	    }
		
		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// Row views are recycled: a new row inflates the layout and caches its three TextViews
			// in a ViewHolder tag, and a reused row reads them back from the tag.
			if (convertView == null) {					
				holder = new ViewHolder();	
				convertView = mInflater.inflate(R.layout.my_balance_record_list_item, null);
				holder.DateTime = (TextView)convertView.findViewById(R.id.my_balance_record_list_item_date);
				holder.PayType = (TextView)convertView.findViewById(R.id.my_balance_record_list_item_type);
				holder.PayMoney = (TextView)convertView.findViewById(R.id.my_balance_record_list_item_sum);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder)convertView.getTag();
			}		
			
			// getYear() counts from 1900 and getMonth() from 0, hence the +1900 and +1; the int
			// sum happens before the string concatenation because + binds left to right. Minutes
			// are not padded, so five past nine shows as 9:5.
			holder.DateTime.setText(mTime.get(position).getYear()+1900 + "-" + (mTime.get(position).getMonth()+1) + "-" + mTime.get(position).getDate() + " " + mTime.get(position).getHours() + ":" + mTime.get(position).getMinutes());
			holder.PayType.setText(mType.get(position));
			holder.PayMoney.setText(String.valueOf(mMoney.get(position)));
				
			return convertView;
		}
		
		public final class ViewHolder{
			
			public TextView DateTime;
			public TextView PayType;
			public TextView PayMoney;
		}
	}
}
