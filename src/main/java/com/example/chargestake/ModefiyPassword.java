/*
 * Runs a password-reset screen: the user enters a phone number, asks for a verification code,
 * types a new password twice and confirms. Clicks on the main thread validate input and store the
 * phone number and hashed values in fields. They then post MSG_GENERATECODE or MSG_MODFIY_PWD to
 * mHandler, which lives on RegisterThread's own Looper and makes the network calls through
 * connect. That thread reports back by posting to mRegisterThreadResultHandler, which runs on the
 * main thread and resets the code button or shows result dialogs. mPhoneNumber, mPassword and
 * mOldPassword are written by the clicks and read by the worker, so each click sets them before
 * posting.
 */
package com.example.chargestake;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.timebutton.TimeButton;

import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

public class ModefiyPassword extends Activity {

    private final String TAG = "Charge";
    
    /**
     * Codes 0 and 1 are handled by the worker's mHandler; codes 2 to 5 are handled by
     * mRegisterThreadResultHandler on the main thread.
     */
    private final int MSG_MODFIY_PWD = 0;
    
    private final int MSG_GENERATECODE = 1;
    
    private final int MSG_GENERATECODE_RESULT = 2;
    
    private final int MSG_MODFIY_PWD_RESULT = 3;
    
    private final int MSG_ISREGISTER_RESULT = 4;
    
    private final int MSG_VERIFIWRONG_RESULT = 5;
    
	private EditText modfiy_pwd__phonenum_edittext;

	private TimeButton modfiy_pwd_getVerificationBtn;
	
	/**
	 * Assigned by RegisterThread once its Looper is prepared; the click listeners post to it and
	 * onDestroy quits its Looper.
	 */
	private Handler mHandler;

	/**
	 * Result of the last registration check, written on the worker thread.
	 */
	private boolean isregister;
	
	private String mPhoneNumber;
	
	private String mVerificationCode;
	
	private String mPassword;
	
	/**
	 * MD5 hex of the verification code, computed at confirm and passed as the third argument to
	 * modifyPassword.
	 */
	private String mOldPassword;

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Starts the worker whose Looper owns mHandler; the click listeners below post to that
    	// handler.
    	new RegisterThread().start();
    	setContentView(R.layout.modfiy_password);
    	RelativeLayout ModfiyBack = (RelativeLayout) findViewById(R.id.modfiy_back);
    	modfiy_pwd__phonenum_edittext = (EditText) findViewById(R.id.modfiy_pwd_phonenum_edittext);
    	EditText modfiy_pwd_Verification = (EditText) findViewById(R.id.modfiy_pwd_verification_edit);
    	EditText modfiy_pwd_Password_1 = (EditText) findViewById(R.id.modfiy_password_1);
    	EditText modfiy_pwd_Password_2 = (EditText) findViewById(R.id.modfiy_password_2);
    	LinearLayout LinearPassword1 = (LinearLayout)findViewById(R.id.modfiy_pwd_linearpassword1);
    	LinearLayout LinearPassword2 = (LinearLayout)findViewById(R.id.modfiy_pwd_linearpassword2);
    	
    	Button LoginRegisterConfirm = (Button) findViewById(R.id.modfiy_pwd_confirm_btn);
    	
    	modfiy_pwd_getVerificationBtn = (TimeButton) findViewById(R.id.modfiy_pwd_getverification_btn);

    	ModfiyBack.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				ModefiyPassword.this.finish();
			}
    	});
    	
    	
    	
    	modfiy_pwd_getVerificationBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// With no network this click does nothing, and no dialog is shown.
				if(InternetCheck.isNetworkAvailable(ModefiyPassword.this))
				{
					// Only 10- or 11-character entries are accepted; a 9-digit entry, for example,
					// resets the button and shows the dialog with its layout's own text.
					if(modfiy_pwd__phonenum_edittext.length()==11||modfiy_pwd__phonenum_edittext.length()==10)
					{
						mPhoneNumber=modfiy_pwd__phonenum_edittext.getText().toString();
						Log.e(TAG, "mPhonenumber = " + mPhoneNumber);
						// The countdown starts at once, before the server is asked; an
						// unregistered number later resets it through MSG_ISREGISTER_RESULT.
						modfiy_pwd_getVerificationBtn.setTextAfter(getString(R.string.seconds_later_get_again)).setLength(60*1000);
						mHandler.obtainMessage(MSG_GENERATECODE).sendToTarget();
					}
					else
					{
						// Restores the plain label with a length of 0, the same reset that
						// MSG_ISREGISTER_RESULT applies.
						modfiy_pwd_getVerificationBtn.setTextBefore(getString(R.string.Get_identifying_code)).setLength(0);
						Log.e(TAG, "else GetVerificationBtn");
						final Dialog LoginPhonePasswordWrongDialog = new Dialog(ModefiyPassword.this, R.style.dialog_all);
						LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
						Button register_getveri_phonenum_wrong_btn= (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
						LoginPhonePasswordWrongDialog.show();
						
			        	register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){
			
							public void onClick(View v) {
								LoginPhonePasswordWrongDialog.dismiss();
							}
			        		
			        	});
					}
				}
			}

    	});

    	LoginRegisterConfirm.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(InternetCheck.isNetworkAvailable(ModefiyPassword.this))
				{
				
				// Spaces are stripped before checking, so "abcd 1234" is validated and hashed as
				// "abcd1234".
				String mRegisterPassword_1=modfiy_pwd_Password_1.getText().toString().replace(" ", "");
				String mRegisterPassword_2=modfiy_pwd_Password_2.getText().toString().replace(" ", "");
				
				// Checks run in order: phone length, non-empty code, then password rules. The
				// first failure shows its dialog, and nothing is sent to the worker.
				if(modfiy_pwd__phonenum_edittext.length()!=11&&modfiy_pwd__phonenum_edittext.length()!=10)
				{
					final Dialog LoginPhonePasswordWrongDialog = new Dialog(ModefiyPassword.this, R.style.dialog_all);
					LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
					final TextView register_getveri_phonenum_wrong_text = (TextView) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
					register_getveri_phonenum_wrong_text.setText(R.string.register_phonenum_length_wrong_text);
					Button register_getveri_phonenum_wrong_btn= (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
					LoginPhonePasswordWrongDialog.show();
					
		        	register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){
		
						public void onClick(View v) {
							LoginPhonePasswordWrongDialog.dismiss();
						}
		        		
		        	});
				}
				else if(modfiy_pwd_Verification.getText().length()==0)
				{
					final Dialog LoginPhonePasswordWrongDialog = new Dialog(ModefiyPassword.this, R.style.dialog_all);
					LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
					final TextView register_getveri_phonenum_wrong_text = (TextView) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
					register_getveri_phonenum_wrong_text.setText(R.string.register_password_wrong_old_text);
					Button register_getveri_phonenum_wrong_btn= (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
					LoginPhonePasswordWrongDialog.show();
					
		        	register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){
		
						public void onClick(View v) {
							LoginPhonePasswordWrongDialog.dismiss();
						}
		        		
		        	});
				}
				
				else if(!checkPassword(mRegisterPassword_1,mRegisterPassword_2))
				{
					// Both password fields get the error background to mark the rejected entry.
					LinearPassword1.setBackgroundResource(R.drawable.password_wrong);
					LinearPassword2.setBackgroundResource(R.drawable.password_wrong);
					LoginRegisterConfirm.setFocusable(false);
					Log.e(TAG, "mRegisterPassword_1 != mRegisterPassword_2");
					final Dialog LoginPhonePasswordWrongDialog = new Dialog(ModefiyPassword.this, R.style.dialog_all);
					LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
					final TextView register_getveri_phonenum_wrong_text = (TextView) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
					// The dialog text names the first password rule that failed, as chosen by
					// getErrorResource.
					register_getveri_phonenum_wrong_text.setText(getErrorResource(mRegisterPassword_1, mRegisterPassword_2));
					Button register_getveri_phonenum_wrong_btn= (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
					LoginPhonePasswordWrongDialog.show();
					
		        	register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){
		
						@Override
						public void onClick(View v) {
							LoginPhonePasswordWrongDialog.dismiss();
						}
		        		
		        	});

				}
				
				else
				{
					Log.e(TAG," new mRegisterPassword_1 set");
					// The phone number is read again here, so a number edited after requesting the
					// code is the one sent.
					mPhoneNumber=modfiy_pwd__phonenum_edittext.getText().toString();
					mVerificationCode=modfiy_pwd_Verification.getText().toString();
					Log.e(TAG, "mPhoneNumber = " + mPhoneNumber);
					try
					{
						// If hashing throws, the fields keep their earlier values and the message
						// below is still posted.
						mPassword=DigestUtils.md5Hex(mRegisterPassword_1);
						// the verification code is sent in place of the old password
						mOldPassword=DigestUtils.md5Hex(mVerificationCode);
					    Log.e(TAG, "try  md5Hex ");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e(TAG, "mPassword MD5 ERROR");
					}
					Log.e(TAG, "obtainMessage(MSG_MODFIY_PWD) mPhoneNumber:" + mPhoneNumber);
					// mPassword travels as msg.obj, and the worker copies it back into the field
					// before calling modifyPassword.
					mHandler.obtainMessage(MSG_MODFIY_PWD, mPassword).sendToTarget();
				}
				
				}
			}
    	});
    }
    
    /**
     * Returns true only when the first password is all ASCII letters and digits, 8 to 16
     * characters long, and equal to the second. For example "abc12345" twice passes, while
     * "abc1234" (7 characters) and "abc_12345" fail; an empty string fails the pattern.
     */
    public boolean checkPassword(String password1,String password2)
	{
		String regex = "[0-9a-zA-Z]+";
		
		if (Pattern.matches(regex, password1)) 
		{
			if(password1.length()<8||password1.length()>16)
			{
				return false;
			}
			else
			{
			
				if(password1.equals(password2))
					return true;
				else
					return false;
			}
		}
		else 
		{
			return false;
		}
	}
    
    /**
     * Repeats the checks of checkPassword and returns the message for the first rule that fails:
     * illegal characters, then length, then mismatch. If all pass it returns
     * register_password_wrong_text, which the confirm click never reaches because it calls this
     * only after checkPassword returned false.
     */
    public int getErrorResource(String password1,String password2)
    {
    	String regex = "[0-9a-zA-Z]+";
		
		if (Pattern.matches(regex, password1)) 
		{
			if(password1.length()<8||password1.length()>16)
			{
				return R.string.register_password_lengthError_text;
			}
			else
			{
			
				if(password1.equals(password2))
				    return R.string.register_password_wrong_text;
				else
					return R.string.register_password_different_text;
			}
		}
		else 
		{
			return  R.string.register_password_illegal_text;
		}
    }

	@Override
	protected void onDestroy() {
		// Stops the countdown button, then quits the worker Looper so RegisterThread ends; queued
		// requests are dropped.
		modfiy_pwd_getVerificationBtn.onDestroy();
		mHandler.getLooper().quit();
		super.onDestroy();
	}
     
	/**
	 * Shows a one-button dialog with the given string; the button only dismisses it.
	 */
	public void DialogShow(int TextId)
	{
		final Dialog LoginPhonePasswordWrongDialog = new Dialog(ModefiyPassword.this, R.style.dialog_all);
		LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
		final TextView register_getveri_phonenum_wrong_text = (TextView) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
		register_getveri_phonenum_wrong_text.setText(TextId);
		Button register_getveri_phonenum_wrong_btn= (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
		LoginPhonePasswordWrongDialog.show();
		
        register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				LoginPhonePasswordWrongDialog.dismiss();
			}
        	});
	}
	
	/**
	 * Same dialog as DialogShow, but its button also closes this screen; it is used after a
	 * successful change.
	 */
	public void DialogShowSuccess(int TextId)
	{
		final Dialog LoginPhonePasswordWrongDialog = new Dialog(ModefiyPassword.this, R.style.dialog_all);
		LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
		final TextView register_getveri_phonenum_wrong_text = (TextView) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
		register_getveri_phonenum_wrong_text.setText(TextId);
		Button register_getveri_phonenum_wrong_btn= (Button) LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
		LoginPhonePasswordWrongDialog.show();
		
        register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				LoginPhonePasswordWrongDialog.dismiss();
				ModefiyPassword.this.finish();
			}
        	});
	}
	
	/**
	 * Built on the main thread during construction, so its cases may update views and show
	 * dialogs.
	 */
	private Handler mRegisterThreadResultHandler = new Handler()
	{		
		@Override
		public void handleMessage(Message msg)
		{	
            Log.e(TAG, "handler0");
			switch (msg.what)
    		{
    		case MSG_GENERATECODE_RESULT:
    		{
    			// The countdown is restarted only when the Result reports success; a failed Result
    			// changes nothing.
    			Result rh = (Result)msg.obj;
    			boolean isOk = rh.isResult();
    			if(isOk)
    			{
    				Log.e(TAG, "MSG_GENERATECODE_RESULT");
    				modfiy_pwd_getVerificationBtn.setTextAfter(ModefiyPassword.this.getString(R.string.seconds_later_get_again)).setLength(60*1000);
    				modfiy_pwd_getVerificationBtn.invalidate();
    				Log.e(TAG, "MSG_GENERATECODE_RESULT11111");
    			}
    		}
    			break;
                
    		case MSG_MODFIY_PWD_RESULT:
    		{
    			
    			DialogShowSuccess(R.string.modfiy_pwd_success);
    			
    		}
    			break;
    			
    		case MSG_ISREGISTER_RESULT:
    		{
    			Log.e(TAG, "MSG_REGISTER_RESULT");
    			
    			// Undoes the countdown started by the click, since no code is requested for an
    			// unregistered number.
    			modfiy_pwd_getVerificationBtn.setTextBefore(ModefiyPassword.this.getString(R.string.Get_identifying_code)).setLength(0);
    			modfiy_pwd_getVerificationBtn.invalidate();
    			
    			Log.e(TAG, "MSG_REGISTER_RESULT111111111");
    			DialogShow(R.string.modfiy_pwd_number_unregistered_text);
    		}
    			break;
    			
    		
    		// Reached both on a failed Result and on an exception in modifyPassword; msg.obj is
    		// not read here.
    		case MSG_VERIFIWRONG_RESULT:
    		{
    			
    			DialogShow(R.string.modfiy_pwd_failed);
    		}
    			break;  			
    			
    		default:
    			break;
    		}
		}
	};
	
	class RegisterThread extends Thread{
    	
	    @Override
		public void run() {
	    	Looper.prepare();
		    mHandler = new Handler(){
								
				public void handleMessage(Message msg)
				{
					Log.e(TAG, "ThreadStart");
					// With no network every message is dropped without a reply, so the UI shows no
					// result dialog.
					if(InternetCheck.isNetworkAvailable(ModefiyPassword.this))
					{
					switch (msg.what)
					{
					case MSG_MODFIY_PWD:
					{
						connect cn = new connect();
						
						try
						{
							mPassword = (String)msg.obj;
							// The old-password argument is the hashed verification code stored at
							// confirm.
							Result rh = cn.modifyPassword(mPhoneNumber,mPassword,mOldPassword);
							
							if(rh.isResult())
							{
								Log.e(TAG,"rh.isResult()");
								mRegisterThreadResultHandler.obtainMessage(MSG_MODFIY_PWD_RESULT, rh).sendToTarget();
							}else
							{
								Log.e(TAG, "result code" + rh.getInfo());
								mRegisterThreadResultHandler.obtainMessage(MSG_VERIFIWRONG_RESULT, rh).sendToTarget();
							}
						}catch(Exception e)
						{
							Log.e(TAG, "modifyPassword ERROR:");
							e.printStackTrace();
							mRegisterThreadResultHandler.obtainMessage(MSG_VERIFIWRONG_RESULT).sendToTarget();
						}
						
					}
						break;
						
					case MSG_GENERATECODE:
					{
						connect cn = new connect();
						// Only a registered number gets a code; otherwise the UI is told and no
						// code is requested.
						isregister = cn.isUserRegistedByPhoneNumber(mPhoneNumber);
						Log.e(TAG, "isregister = " + isregister);
						
						if(isregister==false)
						{
							mRegisterThreadResultHandler.obtainMessage(MSG_ISREGISTER_RESULT, cn).sendToTarget();	
						}
						else
						{
							Log.e(TAG, "generateVerificationCode");
							// The outcome of this call is not reported back; the countdown set by
							// the click keeps running.
							cn.generateVerificationCode(mPhoneNumber,"2");
						}
					}
						break;
						
						default:
							break;
					}
					}
				}
    		};
    		// Blocks here handling messages until onDestroy quits the Looper.
    		Looper.loop();
        }
    }
}
