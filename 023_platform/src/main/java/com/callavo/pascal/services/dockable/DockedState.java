/*
 * Two states, docked and undocked, carrying no further data.
 */
package com.callavo.pascal.services.dockable;

public enum DockedState { DOCKED, UNDOCKED }
