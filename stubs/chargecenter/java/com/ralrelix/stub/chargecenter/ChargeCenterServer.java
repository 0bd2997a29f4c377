/*
 * Stand-in for the charge-center REST server (http://chargepoint.example:8080/ChargeCenter_US/rest)
 * that the app's connect and Activate classes talk to. A small in-memory HTTP server: every answer
 * is computed from its data (ChargeCenterData, seeded from stubs/chargecenter/seed.json or the file
 * named by the system property chargecenter.seed) and the request, serialised from the app's own
 * data classes. There is no SMS here: a verification code is kept and printed on the console.
 */
package com.ralrelix.stub.chargecenter;

import com.google.gson.Gson;
import com.ralrelix.chargecenter.ChargeMoney;
import com.ralrelix.chargecenter.ChargePointInfoRest;
import com.ralrelix.chargecenter.ChargePointStatus;
import com.ralrelix.chargecenter.ChargeStation;
import com.ralrelix.chargecenter.ChargeStationMapStatus;
import com.ralrelix.chargecenter.ConnectorStatusRest;
import com.ralrelix.chargecenter.InnerConnectorStatus;
import com.ralrelix.chargecenter.ReservationRest;
import com.ralrelix.chargecenter.ReservationResult;
import com.ralrelix.chargecenter.Result;
import com.ralrelix.chargecenter.StartChargeTransaction;
import com.ralrelix.rest.type.ChargeStatusRest;
import com.ralrelix.rest.type.ChargeTransactionRecord;
import com.ralrelix.rest.type.RestUserInfo;
import com.ralrelix.rest.type.StationInfoRest;
import com.ralrelix.stub.chargecenter.ChargeCenterData.Booking;
import com.ralrelix.stub.chargecenter.ChargeCenterData.Charge;
import com.ralrelix.stub.chargecenter.ChargeCenterData.Connector;
import com.ralrelix.stub.chargecenter.ChargeCenterData.Point;
import com.ralrelix.stub.chargecenter.ChargeCenterData.Recharge;
import com.ralrelix.stub.chargecenter.ChargeCenterData.Station;
import com.ralrelix.stub.chargecenter.ChargeCenterData.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results: resultCode 0 with result true is success; a refusal is result false with code 1, and a
 * login with a wrong password code 2. A user call (/user, /charge) without a Basic phone:password-hash
 * header of a known user, or a GET or PUT without the app's Basic header, gets 401; an unknown
 * path or item 404; in all these the body is empty.
 */
public class ChargeCenterServer {

	/** Booking statuses: the English texts of the app's strings Order_accepted and Order_started. */
	public static final String ACCEPTED = "Accepted";
	public static final String STARTED = "Started";
	public static final String FINISHED = "Finished";
	public static final String CANCELLED = "Cancelled";

	private static final String ROOT = "/ChargeCenter_US/rest";
	/** Each call: its HTTP method and whose Basic header it carries (the app's or the user's). */
	private static final Map<String, String> CALLS = new HashMap<String, String>();
	static {
		String[] calls = { "GET app /api/isUserRegistedByPhoneNumber", "PUT app /api/generateVerificationCode",
				"PUT app /api/generateVerificationCode_Modfiy_Pwd", "PUT app /api/registerUserByPhone",
				"GET app /api/login", "PUT app /api/logout", "PUT app /api/modifyPassword",
				"GET app /api/getChargeStationMapStatusByCityName", "GET app /api/getChargeStationByAddress",
				"GET app /api/getChargeStationMapStatusByArea", "GET app /api/getChargeStationById",
				"GET app /api/getAppVersion", "GET user /user/getUserInfo", "GET user /user/getUserBalance",
				"PUT user /user/updateUserCarInfo", "GET user /user/getListChargeMoney",
				"GET user /user/getListChargeTransaction", "GET user /user/getRechergeTradNo",
				"PUT user /user/reportPaypalPaymentId", "GET user /charge/getChargePointInfo",
				"GET user /charge/getConnectorStatusByConnectorId", "GET user /charge/chargeAuthorize",
				"GET user /charge/startChargeTransaction", "GET user /charge/getChargeStatus",
				"GET user /charge/getChargeStatusByTransactionId", "GET user /charge/isChargeTransactionFinished",
				"PUT user /charge/stopChargeTransaction", "GET user /charge/getFinishedReservation", "GET user /charge/getAllUnFinishedReservation",
				"PUT user /charge/reserveCharge", "PUT user /charge/cancelReservation" };
		for (String call : calls) {
			String[] part = call.split(" ");
			CALLS.put(part[2], part[0] + " " + part[1]);
		}
	}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final String seed;
	private HttpServer server;
	private ChargeCenterData data;

	private ChargeCenterServer(String seed) throws IOException {
		this.seed = seed;
		reset();
	}

	/** Loads the seed and serves on 127.0.0.1 at the port. */
	public static ChargeCenterServer start(int port) throws IOException {
		ChargeCenterServer s = new ChargeCenterServer(System.getProperty("chargecenter.seed", "stubs/chargecenter/seed.json"));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext(ROOT, s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** Drops every change: the data is the seed again. */
	public synchronized void reset() throws IOException {
		data = ChargeCenterData.load(seed);
	}

	/** The data as it is now, for tests to check (lock on this server while changing it). */
	public synchronized ChargeCenterData data() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		start(8080);
		System.out.println("charge-center stand-in on http://127.0.0.1:8080" + ROOT);
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 404;
		String body = "";
		try {
			String[] path = ex.getRequestURI().getPath().substring(ROOT.length()).split("/");
			String call = path.length > 2 ? "/" + path[1] + "/" + path[2] : "";
			String kind = CALLS.get(call);
			if (kind != null) {
				String[] auth = basic(ex.getRequestHeaders().getFirst("Authorization"));
				synchronized (this) {
					User user = auth == null ? null : data.user(auth[0]);
					if (!kind.startsWith(ex.getRequestMethod() + " ")) {
						code = 405;
					} else if (kind.endsWith(" app") ? auth == null || !auth[0].equals(data.appId) || !auth[1].equals(data.appKey)
							: user == null || !user.passwordHash.equalsIgnoreCase(auth[1])) {
						code = 401;
					} else {
						Object out = answer(call, path.length > 3 ? path[3] : null, query(ex.getRequestURI().getRawQuery()), user);
						if (out != null) {
							code = 200;
							body = out instanceof String ? (String) out : gson.toJson(out);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 400;
			body = "";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", code == 200 && !body.startsWith("{") && !body.startsWith("[")
				? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer to one call (null: no such item, 404). */
	private Object answer(String call, String tail, Map<String, String> q, User user) {
		long now = System.currentTimeMillis();
		switch (call) {
		case "/api/isUserRegistedByPhoneNumber":
			return String.valueOf(data.user(tail) != null);
		case "/api/generateVerificationCode":
			// code 1 asks for a new account's number, any other for a registered number's
			if ("1".equals(q.get("code")) == (data.user(q.get("phoneNumber")) != null)) {
				return result(false, "1".equals(q.get("code")) ? "The phone number is already registered." : "The phone number is not registered.");
			}
			return sendCode(q.get("phoneNumber"));
		case "/api/generateVerificationCode_Modfiy_Pwd":
			return data.user(tail) == null ? result(false, "The phone number is not registered.") : sendCode(tail);
		case "/api/registerUserByPhone": {
			String phone = q.get("phoneNumber");
			if (phone == null || q.get("password") == null) {
				return result(false, "A phone number and a password are needed.");
			}
			if (data.user(phone) != null) {
				return result(false, "The phone number is already registered.");
			}
			User u = new User();
			u.phone = phone;
			u.passwordHash = q.get("password");
			u.mailBox = q.get("mailBox");
			// the registration screen sends spaces as '@'
			u.firstName = spaces(q.get("firstName"));
			u.lastName = spaces(q.get("lastName"));
			u.state = spaces(q.get("state"));
			u.city = spaces(q.get("city"));
			u.address = spaces(q.get("address"));
			data.users.add(u);
			return result(true, "Registered.");
		}
		case "/api/login": {
			User u = data.user(q.get("phoneNumber"));
			if (u == null) {
				return result(false, "The phone number is not registered.");
			}
			if (!u.passwordHash.equalsIgnoreCase(String.valueOf(q.get("password")))) {
				return make(Result.class, "result", false, "resultCode", 2, "info", "Wrong password.");
			}
			return result(true, "Logged in.");
		}
		case "/api/logout":
			return result(true, "Logged out.");
		case "/api/modifyPassword": {
			User u = data.user(q.get("phoneNumber"));
			if (u == null) {
				return result(false, "The phone number is not registered.");
			}
			// the app sends the MD5 of the old password as the verification code
			if (!u.passwordHash.equalsIgnoreCase(String.valueOf(q.get("verificationCode"))) || q.get("password") == null) {
				return result(false, "The old password is wrong.");
			}
			u.passwordHash = q.get("password");
			return result(true, "Password changed.");
		}
		case "/api/getChargeStationMapStatusByCityName":
		case "/api/getChargeStationByAddress":
		case "/api/getChargeStationMapStatusByArea": {
			List<Object> list = new ArrayList<Object>();
			for (Station s : data.stations) {
				boolean in = call.endsWith("ByArea")
						? q.get("area") != null && (q.get("area").equalsIgnoreCase(s.city) || q.get("area").equalsIgnoreCase(s.district) || q.get("area").equalsIgnoreCase(s.province))
						: same(q.get("provinceName"), s.province) && same(call.endsWith("ByCityName") ? q.get("cityName") : q.get("city"), s.city)
								&& (q.get("district") == null || q.get("district").isEmpty() || same(q.get("district"), s.district));
				if (in && call.endsWith("ByAddress")) {
					list.add(make(ChargeStation.class, "stationId", s.id, "stationName", s.name));
				} else if (in) {
					list.add(make(ChargeStationMapStatus.class, "stationId", s.id, "stationName", s.name, "latitude", s.latitude,
							"longitude", s.longitude, "priority", s.priority, "csState", data.state(s, now)));
				}
			}
			return list;
		}
		case "/api/getChargeStationById": {
			Station s = data.station(number(q.get("ChargeStationId")));
			if (s == null) {
				return null;
			}
			int connectors = 0;
			for (Point p : s.points) {
				connectors += p.connectors.size();
			}
			return make(StationInfoRest.class, "stationId", s.id, "stationName", s.name, "stationAddress", s.address,
					"phoneNumber", s.phone, "latitude", s.latitude, "longitude", s.longitude, "pointCount", connectors,
					"freePoint", data.freeConnectors(s, now), "csState", data.state(s, now));
		}
		case "/api/getAppVersion":
			return data.appVersion;
		case "/user/getUserInfo":
			return make(RestUserInfo.class, "firstName", user.firstName, "lastName", user.lastName, "mailBox", user.mailBox,
					"address", user.address, "balance", user.balance, "cardNumber", user.cardNumber,
					"drivingLicenseNumber", user.drivingLicenseNumber);
		case "/user/getUserBalance":
			return String.valueOf(user.balance);
		case "/user/updateUserCarInfo":
			if (q.get("drivingLicenseNumber") == null && q.get("carType") == null) {
				return result(false, "Nothing to update.");
			}
			if (q.get("drivingLicenseNumber") != null) {
				user.drivingLicenseNumber = q.get("drivingLicenseNumber");
			}
			if (q.get("carType") != null) {
				user.carType = q.get("carType");
			}
			return result(true, "Updated.");
		case "/user/getListChargeMoney": {
			List<ChargeMoney> list = new ArrayList<ChargeMoney>();
			for (Recharge r : data.recharges) {
				if (r.phone.equals(user.phone)) {
					list.add(make(ChargeMoney.class, "chargeMoneytime", r.time, "chargeType", r.type, "money", r.money));
				}
			}
			list.sort(Comparator.comparing(ChargeMoney::getChargeMoneytime).reversed());
			return page(list, q);
		}
		case "/user/getListChargeTransaction": {
			List<ChargeTransactionRecord> list = new ArrayList<ChargeTransactionRecord>();
			for (Charge c : data.charges) {
				if (c.phone.equals(user.phone) && c.endTime != 0) {
					list.add(make(ChargeTransactionRecord.class, "startTime", c.startTime, "endTime", c.endTime,
							"stationName", data.station(c.stationId).name, "pointId", c.pointId, "connectorId", c.connectorId,
							"accountCost", c.cost, "cardCost", 0.0, "backCost", 0.0, "totalCost", c.cost, "meterValue", c.meterValue));
				}
			}
			list.sort(Comparator.comparing(ChargeTransactionRecord::getStartTime).reversed());
			return page(list, q);
		}
		case "/user/getRechergeTradNo":
			user.tradeNo = "CC" + now + (100 + random.nextInt(900));
			return user.tradeNo;
		case "/user/reportPaypalPaymentId":
			// billing here can't confirm a payment with PayPal: nothing is credited
			user.paymentId = q.get("paymentId");
			return result(false, "The payment could not be confirmed with PayPal; nothing was credited.");
		case "/charge/getChargePointInfo": {
			Station s = data.stationOf(String.valueOf(q.get("chargePointId")));
			if (s == null) {
				return null;
			}
			Point p = ChargeCenterData.point(s, q.get("chargePointId"));
			List<ConnectorStatusRest> list = new ArrayList<ConnectorStatusRest>();
			for (Connector c : p.connectors) {
				list.add(connectorStatus(p, c, now));
			}
			return make(ChargePointInfoRest.class, "name", p.name, "status", p.status, "connectorStatusList", list);
		}
		case "/charge/getConnectorStatusByConnectorId": {
			Station s = data.stationOf(String.valueOf(q.get("chargePointId")));
			Point p = s == null ? null : ChargeCenterData.point(s, q.get("chargePointId"));
			Connector c = p == null ? null : ChargeCenterData.connector(p, (int) number(q.get("connectorId")));
			return c == null ? null : connectorStatus(p, c, now);
		}
		case "/charge/chargeAuthorize": {
			String refused = refusal(user, q, now);
			return result(refused == null, refused == null ? "Authorized." : refused);
		}
		case "/charge/startChargeTransaction": {
			String refused = refusal(user, q, now);
			if (refused != null) {
				return make(StartChargeTransaction.class, "rh", result(true, refused), "startStatus", StartChargeTransaction.StartStatus.REJECTED);
			}
			Station s = data.stationOf(q.get("chargePointId"));
			Point p = ChargeCenterData.point(s, q.get("chargePointId"));
			Connector con = ChargeCenterData.connector(p, (int) number(q.get("connectorId")));
			Booking own = data.bookingAt(p.id, con.id, now);
			if (own != null) {
				own.status = STARTED;
			}
			Charge c = new Charge();
			c.id = data.nextId++;
			c.phone = user.phone;
			c.stationId = s.id;
			c.pointId = p.id;
			c.connectorId = con.id;
			c.mode = (int) number(q.get("chargeMode"));
			c.param = (int) number(q.get("chargeParam"));
			c.startPercent = ChargeCenterData.START_PERCENT;
			c.startTime = now;
			data.charges.add(c);
			con.status = InnerConnectorStatus.INNER_CONNECTOR_STATUS_CHARGING;
			return make(StartChargeTransaction.class, "rh", result(true, "Charging started."), "startStatus", StartChargeTransaction.StartStatus.ACCEPTED);
		}
		case "/charge/getChargeStatus": {
			List<Object> list = new ArrayList<Object>();
			for (Charge c : data.charges) {
				if (c.phone.equals(user.phone) && c.endTime == 0) {
					list.add(chargeStatus(c, now));
				}
			}
			return list;
		}
		case "/charge/getChargeStatusByTransactionId": {
			Charge c = ownCharge(user, q);
			return c == null ? null : chargeStatus(c, now);
		}
		case "/charge/isChargeTransactionFinished": {
			Charge c = ownCharge(user, q);
			return c == null ? null : String.valueOf(c.endTime != 0 || data.secondsCharged(c, now) >= data.secondsToTarget(c));
		}
		case "/charge/stopChargeTransaction": {
			Charge c = ownCharge(user, q);
			if (c == null || c.endTime != 0) {
				return "false";
			}
			Station s = data.station(c.stationId);
			c.meterValue = Math.round(data.energy(c, now) * 1000) / 1000.0;
			c.cost = Math.round(c.meterValue * s.rate * 100) / 100.0;
			c.endTime = now;
			user.balance = Math.round((user.balance - c.cost) * 100) / 100.0;
			ChargeCenterData.connector(ChargeCenterData.point(s, c.pointId), c.connectorId).status = InnerConnectorStatus.INNER_CONNECTOR_STATUS_FREE;
			for (Booking b : data.bookings) {
				if (b.phone.equals(user.phone) && b.pointId.equals(c.pointId) && b.connectorId == c.connectorId && b.status.equals(STARTED)) {
					b.status = FINISHED;
				}
			}
			return "true";
		}
		case "/charge/getFinishedReservation":
		case "/charge/getAllUnFinishedReservation": {
			// the history holds every booking of the user; the unfinished ones are the accepted and started
			List<ReservationRest> list = new ArrayList<ReservationRest>();
			for (Booking b : data.bookings) {
				if (b.phone.equals(user.phone) && (call.endsWith("/getFinishedReservation") || ChargeCenterData.isOpen(b))) {
					list.add(reservation(b));
				}
			}
			list.sort(Comparator.comparing(ReservationRest::getStartTime).reversed());
			return page(list, q);
		}
		case "/charge/reserveCharge": {
			Station s = data.station(number(q.get("stationId")));
			long start = number(q.get("reserveStartTime"));
			long finish = number(q.get("reserveFinishTime"));
			if (s == null || finish <= start || finish <= now) {
				return make(ReservationResult.class, "result", result(false, s == null ? "No such station." : "The booking window is not valid."));
			}
			for (Point p : s.points) {
				for (Connector c : p.connectors) {
					if (p.status == ChargePointStatus.AVAILABLE && c.status == InnerConnectorStatus.INNER_CONNECTOR_STATUS_FREE && !booked(p, c, start, finish)) {
						Booking b = new Booking();
						b.id = data.nextId++;
						b.phone = user.phone;
						b.stationId = s.id;
						b.pointId = p.id;
						b.connectorId = c.id;
						b.startTime = start;
						b.endTime = finish;
						b.status = ACCEPTED;
						data.bookings.add(b);
						return make(ReservationResult.class, "result", result(true, "Booked."), "reservation", reservation(b));
					}
				}
			}
			return make(ReservationResult.class, "result", result(false, "No connector of the station is free for that time."));
		}
		case "/charge/cancelReservation":
			for (Booking b : data.bookings) {
				if (b.id == number(q.get("reservationId")) && b.stationId == number(q.get("stationId")) && b.phone.equals(user.phone)) {
					if (!b.status.equals(ACCEPTED)) {
						return result(false, "Only an accepted booking can be cancelled.");
					}
					b.status = CANCELLED;
					return result(true, "Cancelled.");
				}
			}
			return result(false, "No such booking.");
		default:
			return null;
		}
	}

	/** Why the user may not start a charge as the request asks, or null if they may. */
	private String refusal(User user, Map<String, String> q, long now) {
		Station s = data.stationOf(String.valueOf(q.get("chargePointId")));
		if (s == null) {
			return "No such charge point.";
		}
		Point p = ChargeCenterData.point(s, q.get("chargePointId"));
		if (p.status != ChargePointStatus.AVAILABLE) {
			return "The charge point is " + (p.status == ChargePointStatus.OFFLINE ? "offline." : "out of order.");
		}
		Connector c = ChargeCenterData.connector(p, (int) number(q.get("connectorId")));
		if (c == null) {
			return "No such connector.";
		}
		Booking b = data.bookingAt(p.id, c.id, now);
		InnerConnectorStatus status = b != null && b.phone.equals(user.phone) ? c.status : data.status(p, c, now);
		if (status != InnerConnectorStatus.INNER_CONNECTOR_STATUS_FREE && status != InnerConnectorStatus.INNER_CONNECTOR_STATUS_CONNECTED) {
			return "The connector is not free.";
		}
		int mode = (int) number(q.get("chargeMode"));
		double need = Math.max(s.minBalance, mode == 1 ? number(q.get("chargeParam")) : 0);
		if (user.balance < need) {
			return "The balance is below the " + need + "$ this charge needs.";
		}
		return null;
	}

	private boolean booked(Point p, Connector c, long start, long finish) {
		for (Booking b : data.bookings) {
			if (b.pointId.equals(p.id) && b.connectorId == c.id && ChargeCenterData.isOpen(b) && b.startTime < finish && start < b.endTime) {
				return true;
			}
		}
		return false;
	}

	private Charge ownCharge(User user, Map<String, String> q) {
		Charge c = data.charge(number(q.get("transactionId")));
		return c != null && c.phone.equals(user.phone) && c.stationId == number(q.get("stationId")) ? c : null;
	}

	private ConnectorStatusRest connectorStatus(Point p, Connector c, long now) {
		Booking b = data.bookingAt(p.id, c.id, now);
		return make(ConnectorStatusRest.class, "connectorId", (long) c.id, "status", data.status(p, c, now),
				"latestReservedDate", b == null ? 0L : b.endTime / 1000, "connectorName", c.name);
	}

	private ChargeStatusRest chargeStatus(Charge c, long now) {
		Station s = data.station(c.stationId);
		Point p = ChargeCenterData.point(s, c.pointId);
		return make(ChargeStatusRest.class, "stationId", s.id, "transactionId", c.id, "stationName", s.name, "pointName", p.name,
				"connectorName", ChargeCenterData.connector(p, c.connectorId).name, "batteryPercent", data.batteryPercent(c, now),
				"remaindedTime", (int) (data.secondsToTarget(c) - data.secondsCharged(c, now)));
	}

	private ReservationRest reservation(Booking b) {
		Station s = data.station(b.stationId);
		Point p = ChargeCenterData.point(s, b.pointId);
		return make(ReservationRest.class, "reservationId", b.id, "stationId", s.id, "stationName", s.name, "chargePointName", p.name,
				"connectorName", ChargeCenterData.connector(p, b.connectorId).name, "startTime", b.startTime, "endTime", b.endTime,
				"status", b.status);
	}

	private Result sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		User u = data.user(phone);
		if (u != null) {
			u.verificationCode = code;
		}
		System.out.println("[charge center] verification code for " + phone + ": " + code);
		return result(true, "The verification code has been sent.");
	}

	private static Result result(boolean ok, String info) {
		return make(Result.class, "result", ok, "resultCode", ok ? 0 : 1, "info", info);
	}

	/** A new instance of an app data class with the named fields set (a wrong name throws). */
	static <T> T make(Class<T> type, Object... fieldsAndValues) {
		try {
			T o = type.getDeclaredConstructor().newInstance();
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				Field f = type.getDeclaredField((String) fieldsAndValues[i]);
				f.setAccessible(true);
				f.set(o, fieldsAndValues[i + 1]);
			}
			return o;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Newest first; start is the first index, count the number of items. */
	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int start = (int) Math.min(Math.max(0, number(q.get("start"))), list.size());
		int count = (int) Math.max(0, number(q.get("count")));
		return new ArrayList<T>(list.subList(start, Math.min(list.size(), start + count)));
	}

	/** The query's parameters; the app's client writes a Java null as the text "null", read here as absent. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				if (!value.equals("null")) {
					q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), value);
				}
			}
		}
		return q;
	}

	/** The Basic header's name and password, or null. */
	private static String[] basic(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.US_ASCII);
		int colon = pair.indexOf(':');
		return colon < 0 ? null : new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
	}

	private static long number(String s) {
		try {
			return s == null ? -1 : (long) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean same(String asked, String have) {
		return asked != null && asked.trim().equalsIgnoreCase(have);
	}

	private static String spaces(String s) {
		return s == null ? null : s.replace('@', ' ');
	}
}
