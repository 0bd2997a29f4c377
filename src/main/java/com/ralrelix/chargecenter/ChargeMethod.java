package com.ralrelix.chargecenter;

//充电方式: 0 充满, 1 按金额, 2 按时间, 3 按电量百分比
public class ChargeMethod {

	private int type;
	private boolean byBatteryFull;
	private int byMoney;
	private int byTime;
	private int byBatteryPercent;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setByBatteryFull(boolean byBatteryFull) {
		this.byBatteryFull = byBatteryFull;
	}

	public void setByMoney(int byMoney) {
		this.byMoney = byMoney;
	}

	public void setByTime(int byTime) {
		this.byTime = byTime;
	}

	public void setByBatteryPercent(int byBatteryPercent) {
		this.byBatteryPercent = byBatteryPercent;
	}

	/**
	 * The value of cm's chosen type: the money, the time or the battery percent. Charging to full
	 * (type 0), and any other type, has no value and gives 0.
	 */
	public int getParamBytype(ChargeMethod cm) {
		switch (cm.type) {
		case 1:
			return cm.byMoney;
		case 2:
			return cm.byTime;
		case 3:
			return cm.byBatteryPercent;
		default:
			return 0;
		}
	}
}
