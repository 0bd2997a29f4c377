/*
 * Sends HTTP requests to a charge-center REST service and keeps the signed-in user's state in one
 * shared instance. connect and startConnect build the service URL from ip, port and a path, then
 * route to private helpers. Each helper opens a fresh Apache HttpClient, attaches a Basic
 * Authorization header when one is available, runs one request and returns the response body as a
 * UTF-8 string, or null when it fails. There are two header sources: fixed app credentials, and
 * the user's phone number and password stored by setLoginStatus, which are used only once the
 * login flag is true. Balance, card and licence values are plain holders with accessors.
 */
package com.ralrelix.rest;

import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
* 说明：http访问 类
* 封装发送get&post请求
* @ClassName: Activate
*/

public class Activate{
 private static final String TAG = "Activate";
 private static String appId="YOUR_APP_ID";
 private static String appkey="YOUR_APP_KEY";
 /**
  * Created lazily by getInstantse and returned on every later call, so login state set on it is
  * seen by all callers.
  */
 static Activate act=null;
 private static String ApplicationName = "ChargeCenter_US";
 /**
  * Codes accepted by connect's type argument; any other value makes connect return null without
  * sending a request.
  */
 public static final int GET=2;
 public static final int PUT=1;
 public static final int POST=3;
 public static final int AUTH_GET=4;
 public static final int AUTH_PUT=5;
 /**
  * Static and public, so it is shared across the app; setUserbalance stores it rounded to two
  * decimals.
  */
 public static double UserBalance = 0;
 /**
  * Filled by setLoginStatus and read by getAuthHeader, Aouthconnect and getPhoneNumber.
  */
 private String DEFAULT_USER = null;
 private String DEFAULT_PASS = null;
 private String cardNumber = null;   //信用卡号
 private String drivingLicenseNumber = null;   //驾驶证号
 private boolean misLogin = false;
 /**
  * Connect and socket timeout in milliseconds for every request except startGet, which uses 50000.
  */
 private final int TIME_OUT = 5000;
 
 //用户信息
 public static class UserId{
	 
	 /**
	  * Static fields, so a single phone number and password are shared across the app.
	  */
	 public static String phoneNumber = null; // 注册用户电话号码

	 public static String passWord = null; // 用户密码
 }
 
 // 单例模式
 private Activate() {
	 
 }
 public static Activate getInstantse() {
	 if (act == null) {
		 act = new Activate();
	 }
	 return act;
 }
 
 //设置登陆状态  
 public void setLoginStatus(String phoneNumber,String password,boolean isLogin){
	 Log.e(TAG, "setLoginStatus"+isLogin);
	 Log.e(TAG, "phoneNumber"+phoneNumber);
	 // The flag gates getAuthHeader. Passing false stores the credentials but makes later
	 // user-authenticated requests go out without an Authorization header.
	 misLogin = isLogin;
	 DEFAULT_USER = phoneNumber;
	 DEFAULT_PASS = password;
 }
 
 
 private String getAuthHeader() {
	 Log.e(TAG, "misLogin"+misLogin);
	// Returns null when not logged in, which callers treat as sending no header. Otherwise it
	// builds standard Basic auth: for user a and password b, the text a:b encodes to YTpi, giving
	// Basic YTpi.
	if (misLogin) {
		// A null user is only logged, and the header is still built from it.
		if (DEFAULT_USER == null) {
			Log.e(TAG, "DEFAULT_USER = null");
			
		}
		String auth = DEFAULT_USER + ":" + DEFAULT_PASS;
		byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset
			.forName("US-ASCII")));
		String authHeader = "Basic " + new String(encodedAuth);

		return authHeader;
	}
	return null;
 }
 
 private String getAppAuthHeader() {
	 // Unlike getAuthHeader, this never returns null, so get and put always attach the app
	 // credentials regardless of login state.
	 String auth = appId + ":" + appkey;
	 byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset
		 .forName("US-ASCII")));
	 String authHeader = "Basic " + new String(encodedAuth);
 
	 return authHeader;
 }
 
 /**
  * 封装put请求
  * 参数：url
  * 返回值：String jsonStr
  */
 private String put(String url) {
	 String resultJSON = null;

	 // Elapsed time is logged only for a 200 response.
	 long startMili = System.currentTimeMillis();
	 DefaultHttpClient httpClient = new DefaultHttpClient();
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
		 TIME_OUT);
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
	 HttpPut httpPut = new HttpPut(url);
	 String authHeader = getAppAuthHeader();
	 if (authHeader != null) {
	    httpPut.setHeader("Authorization", authHeader);
	 }
	 Log.d(TAG, url);
	 try {

		HttpResponse httpResponse2 = httpClient.execute(httpPut);
		Log.e(TAG, "getStatusCode:"
			+ httpResponse2.getStatusLine().getStatusCode());
		if (httpResponse2.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			long endMili = System.currentTimeMillis();
			String time = Long.toString(endMili - startMili);
			Log.d(TAG, "Time=: " + time);
			resultJSON = EntityUtils.toString(httpResponse2.getEntity(),
				"UTF-8");
		} else {
			// Unlike get and post, a non-200 response body is still returned, so callers receive
			// the server's error text instead of null.
			Log.d(TAG, "connect failed!");
			resultJSON = EntityUtils.toString(httpResponse2.getEntity(),
				"UTF-8");
		}
	 } catch (ClientProtocolException e) {
		Log.d(TAG, "ClientProtocolException ");
	 } catch (IOException e) {
		Log.d(TAG, "IOException ");
	 }
	 // Each call builds and shuts down its own client, so no connection is reused between
	 // requests.
	 httpClient.getConnectionManager().shutdown();
	 return resultJSON;

 }
 /**
  * 封装 有用户验证的put请求
  * 参数：url
  * 返回值：String jsonStr
  */
 private String auth_put(String url) {
	 String resultJSON = null;

	 long startMili = System.currentTimeMillis();
	 DefaultHttpClient httpClient = new DefaultHttpClient();
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
		 TIME_OUT);
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
	 httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
	 httpClient.getParams().setParameter("Content-Encoding", "UTF-8");
	 httpClient.getParams().setParameter("; charset=", "UTF-8");
	 httpClient.getParams().setParameter("US-ASCII", "UTF-8");
	 HttpPut httpPut = new HttpPut(url);
	 httpPut.getParams().setParameter("http.protocol.content-charset", "UTF-8");
	 httpPut.getParams().setParameter("Content-Encoding", "UTF-8");
	 httpPut.getParams().setParameter("; charset=", "UTF-8");
	 httpPut.getParams().setParameter("US-ASCII", "UTF-8");
	 // Uses the user's credentials; when not logged in, neither Authorization nor Content-Type is
	 // set.
	 String authHeader = getAuthHeader();
	 if (authHeader != null) {
	    httpPut.setHeader("Authorization", authHeader);
	    httpPut.setHeader("Content-Type", "text/xml;charset=UTF-8");
	 }
	 Log.d(TAG, url);
	 try {

		HttpResponse httpResponse2 = httpClient.execute(httpPut);
		Log.e(TAG, "getStatusCode:"
			+ httpResponse2.getStatusLine().getStatusCode());
		if (httpResponse2.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			long endMili = System.currentTimeMillis();
			String time = Long.toString(endMili - startMili);
			Log.d(TAG, "Time=: " + time);
			resultJSON = EntityUtils.toString(httpResponse2.getEntity(),
				"UTF-8");
		} else {
			// As in put, the body of a non-200 response is returned rather than null.
			Log.d(TAG, "connect failed!");
			resultJSON = EntityUtils.toString(httpResponse2.getEntity(),
				"UTF-8");
		}
	 } catch (ClientProtocolException e) {
		Log.d(TAG, "ClientProtocolException ");
	 } catch (IOException e) {
		Log.d(TAG, "IOException ");
	 }
	 
	 httpClient.getConnectionManager().shutdown();
	 return resultJSON;
 }
 /**
  * 封装get请求
  * 参数：url
  * 返回值：String jsonStr
  */
 private String get(String url) {
	 HttpResponse httpResponse = null;
	 String resultJSON = null;

	 long startMili = System.currentTimeMillis();
	 DefaultHttpClient httpClient = new DefaultHttpClient();
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
		 TIME_OUT);
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
	 HttpGet httpGet = new HttpGet(url);
	 String authHeader = getAppAuthHeader();
	 if (authHeader != null) {
	    httpGet.setHeader("Authorization", authHeader);
	 }
	 try {

		httpResponse = httpClient.execute(httpGet);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			long endMili = System.currentTimeMillis();
			String time = Long.toString(endMili - startMili);
			Log.d(TAG, "Time=: " + time);
			resultJSON = EntityUtils.toString(httpResponse.getEntity(),
				"UTF-8");
		} else {
			// A non-200 status returns null, just as a thrown exception does.
			Log.d("Parser", "connect failed!");
		}
	 } catch (ClientProtocolException e) {
		Log.d(TAG, "ClientProtocolException ");
	 } catch (IOException e) {
		Log.d(TAG, "IOException ");
	 }
	 httpClient.getConnectionManager().shutdown();
	 return resultJSON;
 }
 private String startGet(String url)
 {
	 HttpResponse httpResponse = null;
	 String resultJSON = null;

	 long startMili = System.currentTimeMillis();
	 DefaultHttpClient httpClient = new DefaultHttpClient();
	 // Uses fifty-second timeouts instead of TIME_OUT; otherwise it matches auth_get, sending user
	 // credentials only when logged in.
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
		 50000);
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 50000);
	 HttpGet httpGet = new HttpGet(url);
	 String authHeader = getAuthHeader();
	 if (authHeader != null) {
	    httpGet.setHeader("Authorization", authHeader);
	 }
	 try {

		httpResponse = httpClient.execute(httpGet);
		Log.e(TAG, "HTTP Code:" + httpResponse.getStatusLine().getStatusCode());

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			long endMili = System.currentTimeMillis();
			String time = Long.toString(endMili - startMili);
			Log.d(TAG, "Time=: " + time);
			resultJSON = EntityUtils.toString(httpResponse.getEntity(),
				"UTF-8");
		} else {
			Log.d("Parser", "connect failed!");
		}
	 } catch (ClientProtocolException e) {
		Log.d(TAG, "ClientProtocolException ");
	 } catch (IOException e) {
		Log.d(TAG, "IOException ");
	 }
	 httpClient.getConnectionManager().shutdown();
	 return resultJSON;
 }
 /**
  * 封装post请求
  * 参数：url
  * 返回值：String jsonStr
  */
 private String post(String url) {
	 HttpResponse httpResponse = null;
	 String resultJSON = null;
	 long startMili = System.currentTimeMillis();
	 DefaultHttpClient httpClient = new DefaultHttpClient();
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
		 TIME_OUT);
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
	 HttpPost httpPost = new HttpPost(url);
	
	 // Sends the user header, not the app header, and no request body.
	 String authHeader = getAuthHeader();
	 if (authHeader != null) {
	    httpPost.setHeader("Authorization", authHeader);
	 }
	 try {
		httpResponse = httpClient.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			long endMili = System.currentTimeMillis();
			String time = Long.toString(endMili - startMili);
			Log.d(TAG, "Time=: " + time);
			resultJSON = EntityUtils.toString(httpResponse.getEntity(),
				"UTF-8");
		} else {
			Log.d("Parser", "connect failed!");
		}
	 } catch (ClientProtocolException e) {
		Log.d(TAG, "ClientProtocolException ");
	 } catch (IOException e) {
		Log.d(TAG, "IOException ");
	 }
	 httpClient.getConnectionManager().shutdown();
	 return resultJSON;
 }
 /**
  * 封装 有用户验证get请求
  * 参数：url
  * 返回值：String jsonStr
  */
 private String auth_get(String url) {
	 HttpResponse httpResponse = null;
	 String resultJSON = null;

	 long startMili = System.currentTimeMillis();
	 DefaultHttpClient httpClient = new DefaultHttpClient();
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
		 TIME_OUT);
	 httpClient.getParams().setParameter(
		 org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
	 HttpGet httpGet = new HttpGet(url);
	 // Differs from get only in using the user header, which is absent before login.
	 String authHeader = getAuthHeader();
	 if (authHeader != null) {
	    httpGet.setHeader("Authorization", authHeader);
	 }
	 try {
		httpResponse = httpClient.execute(httpGet);
		Log.e(TAG, "HTTP Code:" + httpResponse.getStatusLine().getStatusCode());
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			long endMili = System.currentTimeMillis();
			String time = Long.toString(endMili - startMili);
			Log.d(TAG, "Time=: " + time);
			resultJSON = EntityUtils.toString(httpResponse.getEntity(),
				"UTF-8");
		} else {
			Log.d("Parser", "connect failed!");
		}
	 } catch (ClientProtocolException e) {
		Log.d(TAG, "ClientProtocolException ");
	 } catch (IOException e) {
		Log.d(TAG, "IOException ");
	 }
	 httpClient.getConnectionManager().shutdown();
	 return resultJSON;
 }
 
 public String connect(String ip,String port,String Url ,int type){
	 
	 String resultJSON = null;
	 // The path is appended with no separator, so a Url of /s makes the address end in
	 // ChargeCenter_US/rest/s.
	 String serverUrl ="http://" + ip + ":" + port + "/"
		 + ApplicationName + "/rest";// 服务器路径
	 String xinurl = serverUrl + Url;
	 Log.e(TAG, xinurl);
	 // GET and PUT use app credentials; POST, AUTH_GET and AUTH_PUT use the user's credentials
	 // when logged in.
	 if(type==GET)
		 resultJSON = get(xinurl);
	 else if(type==PUT)
	 {
		 Log.e(TAG+"put", xinurl);
		 resultJSON = put(xinurl);
	 }
	 else if(type==POST){
		 resultJSON  = post(xinurl);
	 }
	 else if(type==AUTH_GET)
		 resultJSON = auth_get(xinurl);
	 else if(type==AUTH_PUT){
		 resultJSON  = auth_put(xinurl);
	 }
	 return resultJSON;
 }
 
 /**
  * 使用用户验证的get请求（长超时）
  * @param ip
  * @param port
  * @param Url
  * @param type
  * @return String 返回的JSON
  */
 public String startConnect(String ip,String port,String Url ,int type){
	 
	 String resultJSON = null;
	 String serverUrl ="http://" + ip + ":" + port + "/"
		 + ApplicationName + "/rest";// 服务器路径
	 String xinurl = serverUrl + Url;
	 Log.e(TAG, xinurl);
	 // Always a GET with the user header and the long timeout, whatever type is passed.
	 resultJSON = startGet(xinurl);
	 return resultJSON;
 }
 
 /**
 * @Title: Aouthconnect
 * @Description: 验证用户请求
 * @param ip
 * @param port
 * @param Url
 * @return String 返回的JSON
 */
public String Aouthconnect(String ip,String port,String Url){
	 
	 HttpResponse httpResponse = null;
	 String resultJSON = null;
	 String serverUrl = "http://" 
	 		+ ip + ":" + port +"/"
			+ApplicationName
	 		+"/rest";// 服务器路径
	 String xinurl = serverUrl + Url;
	 Log.d(TAG, xinurl);
	 long startMili = System.currentTimeMillis();
	 DefaultHttpClient httpClient = new DefaultHttpClient();
	 httpClient.getParams().setParameter(
	 org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
	 httpClient.getParams().setParameter(
	 org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
	 HttpGet httpGet = new HttpGet(xinurl);
	 // Builds the header directly from the stored credentials, so unlike getAuthHeader it ignores
	 // the login flag and sends them even before a login is marked.
	 String username=DEFAULT_USER;
	 String password=DEFAULT_PASS;
	 String datas=username+":"+password;
	 byte[] encodedAuth=Base64.encodeBase64(datas.getBytes(Charset.forName("US-ASCII")));
 	String authHeader="Basic "+new String(encodedAuth);
 	httpGet.setHeader("Authorization", authHeader);
 	try {
		httpResponse = httpClient.execute(httpGet);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			long endMili = System.currentTimeMillis();
			String time = Long.toString(endMili - startMili);
			Log.d(TAG, "Time=: " + time);
			resultJSON = EntityUtils.toString(httpResponse.getEntity(),
				"UTF-8");
		} else {
			Log.d("Parser", "connect failed!");
		}
	} catch (ClientProtocolException e) {
		Log.d(TAG, "ClientProtocolException ");
	} catch (IOException e) {
		Log.d(TAG, "IOException ");
	}
	httpClient.getConnectionManager().shutdown();
	return resultJSON;
 }

 //获取用户手机号
 public String getPhoneNumber() {
	// Returns the user last passed to setLoginStatus, or null before any call.
	return DEFAULT_USER;
 }
 
 //设置余额
 public static void setUserbalance(double UserBalancetemp) {
	 Log.e(TAG, "setUserbalance"+UserBalancetemp);
	 // new BigDecimal(double) takes the double's exact binary value, and HALF_UP then rounds it to
	 // two places, so 10.127 becomes 10.13.
	 UserBalance =new BigDecimal(UserBalancetemp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
 }
 
 //获取余额
 public static double getUserbalance() {
	 return UserBalance;
 }
 
 //获得信用卡号
 public String getCardNumber() {
	 return cardNumber;
 }
 
 //设置信用卡号
 public void setCardNumber(String cardNumber) {
	this.cardNumber = cardNumber;
 }
 
 //获得驾驶证号
 public String getDrivingLicenseNumber() {
	 return drivingLicenseNumber;
 }
 
 //设置驾驶证号
 public void setDrivingLicenseNumber(String drivingLicenseNumber) {
	 this.drivingLicenseNumber = drivingLicenseNumber;
 }
 
}
