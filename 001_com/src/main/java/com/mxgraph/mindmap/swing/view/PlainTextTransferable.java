/*
 * Holds one fixed string as transferable data offered in the string flavour only. The clipboard or
 * drop target asks for the flavours, checks one is supported, then fetches the data.
 */
package com.mxgraph.mindmap.swing.view;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Used to represent transferable data of StringFlavour only
 *
 */
public final class PlainTextTransferable implements Transferable {
	
	private static final DataFlavor[] FLAVOURS = { DataFlavor.stringFlavor };

	private transient final String plainText;

	public PlainTextTransferable(final String plainTextIn) {

		plainText = plainTextIn;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {

		// A new array is built on each call, so a caller that changes the returned array cannot
		// alter FLAVOURS.
		return new DataFlavor[] { FLAVOURS[0] };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer
	 * .DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavour) {

		for (final DataFlavor supportedFlavor : FLAVOURS) {
			// Only the same DataFlavor instance as DataFlavor.stringFlavor counts as supported
			// here.
			if (supportedFlavor == flavour) {
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.
	 * DataFlavor)
	 */
	@Override
	public Object getTransferData(final DataFlavor flavour) throws UnsupportedFlavorException, IOException {

		if (flavour.equals(FLAVOURS[0])) {
			// The string is returned exactly as given to the constructor, including null.
			return plainText;
		}
		// Any other flavour is refused with the standard exception.
		throw new UnsupportedFlavorException(flavour);
	}
}
