package com.zalbevio.chaos.launcher;

/**
 * The service that tells when the launcher started (epoch milliseconds).
 */
public final class LaunchTime {

    private final long timeLaunched;

    public LaunchTime(final long timeLaunched) {
        this.timeLaunched = timeLaunched;
    }

    public long getTimeLaunched() {
        return timeLaunched;
    }
}
