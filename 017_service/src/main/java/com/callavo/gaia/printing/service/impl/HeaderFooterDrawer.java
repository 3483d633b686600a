package com.callavo.gaia.printing.service.impl;

import com.callavo.gaia.printing.service.model.HeaderFooter;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draw header and footer for the document pages
 *
 */
public class HeaderFooterDrawer {

    private final HeaderFooter headerFooter;
    private final int INSETS = 2;

    /**
     * Creates header & footer drawer
     * @param headerFooter instance of {@link HeaderFooter} used to store header & footer settings
     */
    public HeaderFooterDrawer(HeaderFooter headerFooter) {
        this.headerFooter = headerFooter;
    }

    /**
     * Gets headr and footer object as provided to constructor {@code HeaderFooter}
     * @return headr and footer object assocaited with this objec
     */
    public HeaderFooter getHeaderFooter() {
        return headerFooter;
    }


    /**
     * Returns height of the font which is used in the header for drawing
     * @return height of the font which is used in the header for drawing
     */
    public double getHeight(double pageWidth) {
        // A 1x1 scratch image supplies FontMetrics without needing a screen or printer graphics.
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        FontMetrics fm = image.getGraphics().getFontMetrics(headerFooter.getFont());
        return fm.getHeight();
    }

    /**
     * Helper metod to define if string is {@code null} or empty
     * @param str - string to be checked for emptyness
     * @return {@code true} if string is {@code null} or empty and {@code false} otherwise
     */
    private static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, takes no width and is not drawn.
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    public void draw(Graphics2D graphics, int x, int y, double pageWidth, int pageIndex) {
        // Works on a copy so the hints, font, colour and clips set below do not reach the caller's
        // graphics; the copy is disposed in finally.
        final Graphics2D g = (Graphics2D) graphics.create();

        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(headerFooter.getFont());
            g.setColor(headerFooter.getColor());
            final int startX = x + INSETS;
            // INSETS is kept on both sides: a pageWidth of 500 gives 496 usable.
            final double clipWidth = pageWidth - 2 * INSETS;

            FontMetrics fm = g.getFontMetrics();
            double descent = fm.getDescent();
            double height = fm.getHeight();

            final String leftText = headerFooter.getTextLeft( pageIndex );
            final String centerText = headerFooter.getTextCenter( pageIndex );
            final String rightText = headerFooter.getTextRight( pageIndex );

            double leftWidth = 0;
            if( !isEmpty( leftText ) ) {
                leftWidth = fm.stringWidth( leftText );
            }
            double rightWidth = 0;
            if( !isEmpty( rightText ) ) {
                rightWidth = fm.stringWidth( rightText );
            }
            double centerWidth = 0;
            if( !isEmpty( centerText ) ) {
                centerWidth = fm.stringWidth( centerText );
            }
            //TODO configure the gap between using logical pixels
            double gap = 20;
            // apply a clip and draw the components
            double halfWidth = clipWidth / 2;

            double leftCapacity = leftWidth;
            double rightCapacity = rightWidth;

            //if both left and right parts are large enough to intersect the middle of the page occupy available space equally
            if( leftWidth > halfWidth - gap / 2 && rightWidth > halfWidth - gap / 2 ) {
                leftCapacity = halfWidth - gap / 2;
                rightCapacity = halfWidth - gap / 2;
            } else if( leftWidth > halfWidth - gap / 2 ) {
                leftCapacity = clipWidth - rightWidth - gap;
            } else if( rightWidth > halfWidth - gap / 2 ) {
                rightCapacity = clipWidth - leftWidth - gap;
            }
            leftCapacity = Math.min( leftWidth, leftCapacity );
            rightCapacity = Math.min( rightWidth, rightCapacity );

            // The centre text keeps a gap on each side. Left and right 100 wide leave 256; a 300
            // wide centre is clipped to 256, and a 56 wide one is placed 100 into that space.
            double centerSpace = clipWidth - leftCapacity - rightCapacity - gap - gap;
            // Negative when the sides leave no room; the centre is then skipped.
            double centerCapacity = Math.min( centerWidth, centerSpace );

            // draw left aligned text
            if( leftCapacity > 0 ) {
                // Each clip replaces the previous one, so overflowing text is cut off inside its
                // own slot. A baseline at y + height - descent keeps the text within y to y +
                // height.
                g.setClip( startX, y, (int) leftCapacity, (int) height );
                g.drawString( leftText, startX, (int) ( y + height - descent ) );
            }

            // draw centered text
            if( centerCapacity > 0 ) {
                double startCenterX = startX + leftCapacity + gap + ( centerSpace - centerCapacity ) / 2;
                g.setClip( (int) startCenterX, y, (int) centerCapacity, (int) height );
                g.drawString( centerText, (int) startCenterX, (int) ( y + height - descent ) );
            }

            // draw right aligned text
            if( rightCapacity > 0 ) {
                // The right text ends at the right inset, startX + clipWidth.
                double startRightX = startX + (int) ( clipWidth - rightCapacity );
                g.setClip( (int) startRightX, y, (int) rightCapacity, (int) height );
                g.drawString( rightText, (int) startRightX, (int) ( y + height - descent ) );
            }

        }
        finally {
            g.dispose();
        }
    }
}
