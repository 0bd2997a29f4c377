/*
 * Static fields shared between screens; MyInfo finishes the MainActivity stored here on logout.
 */
package com.example.chargestake;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static Activity MainActivity;
	public static String DatePick;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
