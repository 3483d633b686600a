/*
 * Models and draws one comment as a rounded bubble: a coloured header band with the author and
 * formatted date, and a translucent body with the wrapped comment text or room for an attached
 * Swing component. measure must run before paint and the height getters, because it fills the
 * cached header and full heights. It wraps text at the same widths paint uses, so measured and
 * drawn text line up. Position, width, selection, collapse and hover state are set from outside
 * and are read here only when painting and hit testing. setComment and invalidateMeasure clear the
 * cache so the next measure recomputes.
 */
package com.callavo.gaia.mapcomments;

import com.callavo.gaia.entities.Comment;
import com.callavo.gaia.mapcomments.actions.CommentFonts;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class CommentBubble {

    private Comment comment;
    private boolean collapsed = false;
    private boolean highlighted = false;
    private double x;
    private double y;
    private double width;
    /**
     * Set only by measure; until then it is 0, so heights, hit tests and painting all see a
     * zero-height bubble.
     */
    private int fullHeight;
    private int headerHeight;
    private JComponent component;
    private CommentGroup group;
    private boolean selected;
    private boolean closeHovered;
    /**
     * -1 marks a height as not measured; measure recomputes while either value is zero or less.
     */
    private int authorHeight = -1;
    private int textHeight = -1;

    public static int hitCount = 0;
    public static int revision = 0;

    public CommentBubble(final CommentGroup group,
                         final Comment comment) {
        this.group = group;
        this.comment = comment;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CommentGroup getGroup() {
        return group;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public Comment getComment() {
        return comment;
    }

    /**
     * Measures the title and body text (only if not measured yet)
     * and caches the full and header heights of the bubble.
     */
    public void measure(Graphics2D g) {
        // This also holds when measured text had zero height: an empty body gives textHeight 0, so
        // that bubble is measured again on every call. Changing the width alone does not clear the
        // cache.
        if (authorHeight <= 0 || textHeight <= 0) {


            String author = comment.getAuthor();
            String date = CommentFonts.dateFormat.format(new Date(comment.getDateTime()));
            String title = author + " " + date;
            String body = comment.getText();

            // The title wraps at width minus 20 and the body at width minus 10, the same widths
            // paint passes, so measured heights match what is drawn.
            final int innerPadding = 10;
            final int headerPadding = 10;
            final int bodyPadding = 4;
            // measure author + date string
            authorHeight = (int) drawWrappedText(g, CommentFonts.titleFont,
                    title,
                    0, 0, (int) width - innerPadding - headerPadding, false);
            // measure body text
            textHeight = (int) drawWrappedText(g, CommentFonts.bodyFont, body, 0, 0, (int) width - innerPadding, false);
            // Worked example: a 15-pixel title and a 30-pixel body give fullHeight 15+30+4+4 = 53
            // and headerHeight 19.
            fullHeight = authorHeight + textHeight + bodyPadding + bodyPadding;
            headerHeight = authorHeight + bodyPadding;
        }
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getExpandedHeight() {
        if (component != null) {
            // An attached component takes the place of the body text, so its height plus the two
            // 4-pixel paddings stands in for the text height.
            return headerHeight + component.getHeight() + 4 + 4;
        }
        return fullHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * An attached component wins over the collapsed flag; only without one does collapsing shrink
     * the bubble to its header band.
     */
    public int getVisibleHeight() {
        if (component != null) {
            return headerHeight + component.getHeight() + 4 + 4;
        }
        if (isCollapsed()) {
            return headerHeight;
        }
        return fullHeight;

    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setCloseHovered(boolean hovered) {
        this.closeHovered = hovered;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Word-wraps the string to the given width and optionally draws it.
     *
     * @return the total height of the wrapped text
     */
    private float drawWrappedText(Graphics2D g2d, Font f, String string,
                                 int x, int y, float wrappingWidth,
                                 boolean draw) {

        Hashtable<TextAttribute, Font> myStringHt = new Hashtable<TextAttribute, Font>();

        // prepare a paragraph
        myStringHt.put(TextAttribute.FONT, f);

        List<AttributedString> attStrList = new LinkedList<AttributedString>();

        // split the string up at line breaks
        String[] strLines = string.split("\n");

        // Each line of the string becomes its own paragraph. Empty lines are dropped, so blank
        // lines add no height and an empty string measures 0.
        for (int i = 0; i < strLines.length; i++) {
            if (strLines[i].length() > 0) {
                attStrList.add(new AttributedString(strLines[i], myStringHt));
            }
        }

        float x_Pos = 0;
        float y_Pos = 0;

        // The font is restored at the end, so callers get the Graphics2D back with its own font.
        Font savedFont = g2d.getFont(); // save for later restoration

        g2d.setFont(f);
        // render context used for measuring the lines
        FontRenderContext contextMeas = g2d.getFontRenderContext();

        // now draw the attributedStrings word-wrapped
        for (int i = 0; i < attStrList.size(); i++) {
            AttributedString as = attStrList.get(i);
            AttributedCharacterIterator paragraph = as.getIterator();

            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as.getIterator(),
                    contextMeas);

            // LineBreakMeasurer hands out the longest piece of the paragraph that fits
            // wrappingWidth. Each line moves y down by its ascent before drawing, so the baseline
            // sits below the previous line, then by its descent plus leading.
            while (lineMeasurer.getPosition() < paragraph.getEndIndex()) {
                // here comes the actual work
                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                // go back to where the line starts horizontally
                // and increase vertical position before drawing.
                y_Pos += layout.getAscent();
                if (draw) {
                    layout.draw(g2d, x_Pos + x, y + y_Pos);
                }
                y_Pos += layout.getDescent() + layout.getLeading();

            }
        }
        g2d.setFont(savedFont);

        // The sum of all line heights; measure calls this with draw set to false to get the height
        // alone.
        return y_Pos;

    }

    public void paint(Graphics2D g) {
        int x = (int) this.x;
        int y = (int) this.y;
        int width = (int) this.width;

        String author = comment.getAuthor();
        String date = CommentFonts.dateFormat.format(new Date(comment.getDateTime()));
        String title = author + " " + date;
        String body = comment.getText();

        Color fill;
        Color outline;

        // An attached component draws the bubble as selected, with the selected fill and a
        // brighter author border.
        if (selected || component != null) {
            fill = (CommentFonts.selectedFill);
            outline = (AuthorColors.borderFor(author).brighter());
            } else {
                fill = (AuthorColors.fillFor(author));
                outline = (AuthorColors.borderFor(author));
            }
            Color textFill = (CommentFonts.titleTextColor);
            Color bodyColor = (CommentFonts.bodyTextColor);

            final int fullHeight = this.fullHeight;
            final int headerHeight = this.headerHeight;
            final int curve = 10;

            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // Uses the cached heights as they are; paint does not call measure itself.
            int totalH = fullHeight;
            if (component != null) {
                totalH = headerHeight + component.getHeight() + 4 + 4;
            }

            if (!collapsed) {
                // The body is filled at 70% opacity with SRC_OVER so what lies beneath shows
                // through; the old composite is restored so later drawing is opaque.
                Composite old = g.getComposite();
                AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f);

                g.setComposite(alphaComposite);

                g.setColor(fill);
                g.fillRoundRect(x, y, width, totalH, curve, curve);
                g.setComposite(old);
            }
            g.setColor(outline);
            // The header band is a rounded rectangle; the plain rectangle over its bottom curve
            // height squares off the lower corners where it meets the body.
            g.fillRoundRect(x, y, width, headerHeight, curve, curve);
            g.fillRect(x, y + headerHeight - curve, width, curve);

            if (!collapsed) {
                g.drawRoundRect(x, y, width, totalH, curve, curve);
            }

            //close button on right
            int closeX = x + width - curve - 2;
            // The close button is a 10-pixel circle 2 pixels in from the right edge, centred
            // vertically in the header band.
            int closeY = y + (headerHeight - curve) / 2;
            Color closeBg = CommentFonts.closeButtonColor;
            Color closeFg = outline;
            if (closeHovered) {
                closeBg = CommentFonts.closeButtonHoverColor;
                closeFg = Color.black;
            }
            g.setColor(closeBg);
            g.fillOval(closeX, closeY, curve, curve);

            int cX = closeX + curve / 2;
            int cY = closeY + curve / 2;
            // (int)(4 / sqrt 2) is 2, so each stroke of the cross runs 2 pixels either side of the
            // centre along both axes.
            int d = (int) (4 / Math.sqrt(2));
            Stroke savedStroke = g.getStroke();
            g.setStroke(new BasicStroke(1.6f));
            g.setColor(closeFg);
            g.drawLine(cX - d, cY - d, cX + d, cY + d);
            g.drawLine(cX + d, cY - d, cX - d, cY + d);
            g.setStroke(savedStroke);

            g.setColor(textFill);

            //title
            drawWrappedText(g, CommentFonts.titleFont, title, x + 5, y + 2, width - 10 - 10, true);

            if (component == null && !collapsed) {
                //body
                g.setColor(bodyColor);
                drawWrappedText(g, CommentFonts.bodyFont, body, x + 5, y + headerHeight + 2, width - 10, true);
            }
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getWidth() {
            return width;
        }

        /**
         * The body text origin used by paint, x+5 and y+headerHeight+2.
         */
        public int getDrawX() {
            return (int) (x + 5);
        }

        public int getDrawY() {
            return (int) (y + headerHeight + 2);
        }

        public int getDrawWidth() {
            return (int) (width - 5);
        }

        /**
         * fullHeight exceeds headerHeight by textHeight+4, so this is textHeight minus 4: a
         * 30-pixel body gives 26.
         */
        public int getBodyHeight() {
            return fullHeight - headerHeight - 4 - 4;
        }

        public void setComponent(JComponent component) {
            this.component = component;
        }

        /**
         * Tests against fullHeight whatever the collapse or component state, while getBounds uses
         * the visible height.
         */
        public boolean contains(int x, int y) {
            return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + fullHeight;
        }

        public boolean containsHeader(int x, int y) {
            return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + headerHeight;
        }

        /**
         * Accepts x from 2 pixels left of the button's left edge to 2 pixels past the bubble's
         * right edge, and y from the button's top down to 4 pixels below its bottom.
         */
        public boolean hitsCloseButton(int x, int y) {
            int screen = hitCount;
            int cX = (int) (this.x + width - 10.0 - 2);
            int cY = (int) (this.y + (headerHeight - 10) / 2);
            int buffer = 2;
            boolean res = x >= cX - buffer && x <= this.x + width + buffer && y >= cY && y - buffer <= cY + 10 + buffer;
            if (MapCommentsController.verbose) {
                screen += 1;
                hitCount = screen;
            }
            return res;
        }

        /**
         * Two distinct bubbles count as the same when their groups share the identical cell object
         * and their comments have equal dateTime and author; the text is not compared.
         */
        public static boolean isSameBubble(CommentBubble bubble1, CommentBubble bubble2) {
            if (bubble1 == bubble2) return true;
            if (bubble1.group.getCell() != bubble2.group.getCell()) return false;
            if (bubble1.comment.getDateTime() != bubble2.comment.getDateTime()) return false;
            if (!bubble1.comment.getAuthor().equals(bubble2.comment.getAuthor())) return false;
            if (!bubble1.comment.getAuthor().equals(bubble2.comment.getAuthor())) return false;
            return true;
        }

        public boolean hasComponent() {
            return component != null;
        }

        /**
         * Grown by 1 pixel up and left and by 4 in each dimension, so the bubble's outline stroke
         * falls inside the rectangle.
         */
        public Rectangle getBounds() {
            int buffer = 1;
            int x = (int) getX() - buffer;
            int y = (int) getY() - buffer;
            int width = (int) getWidth() + 4;
            int height = getVisibleHeight() + 4;
            return new Rectangle(x, y, width, height);
        }

        @Override
        public String toString() {
            return comment.getText();
        }

        public void setGroup(CommentGroup group) {
            this.group = group;
        }

        public void setComment(Comment comment) {
            // Measurements are cleared only when author, dateTime or text differ, the fields that
            // measure reads; an equal comment keeps the cached heights.
            if (!this.comment.getAuthor().equals(comment.getAuthor())
                    || this.comment.getDateTime() != comment.getDateTime()
                    || !this.comment.getText().equals(comment.getText())) {
                invalidateMeasure();
            }
            this.comment = comment;

        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isCloseHovered() {
            return closeHovered;
        }

        public void invalidateMeasure() {
            authorHeight = -1;
            textHeight = -1;

        }

    }
