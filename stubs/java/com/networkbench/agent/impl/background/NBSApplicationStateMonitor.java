/*
 * Stand-in for the NetworkBench monitoring agent's app-state monitor (not rebuilt here): it
 * counts the started activities.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

	private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();
	private int mStartedActivities;

	public static NBSApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public synchronized void activityStarted() {
		mStartedActivities++;
	}

	public synchronized void activityStopped() {
		mStartedActivities--;
	}
}
