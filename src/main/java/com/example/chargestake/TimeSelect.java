/*
 * Lets the user choose a booking start date and time, starting from the current moment, then
 * writes it into Book.BookStartdateText and closes. The DatePicker and two PickerView wheels each
 * update the year, month, day, hours and minute fields through listeners. The confirm button
 * formats those fields with localized unit strings.
 */
package com.example.chargestake;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.example.chargestake.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSelect extends Activity {

	private int year;
	private int month;
	private int day;
	PickerView hour_pv;
	PickerView minute_pv;
	private int hours;
	private int minute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_calender_pick);
		
		DatePicker BookDatePicker=(DatePicker)findViewById(R.id.book_datepicker);
		Button BookPickerBtn=(Button)findViewById(R.id.book_picker_btn);
		final RelativeLayout BookCalenderBack=(RelativeLayout)findViewById(R.id.book_calender_back);
		 hour_pv = (PickerView) findViewById(R.id.hour_pv);
		minute_pv = (PickerView) findViewById(R.id.minute_pv);
		BookCalenderBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
			}
			
		});
		final Calendar c = Calendar.getInstance();
		 year = c.get(Calendar.YEAR);
		 // Calendar.MONTH is zero-based (January is 0); the value is kept that way and shifted
		 // only when displayed.
		 month = c.get(Calendar.MONTH);
		 day = c.get(Calendar.DAY_OF_MONTH);
		 hours = c.get(Calendar.HOUR_OF_DAY);
		 minute = c.get(Calendar.MINUTE);
		 
		BookDatePicker.init(year, month, day,new DatePicker.OnDateChangedListener(){

			@Override
			public void onDateChanged(DatePicker view, int year1,int monthOfYear, int dayOfMonth) {
				year=year1;month=monthOfYear;day=dayOfMonth;
				
			}
			
		});
		
		BookPickerBtn.setOnClickListener(new  OnClickListener(){

			@Override
			public void onClick(View v) {
				// Writes through a static TextView on Book; month+1 turns zero-based 0 into "1".
				// Hours and minutes are not zero-padded here, so 9:05 is written as 9 and 5.
				Book.BookStartdateText.setText(year+getString(R.string.year)+(month+1)+getString(R.string.month)+day+getString(R.string.day)+hours+getString(R.string.hour)+minute+getString(R.string.minute));
				finish();
			}
			
		});
		
		List<String> Hour = new ArrayList<String>();
		List<String> Minute = new ArrayList<String>();
		// Each entry at index i holds i padded to two digits ("00" to "23"), so a list index
		// equals the hour value.
		for (int i = 0; i < 24; i++) {
			if (i < 10)  Hour.add("0" + i);
			else Hour.add("" + i);
		}
		for (int i = 0; i < 60; i++) {
			if (i < 10) Minute.add("0" + i);
			else  Minute.add("" + i);
		}
		hour_pv.setData(Hour);
		hour_pv.setOnSelectListener(new onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// Integer.parseInt strips the padding: "07" becomes 7.
				hours=Integer.parseInt(text);
			}
		});
		minute_pv.setData(Minute);
		minute_pv.setOnSelectListener(new onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				minute=Integer.parseInt(text);
			}
		});
		// Works as the initial selection because each list index equals its value, for example
		// hour 14 selects "14".
		hour_pv.setSelected(hours);
		minute_pv.setSelected(minute);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
