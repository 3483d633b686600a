package com.callavo.gaia.template;

/** A service the main window tracks. */
public interface TemplateManager {
}
