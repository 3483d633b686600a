/*
 * Shows a centred web-link icon only for rows whose model has a non-empty links collection. Rows
 * with null data, null links or no links show only the background.
 */
package com.callavo.gaia.view.text.renderes;

import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.resources.TextViewResourcesManager;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Web Links render component.
 *
 */
public class LinkCellRenderer extends AbstractPropertyGridCellRenderer {

	private static final long serialVersionUID = -5586951016289089652L;

	private final transient JLabel label;

	public LinkCellRenderer() {
		// The icon is loaded once in the constructor and reused for every row.
		BufferedImage image = TextViewResourcesManager.getImage("branch-icon-weblink.png");
		label = new JLabel(new ImageIcon(image));
		setLayout(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	@Override
	public final void paintCell(TextViewDataModel data) {
		// The label must be hidden on every path because the same panel paints all rows.
		if (data == null) {
			label.setVisible(false);
			return;
		}
		if (data.getLinks() != null && !data.getLinks().isEmpty()) {
			label.setVisible(true);
		} else {
			label.setVisible(false);
		}
	}

}
