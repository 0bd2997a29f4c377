/*
 * Shows the user's reservations in a list and lets an accepted one be cancelled, with all network
 * calls on a private Looper thread. onCreate starts MyBookRecordThread, waits until it publishes
 * mHandler, and sends MSG_GETLIST. The worker fetches reservations and posts them as MSG_RESULT to
 * mBookRecordHandler on the thread that built the activity, which copies them into the parallel
 * lists read by MyAdapter. Tapping a row whose status is the accepted string stores its
 * ReservationId and StationId in fields and, after confirmation, sends MSG_CANCEL_BOOK to the
 * worker; a successful cancel triggers a fresh MSG_GETLIST. The undone button refilters listrs
 * locally, and onDestroy quits the worker's Looper.
 */
package com.example.chargestake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.ReservationRest;
import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyBookRecord extends Activity{
	
	private ListView my_book_record_list;
	private MyAdapter adapter;
	/**
	 * Written by the worker thread and read by the UI thread; volatile lets the spin loop in
	 * onCreate see the assignment.
	 */
	private volatile Handler mHandler;
	private final int MSG_GETLIST = 0;
	private final int MSG_RESULT = 0;
	/**
	 * MSG_GETLIST and MSG_RESULT share 0 and MSG_CANCEL_BOOK is 1 on both handlers; the worker
	 * treats 1 as a cancel request and the UI handler treats it as the cancel's result.
	 */
	private final int MSG_CANCEL_BOOK = 1;
	
	/**
	 * These six lists and mReservations are parallel: index i in each refers to the same
	 * reservation, and both the adapter and the row click handler index them by list position.
	 */
	private List<Long> mStartTime;
	private List<Long> mEndTime;
	private List<String> mStationName;
	private List<String> mChargePointName;
	private List<String> mConnectorName;
	private List<String> mStatus;
	// Reservations in the order they are currently shown in the list
	private List<ReservationRest> mReservations;
	
	/**
	 * Set by a row click just before MSG_CANCEL_BOOK can be sent and read by the worker when it
	 * handles that message; each click that opens the dialog overwrites them.
	 */
	private long StationId;
	private long ReservationId;
	private Dialog dialogBookRecordCancel;
	
	/**
	 * Created on the worker thread while a cancel runs and dismissed by the UI handler when the
	 * result comes back.
	 */
	private Dialog mWaitDialog;
	
	/**
	 * Last list from the server; it stays null until the first result, which keeps the undone
	 * filter inactive.
	 */
	private List<ReservationRest> listrs = null;
	/**
	 * Scratch field holding the status of the reservation being tested in the undone filter.
	 */
	private String Status;
	
	private String TAG = "Charge";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Starting the worker before super.onCreate and blocking in the yield loop makes mHandler
		// non-null for the request below and for every listener.
		new MyBookRecordThread().start();
		while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_book_record_layout);
		
		adapter = new MyAdapter(this);
		// Sent before the list view is looked up; the result is queued on this thread's Looper, so
		// it is handled only after onCreate has assigned my_book_record_list.
		mHandler.obtainMessage(MSG_GETLIST).sendToTarget();
		
		RelativeLayout my_book_record_back = (RelativeLayout)findViewById(R.id.my_book_record_back);		
		my_book_record_list = (ListView)findViewById(R.id.my_book_record_list);		
		final RelativeLayout my_book_record_choose_btn = (RelativeLayout)findViewById(R.id.my_book_record_choose_btn);
		final TextView my_book_record_allbtn = (TextView)findViewById(R.id.my_book_record_allbtn);
		final TextView my_book_record_undone_btn = (TextView)findViewById(R.id.my_book_record_undone_btn);
		
		my_book_record_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		my_book_record_allbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unlike the undone button, this only needs the network, so it works before any
				// result has arrived.
				if(InternetCheck.isNetworkAvailable(MyBookRecord.this)){
					
					my_book_record_choose_btn.setBackgroundResource(R.drawable.my_balance_recharge_record_checked_left);		
					my_book_record_allbtn.setTextColor(Color.WHITE);
					my_book_record_undone_btn.setTextColor(0xff0099CC);
				
					// Reloads the whole list from the server rather than refiltering.
					mHandler.obtainMessage(MSG_GETLIST).sendToTarget();
				}					
			}
		});
		
		my_book_record_undone_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(InternetCheck.isNetworkAvailable(MyBookRecord.this) && listrs != null){
				
					my_book_record_choose_btn.setBackgroundResource(R.drawable.my_balance_recharge_record_checked_right);
								
					my_book_record_allbtn.setTextColor(0xff0099CC);
					my_book_record_undone_btn.setTextColor(Color.WHITE);
					
		                // Before the first result listrs is null, and the tap does nothing.
		                try {
		                	mStartTime.clear();
		                	mEndTime.clear();
		                	mStationName.clear();
		        			mChargePointName.clear();
		        			mConnectorName.clear();
		        			mStatus.clear();
		        			// mReservations is cleared with the display lists so a row click still
		        			// finds the reservation at the same position.
		        			mReservations.clear();
		        			
		                	for (int i = 0; i < listrs.size(); i++) {
		                		Status = listrs.get(i).getStatus();
		                		// Only reservations whose status text exactly equals the accepted
		                		// or started resource string are kept; any difference in case or
		                		// spacing excludes a record.
		                		if(Status.equals(getString(R.string.Order_accepted)) || Status.equals(getString(R.string.Order_started))){
		                			mStartTime.add(listrs.get(i).getStartTime());
		                			mEndTime.add(listrs.get(i).getEndTime());
		                			mStationName.add(listrs.get(i).getStationName());
		                			mChargePointName.add(listrs.get(i).getChargePointName());
		                			mConnectorName.add(listrs.get(i).getConnectorName());
		                			mStatus.add(listrs.get(i).getStatus());
		                			mReservations.add(listrs.get(i));
		                			Log.e(TAG, "mStatus = " + listrs.get(i).getStatus());
		                		}
		                	}
				    		// The count is taken from the filtered mStatus so the adapter matches
				    		// the filtered lists, and setAdapter makes the ListView reread it.
				    		adapter.setCount(mStatus.size());
				    		my_book_record_list.setAdapter(adapter);
										    		
		                }
		                catch(Exception ex) {
		                	
		                }				
				}					
			}
		});		
	}
	
	@Override
	protected void onDestroy() {
		// Stops Looper.loop() in the worker so its run() returns and the thread ends.
		mHandler.getLooper().quit();
		super.onDestroy();
	}
	
	class MyBookRecordThread extends Thread{
		
		@Override
		public void run() {
			
			// prepare gives this thread a Looper, so the Handler below runs the blocking network
			// calls here, off the UI thread.
			Looper.prepare();
			
			mHandler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {			
					
					// With no network every message is dropped: no list is fetched, no wait dialog
					// appears and no cancel is sent.
					if(InternetCheck.isNetworkAvailable(MyBookRecord.this)){	
						switch (msg.what) {
							case MSG_GETLIST:
									connect cn = new connect();
									
									// The fixed arguments 0 and 20 are sent each time; the logging
									// calls size(), so this path expects a non-null list.
									List<ReservationRest> rs = cn.getFinishedReservation(0, 20);
									Log.e(TAG, "rs.size = " + rs.size());
									mBookRecordHandler.obtainMessage(MSG_RESULT, rs).sendToTarget();
								break;
								
							case MSG_CANCEL_BOOK:
						        
								// The wait dialog is shown and made non-cancelable before the
								// blocking cancel call, so it stays up until the UI handler
								// dismisses it after the result.
								mWaitDialog = new Dialog(MyBookRecord.this, R.style.dialog_all);
								Log.e(TAG, "mWaitDialog");				
						        mWaitDialog.setContentView(R.layout.dialog_loading_white);
						        mWaitDialog.show();
						        mWaitDialog.setCancelable(false);
								
				            	connect cnCancelBook = new connect();
				            	// Uses the ids stored by the last row click that opened the
				            	// confirmation dialog.
				            	Result rs_cancel = cnCancelBook.cancelReservation(ReservationId, StationId);
				            	mBookRecordHandler.obtainMessage(MSG_CANCEL_BOOK, rs_cancel).sendToTarget();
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
	 * constructing thread's Looper; all view updates happen here.
	 */
	private Handler mBookRecordHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case MSG_RESULT:
					// The received list replaces listrs, and all seven parallel lists are rebuilt
					// from it in server order, undoing any undone filter.
					listrs = (List<ReservationRest>)msg.obj;
					Log.e(TAG, "listrs:" + listrs.size());
				
	    			mStartTime = new ArrayList<Long>();
	    			mEndTime = new ArrayList<Long>();
	    			mStationName = new ArrayList<String>();
	    			mChargePointName = new ArrayList<String>();
	    			mConnectorName = new ArrayList<String>();
	    			mStatus = new ArrayList<String>();
	    			mReservations = new ArrayList<ReservationRest>();
	    			
	    			for (int i = 0; i < listrs.size(); i++) {
	    				mStartTime.add(listrs.get(i).getStartTime());
	    				mEndTime.add(listrs.get(i).getEndTime());
	    				mStationName.add(listrs.get(i).getStationName());
	    				mChargePointName.add(listrs.get(i).getChargePointName());
	    				mConnectorName.add(listrs.get(i).getConnectorName());
	    				mStatus.add(listrs.get(i).getStatus());
	    				mReservations.add(listrs.get(i));
	    			}			    			
		    		adapter.setCount(listrs.size());
		    		my_book_record_list.setAdapter(adapter);
					break;
					
				case MSG_CANCEL_BOOK:
					
					Result rs_cancel = (Result)msg.obj;
					// The wait dialog is dismissed whatever the outcome; only a successful result
					// reloads the list, so a failed cancel leaves the rows unchanged.
					mWaitDialog.dismiss();
					if(rs_cancel.isResult()){
					   mHandler.obtainMessage(MSG_GETLIST).sendToTarget();
					}					
					break;

				default:
					break;
			}
		}	
	};
	
	/**
	 * Presents the parallel lists as rows and attaches the cancel flow to each row; getItem and
	 * getItemId return placeholders.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// A new row inflates the layout and caches its TextViews in a ViewHolder tag; a
			// recycled row reads them back from the tag.
			if (convertView == null) {					
				holder = new ViewHolder();	
				convertView = mInflater.inflate(R.layout.my_book_record_list_item, null);
				holder.StartTime = (TextView)convertView.findViewById(R.id.my_book_record_starttime);
				holder.EndTime = (TextView)convertView.findViewById(R.id.my_book_record_endtime);
				holder.StationName = (TextView)convertView.findViewById(R.id.my_book_record_stationname);
				holder.Status = (TextView)convertView.findViewById(R.id.my_book_record_status);
				convertView.setTag(holder);
			}else{				
				holder = (ViewHolder)convertView.getTag();
			}
			
			Date startTime = new Date(mStartTime.get(position));
			// getYear() counts from 1900 and getMonth() from 0, hence the +1900 and +1; the int
			// sum runs before the string concatenation. Minutes are not padded, so five past nine
			// shows as 9:5.
			holder.StartTime.setText(startTime.getYear()+1900 + "-" + (startTime.getMonth()+1) + "-" + startTime.getDate() + " " + startTime.getHours() + ":" + startTime.getMinutes());
			Date endTime = new Date(mEndTime.get(position));
			holder.EndTime.setText(endTime.getYear()+1900 + "-" + (endTime.getMonth()+1) + "-" + endTime.getDate() + " " + endTime.getHours() + ":" + endTime.getMinutes());
			// The three names are joined with no separator.
			holder.StationName.setText(mStationName.get(position) + mChargePointName.get(position) + mConnectorName.get(position));
			holder.Status.setText(mStatus.get(position));
			
			// A new listener is attached each time the row is bound, replacing the one from its
			// previous position when the view is recycled.
			LinearLayout my_book_record_list_item_linear = (LinearLayout)convertView.findViewById(R.id.my_book_record_list_item_linear);
			my_book_record_list_item_linear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Only rows whose status equals the accepted string open the cancel dialog;
					// started reservations ignore the tap.
					if (mStatus.get(position).equals(getString(R.string.Order_accepted))) {
						
						Log.e(TAG, "getReservationId = " + mReservations.get(position).getReservationId());
						// The ids go into activity fields because the worker reads them there when
						// it processes MSG_CANCEL_BOOK.
						ReservationId = mReservations.get(position).getReservationId();
						Log.e(TAG, "getStationId = " + mReservations.get(position).getStationId());
						StationId = mReservations.get(position).getStationId();
						dialogBookRecordCancel = new Dialog(MyBookRecord.this, R.style.dialog_all);
						dialogBookRecordCancel.setContentView(R.layout.my_book_record_cancel_dialog);
						
						Button my_book_record_cancel_dialog_yes_btn = (Button)dialogBookRecordCancel.findViewById(R.id.my_book_record_cancel_dialog_yes_btn);
						Button my_book_record_cancel_dialog_no_btn = (Button)dialogBookRecordCancel.findViewById(R.id.my_book_record_cancel_dialog_no_btn);
						
						dialogBookRecordCancel.show();
						
						my_book_record_cancel_dialog_yes_btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialogBookRecordCancel.dismiss();
								// The message carries no data; the worker relies on the
								// ReservationId and StationId set above.
								mHandler.obtainMessage(MSG_CANCEL_BOOK).sendToTarget();													
							}
						});
						my_book_record_cancel_dialog_no_btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialogBookRecordCancel.dismiss();	
							}
						});
					}			
				}
			});				
			return convertView;
		}
		
		public final class ViewHolder{		
			public TextView StartTime;
			public TextView EndTime;
			public TextView StationName;
			public TextView Status;
		}
	}
}
