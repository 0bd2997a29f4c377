/*
 * Client for the charge-point server's REST API. Each method builds a path with a query string and
 * sends it through the Activate singleton's connect method, or startConnect for starting a charge,
 * together with the fixed host, port and a request mode. It then turns the response text into the
 * return type with Gson. Paths under /api use the GET and PUT modes, while paths under /user and
 * /charge use AUTH_GET and AUTH_PUT. String arguments pass through encode before they go into a
 * query, numbers are appended as decimal text, and no state is kept between calls.
 */
package com.ralrelix.chargecenter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrelix.rest.Activate;
import com.ralrelix.rest.type.ChargeTransactionRecord;
import com.ralrelix.rest.type.RestUserInfo;
import com.ralrelix.rest.type.StationInfoRest;
import com.ralrelix.version.AppVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

@SuppressLint("UseValueOf")
public class connect {

     /**
      * Host and port handed to every Activate call in this class.
      */
     final String ip = "chargepoint.example";

     final String port = "8080";

     private final String TAG = "Charge";

     /**
      * 判断是否是一个已经注册的手机号
      * 
      * @param phoneNumber
      * @return
      */
     public boolean isUserRegistedByPhoneNumber(String phoneNumber) {

      Boolean r;
      // The phone number is placed in the path as given, not passed through encode.
      String url = "/api/isUserRegistedByPhoneNumber/" + phoneNumber;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.GET);// 后台调用结果转化为字符串
      // The Boolean string constructor yields true only for true in any letter case, so a null or
      // any other response gives false.
      r = new Boolean(rs);// 字符串转化为bool型
      return r;
     }

     /**
      * 获取验证码
      * 
      * @param phoneNumber
      * @param code
      * @return
      */
     public Result generateVerificationCode(String phoneNumber, String code) {

      // A null argument makes encode return null, which the concatenation writes as the text null.
      String url = "/api/generateVerificationCode?phoneNumber=" + encode(phoneNumber)
        + "&code=" + encode(code);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.PUT);// 后台调用接口结果转化为字符串
      Gson gson = new Gson();
      // Gson returns null for a null response, so callers must check the Result before using it.
      Result r = gson.fromJson(rs, Result.class);
      return r;
     }

     /**
      * 注册
      * 
      * @param phoneNumber
      * @param password
      * @param firstName
      * @param lastName
      * @param email
      * @param state
      * @param city
      * @param address
      * @return
      */
     public Result registerUserByPhone(String phoneNumber, String password,
       String firstName, String lastName, String email, String state,
       String city, String address) {
      // The email goes out under the key mailBox; every value is encoded, so a space becomes + and
      // & becomes %26.
      String url = "/api/registerUserByPhone?phoneNumber=" + encode(phoneNumber)
        + "&password=" + encode(password) + "&mailBox=" + encode(email) + "&firstName="
        + encode(firstName) + "&lastName=" + encode(lastName) + "&state=" + encode(state) + "&city="
        + encode(city) + "&address=" + encode(address);
      // Registration uses the plain PUT mode, like the other /api calls.
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.PUT);
      Log.e("ZXY", "rs = " + rs);
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);
      return r;

     }

     /**
      * 注册（仅手机号、密码和邮箱）
      * 
      * @param phoneNumber
      * @param password
      * @param email
      * @return
      */
     public Result registerUserByPhone(String phoneNumber, String password,
       String email) {

      // Same endpoint and PUT mode as the eight-argument overload, but only the first three keys
      // are sent.
      String url = "/api/registerUserByPhone?phoneNumber=" + encode(phoneNumber)
        + "&password=" + encode(password) + "&mailBox=" + encode(email);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.PUT);// 后台调用结果转化为字符串
      Log.e("ZXY", "rs = " + rs);
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);
      return r;
     }

     /**
      * 登录
      * 
      * @param phoneNumber
      * @param password
      * @return
      */
     public Result login(String phoneNumber, String password) {
      String url = "/api/login?phoneNumber=" + encode(phoneNumber) 
        + "&password=" + encode(password);
      Log.e("ZXY", "/api/login?phoneNumber=" + phoneNumber + "   111connect");
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.GET);// 后台调用接口结果转化为字符串
      Log.e("ZXY", "rs" + rs);

      Gson gson = new Gson();
      // Parsed without a null check, so a null response gives a null Result.
      Result r = gson.fromJson(rs, Result.class);
      return r;

     }

     public Result logout() {
      String url = "/api/logout";
      // Sends no parameters and uses the plain PUT mode, not AUTH_PUT.
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.PUT);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);
      return r;
     }

     public Result modifyPassword(String getphoneNumber, String newPassword,
       String VerificationCode) {

      // newPassword is sent under the key password and the code under verificationCode.
      String url = "/api/modifyPassword?" + "phoneNumber=" + encode(getphoneNumber)
        + "&" + "password=" + encode(newPassword) + "&" + "verificationCode="
        + encode(VerificationCode);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.PUT);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);
      return r;

     }

     /**
      * 获取用户余额
      * 
      * @return
      */
     public Double getUserBalance() {
      // Stays 0.0 when the response is null or not a number, because both failures land in the
      // empty catch.
      Double rh = 0.0;
      String url = "/user/getUserBalance";
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串

      try {
       // Surrounding whitespace is trimmed first, so a response of 12.5 followed by a newline
       // parses as 12.5.
       rh = new Double(rs.trim());
      } catch (Exception e) {
      }

      return rh;

     }

     /**
      * 开始充电
      * 
      * @param chargePointId
      * @param connectorId
      * @param chargeMode
      * @param chargeParam
      * @param payPassword
      * @return
      */

     public StartChargeTransaction startChargeTransaction(String chargePointId,
       int connectorId, int chargeMode, int chargeParam, String payPassword) {

      // Only chargePointId and payPassword are encoded; the three ints are appended as decimal
      // text, for example connectorId=1.
      String url = "/charge/startChargeTransaction?chargePointId="
        + encode(chargePointId) + "&connectorId=" + connectorId + "&chargeMode="
        + chargeMode + "&chargeParam=" + chargeParam + "&payPassword="
        + encode(payPassword);

      // Uses startConnect rather than connect, still in AUTH_GET mode.
      String rs = Activate.getInstantse().startConnect(ip, port, url, Activate.AUTH_GET);
      Log.e(TAG, "rs:" + rs);

      StartChargeTransaction r;
      // A null response is returned as null without calling Gson.
      if (rs != null) {

       Gson gson = new Gson();
       r = gson.fromJson(rs, StartChargeTransaction.class);
      } else {
       r = null;
      }

      return r;
     }

     /**
      * 获取用户充电信息
      * 
      * @return
      */
     public List<com.ralrelix.rest.type.ChargeStatusRest> getChargeStatus() {

      String url = "/charge/getChargeStatus";
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串

      Log.e("ZXY", "rs" + rs);
      List<com.ralrelix.rest.type.ChargeStatusRest> r;
      if (rs == null) {
       r = null;
      } else {
       Gson gson = new Gson();

       // The anonymous TypeToken subclass keeps the element type, so Gson builds ChargeStatusRest
       // objects rather than generic maps.
       r = gson.fromJson(rs,
         new TypeToken<List<com.ralrelix.rest.type.ChargeStatusRest>>() {
         }.getType());
      }
      return r;
     }

     /**
      * 获取用户充电信息,由充电站id和交易id做出充电状态
      * 
      * @param stationId
      * @param transactionId
      * @return
      */
     public com.ralrelix.rest.type.ChargeStatusRest getChargeStatusByTransactionId(Long stationId,
       Long transactionId) {

      // The Long arguments are concatenated directly, so a null id is sent as the text null.
      String url = "/charge/getChargeStatusByTransactionId?stationId="
        + stationId + "&transactionId=" + transactionId;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      Log.e("ZXY", "rs" + rs);
      com.ralrelix.rest.type.ChargeStatusRest r;
      if (rs == null) {
       r = null;
      } else {
       Gson gson = new Gson();
       r = gson.fromJson(rs, com.ralrelix.rest.type.ChargeStatusRest.class);
      }
      return r;
     }

     /**
      * 停止充电
      * 
      * @param TransactionId
      * @param stationId
      * @return false ,停止充电失败
      */
     public Boolean stopChargeTransaction(Long TransactionId, Long stationId) {

      Boolean r;
      String url = "/charge/stopChargeTransaction?transactionId="
        + TransactionId + "&stationId=" + stationId;
      // Stopping a charge uses AUTH_PUT, while the status queries around it use AUTH_GET.
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_PUT);// 后台调用结果转化为字符串

      // A null response counts as a failed stop and returns false.
      if (rs == null) {
       r = false;
      } else {
       Gson gson = new Gson();
       // Otherwise the body is read as a JSON boolean such as true or false.
       r = gson.fromJson(rs, Boolean.class);
      }

      return r;
     }

     /**
      * 判断充电是否结束
      * 
      * @param TransactionId
      * @param stationId
      * @return
      */
     public boolean isChargeTransactionFinished(Long TransactionId,
       Long stationId) {

      Boolean r;

      String url = "/charge/isChargeTransactionFinished?transactionId="
        + TransactionId + "&stationId=" + stationId;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串

      if (rs == null) {
       r = false;
      } else {

       // Same string-to-Boolean rule as isUserRegistedByPhoneNumber, so only true in any letter
       // case gives true.
       r = new Boolean(rs);
      }

      return r;
     }

     /**
      * 根据地址获取充电站（省、市、区）
      * 
      * @param provinceName
      * @param city
      * @param district
      * @return
      */
     public List<ChargeStation> getChargeStationByAddress(String provinceName,
       String city, String district) {
      // All three address parts are encoded, so non-ASCII place names are sent as UTF-8 percent
      // escapes.
      String url = "/api/getChargeStationByAddress?provinceName="
        + encode(provinceName) + "&city=" + encode(city) + "&district=" + encode(district);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.GET);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      // Unchecked parse, so a null response yields a null list.
      List<ChargeStation> r = gson.fromJson(rs,
        new TypeToken<List<ChargeStation>>() {
        }.getType());
      return r;
     }

     /**
      * 预约充电
      * 
      * @param stationId
      * @param reserveStartTime
      * @param reserveFinishTime
      * @return
      */
     public ReservationResult reserveCharge(Long stationId,
       Long reserveStartTime, Long reserveFinishTime) {

      // The start and finish times are sent as the Long values passed in, with no conversion.
      String url = "/charge/reserveCharge?stationId=" + stationId
        + "&reserveStartTime=" + reserveStartTime + "&reserveFinishTime="
        + reserveFinishTime;

      Activate act = Activate.getInstantse();
      Log.e("ZXY", url);
      Log.e("ZXY", "ip"+ip);
      // Reservations use AUTH_PUT through the same Activate instance that built the request.
      String rs = act.connect(ip, port, url, Activate.AUTH_PUT);// 后台调用结果转化为字符串

      Log.e("ZXY", "rs2" + rs);
      Gson gson = new Gson();
      // The response is parsed straight into ReservationResult, and a null response gives null.
      ReservationResult r = gson.fromJson(rs, ReservationResult.class);

      return r;

     }

     /**
      * 取消预约
      * 
      * @param reservationId
      * @param stationId
      * @return
      */
     public Result cancelReservation(Long reservationId, Long stationId) {
      // Both ids are appended unencoded as decimal text and sent with AUTH_PUT.
      String url = "/charge/cancelReservation?reservationId=" + reservationId
        + "&stationId=" + stationId;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_PUT);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);

      return r;
     }

     /**
      * 充电订单查询（历史）
      * 
      * @param start
      * @param count
      * @return
      */
     public List<ReservationRest> getFinishedReservation(int start, int count) {

      // start and count go into the query unchanged, with no range check here.
      String url = "/charge/getFinishedReservation?start=" + start
        + "&count=" + count;

      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      List<ReservationRest> r = gson.fromJson(rs,
        new TypeToken<List<ReservationRest>>() {
        }.getType());
      return r;
     }

     /**
      * 充电订单查询（当前）
      * 
      * @param start
      * @param count
      * @return
      */
     public List<ReservationRest> getAllUnFinishedReservation(int start,
       int count) {

      // Same query shape and parsing as getFinishedReservation; only the path differs.
      String url = "/charge/getAllUnFinishedReservation?start=" + start
        + "&count=" + count;

      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串

      Gson gson = new Gson();
      List<ReservationRest> r = gson.fromJson(rs,
        new TypeToken<List<ReservationRest>>() {
        }.getType());

      return r;
     }

     public List<ChargeStationMapStatus> getChargeStationMapStatusByCityName(
       String provinceName, String cityName) {
      // cityName comes before provinceName in the query; both are encoded, and the request uses
      // the plain GET mode.
      String url = "/api/getChargeStationMapStatusByCityName?cityName="
        + encode(cityName) + "&provinceName=" + encode(provinceName);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.GET);// 后台调用结果转化为字符串
      Log.e("Charge", "rs:" + rs);
      Gson gson = new Gson();
      List<ChargeStationMapStatus> r = gson.fromJson(rs,
        new TypeToken<List<ChargeStationMapStatus>>() {
        }.getType());
      return r;
     }

     public List<ChargeStationMapStatus> getChargeStationMapStatusByArea(
       Area area) {
      // String.valueOf sends the text of area's toString, or the text null when area is null, and
      // that text is then encoded.
      String url = "/api/getChargeStationMapStatusByArea?area=" + encode(String.valueOf(area));
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.GET);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      List<ChargeStationMapStatus> r = gson.fromJson(rs,
        new TypeToken<List<ChargeStationMapStatus>>() {
        }.getType());
      return r;
     }

     public StationInfoRest getChargeStationById(Long ChargeStationId) {
      // The query key is spelled ChargeStationId with a capital C, matching the parameter name.
      String url = "/api/getChargeStationById?ChargeStationId="
        + ChargeStationId;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.GET);// 后台调用结果转化为字符串
      StationInfoRest r;
      if (rs == null) {
       r = null;
      } else {
       Gson gson = new Gson();
       r = gson.fromJson(rs, StationInfoRest.class);
      }

      return r;
     }

     public RestUserInfo getUserInfo() {
      String url = "/user/getUserInfo";
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      RestUserInfo r;
      // A null response returns null without calling Gson; the manual input screen's worker checks
      // for this null before reading the balance.
      if (rs == null) {
       r = null;
      } else {
       Gson gson = new Gson();
       r = gson.fromJson(rs, RestUserInfo.class);
      }
      return r;
     }

     public Result updateUserCarInfo(String drivingLicenseNumber,String carType) {


      // The query lists carType first, the reverse of the argument order; both values are encoded.
      String url = "/user/updateUserCarInfo?carType="
        + encode(carType) + "&drivingLicenseNumber="
        + encode(drivingLicenseNumber);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_PUT);// 后台调用结果转化为字符串
      Result r;
      // A null response returns null; otherwise the raw text is logged before parsing.
      if (rs == null) {
       r = null;
      } else {
       Log.e(TAG,rs);
       Gson gson = new Gson();
       r = gson.fromJson(rs, Result.class);
      }

      return r;
     }

     public List<ChargeMoney> getListChargeMoney(int start, int count) {

      String url = "/user/getListChargeMoney?start=" + start
        + "&count=" + count;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串

      List<ChargeMoney> r;
      // A null response gives null; otherwise Gson builds a list of ChargeMoney through the
      // TypeToken.
      if (rs == null) {
       r = null;
      } else {
       Gson gson = new Gson();
       r = gson.fromJson(rs, new TypeToken<List<ChargeMoney>>() {
       }.getType());
      }

      return r;
     }

     public List<ChargeTransactionRecord> getListChargeTransaction(int start,
       int count) {
      String url = "/user/getListChargeTransaction?start=" + start
        + "&count=" + count;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      Log.e("ZXY", "rs" + rs);
      Gson gson = new Gson();
      // Parsed without a null check, unlike getListChargeMoney, but a null response still yields
      // null from Gson.
      List<ChargeTransactionRecord> r = gson.fromJson(rs,
        new TypeToken<List<ChargeTransactionRecord>>() {
        }.getType());

      return r;
     }

     public String getRechergeTradNo() {
      String url = "/user/getRechergeTradNo";
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      // Returns the response text as received, with no parsing or trimming.
      return rs;
     }

     public ChargePointInfoRest getChargePointInfo(String chargePointId) {
      String url = "/charge/getChargePointInfo?chargePointId="
        + encode(chargePointId);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      Log.e("Charge", " rs:" + rs);

      Gson gson = new Gson();

      // Parsed directly from the response, so a null response gives null.
      return gson.fromJson(rs, ChargePointInfoRest.class);
     }

     public Result chargeAuthorize(String chargePointId, int connectorId,
       int chargeMode, int chargeParam) {
      // Same parameters and encoding as startChargeTransaction except payPassword, and sent
      // through connect instead of startConnect.
      String url = "/charge/chargeAuthorize?chargePointId="
        + encode(chargePointId) + "&connectorId=" + connectorId
        + "&chargeMode=" + chargeMode + "&chargeParam=" + chargeParam;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);
      return r;
     }

     public ConnectorStatusRest getConnectorStatusByConnectorId(
       String chargePointId, int connectorId) {
      // chargePointId is encoded and connectorId is appended as decimal text.
      String url = "/charge/getConnectorStatusByConnectorId?chargePointId="
        + encode(chargePointId) + "&connectorId=" + connectorId;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_GET);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      ConnectorStatusRest r = gson.fromJson(rs, ConnectorStatusRest.class);
      return r;
     }

     public AppVersion getAppVersion() {

      String url = "/api/getAppVersion";
      // Uses the plain GET mode like the other /api paths; the parsed AppVersion is null if the
      // response is null.
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.GET);// 后台调用结果转化为字符串
      Log.e("Charge", " rs:" + rs);
      Gson gson = new Gson();
      AppVersion r = gson.fromJson(rs, AppVersion.class);
      return r;
     }

     /**
      * 获取修改密码用的验证码
      * 
      * @param phoneNumber
      * @return
      */
     public Result generateVerificationCode_Modfiy(String phoneNumber) {

      // The phone number is placed in the path without encode, as in isUserRegistedByPhoneNumber.
      String url = "/api/generateVerificationCode_Modfiy_Pwd/"
        + phoneNumber;
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.PUT);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);
      return r;
     }

     public Result reportPayPalPayment(String paymentId) {
      // The payment id is encoded and reported with AUTH_PUT, and the reply is parsed into a
      // Result.
      String url = "/user/reportPaypalPaymentId?paymentId=" + encode(paymentId);
      String rs = Activate.getInstantse().connect(ip, port, url, Activate.AUTH_PUT);// 后台调用结果转化为字符串
      Gson gson = new Gson();
      Result r = gson.fromJson(rs, Result.class);
      return r;
     }

     private static String encode(String value) {
      // Null passes through unchanged, so callers that concatenate the result send the text null.
      if (value == null) {
       return null;
      }
      try {
       // Form encoding: a space becomes +, & becomes %26, and non-ASCII text becomes UTF-8 percent
       // escapes.
       return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
       // Every Java platform must support UTF-8, so this branch is not expected to run.
       throw new IllegalStateException(e);
      }
     }

}
