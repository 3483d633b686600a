/*
 * A popup menu entry that toggles one column group of the tree table. Each click flips its
 * ok/cancel icon and XORs its flag into the table's visible-column bitmask.
 */
package com.callavo.gaia.view.text.popups;

import com.callavo.gaia.view.text.MindMapTreeTable;
import com.callavo.gaia.view.text.resources.TextViewResourcesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class TextViewMenuItem extends JMenuItem {

    private final transient Icon okIcon = new ImageIcon(TextViewResourcesManager.getImage("ok_16.png"));
    private final transient Icon cancelIcon = new ImageIcon(TextViewResourcesManager.getImage("cancel_16.png"));

    private transient boolean iconType;

    private static final long serialVersionUID = 1644217075746204742L;

    public TextViewMenuItem(final String text, final boolean iconFlag, final MindMapTreeTable treeTable, final int menuFlag) {
        super(text);
        iconType = iconFlag;

        if (iconType) {
            this.setIcon(okIcon);
        } else {
            this.setIcon(cancelIcon);
        }

        this.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                updateIcon(treeTable, Integer.valueOf(menuFlag));
            }
        });
    }

    private void updateIcon(final MindMapTreeTable treeTable, final Integer menuFlag) {
        iconType = !iconType;

        if (iconType) {
            this.setIcon(okIcon);
        } else {
            this.setIcon(cancelIcon);
        }

        int visibleColumns = treeTable.getVisibleColumns();
        // XOR flips only the bits of menuFlag. With visible columns 7 (binary 111) and flag 2, the
        // result is 5, and a second click restores 7. The icon flips in the same step, so it
        // matches the column state only if iconFlag matched it at construction.
        treeTable.setVisibleColumns(visibleColumns ^ menuFlag);
    }
}
