/*
 * Keeps one shared stack of activities that callers add to and remove from, and can finish every
 * tracked activity at once.
 */
package com.bradano.yohoo.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * activity栈管理
 */
public class ActivityManager {

	private static ActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 添加activity到栈中
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除activity
	 */
	public void RemoveActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束所有activity
	 */
	public void finishAllActivity() {
		// Loops over a copy, so the stack can change during the loop without breaking it. The
		// stack is emptied afterwards.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
