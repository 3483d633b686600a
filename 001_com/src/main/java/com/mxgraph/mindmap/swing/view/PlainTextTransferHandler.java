package com.mxgraph.mindmap.swing.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Custom transfer handler that pastes only plain text, dropping control
 * characters, and copies the selection as plain text
 *
 */
public final class PlainTextTransferHandler extends TransferHandler {
	
	private static final long serialVersionUID = 5703213674789514404L;
	
	private static final Logger LOGGER = Logger.getLogger( PlainTextTransferHandler.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#importData(javax.swing.JComponent,
	 *      java.awt.datatransfer.Transferable)
	 */
	@Override
	public boolean importData(final JComponent component, final Transferable transferable) {

		// Refused only when there is no string flavour and the superclass also refuses.
		if (!canImport(component, transferable.getTransferDataFlavors())) {
			return false;
		}
		if (hasStringFlavor(transferable.getTransferDataFlavors())) {
			try {
				// A non-JEditorPane component, a null string or a failed fetch all land in the
				// catch and fall back to the superclass.
				final String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);

				String clean = trim(text);
				final JEditorPane editorPane = (JEditorPane) component;
				editorPane.replaceSelection(clean);
				return true;
			}
			catch (final Exception ex) {
				// just pass through to superclass version
				LOGGER.warn("Incompatible data flavor", ex);
			}
		}
		return super.importData(component, transferable);
	}	
	
	/** Removes all control characters (below a space) from the text */
	private String trim(String text){
		char[] val = text.toCharArray();
		final StringBuffer buf = new StringBuffer();
		for (final char next : val) {
			if (next >= 32) {
				buf.append(next);
			}
		}
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#canImport(javax.swing.JComponent,
	 *      java.awt.datatransfer.DataFlavor[])
	 */
	@Override
	public boolean canImport(final JComponent comp, final DataFlavor[] flavors) {

		if (hasStringFlavor(flavors)) {
			return true;
		}
		return super.canImport(comp, flavors);
	}

	/**
	 * Checks if the string is supported
	 * 
	 * @param flavors the data flavours to check
	 * @return if string is supported
	 */
	protected boolean hasStringFlavor( final DataFlavor[] flavors) {

		for (int i = 0; i < flavors.length; i++) {
			if (DataFlavor.stringFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
	 */
	@Override
	public int getSourceActions(final JComponent component) {

		// Drag is copy-only. Cut still arrives through exportToClipboard with MOVE.
		return COPY;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#exportToClipboard(javax.swing.JComponent,
	 *      java.awt.datatransfer.Clipboard, int)
	 */
	@Override
	public void exportToClipboard(final JComponent comp, final Clipboard clip, final int action) {

		if ((action == COPY) || (action == MOVE)) {
			// For a move, the selection is placed on the clipboard before it is deleted below. Any
			// other action does nothing.
			clip.setContents(createTransferable(comp), null);
		}

		if (action == MOVE) {
			final JEditorPane editorPane = (JEditorPane) comp;
			editorPane.replaceSelection("");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
	 */
	@Override
	protected Transferable createTransferable(final JComponent component) {

		// Null when nothing is selected; the transferable then carries null.
		final String plainText = ((JEditorPane) component).getSelectedText();
		return new PlainTextTransferable(plainText);

	}
}
