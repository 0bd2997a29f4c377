/*
 * Keeps the register screen's state choices in one fixed array of 51 entries and returns a fresh
 * list copy on each call; index 0 is the empty entry, so real states sit at indexes 1 to 50 in
 * alphabetical order.
 */
package com.ralrelix.usstate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The US states for the register screen's state spinner, led by an empty entry (nothing chosen yet).
 */
public class UsState {

	private static final String[] STATES = { "", "Alabama", "Alaska", "Arizona", "Arkansas", "California",
			"Colorado", "Connecticut", "Delaware", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois",
			"Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts",
			"Michigan", "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada",
			"New Hampshire", "New Jersey", "New Mexico", "New York", "North Carolina", "North Dakota",
			"Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island", "South Carolina", "South Dakota",
			"Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington", "West Virginia",
			"Wisconsin", "Wyoming" };

	public static List<String> getStateList() {
		// The new ArrayList gives each caller its own resizable list, so adding or removing
		// entries never touches STATES or another caller's list.
		return new ArrayList<String>(Arrays.asList(STATES));
	}
}
