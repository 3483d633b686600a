/*
 * Subclasses Swing's JPopupMenu without changing any behaviour, declaring only a serial version.
 */
package com.callavo.apollo.ui.core.win.component;

import javax.swing.JPopupMenu;

/**
 * The program's pop-up menu.
 */
public class ApolloPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;
}
