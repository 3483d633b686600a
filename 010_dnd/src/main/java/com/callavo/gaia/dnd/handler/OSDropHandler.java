/*
 * Builds a group handler from four handlers tried in this order: image, file, URL, then text. The
 * image handler gets the first chance at every drop and stays reachable through the getter.
 */
package com.callavo.gaia.dnd.handler;

import com.callavo.gaia.dnd.handler.os.ImageDropHandler;
import com.callavo.gaia.dnd.handler.os.TextDropHandler;
import com.callavo.gaia.dnd.handler.os.URLDropHandler;

public final class OSDropHandler extends AbstractGroupHandler {
	
	public OSDropHandler() {
		super();
		int flag2 = flag;
		this.handlers.add(imageDropHandler);
		handlers.add(new FileDropHandler());
		handlers.add(new URLDropHandler());
		handlers.add(new TextDropHandler());
		
		// When the debug switch is on, the shared flag becomes one more than its value when the
		// constructor started.
		if (AbstractDropHandler.debugMode) {
			flag = ++flag2;
		}
	}

	public ImageDropHandler getImageDropHandler() {
		return imageDropHandler;
	}
	
	private final transient ImageDropHandler imageDropHandler = new ImageDropHandler();

}
