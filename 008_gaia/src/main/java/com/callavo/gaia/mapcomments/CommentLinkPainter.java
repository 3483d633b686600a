/*
 * Draws every comment bubble of the model, then for each group a line from the group's origin to
 * an anchor beside its first bubble. A group with a selected bubble, or one carrying a component,
 * can get the solid stroke; other groups are drawn dotted. Groups with no bubbles get no line.
 */
package com.callavo.gaia.mapcomments;

import com.mxgraph.mindmap.util.ShapeStroke;
import com.callavo.gaia.mapcomments.actions.CommentFonts;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class CommentLinkPainter {
    private final CommentManager model;
    /**
     * A dotted line built from a 2-by-2 circle shape with a 7.5 spacing argument.
     */
    private static final ShapeStroke dotStroke = new ShapeStroke(new Shape[] {
            new Ellipse2D.Float(0, 0, 2, 2),
    }, 7.5f);

    private static final Stroke solidStroke = new BasicStroke(1.2f);

    public CommentLinkPainter(CommentManager model) {
        this.model = model;
    }

    public void paint(Graphics2D g2) {
        boolean dotEvery = AuthorColors.toggled;
        // Bubbles are painted first, so the link lines are drawn over them.
        for (CommentBubble bubble : model.getComments()) {
            bubble.paint(g2);
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(CommentFonts.linkColor);

        for (CommentGroup group : model.getAllGroups()) {
            boolean hasSelection = false;
            for (CommentBubble bubble : group.getItems()) {
                if (bubble.isSelected() || bubble.hasComponent()) {
                    hasSelection = true;
                }
            }
            double vertexHX = group.getOriginX();
            double vertexHY = group.getOriginY();

            Point2D anchor = getAnchorPoint(group);
            if (anchor != null) {
                if (hasSelection) {
                    g2.setStroke(solidStroke);
                    if (dotEvery) {
                        g2.setStroke(dotStroke);
                    }
                } else {
                    g2.setStroke(dotStroke);
                }
                g2.drawLine((int) vertexHX, (int) vertexHY, (int) anchor.getX(), (int) anchor.getY());
            }
        }
    }

    public Point2D getAnchorPoint(CommentGroup group) {
        if (group.getItems().size() == 0) {
            return null;
        }
        CommentBubble bubble = group.getItems().get(0);
        double x = bubble.getX();
        // The anchor sits halfway down the group's height: 10 pixels right of the first bubble
        // when containsGroup reports the group, otherwise 10 pixels left of it.
        double y = bubble.getY() + group.getHeight() / 2.0;
        if (model.containsGroup(group)) {
            x += bubble.getWidth() + 10;
        } else {
            x -= 10;
        }
        return new Point2D.Double(x, y);
    }
}
