/*
 * Caches label rendering results per cell: an HTML label image keyed by the cell object, and a
 * text Shape keyed by the pair of cell and label text. Both lookups and stores of text shapes go
 * through getCellAndTextCache, which finds or creates one canonical pair object. CellAndTextCache
 * does not override equals or hashCode, so the shapes map matches keys by identity.
 */
package com.mxgraph.mindmap.shape;

import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LabelImageCache {
    private final transient Map<CellAndTextCache, Shape> shapes;
    private final transient List<CellAndTextCache> labelImages;
    private final Map<Object, BufferedImage> htmlLabelImages;

    public LabelImageCache() {
        this.shapes = new HashMap<>();
        this.labelImages = new ArrayList<>();
        this.htmlLabelImages = new HashMap<>();
    }

    public BufferedImage getHTMLLabelImage(final Object cell) {
        return this.htmlLabelImages.get(cell);
    }

    public void putHTMLLabelImage(final Object cell, final BufferedImage img) {
        this.htmlLabelImages.put(cell, img);
    }

    public Shape getTextShape(final Object cell, final String text) {
        // Even a miss registers a new pair in labelImages, so a later put for the same cell and
        // text reuses that key.
        return this.shapes.get(this.getCellAndTextCache(cell, text));
    }

    public void putTextShape(final Object cell,
                             final String text,
                             final Shape shape) {
        this.shapes.put(this.getCellAndTextCache(cell, text), shape);
    }

    private CellAndTextCache getCellAndTextCache(final Object cellIn, final String textIn) {
        // This is a linear scan, and its cost grows with every distinct cell/text pair ever looked
        // up, because pairs are never removed.
        for (final CellAndTextCache tmp : this.labelImages) {
            if (tmp.equals(cellIn, textIn)) {
                return tmp;
            }
        }

        final CellAndTextCache temp = new CellAndTextCache(cellIn, textIn);
        this.labelImages.add(temp);
        return temp;
    }

    private static final class CellAndTextCache {
        private final transient Object cell;
        private final transient String text;

        private CellAndTextCache(final Object cellIn, final String textIn) {
            this.cell = cellIn;
            this.text = textIn;
        }

        /**
         * This is an overload, not Object.equals. It compares the cell with equals and the text by
         * value, and it needs both the stored cell and textIn to be non-null.
         */
        private boolean equals(final Object cellIn, final String textIn) {
            boolean equal = false;
            if (this.cell.equals(cellIn) && textIn.equals(this.text)) {
                equal = true;
            }
            return equal;
        }
    }
}
