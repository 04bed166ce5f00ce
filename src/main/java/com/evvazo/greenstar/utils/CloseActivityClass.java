/*
 * Static, process-wide list of activities; nothing in this class adds to it or reads it.
 */
package com.evvazo.greenstar.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CloseActivityClass {

    public static List<Activity> activityList = new ArrayList<Activity>();
}
