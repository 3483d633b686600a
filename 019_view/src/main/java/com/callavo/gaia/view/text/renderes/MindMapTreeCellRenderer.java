/*
 * Renders each tree-column row of the mind-map tree-table as three stacked panels: the node text
 * in a style-derived font, a row of its icons and a row of its images. One instance serves every
 * row, so each call clears and refills the panels from the row's TextViewDataModel. It then fixes
 * its own height to fit that content and writes that height into the owning MindMapTreeTable, so
 * rows grow to fit their content.
 */
package com.callavo.gaia.view.text.renderes;

import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.callavo.apollo.ui.core.RetinaIcon;
import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;
import com.callavo.gaia.view.text.MindMapTreeTable;
import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.osgi.Activator;
import com.callavo.gaia.view.text.util.TextViewConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class MindMapTreeCellRenderer extends JPanel implements TreeCellRenderer {

    private static final long serialVersionUID = -4081143312254098573L;

    private final JLabel topLabel;
    private final JPanel topPanel;
    private final JPanel iconsPanel;
    private final JPanel imagePanel;
    /**
     * Table whose per-row heights are adjusted during rendering.
     */
    private final MindMapTreeTable treeTable;
    /**
     * Font the label had when created; used when a cell has no style.
     */
    private final Font defaultFont;
    /**
     * Minimum row height in pixels, applied when the panels' content measures less.
     */
    private static final int MIN_HEIGHT = 24;

    /**
     * Constructor
     *
     * @param treeTableIn
     */
    public MindMapTreeCellRenderer(MindMapTreeTable treeTableIn) {
        super();
        this.treeTable = treeTableIn;

        // Y_AXIS stacks the panels top to bottom in the order they are added below: text, icons,
        // images.
        BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setLayout(layout);

        topLabel = new JLabel();
        defaultFont = topLabel.getFont();

        // Zero gaps keep the summed preferred heights equal to the content height. The panels are
        // not opaque, so the background set on this panel shows through.
        topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        topPanel.setOpaque(false);
        iconsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        iconsPanel.setOpaque(false);
        imagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        imagePanel.setOpaque(false);

        this.add(topPanel);
        this.add(iconsPanel);
        this.add(imagePanel);
    }

    /**
     * {@inheritDoc}
     */
    public final Component getTreeCellRendererComponent(JTree tree,
                                                        Object value, boolean selected, boolean expanded,
                                                        boolean leaf, int row, boolean hasFocus) {

        // A negative row or null value returns the component with whatever content the previous
        // call left in it.
        if (row < 0 || value == null) {
            return this;
        }

        // The background is set before the user-object check, so a row with no data still gets its
        // selection or stripe colour.
        setSelectedBackground(selected, row);

        // A value that is not a DefaultMutableTreeNode throws ClassCastException.
        TextViewDataModel element = (TextViewDataModel) ((DefaultMutableTreeNode) value)
                .getUserObject();
        if (element == null) {
            return this;
        }
        String text = element.getText();

        List<CachedIcon> icons = element.getIcons();
        List<BufferedImage> images = element.getImages();

        initTopPanel(text, getFont(element.getCell(), text));
        initIconsPanel(icons);
        initImagesPanel(images);

        // The row height is the sum of the three preferred heights: for example, 17 for text plus
        // 24 for icons plus 0 for no images gives 41. A text-only row measuring 16 is raised to
        // MIN_HEIGHT, 24.
        int height = this.topPanel.getPreferredSize().height
                + this.iconsPanel.getPreferredSize().height
                + this.imagePanel.getPreferredSize().height;
        if (height < MIN_HEIGHT) {
            height = MIN_HEIGHT;
        }
        // The Short.MAX_VALUE width lets the cell stretch across the column. The preferred,
        // minimum and maximum sizes all share one height, so it stays fixed.
        this.setPreferredSize(new Dimension(Short.MAX_VALUE, height));
        this.setMinimumSize(new Dimension(Short.MAX_VALUE, height));
        this.setMaximumSize(new Dimension(Short.MAX_VALUE, height));

        // The table is asked to change a row's height only when it differs, so unchanged rows
        // don't trigger a resize on every render.
        if (treeTable.getRowHeight(row) != height) {
            treeTable.setRowHeight(row, height);
        }

        return this;
    }

    /**
     * A style string on the cell is converted to a map and resolved by mmUtils together with the
     * text. A null cell or null style falls back to defaultFont.
     */
    private Font getFont(mmCell cell, String text) {
        if (cell == null) {
            return defaultFont;
        }
        String style = cell.getStyle();
        if (style != null) {
            return mmUtils.getFont(
                    mmUtils.convertStyleToMap(style), text);
        }

        return defaultFont;
    }

    /**
     * Same colour rule as the property-column renderers, so the tree column matches its row.
     */
    private void setSelectedBackground(boolean selected, int row) {
        if (selected) {
            this.setBackground(TextViewConstants.SELECTION_COLOR);
        } else if (row%2 == 0 && Activator.isMac()) {
            this.setBackground(TextViewConstants.MAC_BACKGROUND);
        } else {
            this.setBackground(Color.white);
        }
    }

    private void initTopPanel(String text, Font font) {
        // The shared label is removed and re-added on every render, since one instance paints all
        // rows.
        topPanel.removeAll();
        // Null and empty text both become "", so no row keeps the previous row's text.
        if (text != null && text.length() > 0) {
            topLabel.setText(text);
        } else {
            topLabel.setText("");
        }
        topLabel.setFont(font);

        topPanel.add(topLabel);
        // Clearing the preferred size first makes the label recompute its natural height for the
        // new text and font. Only then is the width widened to Short.MAX_VALUE.
        topLabel.setPreferredSize(null);
        topLabel.setPreferredSize(new Dimension(Short.MAX_VALUE,
                topLabel.getPreferredSize().height));
    }

    private void initIconsPanel(List<CachedIcon> icons) {
        iconsPanel.removeAll();

        // A null or empty list leaves the panel empty, adding nothing to the row height.
        if (icons != null && 0 < icons.size()) {
            RetinaIcon mapElement;
            JLabel label;
            Image normalImage;
            Image doubleImage;
            for (int i = 0; i < icons.size(); i++) {
                normalImage = icons.get(i).getImage();
                doubleImage = icons.get(i).getRetinaImage();
                // Each icon gets a new RetinaIcon holding both its normal and its retina image,
                // wrapped in a new label on every render.
                mapElement = new RetinaIcon(normalImage, doubleImage);
                label = new JLabel(mapElement);
                iconsPanel.add(label);
            }
        }
    }
    private void initImagesPanel(List<BufferedImage> images) {
        imagePanel.removeAll();

        // A null or empty list leaves no image row. Otherwise each image becomes a label at its
        // own size.
        if (images != null && 0 < images.size()) {
            BufferedImage mapElement;
            JLabel label;
            for (int i = 0; i < images.size(); i++) {
                mapElement = images.get(i);
                label = new JLabel(new ImageIcon(mapElement));
                imagePanel.add(label);
            }
        }
    }
}
