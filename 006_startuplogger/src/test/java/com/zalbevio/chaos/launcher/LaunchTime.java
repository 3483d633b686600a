package com.zalbevio.chaos.launcher;

/** Test stand-in of the launcher's LaunchTime service, which 006 finds by this class name. */
public class LaunchTime {

	private final long timeLaunched;

	public LaunchTime(final long timeLaunched) {
		this.timeLaunched = timeLaunched;
	}

	public long getTimeLaunched() {
		return timeLaunched;
	}
}
