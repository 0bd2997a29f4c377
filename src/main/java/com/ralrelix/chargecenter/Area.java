/*
 * Wraps an area name, and toString returns that name as given.
 */
package com.ralrelix.chargecenter;

//区域，以名称传给后台
public class Area {

	private String name;

	public Area(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
