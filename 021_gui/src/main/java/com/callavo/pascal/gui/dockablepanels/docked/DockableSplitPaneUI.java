/*
 * Split pane UI that installs the custom divider for one DockableSplitPane and clears the divider
 * border.
 */
package com.callavo.pascal.gui.dockablepanels.docked;

import com.callavo.pascal.services.validate.Validator;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public final class DockableSplitPaneUI extends BasicSplitPaneUI {
	private final transient DockableSplitPane splitPane;

	/**
	 * splitPane must not be null; it is stored before setUI installs this UI, so
	 * createDefaultDivider can use it.
	 */
	public DockableSplitPaneUI(final DockableSplitPane splitPane) {
		super();
		Validator.notNull(splitPane, lookupString);
		this.splitPane = splitPane;
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new DockableSplitPaneDivider(this, splitPane);
	}

	@Override
	public void installDefaults() {
		super.installDefaults();
		// Runs after the superclass defaults, so any border they give the divider is cleared.
		getDivider().setBorder(null);
	}

    /**
     * Message argument for Validator.notNull in the constructor.
     */
    private final static String lookupString;

    static {
        String encoded;
        char[] oldChars;
        int oldCharsIndex;
        // The string is XOR-decoded with a repeating five-value key.
        encoded = "";
        oldChars = encoded.toCharArray();
        for (oldCharsIndex = 0; oldCharsIndex < oldChars.length; oldCharsIndex++) {
            oldChars[oldCharsIndex] = (char) (oldChars[oldCharsIndex] ^ (oldCharsIndex % 5 == 0 ? 9 : (oldCharsIndex % 5 == 1 ? 13 : (oldCharsIndex % 5 == 2 ? 14 : (oldCharsIndex % 5 == 3 ? 35 : 27)))));
        }
        lookupString = new String(oldChars).intern();
    }
}
