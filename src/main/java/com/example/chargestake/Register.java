/*
 * Runs a phone-number sign-up screen: the user requests an SMS verification code, then submits the
 * number, the code and a password typed twice. onCreate starts RegisterThread, whose own
 * Looper-backed mHandler performs the network calls off the UI thread. Click listeners validate
 * input, copy it into mPhoneNumber, mPassword and mVerificationCode, and post MSG_GENERATECODE or
 * MSG_REGISTER to mHandler. The worker reads those fields and posts outcomes to
 * mRegisterThreadResultHandler, which drives the countdown button and result dialogs on the main
 * thread. onDestroy quits the worker's Looper so its thread can end.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.connect;
import com.ralrelix.chargepoint.wify.InternetCheck;
import com.ralrelix.timebutton.TimeButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

public class Register extends Activity {
	private EditText register_phonenum_edittext;
	/**
	 * Countdown button: while counting it shows the "seconds later" text, and setLength(0) returns
	 * it to its idle label.
	 */
	private TimeButton GetVerificationBtn;/*获取验证码按钮*/
	/**
	 * Set on the worker thread by the registration lookup in MSG_GENERATECODE.
	 */
	private boolean isregister;
	/**
	 * Codes 0 and 1 are handled by the worker's mHandler, and codes 2 to 5 by the main-thread
	 * result handler; the two sets must stay distinct.
	 */
	private final int MSG_REGISTER = 0;
	private final int MSG_GENERATECODE = 1;
	private final int MSG_GENERATECODE_RESULT = 2;
	private final int MSG_REGISTER_RESULT = 3;
	private final int MSG_ISREGISTER_RESULT = 4;
	private final int MSG_VERIFIWRONG_RESULT = 5;
	private final String TAG = "Charge";
	private String mPhoneNumber;/*手机号码*/
	/**
	 * Hex MD5 digest of the space-stripped password, never the plain text.
	 */
	private String mPassword;/*要提交的密码（MD5）*/
	private String mVerificationCode;/*短信验证码*/

	private Handler mHandler;/*子线程中的消息处理器，接收主线程的消息，参数不同执行不同的操作*/

	/*主线程中的消息处理器，接收子线程的结果并更新界面*/
	@SuppressLint("HandlerLeak")
	private Handler mRegisterThreadResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG,"handler0");
			switch (msg.what) {
			case MSG_GENERATECODE_RESULT:
				// msg.obj must be a Result for this code; the countdown is restarted only when
				// isResult() is true.
				if(((Result)msg.obj).isResult()){
					Log.e(TAG,"MSG_GENERATECODE_RESULT");
					// Uses the same 60*1000 length as the click handler, keeping both countdown
					// restarts identical.
					GetVerificationBtn.setTextAfter(getString(R.string.seconds_later_get_again)).setLength(60*1000);
					GetVerificationBtn.invalidate();
					Log.e(TAG,"MSG_GENERATECODE_RESULT11111");
				}
				break;
			case MSG_REGISTER_RESULT:
				// Passes true, so dismissing the success dialog also finishes the Activity.
				DialogShow(R.string.register_success,true);
				break;
			case MSG_ISREGISTER_RESULT:
				Log.e(TAG,"MSG_REGISTER_RESULT");
				// The number is already registered, so the countdown started on click is cancelled
				// and the button returns to its initial label.
				GetVerificationBtn.setTextBefore(getString(R.string.Get_identifying_code)).setLength(0);
				GetVerificationBtn.invalidate();
				Log.e(TAG,"MSG_REGISTER_RESULT111111111");
				DialogShow(R.string.register_number_isregistered_text,false);
				break;
			case MSG_VERIFIWRONG_RESULT:
				DialogShow(R.string.register_verifi_number_wrong,false);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Started before the layout is set; mHandler stays null until the thread's run() assigns
		// it, and both click handlers post to it.
		new RegisterThread().start();
		setContentView(R.layout.register);
		
		RelativeLayout RegisterBack=(RelativeLayout)findViewById(R.id.register_back);
		register_phonenum_edittext=(EditText)findViewById(R.id.register_phonenum_edittext);
		final EditText RegisterVerification=(EditText)findViewById(R.id.register_verification);
		final EditText RegisterPassword_1=(EditText)findViewById(R.id.registerpassword_1);
		final EditText RegisterPassword_2=(EditText)findViewById(R.id.registerpassword_2);
		final LinearLayout LinearPassword1=(LinearLayout)findViewById(R.id.linearpassword1);
		final LinearLayout LinearPassword2=(LinearLayout)findViewById(R.id.linearpassword2);
		final Button LoginRegisterConfirm=(Button)findViewById(R.id.login_register_confirm);
		GetVerificationBtn=(TimeButton)findViewById(R.id.getverification_btn);
		
		RegisterBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
			}
			
		});
		GetVerificationBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(InternetCheck.isNetworkAvailable(Register.this)){
					
					// EditText.length() counts the raw text, spaces included, so "138 0013 8000"
					// (13 chars) is rejected here even though the confirm path strips spaces.
					if(register_phonenum_edittext.length()==10||register_phonenum_edittext.length()==11){
					mPhoneNumber =register_phonenum_edittext.getText().toString();
					Log.e(TAG,"mPhonenumber = "+mPhoneNumber);
				// The countdown starts at once, before the worker learns whether the number is
				// already registered.
				GetVerificationBtn.setTextAfter(getString(R.string.seconds_later_get_again)).setLength(60*1000);
					// Hands the lookup and code request to the worker, which reads mPhoneNumber
					// assigned just above.
					mHandler.obtainMessage(MSG_GENERATECODE).sendToTarget();
					}
				else{
					GetVerificationBtn.setTextBefore(getString(R.string.Get_identifying_code)).setLength(0);
					Log.e(TAG,"else GetVerificationBtn");
					final Dialog LoginPhonePasswordWrongDialog=new Dialog(Register.this,R.style.dialog_all);
					LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
					final Button register_getveri_phonenum_wrong_btn=(Button)LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
					LoginPhonePasswordWrongDialog.show();
					
					register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							
							LoginPhonePasswordWrongDialog.dismiss();
						}
						
					});
					}
				}
			}
			
		});
		
		LoginRegisterConfirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String mRegisterPassword_1,mRegisterPassword_2;
				
				if(InternetCheck.isNetworkAvailable(Register.this)){
				 // Spaces are removed from both entries before checking, so "abcd 1234" is judged
				 // as "abcdefgh"-style "abcd1234".
				 mRegisterPassword_1=RegisterPassword_1.getText().toString().replace(" ", "");
				 mRegisterPassword_2=RegisterPassword_2.getText().toString().replace(" ", "");
				
				// Validation order is phone first, then passwords; only the first failing check
				// shows a dialog.
				if((isPhone(register_phonenum_edittext.getText().toString().replace(" ", ""))==false)){
					final Dialog LoginPhonePasswordWrongDialog=new Dialog(Register.this,R.style.dialog_all);/*invalid phone number*/
					LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
					TextView register_getveri_phonenum_wrong_text=(TextView)LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
					register_getveri_phonenum_wrong_text.setText(R.string.register_phonenum_length_wrong_text);
					final Button register_getveri_phonenum_wrong_btn=(Button)LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
					LoginPhonePasswordWrongDialog.show();
					register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							
							LoginPhonePasswordWrongDialog.dismiss();
						}
						
					});
				}
				else if((checkPassword(mRegisterPassword_1,mRegisterPassword_2)==false)){
					// Both password rows get the error background, and the dialog text comes from
					// getErrorResource for the exact cause.
					LinearPassword1.setBackgroundResource(R.drawable.password_wrong);
					LinearPassword2.setBackgroundResource(R.drawable.password_wrong);
					LoginRegisterConfirm.setFocusable(false);
				
					
					Log.e(TAG,"mRegisterPassword_1 != mRegisterPassword_2");
					final Dialog LoginPhonePasswordWrongDialog=new Dialog(Register.this,R.style.dialog_all);
					LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
					
					TextView register_getveri_phonenum_wrong_text=(TextView)LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
					register_getveri_phonenum_wrong_text.setText(getErrorResource(mRegisterPassword_1,mRegisterPassword_2));
					final Button register_getveri_phonenum_wrong_btn=(Button)LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
					LoginPhonePasswordWrongDialog.show();
					
					register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							
							LoginPhonePasswordWrongDialog.dismiss();
						}
						
					});
				}
				else{
				
					Log.e(TAG,"mRegisterPassword_1 accepted");
				mPhoneNumber =register_phonenum_edittext.getText().toString().replace(" ", "");
				// Only the digest leaves this method; the worker sends mPassword to
				// registerUserByPhone.
				mPassword= DigestUtils.md5Hex(mRegisterPassword_1);
				mVerificationCode=RegisterVerification.getText().toString();
				
				mHandler.obtainMessage(MSG_REGISTER).sendToTarget();
				}
				}
				
			}
			
		});
	
		
	}
	@Override
    protected void onDestroy() {
    	GetVerificationBtn.onDestroy();//记得销毁
    	// Ends Looper.loop() in RegisterThread.run so the worker thread can return.
    	mHandler.getLooper().quit();
    	super.onDestroy();
    }
	/**
	 * Accepts alphanumeric text, "@", alphanumeric text, any single character, then "com", matched
	 * against the whole string.
	 */
	public boolean isEmial(String email){
	      String str="[a-zA-Z0-9]+@[a-zA-Z0-9]+.com";
	      Pattern p= Pattern.compile(str);
	      Matcher m=p.matcher(email);
	         return m.matches();
	  }
	 /**
	  * Both patterns are digit-only, so the result is true only for 10 or 11 digits: "13800138000"
	  * passes, while "1380013800a" and "123456789" fail.
	  */
	 public boolean isPhone(String account){
	       String str="[0-9]+";
	       String str1="[0-9]+";
		   Pattern p=Pattern.compile(str);
		   Pattern p1=Pattern.compile(str1);
		   Matcher m=p.matcher(account);
		   Matcher m1=p1.matcher(account);
		   return (m.matches()&&account.length()==11)||(m1.matches()&&account.length()==10);
		   
	  }
	 /**
	  * Requires 8 to 16 letters or digits and an exact match with password2; an empty string fails
	  * because "+" needs at least one character.
	  */
	 public boolean checkPassword(String password1,String password2){
	       String str="[0-9a-zA-Z]+";
		   Pattern p=Pattern.compile(str);
		   
		Matcher m1=p.matcher(password1);
		return  m1.matches()&&(password1.length()>=8)&&(password1.length()<=16)&&(password1.equals(password2));
		   
	  }
	 /**
	  * Checks run in a fixed order: characters, then length, then equality. For "abc" vs "abc" the
	  * length text is returned, and for "abcd1234" vs "abcd12345" the "different" text is
	  * returned.
	  */
	 public int getErrorResource(String password1,String password2){
	       String str="[0-9a-zA-Z]+";
		   Pattern p=Pattern.compile(str);
		   Matcher m1=p.matcher(password1);
		   
		   if(m1.matches()==false){
			   return R.string.register_password_illegal_text;
		   }
		   else{
			   if((password1.length()>=8)&&(password1.length()<=16)){
				   if(!(password1.equals(password2))){
					   return R.string.register_password_different_text;
				   }
				   else{
					   // Reached only when characters, length and equality all pass, a case
					   // checkPassword(String,String) accepts.
					   return R.string.register_password_wrong_text;
				   }
			   }
			   else{
				   return R.string.register_password_lengthError_text;
			   }
		   }
		   
	  }
	 /**
	  * Character-set check only, without the length or equality rules of the two-argument
	  * overload.
	  */
	 public boolean checkPassword(String password){
	       String str="[0-9a-zA-Z]+";
		   Pattern p=Pattern.compile(str);
		   
		Matcher m1=p.matcher(password);
		return m1.matches();
	 }
	 /**
	  * Builds the shared one-button dialog with the given string resource; when closed is true,
	  * pressing the button also finishes this Activity.
	  */
	 public void DialogShow(int TextId,final boolean closed){
		 
			final Dialog LoginPhonePasswordWrongDialog=new Dialog(Register.this,R.style.dialog_all);
			LoginPhonePasswordWrongDialog.setContentView(R.layout.register_getveri_phonenum_wrong_dialog);
			TextView register_getveri_phonenum_wrong_text=(TextView)LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_text);
			register_getveri_phonenum_wrong_text.setText(TextId);
			final Button register_getveri_phonenum_wrong_btn=(Button)LoginPhonePasswordWrongDialog.findViewById(R.id.register_getveri_phonenum_wrong_btn);
			LoginPhonePasswordWrongDialog.show();
			
			register_getveri_phonenum_wrong_btn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					LoginPhonePasswordWrongDialog.dismiss();
					if(closed){
						finish();
					}
				}
				
			});
}
	class RegisterThread extends Thread{
		@Override
		@SuppressLint("HandlerLeak")
		public void run() {
			// Looper.prepare must precede creating mHandler so the Handler binds to this thread's
			// queue rather than failing for lack of a Looper.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {/*  handleMessage接收主线程的消息，根据msg.what==0/1来注册还是获取验证码*/
					Log.e(TAG,"ThreadStart");
					switch (msg.what) {
					case MSG_REGISTER:/*注册*/
						// With no network, nothing is sent back, so no dialog appears.
						if(InternetCheck.isNetworkAvailable(Register.this)){
							
						connect cn= new connect();
						Result  rh = cn.registerUserByPhone(mPhoneNumber,mPassword,mVerificationCode);
						// Success leads to the success dialog; any other result is shown as a
						// wrong verification code, whatever getInfo() reports.
						if(rh.isResult()){
							Log.e(TAG,"rh.isResult()");
							/*send register result to main thread*/
							mRegisterThreadResultHandler.obtainMessage(MSG_REGISTER_RESULT,rh).sendToTarget();//给主线程发送要求显示注册结果
							}
						else{
							Log.e(TAG,"result code"+rh.getInfo());
							mRegisterThreadResultHandler.obtainMessage(MSG_VERIFIWRONG_RESULT,rh).sendToTarget();//给主线程发送要求显示验证码错误
							}}
						break;
					case MSG_GENERATECODE:/*获取验证码*/
						if(InternetCheck.isNetworkAvailable(Register.this)){
							
						
						/*查询是否已经注册该手机*/
						connect cn= new connect();
						// Runs on the worker, so a blocking network lookup does not stall the UI.
						isregister=cn.isUserRegistedByPhoneNumber(mPhoneNumber);	
						Log.e(TAG,"isregister = "+isregister);
						if(isregister){
							mRegisterThreadResultHandler.obtainMessage(MSG_ISREGISTER_RESULT,cn).sendToTarget();//给主线程发送要求显示该手机已注册
							}else{
						Log.e(TAG,"generateVerificationCode");
					 	// Called only for unregistered numbers; its Result is logged and not
					 	// posted to the main thread.
					 	Result rh = cn.generateVerificationCode(mPhoneNumber,"1");
					 	Log.e(TAG,"rh"+rh.getResultCode());
							}
							}

						break;
					default:
						break;
					}
				}
			};
			// Blocks here, processing messages until onDestroy quits this Looper.
			Looper.loop();
		}

	}/*注册相关的连网线程thread结束*/

}
