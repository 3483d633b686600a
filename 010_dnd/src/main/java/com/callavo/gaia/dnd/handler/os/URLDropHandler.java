/*
 * Attaches a dropped URL as a web hyperlink to a mind-map branch. canImport accepts any drop onto
 * a non-null target that offers either the URL flavor or the string flavor, so whether the text
 * really is a URL is only settled in doImport. doImport reads a URL object directly when one is
 * offered, otherwise parses the plain text, then resolves the target to a structure cell and runs
 * AddLinkAction on it. The static block fills strings before URL_DATA_FLV is built from them,
 * since static initializers run in textual order.
 */
package com.callavo.gaia.dnd.handler.os;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.callavo.gaia.dnd.handler.AbstractDropHandler;
import com.callavo.gaia.dnd.handler.utils.Validator;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddLinkAction;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.HyperLinkType;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class URLDropHandler extends AbstractDropHandler {

	/**
	 * Holds the null-component message and the MIME type and display name used to build
	 * URL_DATA_FLV.
	 */
	private static final String[] strings = new String[3];

	static {
		// Each of the three blocks converts a character array position by position with a
		// five-value cycle and stores the interned result.
		String s0 = "";
		char[] c0 = s0.toCharArray();
		for (int j = 1, i = 0, k = c0.length; i < k; i++) {

			switch (i % 5) {
				case 0:
					c0[i] ^= 'M';
					break;
				case 1:
					c0[i] ^= ']';
					break;
				case 2:
					c0[i] ^= ')';
					break;
				case 3:
					c0[i] ^= 'r';
					break;
				default:
					c0[i] ^= 0x70;
					break;
			}
			j++;

			if (j <= k)
				continue;

			s0 = new String(c0).intern();
			break;
		}
		strings[0] = s0;;

		String s1 = "";
		char[] c1 = s1.toCharArray();
		for (int j = 1, i = 0, k = c1.length; i < k; i++) {

			switch (i % 5) {
				case 0:
					c1[i] ^= 'M';
					break;
				case 1:
					c1[i] ^= ']';
					break;
				case 2:
					c1[i] ^= ')';
					break;
				case 3:
					c1[i] ^= 'r';
					break;
				default:
					c1[i] ^= 0x70;
					break;
			}
			j++;

			if (j <= k)
				continue;

			s1 = new String(c1).intern();
			break;
		}
		strings[1] = s1;;

		String s2 = "";
		char[] c2 = s2.toCharArray();
		for (int j = 1, i = 0, k = c2.length; i < k; i++) {

			switch (i % 5) {
				case 0:
					c2[i] ^= 'M';
					break;
				case 1:
					c2[i] ^= ']';
					break;
				case 2:
					c2[i] ^= ')';
					break;
				case 3:
					c2[i] ^= 'r';
					break;
				default:
					c2[i] ^= 0x70;
					break;
			}
			j++;

			if (j <= k)
				continue;

			s2 = new String(c2).intern();
			break;
		}
		strings[2] = s2;;
	}

	private static final Logger log = Logger.getLogger(URLDropHandler.class);

	/**
	 * Data flavor representing a java.net.URL data.
	 */
	public static final DataFlavor URL_DATA_FLV = new DataFlavor(strings[2], strings[1]);

	/**
	 * These are shared results with a null location, so callers keep their own drop position.
	 */
	private static final ImportResult CANNOT_IMPORT = new ImportResult(/* import not allowed */false, /* default location */null);;

	private static final ImportResult CAN_IMPORT = new ImportResult(/* import allowed */true, /* default location */null);

	@Override
	public final ImportResult canImport(Transferable transferable, Object target) {
		Validator.validateTransferable(transferable);

		// Drops onto empty canvas are refused, because a link needs a cell to attach to.
		if (target == null) {
			return CANNOT_IMPORT;
		} else if (transferable.isDataFlavorSupported(URL_DATA_FLV)) {
			return new ImportResult(true, null);

		} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			// Plain text is accepted here without checking that it parses as a URL.
			return CAN_IMPORT;
		}

		return CANNOT_IMPORT;
	}

	@Override
	public final boolean doImport(final Transferable transferable, final IEditorComponent component, final Object target, final Point point) {
		Validator.validateTransferable(transferable);
		Validator.validateNotNull(component, strings[0]);

		URL url = null;
		// The URL flavor is preferred; if reading it fails, the warning is logged and url stays
		// null, so the method returns false.
		if (transferable.isDataFlavorSupported(URL_DATA_FLV)) {
			try {
				url = (URL) transferable.getTransferData(URL_DATA_FLV);

			} catch (UnsupportedFlavorException e) {
				log.warn(e.getMessage(), e);

			} catch (IOException e) {
				log.warn(e.getMessage(), e);
			}
		} else {
			String text = DndHelper.convertTransferableToPlainText(transferable);
			if (text != null) {
				try {
					// Text with a protocol prefix that URL recognises parses; any other text
					// throws, and the import is refused.
					url = new URL(text);
				} catch (MalformedURLException e) {
					// it was not an URL
					return false;
				}
			}
		}

		if (url != null) {
			mmIStructureCell branch = null;
			// A branch box is resolved to the branch it belongs to, and a structure cell is used
			// as is; any other target leaves branch null, so the drop returns false.
			if ((target != null && target instanceof mmIStructureCell) || target instanceof mmBranchBoxCell) {
				if (target instanceof mmBranchBoxCell) {
					branch = ((mmBranchBoxCell) target).getBranch();
				} else {
					branch = (mmIStructureCell) target;
				}
			}

			if (branch != null) {
				// The link keeps the URL's string form, is passed null as its second argument and
				// is typed as a web link.
				HyperLink hyperlink = new HyperLink(url.toString(), null, HyperLinkType.WEB);
				component.runAction(new AddLinkAction(branch, hyperlink));
				return true;
			}
		}
		return false;
	}
}
