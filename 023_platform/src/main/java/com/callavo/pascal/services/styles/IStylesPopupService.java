package com.callavo.pascal.services.styles;

/** A service the main window tracks. */
public interface IStylesPopupService {
}
