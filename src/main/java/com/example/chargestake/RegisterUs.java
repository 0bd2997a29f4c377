/*
 * Runs a registration form with nine inputs: first and last name, email, mobile phone, password
 * and its confirmation, a state spinner, city and address. Each text field's focus listener shows
 * a floating label when the field gains focus and validates the field when focus leaves.
 * Validation sets the field's underline to red or gray and switches its warning views. The confirm
 * button first runs every check and then a network check. It copies the normalized values into the
 * m-prefixed fields and posts MSG_REGISTER to mHandler, whose looper runs on RegisterThread. That
 * thread calls registerUserByPhone and posts the outcome to mRegisterThreadResultHandler on the
 * main thread, which opens a dialog; the success dialog finishes the activity when dismissed.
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
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.usstate.UsState;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Each input uses the same group of views: a label TextView, the EditText, an underline View, a
 * warning icon, a warning TextView, a second TextView, and a LinearLayout container. The check
 * methods and focus listeners toggle these views to show the field's current state.
 */
public class RegisterUs extends Activity 
{

	/**
	 * Log tag for the Log.e calls in the worker thread's handler.
	 */
	private final String TAG ="Register";

	/**
	 * Tapping this area finishes the activity without registering.
	 */
	private RelativeLayout register_back_us;

	/**
	 * hidden_tv is the floating label above the field. warningf_tv is shown on focus and on valid
	 * input, and hidden whenever a warning is shown. warning_image and warning_tv become visible
	 * only when a check fails.
	 */
	private TextView register_first_name_hidden_tv;
	private EditText register_first_name_input_edit;
	private View register_first_name_seperate_line_view;
	private ImageView register_first_name_warning_image;
	private TextView register_first_name_warning_tv;
	private TextView register_first_name_warningf_tv;

	private TextView register_last_name_hidden_tv;
	private EditText register_last_name_input_edit;
	private View register_last_name_seperate_line_view;
	private ImageView register_last_name_warning_image;
	private TextView register_last_name_warning_tv;
	private TextView register_last_name_warningf_tv;

	private TextView register_email_hidden_tv;
	private EditText register_email_input_edit;
	private View register_email_line_view;
	private ImageView register_email_warning_image;
	private TextView register_email_warning_tv;
	private TextView register_email_warningf_tv;

	private TextView register_phone_hidden_tv;
	private EditText register_phone_input_edit;
	private View register_phone_line_view;
	private ImageView register_phone_warning_image;
	private TextView register_phone_warning_tv;
	private TextView register_phone_warningf_tv;

	private TextView register_password_hidden_tv;
	private EditText register_password_input_edit;
	private View register_password_line_view;
	private ImageView register_password_warning_image;
	private TextView register_password_warning_tv;
	private TextView register_password_warningf_tv;

	private TextView register_confirm_password_hidden_tv;
	private EditText register_confirm_password_input_edit;
	private View register_confirm_password_line_view;
	private ImageView register_confirm_password_warning_image;
	private TextView register_confirm_password_warning_tv;
	private TextView register_confirm_password_warningf_tv;

	private TextView register_state_hidden_tv;
	private EditText register_state_input_edit;
	private View register_state_line_view;
	private ImageView register_state_warning_image;
	private TextView register_state_warning_tv;
	private TextView register_state_warningf_tv;
	/**
	 * The state is picked from this spinner. The state EditText and its views are found in init,
	 * but the spinner's listener decides what the state row shows.
	 */
	private Spinner register_state_spinner;

	private TextView register_city_hidden_tv;
	private EditText register_city_input_edit;
	private View register_city_line_view;
	private ImageView register_city_warning_image;
	private TextView register_city_warning_tv;
	private TextView register_city_warningf_tv;

	private TextView register_address_hidden_tv;
	private EditText register_address_input_edit;
	private View register_address_line_view;
	private ImageView register_address_warning_image;
	private TextView register_address_warning_tv;
	private TextView register_address_warningf_tv;

	private Button register_confirm_us;

	/**
	 * Backs the spinner adapter and is read by position in onItemSelected. An entry equal to the
	 * empty string counts as no state chosen.
	 */
	private List<String> stateList;

	/**
	 * These containers hold each field's label and hint row. A passing check hides the container
	 * only when its field is not focused. Phone uses register_mobile_ll, which is paired with the
	 * register_phone_* views.
	 */
	private LinearLayout register_first_name_ll;
	private LinearLayout register_last_name_ll;
	private LinearLayout register_email_ll;
	private LinearLayout register_mobile_ll;
	private LinearLayout register_password_ll;
	private LinearLayout register_confirm_password_ll;
	private LinearLayout register_state_ll;
	private LinearLayout register_city_ll;
	private LinearLayout register_address_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The worker thread is started before the layout is set. mHandler is assigned inside that
		// thread's run, not here, so it is set only after the thread has prepared its looper.
		super.onCreate(savedInstanceState);
		new RegisterThread().start();//开启线程
		// init must follow setContentView because findViewById can only find views once the layout
		// is inflated. enableComp must follow init because it dereferences the fields init fills.
		setContentView(R.layout.register_us);

		init();
		enableComp();

	}

	@Override
	protected void onDestroy()
	{
		// mHandler was created on RegisterThread, so this is the worker looper. Quitting it makes
		// Looper.loop return, which lets that thread's run finish.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	/**
	 * Binds every view field to its layout id and loads the state list. Any id missing from
	 * register_us would leave a null field that enableComp or a check method would dereference.
	 */
	private void init()
	{
		// Loaded first because enableComp builds the spinner adapter from stateList.
		stateList = UsState.getStateList();

		register_first_name_hidden_tv = (TextView) findViewById(R.id.register_first_name_hidden);
		register_first_name_input_edit = (EditText) findViewById(R.id.register_first_name_input_edit);
		register_first_name_seperate_line_view = findViewById(R.id.register_first_name_seperate_line);
		register_first_name_warning_image = (ImageView) findViewById(R.id.register_first_name_warning);
		register_first_name_warning_tv = (TextView) findViewById(R.id.register_first_name_warning_tv);
		register_first_name_warningf_tv = (TextView) findViewById(R.id.register_first_name_warningf_tv);

		register_last_name_hidden_tv = (TextView) findViewById(R.id.register_last_name_hidden);
		register_last_name_input_edit = (EditText) findViewById(R.id.register_last_name_input_edit);
		register_last_name_seperate_line_view = findViewById(R.id.register_last_name_seperate_line);
		register_last_name_warning_image = (ImageView) findViewById(R.id.register_last_name_warning);
		register_last_name_warning_tv = (TextView) findViewById(R.id.register_last_name_warning_tv);
		register_last_name_warningf_tv = (TextView) findViewById(R.id.register_last_name_warningf_tv);

		register_email_hidden_tv = (TextView) findViewById(R.id.register_email_hidden);
		register_email_input_edit = (EditText) findViewById(R.id.register_email_input_edit);
		register_email_line_view = findViewById(R.id.register_email_seperate_line);
		register_email_warning_image = (ImageView) findViewById(R.id.register_email_warning);
		register_email_warning_tv = (TextView) findViewById(R.id.register_email_warning_tv);
		register_email_warningf_tv = (TextView) findViewById(R.id.register_email_warningf_tv);
		
		register_phone_hidden_tv = (TextView) findViewById(R.id.register_mobile_hidden);
		register_phone_input_edit = (EditText) findViewById(R.id.register_mobile_input_edit);
		register_phone_line_view = findViewById(R.id.register_mobile_seperate_line);
		register_phone_warning_image = (ImageView) findViewById(R.id.register_mobile_warning);
		register_phone_warning_tv = (TextView) findViewById(R.id.register_mobile_warning_tv);
		register_phone_warningf_tv = (TextView) findViewById(R.id.register_mobile_warningf_tv);

		register_password_hidden_tv = (TextView) findViewById(R.id.register_password_hidden);
		register_password_input_edit = (EditText) findViewById(R.id.register_password_input_edit);
		register_password_line_view = findViewById(R.id.register_password_seperate_line);
		register_password_warning_image = (ImageView) findViewById(R.id.register_password_warning);
		register_password_warning_tv = (TextView) findViewById(R.id.register_password_warning_tv);
		register_password_warningf_tv = (TextView) findViewById(R.id.register_password_warningf_tv);

		register_confirm_password_hidden_tv = (TextView) findViewById(R.id.register_confirm_password_hidden);
		register_confirm_password_input_edit = (EditText) findViewById(R.id.register_confirm_password_input_edit);
		register_confirm_password_line_view = findViewById(R.id.register_confirm_password_seperate_line);
		register_confirm_password_warning_image = (ImageView) findViewById(R.id.register_confirm_password_warning);
		register_confirm_password_warning_tv = (TextView) findViewById(R.id.register_confirm_password_warning_tv);
		register_confirm_password_warningf_tv = (TextView) findViewById(R.id.register_confirm_password_warningf_tv);

		register_state_hidden_tv = (TextView) findViewById(R.id.register_state_hidden);
		register_state_input_edit = (EditText) findViewById(R.id.register_state_input_edit);
		register_state_line_view = findViewById(R.id.register_state_seperate_line);
		register_state_warning_image = (ImageView) findViewById(R.id.register_state_warning);
		register_state_warning_tv = (TextView) findViewById(R.id.register_state_warning_tv);
		register_state_warningf_tv = (TextView) findViewById(R.id.register_state_warningf_tv);
		register_state_spinner = (Spinner) findViewById(R.id.register_state_spinner);

		register_city_hidden_tv = (TextView) findViewById(R.id.register_city_hidden);
		register_city_input_edit = (EditText) findViewById(R.id.register_city_input_edit);
		register_city_line_view = findViewById(R.id.register_city_seperate_line);
		register_city_warning_image = (ImageView) findViewById(R.id.register_city_warning);
		register_city_warning_tv = (TextView) findViewById(R.id.register_city_warning_tv);
		register_city_warningf_tv = (TextView) findViewById(R.id.register_city_warningf_tv);

		register_address_hidden_tv = (TextView) findViewById(R.id.register_address_hidden);
		register_address_input_edit = (EditText) findViewById(R.id.register_address_input_edit);
		register_address_line_view = findViewById(R.id.register_address_seperate_line);
		register_address_warning_image = (ImageView) findViewById(R.id.register_address_warning);
		register_address_warning_tv = (TextView) findViewById(R.id.register_address_warning_tv);
		register_address_warningf_tv = (TextView) findViewById(R.id.register_address_warningf_tv);

		register_confirm_us = (Button) findViewById(R.id.register_confirm_us);

		register_first_name_ll = (LinearLayout) findViewById(R.id.register_first_name_ll);
		register_last_name_ll = (LinearLayout) findViewById(R.id.register_last_name_ll);
		register_email_ll = (LinearLayout) findViewById(R.id.register_email_ll);
		register_mobile_ll = (LinearLayout) findViewById(R.id.register_mobile_ll);
		register_password_ll = (LinearLayout) findViewById(R.id.register_password_ll);
		register_state_ll = (LinearLayout) findViewById(R.id.register_state_ll);
		register_city_ll = (LinearLayout) findViewById(R.id.register_city_ll);
		register_address_ll = (LinearLayout) findViewById(R.id.register_address_ll);
		register_confirm_password_ll = (LinearLayout) findViewById(R.id.register_confirm_password_ll);

		register_back_us = (RelativeLayout) findViewById(R.id.register_back_us);

	}

	/**
	 * Wires all listeners: back navigation, the state spinner adapter and selection, focus
	 * handling for the eight text fields, and the confirm button that starts registration.
	 */
	private void enableComp()
	{

		register_back_us.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				finish();

			}

		});
		// Uses the platform's stock spinner item and dropdown layouts, so each entry is shown as
		// the plain string from stateList.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterUs.this,android.R.layout.simple_spinner_item,stateList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		register_state_spinner.setAdapter(adapter);

		// All text-field focus listeners follow this shape. On gain, the listener shows the
		// container and label, clears the hint so the label takes its place, colors the underline
		// blue-gray, and hides the warning icon; warning_tv is left unchanged. On loss, it
		// restores the hint and runs the field's check, which sets the final red or gray state.
		register_first_name_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_first_name_ll.setVisibility(View.VISIBLE);
					register_first_name_seperate_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_first_name_hidden_tv.setText("First name");
					register_first_name_input_edit.setHint("");
					register_first_name_warningf_tv.setVisibility(View.VISIBLE);
					register_first_name_warning_image.setVisibility(View.GONE);
					register_first_name_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_first_name_input_edit.setHint("First name");
					// Runs only when focus leaves, so isFocused() is false inside the check. A
					// valid value therefore collapses the container, and an invalid one clears the
					// label text.
					checkFirstName();
				}
			}});

		register_last_name_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_last_name_ll.setVisibility(View.VISIBLE);
					register_last_name_seperate_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_last_name_hidden_tv.setText("Last name");
					register_last_name_input_edit.setHint("");
					register_last_name_warningf_tv.setVisibility(View.VISIBLE);
					register_last_name_warning_image.setVisibility(View.GONE);
					register_last_name_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_last_name_input_edit.setHint("Last name");
					checkLastName();
				}
			}});

		register_email_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_email_ll.setVisibility(View.VISIBLE);
					register_email_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_email_hidden_tv.setText("Email");
					register_email_input_edit.setHint("");
					register_email_warningf_tv.setVisibility(View.VISIBLE);
					register_email_warning_image.setVisibility(View.GONE);
					register_email_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_email_input_edit.setHint("Email");
					checkEmail();
				}
			}});

		register_phone_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_mobile_ll.setVisibility(View.VISIBLE);
					register_phone_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_phone_hidden_tv.setText("Mobile phone");
					register_phone_input_edit.setHint("");
					register_phone_warningf_tv.setVisibility(View.VISIBLE);
					register_phone_warning_image.setVisibility(View.GONE);
					register_phone_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_phone_input_edit.setHint("Mobile phone");
					checkMobie();
				}
			}});

		register_password_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_password_ll.setVisibility(View.VISIBLE);
					register_password_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_password_hidden_tv.setText("Password");
					register_password_input_edit.setHint("");
					register_password_warningf_tv.setVisibility(View.VISIBLE);
					register_password_warning_image.setVisibility(View.GONE);
					register_password_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_password_input_edit.setHint("Password");
					checkPassword();
				}
			}});

		register_confirm_password_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_confirm_password_ll.setVisibility(View.VISIBLE);
					register_confirm_password_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_confirm_password_hidden_tv.setText("Confirm Password");
					register_confirm_password_input_edit.setHint("");
					register_confirm_password_warningf_tv.setVisibility(View.VISIBLE);
					register_confirm_password_warning_image.setVisibility(View.GONE);
					register_confirm_password_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_confirm_password_input_edit.setHint("Confirm Password");
					checkConfirmPassword();
				}
			}});

		// Spinner reports the initial selection through onItemSelected once the adapter is
		// attached, so the state row is styled before the user touches it.
		register_state_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The label is set to "State" first. The empty-entry branch then blanks it again,
				// so the label stays only for a real state.
				register_state_hidden_tv.setText("State");
				// An empty entry shows the red underline and warning in place of a state name. Any
				// other entry collapses the row and clears all warnings.
				if(stateList.get(position).equals(""))
				{
					register_state_ll.setVisibility(View.VISIBLE);
					register_state_hidden_tv.setText("");
					register_state_line_view.setBackgroundResource(R.drawable.register_red_line);
					register_state_warningf_tv.setVisibility(View.GONE);
					register_state_warning_image.setVisibility(View.VISIBLE);
					register_state_warning_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_state_ll.setVisibility(View.GONE);
					register_state_line_view.setBackgroundResource(R.drawable.register_gray_line);
					register_state_warningf_tv.setVisibility(View.GONE);
					register_state_warning_image.setVisibility(View.GONE);
					register_state_warning_tv.setVisibility(View.GONE);
				}

			}

			// No action, so the state row keeps whatever styling the last selection gave it.
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}

		});

		register_city_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_city_ll.setVisibility(View.VISIBLE);
					register_city_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_city_hidden_tv.setText("City");
					register_city_input_edit.setHint("");
					register_city_warningf_tv.setVisibility(View.VISIBLE);
					register_city_warning_image.setVisibility(View.GONE);
					register_city_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_city_input_edit.setHint("City");
					checkCity();
				}
			}});


		register_address_input_edit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					register_address_ll.setVisibility(View.VISIBLE);
					register_address_line_view.setBackgroundResource(R.drawable.register_grayblue_line);
					register_address_hidden_tv.setText("Address");
					register_address_input_edit.setHint("");
					register_address_warningf_tv.setVisibility(View.VISIBLE);
					register_address_warning_image.setVisibility(View.GONE);
					register_address_hidden_tv.setVisibility(View.VISIBLE);
				}
				else
				{
					register_address_input_edit.setHint("Address");
					checkAddress();
				}
			}});
		// The confirm handler validates everything, then either warns about the network or hands
		// the data to the worker thread.
		register_confirm_us.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Every field is checked, so every field shows its warning even when an earlier
				// one fails.
				boolean checkResult = checkAllInput();
				// Valid input with no network opens a dialog with closed=false, so the activity
				// stays open for a retry.
				if(checkResult && !InternetCheck.isNetworkAvailable(RegisterUs.this))
				{
					DialogShow(R.string.login_network_wrong_remind, false);
				}
				else if(checkResult)
				{
					// Phone, password and email have all spaces removed. Names, state, address and
					// city have each space replaced by '@', so the state "New York" is sent as
					// "New@York".
					mPhoneNumber = register_phone_input_edit.getText().toString().replace(" ", "");
					String mRegisterPassword_1 = register_password_input_edit.getText().toString().replace(" ", "");
					// Only the MD5 hex digest of the space-stripped password is kept and sent.
					// DigestUtils.md5Hex returns 32 lowercase hex characters for any input length.
					mPassword = DigestUtils.md5Hex(mRegisterPassword_1);
					mEmail = register_email_input_edit.getText().toString().replace(" ", "");
					mFirstName = register_first_name_input_edit.getText().toString().replace(" ", "@");
					mLastName = register_last_name_input_edit.getText().toString().replace(" ", "@");
					mState = register_state_spinner.getSelectedItem().toString().replace(" ", "@");
					mAddress = register_address_input_edit.getText().toString().replace(" ", "@");
					mCity = register_city_input_edit.getText().toString().replace(" ", "@");
					// All m-prefixed fields are assigned before this send because the worker's
					// handler reads them when it handles MSG_REGISTER.
					mHandler.obtainMessage(MSG_REGISTER).sendToTarget();

				}
			}

		});

	}


	/**
	 * Calls all nine checks into separate locals before combining them, so none is skipped by &&
	 * short-circuiting. Each field's red or gray state is therefore refreshed. For example, an
	 * empty first name and a malformed email both show warnings on the same tap. The method
	 * returns true only when all nine pass.
	 */
	private boolean checkAllInput()
	{
		boolean checkResult = false;
		boolean checkFirstNameResult = checkFirstName();
		boolean checkLastNameResult = checkLastName();
		boolean checkEmailResult = checkEmail();
		boolean checkMobileResult = checkMobie();
		boolean checkPasswordResult = checkPassword();
		boolean checkStateResult = checkState();
		boolean checkCityResult = checkCity();
		boolean checkAddressResult = checkAddress();
		boolean checkConfirmPasswordResult = checkConfirmPassword();
		if(checkFirstNameResult&&checkLastNameResult&&checkEmailResult&&
				checkMobileResult&&checkPasswordResult&&checkStateResult&&checkCityResult&&
				checkAddressResult&&checkConfirmPasswordResult)
			checkResult= true;
		return checkResult;
	}

	/**
	 * Pattern.matches needs the whole string to match: letters, periods and spaces only, at least
	 * one character. "Mary Ann" and "J. R" pass; "Anne-Marie" and "O'Neil" fail.
	 */
	private String namePattern = "[a-zA-Z. ]+";
	/**
	 * Has three outcomes. Text that is empty after removing spaces gets "Enter your first name.";
	 * a full namePattern match returns true with a gray underline; anything else gets the
	 * invalid-characters message. The blank test runs first, so "   " is reported as empty even
	 * though namePattern alone would accept spaces.
	 */
	private boolean checkFirstName()
	{
		boolean checkResult = false;
		String firstNameStr = register_first_name_input_edit.getText().toString();

		if(firstNameStr.replace(" ", "").equals(""))
		{
			// The label text is cleared only when the field is unfocused, so a field still being
			// edited keeps its "First name" label.
			if(!register_first_name_input_edit.isFocused()) 		register_first_name_hidden_tv.setText("");

			register_first_name_ll.setVisibility(View.VISIBLE);
			register_first_name_seperate_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_first_name_warningf_tv.setVisibility(View.GONE);
			register_first_name_warning_image.setVisibility(View.VISIBLE);
			register_first_name_warning_tv.setVisibility(View.VISIBLE);
			register_first_name_warning_tv.setText("Enter your first name.");
		}
		else if(Pattern.matches(namePattern, firstNameStr))
		{
			register_first_name_ll.setVisibility(View.VISIBLE);
			checkResult =true;
			register_first_name_seperate_line_view.setBackgroundResource(R.drawable.register_gray_line);
			register_first_name_warningf_tv.setVisibility(View.VISIBLE);
			register_first_name_warning_image.setVisibility(View.GONE);
			register_first_name_warning_tv.setVisibility(View.GONE);
			// Visibility is first set to VISIBLE and then collapsed only if the field has lost
			// focus. A focused valid field keeps its label row showing.
			if(!register_first_name_input_edit.isFocused()) 		register_first_name_ll.setVisibility(View.GONE);
		}
		else
		{
			if(!register_first_name_input_edit.isFocused()) 		register_first_name_hidden_tv.setText("");
			register_first_name_ll.setVisibility(View.VISIBLE);
			register_first_name_seperate_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_first_name_warningf_tv.setVisibility(View.GONE);
			register_first_name_warning_image.setVisibility(View.VISIBLE);
			register_first_name_warning_tv.setVisibility(View.VISIBLE);
			register_first_name_warning_tv.setText("Please use only valid characters.");
		}
		return checkResult;
	}

	/**
	 * Same three outcomes as checkFirstName, with namePattern and last-name messages: blank, valid
	 * (true, gray), or invalid characters.
	 */
	private boolean checkLastName()
	{
		boolean checkResult = false;
		String lastNameStr = register_last_name_input_edit.getText().toString();

		if(lastNameStr.replace(" ", "").equals(""))
		{
			if(!register_last_name_input_edit.isFocused()) 		register_last_name_hidden_tv.setText("");
			register_last_name_ll.setVisibility(View.VISIBLE);
			register_last_name_seperate_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_last_name_warningf_tv.setVisibility(View.GONE);
			register_last_name_warning_image.setVisibility(View.VISIBLE);
			register_last_name_warning_tv.setVisibility(View.VISIBLE);
			register_last_name_warning_tv.setText("Enter your last name.");
		}
		else if(Pattern.matches(namePattern, lastNameStr))
		{
			register_last_name_ll.setVisibility(View.VISIBLE);
			checkResult =true;
			register_last_name_seperate_line_view.setBackgroundResource(R.drawable.register_gray_line);
			register_last_name_warningf_tv.setVisibility(View.VISIBLE);
			register_last_name_warning_image.setVisibility(View.GONE);
			register_last_name_warning_tv.setVisibility(View.GONE);
			if(!register_last_name_input_edit.isFocused()) 		register_last_name_ll.setVisibility(View.GONE);

		}
		else
		{
			if(!register_last_name_input_edit.isFocused()) 		register_last_name_hidden_tv.setText("");
			register_last_name_ll.setVisibility(View.VISIBLE);
			register_last_name_seperate_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_last_name_warningf_tv.setVisibility(View.GONE);
			register_last_name_warning_image.setVisibility(View.VISIBLE);
			register_last_name_warning_tv.setVisibility(View.VISIBLE);
			register_last_name_warning_tv.setText("Please use only valid characters.");
		}
		return checkResult;
	}

	private String emailPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
	private boolean checkEmail()
	{
		boolean checkResult = false;
		String emailStr = register_email_input_edit.getText().toString();

		// Text made only of spaces counts as empty and gets "Enter your email."
		if(emailStr.replace(" ", "").equals(""))
		{
			if(!register_email_input_edit.isFocused()) 		register_email_hidden_tv.setText("");
			register_email_ll.setVisibility(View.VISIBLE);
			register_email_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_email_warningf_tv.setVisibility(View.GONE);
			register_email_warning_image.setVisibility(View.VISIBLE);
			register_email_warning_tv.setVisibility(View.VISIBLE);
			register_email_warning_tv.setText("Enter your email.");
		}
		else if(Pattern.matches(emailPattern, emailStr))
		{
			register_email_ll.setVisibility(View.VISIBLE);
			checkResult =true;
			register_email_line_view.setBackgroundResource(R.drawable.register_gray_line);
			register_email_warningf_tv.setVisibility(View.VISIBLE);
			register_email_warning_image.setVisibility(View.GONE);
			register_email_warning_tv.setVisibility(View.GONE);
			// The surrounding whitespace allowed by emailPattern does not matter for the sent
			// value, because the confirm handler strips spaces from the email.
			if(!register_email_input_edit.isFocused())		register_email_ll.setVisibility(View.GONE);

		}
		else
		{
			if(!register_email_input_edit.isFocused()) 		register_email_hidden_tv.setText("");
			register_email_ll.setVisibility(View.VISIBLE);
			register_email_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_email_warningf_tv.setVisibility(View.GONE);
			register_email_warning_image.setVisibility(View.VISIBLE);
			register_email_warning_tv.setVisibility(View.VISIBLE);
			register_email_warning_tv.setText("Make sure your email address is correct.");
		}
		return checkResult;
	}

	/**
	 * Digits only, matched against the whole raw text.
	 */
	private String phonePattern = "[0-9]+";
	/**
	 * The blank test comes first. Otherwise the text must be all digits and 10 or 11 characters
	 * long: "5551234567" (10) passes, "555123456" (9) fails, and "555 123 4567" fails the pattern
	 * because of the spaces.
	 */
	private boolean checkMobie()
	{
		boolean checkResult = false;
		String phoneStr = register_phone_input_edit.getText().toString();

		if(phoneStr.replace(" ", "").equals(""))
		{
			if(!register_phone_input_edit.isFocused()) 		register_phone_hidden_tv.setText("");
			register_mobile_ll.setVisibility(View.VISIBLE);
			register_phone_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_phone_warningf_tv.setVisibility(View.GONE);
			register_phone_warning_image.setVisibility(View.VISIBLE);
			register_phone_warning_tv.setVisibility(View.VISIBLE);
			register_phone_warning_tv.setText("Enter your mobile phone.");
		}

		else
		{
			// The length is counted after removing spaces. Because phonePattern rejects spaces,
			// any value that passes has the same raw and stripped length.
			int phoneLength = phoneStr.replaceAll(" ", "").length();
			if(Pattern.matches(phonePattern, phoneStr)&&(phoneLength==10||phoneLength==11))
			{
				register_mobile_ll.setVisibility(View.VISIBLE);
				checkResult =true;
				register_phone_line_view.setBackgroundResource(R.drawable.register_gray_line);
				register_phone_warningf_tv.setVisibility(View.VISIBLE);
				register_phone_warning_image.setVisibility(View.GONE);
				register_phone_warning_tv.setVisibility(View.GONE);
				if(!register_phone_input_edit.isFocused()) 		register_mobile_ll.setVisibility(View.GONE);

			}
			else
			{
				if(!register_phone_input_edit.isFocused()) 		register_phone_hidden_tv.setText("");
				register_mobile_ll.setVisibility(View.VISIBLE);
				register_phone_line_view.setBackgroundResource(R.drawable.register_red_line);
				register_phone_warningf_tv.setVisibility(View.GONE);
				register_phone_warning_image.setVisibility(View.VISIBLE);
				register_phone_warning_tv.setVisibility(View.VISIBLE);
				register_phone_warning_tv.setText("Phone numbers must be 10 or 11 digits.");
			}

		}
		return checkResult;
	}

	/**
	 * Letters and digits only. Shared by checkPassword and checkConfirmPassword, so both fields
	 * obey the same format rule.
	 */
	private String passwordPattern = "[a-zA-Z0-9]+";
	/**
	 * The blank test comes first. Otherwise the text must match passwordPattern and be 8 to 16
	 * characters, both bounds inclusive: "abc12345" (8) passes, "abc1234" (7) and "abc 12345"
	 * fail.
	 */
	private boolean checkPassword()
	{
		boolean checkResult = false;
		String passwordStr = register_password_input_edit.getText().toString();

		if(passwordStr.replace(" ", "").equals(""))
		{
			if(!register_password_input_edit.isFocused()) 		register_password_hidden_tv.setText("");
			register_password_ll.setVisibility(View.VISIBLE);
			register_password_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_password_warningf_tv.setVisibility(View.GONE);
			register_password_warning_image.setVisibility(View.VISIBLE);
			register_password_warning_tv.setVisibility(View.VISIBLE);
			register_password_warning_tv.setText("Enter your password.");
		}
		else
		{
			// The length is measured after removing spaces, but the pattern is applied to the raw
			// text, so any space already makes the check fail.
			int phoneLength = passwordStr.replaceAll(" ", "").length();
			if(Pattern.matches(passwordPattern, passwordStr)&&(phoneLength>=8&&phoneLength<=16))
			{
				register_password_ll.setVisibility(View.VISIBLE);
				checkResult =true;
				register_password_line_view.setBackgroundResource(R.drawable.register_gray_line);
				register_password_warningf_tv.setVisibility(View.VISIBLE);
				register_password_warning_image.setVisibility(View.GONE);
				register_password_warning_tv.setVisibility(View.GONE);
				if(!register_password_input_edit.isFocused())		register_password_ll.setVisibility(View.GONE);

			}
			else
			{
				if(!register_password_input_edit.isFocused()) 		register_password_hidden_tv.setText("");
				register_password_ll.setVisibility(View.VISIBLE);
				register_password_line_view.setBackgroundResource(R.drawable.register_red_line);
				register_password_warningf_tv.setVisibility(View.GONE);
				register_password_warning_image.setVisibility(View.VISIBLE);
				register_password_warning_tv.setVisibility(View.VISIBLE);
				register_password_warning_tv.setText("Password should be 8 to 16 digits or numbers.");
			}

		}
		return checkResult;
	}

	/**
	 * Applies the same format rule as checkPassword first. Only when the format passes does it
	 * compare the confirmation with the password text using exact, case-sensitive equals. With
	 * password "abc12345" and confirmation "abc12346", the format passes, equals fails, the method
	 * returns false and "Passwords do not match." is shown. A malformed confirmation shows the
	 * format message and never reaches the comparison.
	 */
	private boolean checkConfirmPassword()
	{
		boolean checkResult = false;
		String confirmpasswordStr = register_confirm_password_input_edit.getText().toString();

		if(confirmpasswordStr.replace(" ", "").equals(""))
		{
			if(!register_confirm_password_input_edit.isFocused()) 		register_confirm_password_hidden_tv.setText("");
			register_confirm_password_ll.setVisibility(View.VISIBLE);
			register_confirm_password_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_confirm_password_warningf_tv.setVisibility(View.GONE);
			register_confirm_password_warning_image.setVisibility(View.VISIBLE);
			register_confirm_password_warning_tv.setVisibility(View.VISIBLE);
			register_confirm_password_warning_tv.setText("Enter your confirm password.");
		}

		else
		{
			int confirmpasswordLength = confirmpasswordStr.replaceAll(" ", "").length();
			if(Pattern.matches(passwordPattern, confirmpasswordStr)&&(confirmpasswordLength>=8&&confirmpasswordLength<=16))
			{
				register_confirm_password_ll.setVisibility(View.VISIBLE);
				checkResult = true;
				register_confirm_password_line_view.setBackgroundResource(R.drawable.register_gray_line);
				register_confirm_password_warningf_tv.setVisibility(View.VISIBLE);
				register_confirm_password_warning_image.setVisibility(View.GONE);
				register_confirm_password_warning_tv.setVisibility(View.GONE);
				// This may collapse the container, but the mismatch branch below sets it visible
				// again, so a mismatch always shows its warning row.
				if(!register_confirm_password_input_edit.isFocused()) 		register_confirm_password_ll.setVisibility(View.GONE);

				String confrimPasswordStr = register_confirm_password_input_edit.getText().toString();
				String password = register_password_input_edit.getText().toString();
				// Both strings are read fresh from the fields, so editing the password after the
				// confirmation is caught on the next check.
				if(!confrimPasswordStr.equals(password))
				{
					checkResult=false;
					register_confirm_password_ll.setVisibility(View.VISIBLE);
					register_confirm_password_line_view.setBackgroundResource(R.drawable.register_red_line);
					register_confirm_password_warningf_tv.setVisibility(View.GONE);
					register_confirm_password_warning_image.setVisibility(View.VISIBLE);
					register_confirm_password_warning_tv.setVisibility(View.VISIBLE);
					register_confirm_password_warning_tv.setText("Passwords do not match.");
				}

			}
			else
			{
				if(!register_confirm_password_input_edit.isFocused()) 		register_confirm_password_hidden_tv.setText("");
				register_confirm_password_ll.setVisibility(View.VISIBLE);
				register_confirm_password_line_view.setBackgroundResource(R.drawable.register_red_line);
				register_confirm_password_warningf_tv.setVisibility(View.GONE);
				register_confirm_password_warning_image.setVisibility(View.VISIBLE);
				register_confirm_password_warning_tv.setVisibility(View.VISIBLE);
				register_confirm_password_warning_tv.setText("Password should be 8 to 16 digits or numbers.");
			}

		}
		return checkResult;
	}

	/**
	 * Always returns true. The empty-state warning comes only from the spinner listener, so
	 * choosing the empty entry does not make checkAllInput fail.
	 */
	private boolean checkState()
	{
		boolean checkResult = true;
		return checkResult;
	}
	/**
	 * Only requires text that is not empty after removing spaces. Any characters are accepted, and
	 * the confirm handler later turns spaces into '@'.
	 */
	private boolean checkCity()
	{
		boolean checkResult = false;
		String cityStr = register_city_input_edit.getText().toString();

		if(cityStr.replace(" ", "").equals(""))
		{
			if(!register_city_input_edit.isFocused()) 		register_city_hidden_tv.setText("");
			register_city_ll.setVisibility(View.VISIBLE);
			register_city_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_city_warningf_tv.setVisibility(View.GONE);
			register_city_warning_image.setVisibility(View.VISIBLE);
			register_city_warning_tv.setVisibility(View.VISIBLE);
			register_city_warning_tv.setText("Enter your city.");

		}
		else
		{
			register_city_ll.setVisibility(View.VISIBLE);
			checkResult =true;
			register_city_line_view.setBackgroundResource(R.drawable.register_gray_line);
			register_city_warningf_tv.setVisibility(View.VISIBLE);
			register_city_warning_image.setVisibility(View.GONE);
			register_city_warning_tv.setVisibility(View.GONE);
			if(!register_city_input_edit.isFocused())		 		register_city_ll.setVisibility(View.GONE);

		}

		return checkResult;
	}

	/**
	 * Same rule as checkCity: text that is not blank after removing spaces passes, with no
	 * character restrictions.
	 */
	private boolean checkAddress()
	{
		boolean checkResult = false;
		String addressStr = register_address_input_edit.getText().toString();

		if(addressStr.replace(" ", "").equals(""))
		{
			if(!register_address_input_edit.isFocused()) 		register_address_hidden_tv.setText("");
			register_address_ll.setVisibility(View.VISIBLE);
			register_address_line_view.setBackgroundResource(R.drawable.register_red_line);
			register_address_warningf_tv.setVisibility(View.GONE);
			register_address_warning_image.setVisibility(View.VISIBLE);
			register_address_warning_tv.setVisibility(View.VISIBLE);
			register_address_warning_tv.setText("Enter your address.");

		}
		else
		{
			register_address_ll.setVisibility(View.VISIBLE);
			checkResult =true;
			register_address_line_view.setBackgroundResource(R.drawable.register_gray_line);
			register_address_warningf_tv.setVisibility(View.VISIBLE);
			register_address_warning_image.setVisibility(View.GONE);
			register_address_warning_tv.setVisibility(View.GONE);
			if(!register_address_input_edit.isFocused())		register_address_ll.setVisibility(View.GONE);
		}

		return checkResult;
	}

	/**
	 * Runs a dedicated looper so the network registration stays off the main thread. It receives
	 * MSG_REGISTER through mHandler and replies through mRegisterThreadResultHandler.
	 */
	class RegisterThread extends Thread
	{

		@Override
		@SuppressLint("HandlerLeak")
		public void run()
		{
			// Must come before the Handler is created, because a Handler built with no arguments
			// binds to the current thread's looper and needs one to exist.
			Looper.prepare();
			// Assigned to the activity field, so the confirm handler's obtainMessage reaches this
			// thread's queue.
			mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					Log.e(TAG, "ThreadStart");
					switch(msg.what)
					{
						case MSG_REGISTER:
							// Network availability is checked again at handling time. If it is
							// unavailable here, the message is dropped without a reply, so no
							// dialog appears.
							if(InternetCheck.isNetworkAvailable(RegisterUs.this))
							{
								connect cn = new connect();
								// This blocks the worker loop until it returns, so a second
								// MSG_REGISTER waits in the queue behind the first.
								Result rh = cn.registerUserByPhone(mPhoneNumber, mPassword, mFirstName, mLastName, mEmail, mState, mCity, mAddress);
								if(rh.isResult())
								{
									Log.e(TAG, "rh.isResult()");
									// The Result is posted as the message's obj to the main-thread
									// handler. The dialog must be created on the UI thread, not
									// here.
									mRegisterThreadResultHandler.obtainMessage(MSG_REGISTER_SUCCESS, rh).sendToTarget();
								}
								else
								{
									Log.e(TAG, "result code"+rh.getInfo());
									// The failure reason from getInfo is only logged; the user
									// sees a fixed failure message.
									mRegisterThreadResultHandler.obtainMessage(MSG_REGISTER_FAILED, rh).sendToTarget();
								}
							}
							break;
					}
				}

			};
			// Blocks this thread until onDestroy quits the looper.
			Looper.loop();
		}
	}

	/**
	 * Built during field initialization on the thread constructing the activity, the main thread.
	 * The no-argument constructor binds it to the main looper, so handleMessage runs on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mRegisterThreadResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MSG_REGISTER_SUCCESS:
					// closed=true makes the dialog's button finish the activity after a successful
					// registration.
					DialogShow(R.string.register_success,true);
					break;
				case MSG_REGISTER_FAILED:
					// closed=false keeps the form open, and the same message is shown for every
					// failure.
					DialogShow(R.string.register_verifi_number_wrong,false);
					break;
			}
		}
	};

	/**
	 * These fields carry the normalized form values. The confirm handler writes them on the UI
	 * thread, and the worker thread reads them when it handles MSG_REGISTER.
	 */
	private String mPhoneNumber;
	private String mPassword;
	private String mFirstName;
	private String mLastName;
	private String mEmail;
	private String mState;
	private String mCity;
	private String mAddress;
	/**
	 * MSG_REGISTER is handled by the worker's mHandler. MSG_REGISTER_SUCCESS and
	 * MSG_REGISTER_FAILED are handled by mRegisterThreadResultHandler.
	 */
	private final int MSG_REGISTER = 0;
	private final int MSG_REGISTER_SUCCESS = 1;
	private final int MSG_REGISTER_FAILED = 2;
	/**
	 * Null until RegisterThread.run creates it.
	 */
	private Handler mHandler;

	/**
	 * Builds a dialog in the dialog_all style from the register_getveri_phonenum_wrong_dialog
	 * layout and sets its text from the string resource TextId. Its button dismisses the dialog
	 * and, when closed is true, also finishes this activity.
	 */
	public void  DialogShow(final int TextId,final boolean closed)
	{
		final Dialog LoginPhonePasswordWrongDialog = new Dialog(this, R.style.dialog_all);
		LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);

		TextView register_getveri_phonenum_wrong_text  = (TextView) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
		register_getveri_phonenum_wrong_text.setText(TextId);

		Button register_getveri_phonenum_wrong_btn  = (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);

		// The click listener is attached after show(). Clicks are dispatched later on the main
		// thread, so none can be lost in between.
		LoginPhonePasswordWrongDialog.show();
		register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				LoginPhonePasswordWrongDialog.dismiss();
				if(closed)
				{
					RegisterUs.this.finish();
				}

			}
		});
	}


}
