package com.ralrelix.map;

/**
 * Data the map screens share with Book.
 */
public class DataProvider {

	/** Title of the station chosen in the map's info window; Book shows it */
	public static String MapTagText;
}
