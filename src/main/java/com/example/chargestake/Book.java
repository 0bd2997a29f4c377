/*
 * Screen for reserving a charging slot: the user picks a station, a start date and time and a
 * charge duration, and a confirm button checks those choices before showing a confirmation dialog.
 * Picker listeners write straight into the start_* and duration_* fields, and tapping a row of two
 * fixed stations writes stationId, so the confirm handler reads whatever was last selected. On the
 * dialog's yes button a BookTime carrying start and finish millis is sent to a single worker
 * thread with its own Looper. That thread waits for the network, calls the reservation service and
 * posts the reply back to mBookResultHandler on the main thread. The reply then opens a success
 * dialog, filled from the server reply and the locally formatted times, or a failure dialog.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.ReservationResult;
import com.ralrelix.chargecenter.Station;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.map.DataProvider;
import com.ralrelix.map.MapActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Book extends Activity {
	
	private ListView listView;
	/**
	 * 预约时间
	 */
	int start_day;
	/**
	 * Start fields hold the chosen moment; start_month is zero-based as Date and Calendar expect,
	 * while the month picker works with one-based values.
	 */
	int start_month;
	int start_year;
	int start_hours;
	int start_minute;
	
	int show_start_month;
	
	/**
	 * Charge duration from the two duration pickers; hours run 0 to 10 and minutes 0 to 59, and
	 * both stay zero until the user picks.
	 */
	int duration_hours = 0;
	int duration_minute = 0;
	
	/**
	 * Human-readable start and end, written when a booking passes validation and shown later in
	 * the success dialog, so they reflect the last confirmed choice rather than the server reply.
	 */
	String BookStartTime;
	String BookEndTime;
	
	private TextView book_city_station_text;
	
	public static TextView BookStartdateText;
	PickerView hour_pv;
	PickerView minute_pv;
	
	private final String TAG = "Charge";
	
	/**
	 * 显示列表数据
	 */
	private List<Station> mData;
	/**
	 * MSG_BOOK goes to the worker handler, and MSG_RESULT goes to mBookResultHandler on the main
	 * thread.
	 */
	private final int MSG_BOOK = 0;
	private final int MSG_RESULT = 1;
	private final int MSG_PING_TIMEOUT = 2;
	/**
	 * 线程开关
	 */
	boolean stopThread = false;
	/**
	 * 工作者线程
	 */
	private volatile Handler mHandler ;
	
	/**
	 * Booking handed to the confirmation dialog and kept until yes is pressed, when it is sent to
	 * the worker.
	 */
	private BookTime bookTimeRest = null;
	boolean functionEnable = false ; 
	/**
	 * Null means no station has been chosen; it is set from the intent extra or by tapping a row
	 * of the station list.
	 */
	private Long stationId = null;

	protected void onResume() {
		super.onResume();
		// Refreshes the public static reference to the start-date label each time the screen
		// returns, so code outside this activity can reach it.
		BookStartdateText = (TextView) findViewById(R.id.start_date_year_tv);
	}

	@Override
	protected void onDestroy() {
		// Quitting the worker's Looper ends Looper.loop in BookThread, so the thread can finish
		// together with the activity.
		if (mHandler != null) {
			mHandler.getLooper().quit();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		
		/**
		 * 获取站点的ID
		 */
		Intent intent = this.getIntent();
		// -1 marks a missing extra, in which case stationId stays null and the booking check asks
		// the user to pick a station.
		long longStationId = intent.getLongExtra("StationInfo_stationId", -1);
		if (longStationId != -1) {
			stationId = new Long(longStationId);
			Log.e("Charge","StationInfo_stationId: " + stationId);
		} else {
			Log.e("Charge","StationInfo_stationId: " + stationId);
		}
		
		RelativeLayout BookBack = (RelativeLayout) findViewById(R.id.book_back);
		Button BookConfirmBtn = (Button) findViewById(R.id.book_confirm_btn);
		RelativeLayout BookToMap = (RelativeLayout) findViewById(R.id.booktomap);
		hour_pv = (PickerView) findViewById(R.id.book_duration_hour);
		minute_pv = (PickerView) findViewById(R.id.book_duration_minute);
		PickerView start_hour_pv = (PickerView) findViewById(R.id.hour_pv);
		PickerView start_minute_pv = (PickerView) findViewById(R.id.minute_pv);
		PickerView book_start_date_year = (PickerView) findViewById(R.id.book_start_date_year);
		PickerView book_start_date_month = (PickerView) findViewById(R.id.book_start_date_month);
		PickerView book_start_date_day = (PickerView) findViewById(R.id.book_start_date_day);
		book_city_station_text = (TextView) findViewById(R.id.book_city_station_text);
		// The station label starts from DataProvider.MapTagText and is replaced when a list row is
		// tapped.
		book_city_station_text.setText(DataProvider.MapTagText);
		
		RelativeLayout book_city_relative = (RelativeLayout) findViewById(R.id.book_city_relative);
		// Tapping the start-date area opens TimeSelect as a separate screen.
		findViewById(R.id.book_start_date_relative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Book.this, TimeSelect.class));
			}
		});
		
		/*
		 * add common station data
		 */
		mData = new ArrayList<Station>();
		// Two fixed stations with ids 5 and 6 back the common-station list; MyAdapter reads mData
		// directly.
		Station stationInfo1 = new Station(new Long(5), getString(R.string.South_square_railway_station));
		Station stationInfo2 = new Station(new Long(6),  getString(R.string.Station_city_high_rise));
		mData.add(stationInfo1);
		mData.add(stationInfo2);
		listView = (ListView) findViewById(R.id.book_common_station_list);
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
		//返回按钮
		BookBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//城市按钮，点击后跳转到地图界面
		book_city_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Book.this, MapActivity.class);
				startActivity(intent);
			}
		});
		
		//预约所需时间确认按钮
		BookConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				functionEnable = false ;//booking is not available yet
				if(functionEnable == true){
					// canstartBook turns true only when a station is set, the start lies within
					// the next 72 hours and the duration passes both limits; every failed check
					// shows its own message instead.
					boolean canstartBook = false ;//whether the book time is acceptable
					
					// Date takes years since 1900 and a zero-based month, which is why start_month
					// is stored zero-based; month index 4 means the fifth month.
					Date startTime = new Date(start_year - 1900, start_month, start_day, start_hours, start_minute);
					Log.e(TAG, "start_month:" + start_month);
					Log.e(TAG, "start_day:" + start_day);
					
					if(stationId != null){
						Calendar c = Calendar.getInstance();  
						Date nowTime = c.getTime();
						nowTime.setMonth(nowTime.getMonth());
						// Difference in whole seconds between the chosen start and now; a negative
						// value means a start in the past.
						long checkstartTime = (startTime.getTime() - nowTime.getTime()) / 1000 ;
						Log.e(TAG, "checkstartTime:" + checkstartTime);
						// 259200 seconds is 72 hours: a start two days ahead gives 172800 and
						// passes, and one five minutes ago gives -300 and is rejected.
						if( checkstartTime < 259200 && checkstartTime >= 0){//max can Book three days later.
							// A zero duration gets its own message before the range checks run.
							if (duration_hours == 0 && duration_minute == 0) {
								String text = getString(R.string.Please_choose_order_charge_time);
								showDialogCheck(text);
							}else{						
								Log.e(TAG, "duration_hours:" + duration_hours + " minute:" + duration_minute);
								// Accepted durations run from 0h30m to 10h00m inclusive: 0h20m
								// fails here, 10h00m passes, and anything past ten hours fails the
								// next test.
								if(duration_hours == 0 && duration_minute < 30){//charge time shorter than 0.5h
									String text = getString(R.string.Order_charge_time_more_than_half_an_hour);
									showDialogCheck(text);
								}else if(duration_hours > 10 || (duration_hours == 10 && duration_minute > 0)){
									String text = getString(R.string.Charge_time_cannot_more_than_10_hours);
									showDialogCheck(text);
								}else{
									canstartBook = true ;
								}
							}
						}else{
							String text = getString(R.string.Please_choose_charge_time_from_now_to_three_days_later);
							showDialogCheck(text);
						}
					}else{
						String text = getString(R.string.Please_choose_order_station);
						showDialogCheck(text);
					}
					
					if(canstartBook == true){
						BookTime bookTime = new BookTime() ;
						bookTime.setStartTime(startTime.getTime());
						Log.e(TAG, "start Date Time:" + startTime);
						Log.e(TAG, "start  long Time:" + bookTime.getStartTime());
						// Finish is start plus the duration in milliseconds; 2 h 30 min adds
						// 7200000 + 1800000 = 9000000 ms. The int products stay at or below
						// 36000000, so they cannot overflow.
						bookTime.setFinishTime(new Date(start_year - 1900, start_month, start_day, start_hours, start_minute).getTime() + duration_hours * 3600 * 1000 + duration_minute  * 60 * 1000);
						// Month is shown one-based and numbers are not zero-padded, so minute 5
						// appears as a single digit.
						BookStartTime = start_year + "/" + (start_month + 1) + "/" + start_day + "  " + start_hours + "：" + start_minute;
						// End text is rebuilt from the finish millis, so a booking that crosses
						// midnight shows the next day, e.g. 23:00 plus 2 h ends at 1:00 on the
						// following day.
						BookEndTime = new Date(bookTime.getFinishTime()).getYear() + 1900 + "/" + (new Date(bookTime.getFinishTime()).getMonth() + 1) + "/" + (new Date(bookTime.getFinishTime()).getDate()) + "  " + (new Date(bookTime.getFinishTime()).getHours()) + "：" + (new Date(bookTime.getFinishTime()).getMinutes());
						Log.e(TAG, "StartTime:" + bookTime.getStartTime() + "s0" + "sendTime:" + bookTime.getFinishTime());
						Log.e(TAG, "call book ");
						Log.e(TAG, "start_month:" + start_month);

						// Nothing is sent yet; the request leaves only after the user presses yes
						// in this dialog.
						dialogStartReserveShow(bookTime);
					}
				}else{
					String text = getString(R.string.To_be_continued);
					showDialogCheck(text);
				}
			}
		});
		
		//地图按钮，点击后跳转到地图界面
		BookToMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Book.this, MapActivity.class);
				startActivity(intent);
			}
		});
		
		//动态显示日历	
		Calendar c = Calendar.getInstance();
		start_year = c.get(Calendar.YEAR);
		start_month = c.get(Calendar.MONTH); 
		// show_start_month holds the one-based month (1 to 12) that picks the number of days and
		// the month picker index.
		show_start_month = (c.get(Calendar.MONTH) + 1);
		start_day = c.get(Calendar.DAY_OF_MONTH);  
		start_hours = c.get(Calendar.HOUR_OF_DAY);  
		start_minute = c.get(Calendar.MINUTE);
		// Start defaults to ten minutes from now: at 14:55, 55 + 10 = 65 gives one extra hour and
		// minute 5, so 15:05.
		start_hours += (start_minute + 10) / 60;
		start_minute = (start_minute + 10) % 60;
		
		List<String> StartYear = new ArrayList<String>();
		List<String> StartMonth = new ArrayList<String>();
		List<String> StartDay = new ArrayList<String>();
		
		// The year list covers only the current and the next year.
		for (int i = c.get(Calendar.YEAR); i < c.get(Calendar.YEAR) + 2; i++) {
			StartYear.add("" + i);
		}
		
		for (int i = 1; i <= 12; i++) {
			StartMonth.add("" + i);
		}
		
		// Day list length depends on the one-based month: 31, 30, or 28 for February.
		switch (show_start_month){
		
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			StartDay.clear();
			for (int j = 1; j <= 31; j++) {
				StartDay.add("" + j);
			}
			book_start_date_day.postInvalidate();
			break;
					
		case 2:
			StartDay.clear();
			for (int j = 1; j <= 28; j++) {
				StartDay.add("" + j);
			}
			book_start_date_day.postInvalidate();
			break;
		
		case 4:
		case 6:
		case 9:
		case 11:
			StartDay.clear();
			for (int j = 1; j <= 30; j++) {
				StartDay.add("" + j);
			}
			book_start_date_day.postInvalidate();
			break;
		}
		
		book_start_date_year.setData(StartYear);
		book_start_date_month.setData(StartMonth);
		book_start_date_day.setData(StartDay);
		
		// PickerView selection is by list index; the year list starts at the current year, index 0.
		book_start_date_year.setSelected(0);
		// The year listener stores the chosen year as shown; setSelected(0) above matches the
		// initial start_year.
		book_start_date_year.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				start_year = Integer.parseInt(text);
			}
		});
		
		// The index is one less than the one-based month, e.g. month 3 sits at index 2.
		book_start_date_month.setSelected(show_start_month - 1);
		book_start_date_month.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// Changing the month rebuilds the shared day list in place, reapplies it and keeps
				// the day index start_day - 1, while start_month is kept zero-based for the Date
				// constructor.
				book_start_date_day.postInvalidate();
				show_start_month = Integer.parseInt(text);
				start_month = show_start_month - 1;
				switch (show_start_month){
				
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					StartDay.clear();
					for (int j = 1; j <= 31; j++) {
						StartDay.add("" + j);
					}
					book_start_date_day.postInvalidate();		
					break;
							
				case 2:
					StartDay.clear();
					for (int j = 1; j <= 28; j++) {
						StartDay.add("" + j);
					}
					book_start_date_day.postInvalidate();				
					break;
				
				case 4:
				case 6:
				case 9:
				case 11:
					StartDay.clear();
					for (int j = 1; j <= 30; j++) {
						StartDay.add("" + j);
					}
					book_start_date_day.postInvalidate();	
					break;
				}
				
				book_start_date_day.setData(StartDay);
				book_start_date_day.setSelected(start_day - 1);
			}
		});
		
		// The day index is the day number minus one because the list starts at 1.
		book_start_date_day.setSelected(start_day - 1);
		Log.e(TAG, start_day + "s2");
		book_start_date_day.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				start_day = Integer.parseInt(text);
			}
		});
		
		/*
		 * 动态显示充电时间
		 */
		List<String> Hour = new ArrayList<String>();
		List<String> Minute = new ArrayList<String>();
		// Hours run 0 to 10; choosing 10 in the listener below shrinks the minute list to just 0,
		// so the picker cannot express more than ten hours.
		for (int i = 0; i < 11; i++) {
			Hour.add("" + i);
		}
		for (int i = 0; i < 60; i++) {
			Minute.add("" + i);
		}
		Log.e(TAG, "Minute = " + Minute.get(10));
		hour_pv.setData(Hour);
		minute_pv.setData(Minute);
		Log.e(TAG, "switch (duration_hours)");
		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				hour_pv.postInvalidate();
				duration_hours = Integer.parseInt(text);
				// The hour listener rebuilds the shared Minute list and resets the minute picker
				// to its first entry.
				switch (duration_hours) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					Minute.clear();
					for (int i = 0; i < 60; i++) {
						Minute.add("" + i);
					}
					minute_pv.postInvalidate();
					break;
				case 10:
					Minute.clear();
					Minute.add("0");
					minute_pv.postInvalidate();
				}
				minute_pv.setData(Minute);
				minute_pv.setSelected(0);
			}
		});
		
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				duration_minute = Integer.parseInt(text);
			}
		});
		
		// Both duration pickers start at index 0, matching the zero defaults of duration_hours and
		// duration_minute.
		hour_pv.setSelected(0);
		minute_pv.setSelected(0);
		
		/*
		 * 动态显示开始的小时分钟
		 */
		List<String> Start_Hour = new ArrayList<String>();
		List<String> Start_Minute = new ArrayList<String>();
		// Hours below ten are zero-padded; Integer.parseInt still reads "05" as 5, and the list
		// index equals the hour, so setSelected(start_hours) lands on it.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				Start_Hour.add("0" + i);
			} else {
				Start_Hour.add("" + i);
			}
		}
		// The minute list index equals the minute value, which setSelected(start_minute) below
		// relies on.
		for (int i = 0; i < 60; i++) {
			Start_Minute.add("" + i);
		}

		start_hour_pv.setData(Start_Hour);
		start_hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				start_hours = Integer.parseInt(text);
			}
		});
		start_minute_pv.setData(Start_Minute);
		start_minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				start_minute = Integer.parseInt(text);
			}
		});
		start_hour_pv.setSelected(start_hours);
		start_minute_pv.setSelected(start_minute);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * 错误框1，哪里出现了问题
	 */
	public void showDialogCheck(String text) {
		// 创建Dialog并设置样式主题
		final Dialog dialogPointError = new Dialog(this, R.style.dialog_all);
		// 设置要显示的布局
		dialogPointError.setContentView(R.layout.charge_deal_point_error_dialog);
		// Single-button message dialog used for every validation message; the button only
		// dismisses it.
		TextView charge_deal_dialogPoint_error = (TextView) dialogPointError
				.findViewById(R.id.charge_deal_text_point_error);
		charge_deal_dialogPoint_error.setText(text);
		// 显示Dialog
		dialogPointError.show();

		Button charge_deal_dialog_no_stake = (Button) dialogPointError
				.findViewById(R.id.charge_deal_no_stake_btn);

		// 设置返回主菜单，取消按钮的点击事件
		charge_deal_dialog_no_stake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "返回主菜单");
				dialogPointError.dismiss();
			}
		});
	}
	
	/**
	 * 预约提示框，显示开启时间，充电时长
	 */
	private void dialogStartReserveShow(BookTime bookTime) {
		// 创建Dialog并设置样式主题
		final Dialog dialogConnectError = new Dialog(this, R.style.dialog_all);
		// 设置要显示的布局
		dialogConnectError.setContentView(R.layout.book_start_dialog);
		TextView charge_connector_text = (TextView) dialogConnectError
				.findViewById(R.id.book_start_text);
		
		// Shows the same start millis that will be sent, formatted with seconds; the duration
		// shown comes from the fields, not from bookTime.
		Date showTime = new Date(bookTime.getStartTime());
		showTime.setMonth(showTime.getMonth());
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		String startTime = format.format(showTime);
		// Saved so the yes handler sends this booking even though it runs later.
		bookTimeRest = bookTime ;
		charge_connector_text.setText(getString(R.string.Start_time) + startTime
				+ "\n" + getString(R.string.Charge_time) + duration_hours + getString(R.string.Hours)
				+ duration_minute + getString(R.string.minutes));
		// 显示Dialog
		dialogConnectError.show();

		Button charge_connector_no_stake = (Button) dialogConnectError
				.findViewById(R.id.book_start_no_btn);
		Button charge_connector_yes_stake = (Button) dialogConnectError
				.findViewById(R.id.book_start_yes_btn);

		// 设置预约，取消按钮的点击事件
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
				// A second confirmation reuses the running thread; its message queues behind any
				// booking still in progress.
				if (mHandler == null) {
					new BookThread().start();
				}
				while (mHandler == null) Thread.yield(); // the thread creates mHandler on its own Looper
				Log.e(TAG, "预约");
				dialogConnectError.dismiss();
				// mHandler belongs to the one BookThread, so the booking's network work runs off
				// the UI thread.
				mHandler.obtainMessage(MSG_BOOK, bookTimeRest).sendToTarget();
			}
		});
	}
	
	/**
	 * Worker thread that owns mHandler: it prepares a Looper, publishes the handler and then loops
	 * until onDestroy quits it.
	 */
	class BookThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			
			// Created after Looper.prepare, so this Handler is bound to the worker's Looper and
			// handleMessage runs on the worker thread, where blocking pings and network calls stay
			// off the UI thread.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					Log.e(TAG, "ThreadStart");
					switch(msg.what) {			
					case MSG_BOOK:	
						//检查网络
						boolean pingOk = false ;
						boolean timeOut = false ;
						int count = 0;
						// Pings up to 201 times with 500 ms sleeps between failures, about 100
						// seconds in all. On timeout the failed dialog is shown and the next
						// booking pings again.
						while (stopThread != true) {
							if (count > 200) {
								stopThread = true ;
								timeOut = true ;
								break;
							}
							if (!InternetCheck.ping()) {
								count ++ ;
								try {
									Thread.sleep(500);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							} else {
								pingOk = true ;
								break;
							}
						} 
						if (pingOk) {
							connect cn = new connect();
							Log.e(TAG, "MSG_BOOK :stationId: " + String.valueOf(stationId));
							// The BookTime's millis go straight to the reservation call, together
							// with the station id read from the activity field at send time.
							ReservationResult rs = cn.reserveCharge(stationId, ((BookTime)msg.obj).StartTime, ((BookTime)msg.obj).FinishTime);
							// Posting to mBookResultHandler moves the reply to the main thread,
							// where the dialog can be built.
							mBookResultHandler.obtainMessage(MSG_RESULT, rs).sendToTarget();
						} else if (timeOut) {
							stopThread = false ;
							// No obj is attached, so the result handler receives null and shows
							// the failure dialog.
							mBookResultHandler.obtainMessage(MSG_RESULT).sendToTarget();
						}
						break;
					
					}
				}
				
		
			};
			// Blocks here, handling messages until onDestroy quits this Looper.
			Looper.loop();
		}
	}

	/**
	 * 处理获取到的订单结果，用对话框显示结果
	 */
	private Handler mBookResultHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Built in a field initializer while the activity is constructed on the main thread,
			// so this no-argument Handler binds to the main Looper.
			Log.e(TAG, "handler0");
			switch(msg.what){
			case MSG_RESULT:	
				// obj is null after a ping timeout, and showBookSuccessDialog treats that as a
				// failure.
				ReservationResult reservationResult = (ReservationResult)msg.obj;
				showBookSuccessDialog(reservationResult);
				break;
			}
		}
		
	};
	
	/**
	 * 显示对话框
	 * 预约成功是的提示框
	 * 失败时的提示框
	 * @param reservationResult
	 */
	private void showBookSuccessDialog(ReservationResult reservationResult) {
		// 创建Dialog并设置样式主题
		final Dialog BookSuccessDialog = new Dialog(this, R.style.dialog_all);
		// Both dialogs are built for every result, but only one is shown.
		final Dialog BookFailedDialog = new Dialog(this, R.style.dialog_all);
		Log.e(TAG, "handler1");
		// 设置要显示的布局
		BookFailedDialog.setContentView(R.layout.book_failed_dialog);
		BookSuccessDialog.setContentView(R.layout.book_success_dialog);
		final Button BookFailedBtn = (Button) BookFailedDialog.findViewById(R.id.book_failed_btn);
		
		// Success needs a non-null reply whose inner result flag is true; any other reply,
		// including the timeout null, shows the failure dialog.
		if(reservationResult != null && reservationResult.getResult().isResult()){
			Button BookSuccessBtn = (Button) BookSuccessDialog.findViewById(R.id.book_success_btn);
			TextView book_success_dialog_station_tv = (TextView) BookSuccessDialog.findViewById(R.id.book_success_dialog_station_tv);
			TextView book_success_dialog_starttime_tv = (TextView) BookSuccessDialog.findViewById(R.id.book_success_dialog_starttime_tv);
			TextView book_success_dialog_endtime_tv = (TextView) BookSuccessDialog.findViewById(R.id.book_success_dialog_endtime_tv);
			TextView book_success_dialog_point_tv = (TextView) BookSuccessDialog.findViewById(R.id.book_success_dialog_point_tv);
	
			book_success_dialog_station_tv.setText(reservationResult.getReservation().getStationName());
			// Times come from the locally formatted BookStartTime and BookEndTime, while station
			// and point names come from the reply.
			book_success_dialog_starttime_tv.setText(BookStartTime);
			book_success_dialog_endtime_tv.setText(BookEndTime);
			book_success_dialog_point_tv.setText(reservationResult.getReservation().getChargePointName() + reservationResult.getReservation().getConnectorName());
			// 显示Dialog
			BookSuccessDialog.show();
			
				// 设置返回按钮的点击事件
			BookSuccessBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BookSuccessDialog.dismiss();
				}
			});
		}else{
			BookFailedDialog.show();
			// 设置返回按钮的点击事件
		BookFailedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookFailedDialog.dismiss();
				}
			});
		}
	  }
	/**
	 * List View通用适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			// Inflater from the activity context, used to build list rows.
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row count follows mData; getItem and getItemId return fixed values, so getView reads
			// row data from mData by position.
			return mData.size();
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
			final ViewHolder holder;
			// Rows are recycled: a new row stores its looked-up views in a ViewHolder tag, and a
			// reused row gets them back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.book_common_station_listitem, null);
				holder.title = (TextView) convertView.findViewById(R.id.book_common_station_list_text);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.book_common_station_list_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mData.get(position).getStationName());
			// A tap on the row layout selects the station: the label shows its name and stationId
			// becomes its id, which the confirm check then accepts.
			holder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						book_city_station_text.setText(mData.get(position).getStationName());
						stationId = mData.get(position).getStationId() ;
					}
				});
			
			return convertView;
		}

		public final class ViewHolder {
			//用于保存适配器的可视化控件
			public TextView title;
			public LinearLayout layout;
		}
	}
	
	/*
	 * 自定义开始预约的时间持有类
	 */
	public class BookTime {
		/**
		 * Epoch milliseconds; the worker thread reads these fields directly rather than through
		 * the getters.
		 */
		private Long StartTime ;
		private Long FinishTime ;
		
		public Long getStartTime() {
			return StartTime;
		}
		public void setStartTime(Long startTime) {
			this.StartTime = startTime;
		}
		public Long getFinishTime() {
			return FinishTime;
		}
		public void setFinishTime(Long finishTime) {
			FinishTime = finishTime;
		}
	}
}
