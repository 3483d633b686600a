package com.callavo.pascal.services.overlay;

/** A service the main window tracks. */
public interface IOverlayManager {
}
