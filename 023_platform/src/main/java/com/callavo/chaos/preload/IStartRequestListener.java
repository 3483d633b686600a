package com.callavo.chaos.preload;

/**
 * Asked once all bundles have started, before the main window opens.
 */
public interface IStartRequestListener {

	void startRequested(IPreloadContext context);
}
