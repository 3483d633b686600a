/*
 * Turns dropped HTML into plain text and hands it to a PlainTextDropHandler. canImport checks only
 * for the HTML flavor. doImport parses the markup into a Swing HTMLEditorKit document, takes that
 * document's text without tags and trims it. It then drops the text as a StringSelection through
 * the plain text handler, which decides where the lines go.
 */
package com.callavo.gaia.dnd.handler.os;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.callavo.gaia.dnd.handler.AbstractDropHandler;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.StringReader;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;

/**
 * HTML text offered without plain text: its text, line by line, is dropped as plain text.
 */
public class HTMLTextDropHandler extends AbstractDropHandler {

	private final PlainTextDropHandler plainText = new PlainTextDropHandler();

	@Override
	public ImportResult canImport(Transferable transferable, Object target) {
		return new ImportResult(transferable.isDataFlavorSupported(DndHelper.HTML_DATA_FLV), null);
	}

	@Override
	public boolean doImport(Transferable transferable, IEditorComponent editor, Object target, Point point) {
		try {
			HTMLEditorKit kit = new HTMLEditorKit();
			Document document = kit.createDefaultDocument();
			kit.read(new StringReader(DndHelper.convertTransferableToHTMLText(transferable)), document, 0);
			String text = document.getText(0, document.getLength()).trim();
			return plainText.doImport(new StringSelection(text), editor, target, point);
		} catch (Exception e) {
			// Any parse or delegate failure is logged and reported as a refused drop instead of
			// being thrown.
			Logger.getLogger(HTMLTextDropHandler.class).warn("The HTML text could not be read", e);
			return false;
		}
	}
}
