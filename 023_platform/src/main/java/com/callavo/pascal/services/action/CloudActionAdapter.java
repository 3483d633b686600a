package com.callavo.pascal.services.action;

import org.apache.log4j.Logger;

/**
 * Told how a cloud action ended; by default failures are logged and results dropped.
 */
public class CloudActionAdapter {

    public void encounteredException(Exception exception) {
        Logger.getLogger(CloudActionAdapter.class).warn("cloud action failed", exception);
    }

    public void finished(Object result) {
    }
}
