/*
 * Tracks open activities in the order they were added, so they can be finished from the top or all
 * at once. getAppManager lazily creates one shared instance under the class lock. Activities
 * register with addActivity and leave through the finish methods, which pop or remove them from
 * the stack before calling finish.
 */
package com.evsaria.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens in the order they were opened, so that "back" can close the current one
 * and logging out or exiting can close them all.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Closes the screen that was opened last.
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Stack.remove drops only the first matching entry, so an activity added twice stays
			// listed once.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	public Stack<Activity> getActivityStack() {
		return activityStack;
	}
}
