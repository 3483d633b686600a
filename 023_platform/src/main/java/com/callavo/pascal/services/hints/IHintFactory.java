package com.callavo.pascal.services.hints;

/** A service the main window tracks. */
public interface IHintFactory {
}
