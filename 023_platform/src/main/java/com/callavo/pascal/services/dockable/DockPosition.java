/*
 * The two sides, left and right, passed to dockPositionChanged listeners.
 */
package com.callavo.pascal.services.dockable;

public enum DockPosition { LEFT, RIGHT }
