/*
 * Stand-in for the charge-center REST server (http://chargepoint.example:8080/ChargeCenter_US/rest):
 * its data, held in memory only. Loaded from a seed JSON file (stubs/chargecenter/seed.json);
 * every change made through the server stays in memory.
 */
package com.ralrelix.stub.chargecenter;

import com.google.gson.Gson;
import com.ralrelix.chargecenter.ChargePointStatus;
import com.ralrelix.chargecenter.InnerConnectorStatus;
import com.ralrelix.chargecenter.StationBusyStatus;
import com.ralrelix.version.AppVersion;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The charge center's data. Public fields so that tests can check the state. */
public class ChargeCenterData {

	/** Capacity of the car battery that a charge fills, in kWh. */
	static final double BATTERY_KWH = 60;
	/** Battery percent of the car when a charge starts. */
	static final int START_PERCENT = 20;

	/** The app's credentials that every GET and PUT carries in its Basic header. */
	public String appId;
	public String appKey;
	public AppVersion appVersion;
	public List<Station> stations = new ArrayList<Station>();
	public List<User> users = new ArrayList<User>();
	public List<Booking> bookings = new ArrayList<Booking>();
	/** Charge transactions: running (endTime 0) and finished (the charge records). */
	public List<Charge> charges = new ArrayList<Charge>();
	/** Balance recharges. */
	public List<Recharge> recharges = new ArrayList<Recharge>();
	long nextId = 1;

	public static class Station {
		public long id;
		public String name, province, city, district, address, phone;
		public double latitude, longitude;
		public int priority;
		/** CHARGESTATION_FREE for a working station (free or busy then follows its connectors). */
		public StationBusyStatus state;
		/** Price of one kWh. */
		public double rate;
		/** The balance a user needs to start a charge here. */
		public double minBalance;
		public List<Point> points = new ArrayList<Point>();
	}

	public static class Point {
		public String id, name;
		public ChargePointStatus status;
		public double powerKw;
		public List<Connector> connectors = new ArrayList<Connector>();
	}

	public static class Connector {
		public int id;
		public String name;
		public InnerConnectorStatus status;
	}

	public static class User {
		public String phone, passwordHash, firstName, lastName, mailBox, state, city, address;
		public String cardNumber, drivingLicenseNumber, carType;
		public double balance;
		/** The last verification code, trade number and PayPal payment id given to or by the user. */
		public String verificationCode, tradeNo, paymentId;
	}

	public static class Booking {
		public long id;
		public String phone;
		public long stationId;
		public String pointId;
		public int connectorId;
		public long startTime, endTime;
		/** Accepted, Started, Finished or Cancelled. */
		public String status;
	}

	public static class Charge {
		public long id;
		public String phone;
		public long stationId;
		public String pointId;
		public int connectorId;
		/** 0 full, 1 money, 2 time (seconds), 3 battery percent; param is the mode's value. */
		public int mode, param;
		public int startPercent;
		public long startTime, endTime;
		/** Energy in kWh and its price, set when the charge stops. */
		public double meterValue, cost;
	}

	public static class Recharge {
		public String phone;
		public long time;
		public String type;
		public double money;
	}

	/**
	 * Reads a seed file. Its times are minutes relative to the moment of loading (-60 is an hour
	 * ago), so the seeded records keep their age.
	 */
	static ChargeCenterData load(String file) throws IOException {
		ChargeCenterData d;
		try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			d = new Gson().fromJson(in, ChargeCenterData.class);
		}
		long now = System.currentTimeMillis();
		for (Booking b : d.bookings) {
			b.startTime = now + b.startTime * 60000;
			b.endTime = now + b.endTime * 60000;
			d.nextId = Math.max(d.nextId, b.id + 1);
		}
		for (Charge c : d.charges) {
			c.startTime = now + c.startTime * 60000;
			c.endTime = c.endTime == 0 ? 0 : now + c.endTime * 60000;
			d.nextId = Math.max(d.nextId, c.id + 1);
		}
		for (Recharge r : d.recharges) {
			r.time = now + r.time * 60000;
		}
		return d;
	}

	public User user(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public Station station(long id) {
		for (Station s : stations) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	/** The station that holds the point. */
	public Station stationOf(String pointId) {
		for (Station s : stations) {
			if (point(s, pointId) != null) {
				return s;
			}
		}
		return null;
	}

	static Point point(Station s, String pointId) {
		for (Point p : s.points) {
			if (p.id.equals(pointId)) {
				return p;
			}
		}
		return null;
	}

	static Connector connector(Point p, int connectorId) {
		for (Connector c : p.connectors) {
			if (c.id == connectorId) {
				return c;
			}
		}
		return null;
	}

	public Charge charge(long id) {
		for (Charge c : charges) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** The accepted or started booking of the connector whose window holds the time, or null. */
	Booking bookingAt(String pointId, int connectorId, long time) {
		for (Booking b : bookings) {
			if (b.pointId.equals(pointId) && b.connectorId == connectorId && b.startTime <= time
					&& time < b.endTime && isOpen(b)) {
				return b;
			}
		}
		return null;
	}

	static boolean isOpen(Booking b) {
		return b.status.equals(ChargeCenterServer.ACCEPTED) || b.status.equals(ChargeCenterServer.STARTED);
	}

	/** The connector's status now: a free or connected connector inside a booking counts as reserved. */
	InnerConnectorStatus status(Point p, Connector c, long now) {
		if (bookingAt(p.id, c.id, now) != null) {
			if (c.status == InnerConnectorStatus.INNER_CONNECTOR_STATUS_FREE) {
				return InnerConnectorStatus.INNER_CONNECTOR_STATUS_RESERVED;
			}
			if (c.status == InnerConnectorStatus.INNER_CONNECTOR_STATUS_CONNECTED) {
				return InnerConnectorStatus.INNER_CONNECTOR_STATUS_RESERVED_AND_CONNECTED;
			}
		}
		return c.status;
	}

	/** Connectors of the station's working points that are free now. */
	int freeConnectors(Station s, long now) {
		int n = 0;
		for (Point p : s.points) {
			for (Connector c : p.connectors) {
				if (p.status == ChargePointStatus.AVAILABLE
						&& status(p, c, now) == InnerConnectorStatus.INNER_CONNECTOR_STATUS_FREE) {
					n++;
				}
			}
		}
		return n;
	}

	/** A working station is free while one of its connectors is free, else busy. */
	StationBusyStatus state(Station s, long now) {
		if (s.state != StationBusyStatus.CHARGESTATION_FREE && s.state != StationBusyStatus.CHARGESTATION_BUSY) {
			return s.state;
		}
		return freeConnectors(s, now) > 0 ? StationBusyStatus.CHARGESTATION_FREE : StationBusyStatus.CHARGESTATION_BUSY;
	}

	/** The battery percent a charge stops at, by its mode. */
	int targetPercent(Charge c) {
		Station s = station(c.stationId);
		double percentPerKwh = 100 / BATTERY_KWH;
		double target;
		switch (c.mode) {
		case 1:
			target = c.startPercent + c.param / s.rate * percentPerKwh;
			break;
		case 2:
			target = c.startPercent + power(c) * c.param / 3600 * percentPerKwh;
			break;
		case 3:
			target = Math.max(c.param, c.startPercent);
			break;
		default:
			target = 100;
			break;
		}
		return (int) Math.min(100, target);
	}

	double power(Charge c) {
		return point(station(c.stationId), c.pointId).powerKw;
	}

	/** Seconds of charging the charge needs to reach its target. */
	long secondsToTarget(Charge c) {
		return (long) ((targetPercent(c) - c.startPercent) / 100.0 * BATTERY_KWH / power(c) * 3600);
	}

	/** Seconds charged by the time given (or by its end), no more than its target needs. */
	long secondsCharged(Charge c, long now) {
		long end = c.endTime == 0 ? now : c.endTime;
		return Math.max(0, Math.min((end - c.startTime) / 1000, secondsToTarget(c)));
	}

	int batteryPercent(Charge c, long now) {
		return c.startPercent + (int) (power(c) * secondsCharged(c, now) / 3600 / BATTERY_KWH * 100);
	}

	double energy(Charge c, long now) {
		return power(c) * secondsCharged(c, now) / 3600;
	}
}
