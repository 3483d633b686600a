package com.callavo.gaia.dnd.handler.os;

import com.callavo.gaia.editor.IEditorComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple event listener that ends the editor update once the layout has run.
 */
class EndUpdateListener implements ActionListener {

	final PlainTextDropHandler handler;

	final IEditorComponent component;

	EndUpdateListener(final PlainTextDropHandler handler, final IEditorComponent component) {
		super();
		this.handler = handler;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		component.endUpdate();
	}
}
