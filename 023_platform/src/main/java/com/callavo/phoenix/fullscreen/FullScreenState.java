/*
 * The two states of full-screen mode: entered or exited.
 */
package com.callavo.phoenix.fullscreen;

public enum FullScreenState { ENTERED, EXITED }
