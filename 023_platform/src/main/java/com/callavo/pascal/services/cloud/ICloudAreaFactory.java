package com.callavo.pascal.services.cloud;

/** A service the main window tracks. */
public interface ICloudAreaFactory {
}
