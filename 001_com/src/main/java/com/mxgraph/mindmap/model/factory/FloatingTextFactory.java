/*
 * Builds new floating text cells for a mind map, with one look for each TextType. createCell
 * starts every style with the font size. It then adds the shape, colour, stroke and fill keys for
 * the chosen type through mxUtils.setStyle and hands the style to createFloatingText. That helper
 * supplies the localized default text, the z-order, a size derived from the text length and a
 * fresh random id, so each call returns a new, separate cell.
 */
package com.mxgraph.mindmap.model.factory;

import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.callavo.gaia.model.properties.CellProperties;

import java.util.UUID;

/**
 * Contains the logic necessary for creating the floating text cell and it's specialised shapes
 */
public class FloatingTextFactory {

    /**
     * Used both as the font size written into every style and as the unit for the cell's geometry
     * in createFloatingText.
     */
    private static final int SIZE = 24;
    /**
     * Stroke width for the outlined types: both arrows, BOX and BRACKET. CLOUD and NORMAL never
     * set it.
     */
    private static final String STROKE_WIDTH = "3";

    public FloatingTextFactory() {
        super();
    }

    /**
     * Every case assigns textElement, so the result is non-null for each constant, while a null
     * type makes the switch throw NullPointerException. Each setStyle call returns the updated
     * style string, which is why the result is reassigned every time.
     */
    public final mmCell createCell(TextType type) {
        mmCell textElement = null;
        // Base style shared by every case: the font size key set to SIZE, which is 24.
        String floatingTextStyle = mxConstants.STYLE_FONTSIZE + "=" + String.valueOf(SIZE) + ";";
        switch (type) {
        // The two arrow cases differ only in the shape name. Both give white text on an opaque
        // green fill with a green outline.
        case ARROW_LEFT:
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FONTCOLOR, "#FFFFFF"); // white text colour
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_SHAPE, "boxArrowLeft"); // sets the shape
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    "strokeOpacity", String.valueOf(1f)); // set opacity to opaque

            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKECOLOR, "#85BC3D"); // green line colour
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FILLCOLOR, "#96D446"); // green background colour
            floatingTextStyle = mxUtils
                    .setStyle(floatingTextStyle, "fillOpacity", String.valueOf(1f)); // set the background colour
                                                                                     // opacity to opaque
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKEWIDTH, FloatingTextFactory.STROKE_WIDTH); // sets the line strength
            textElement = createFloatingText(floatingTextStyle, SIZE);
            break;
        case ARROW_RIGHT:
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FONTCOLOR, "#FFFFFF"); // white text colours
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_SHAPE, "boxArrowRight");
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    "strokeOpacity", String.valueOf(1f)); // sets the line opacity
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKECOLOR, "#85BC3D"); // green line colour
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FILLCOLOR, "#96D446"); // green background colours
            floatingTextStyle = mxUtils
                    .setStyle(floatingTextStyle, "fillOpacity", String.valueOf(1f));
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKEWIDTH, FloatingTextFactory.STROKE_WIDTH);
            textElement = createFloatingText(floatingTextStyle, SIZE);
            break;
        // Same steps as the arrows, but with a plain rectangle and red colours.
        case BOX:
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FONTCOLOR, "#FFFFFF"); // white font colours
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_SHAPE, "rectangle"); // sets the shape to rectangle
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    "strokeOpacity", String.valueOf(1f)); // sets the line opacity
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKECOLOR, "#9A1600"); // red boundary line
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FILLCOLOR, "#F33A1C"); // red background colours
            floatingTextStyle = mxUtils
                    .setStyle(floatingTextStyle, "fillOpacity", String.valueOf(1f));
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKEWIDTH, FloatingTextFactory.STROKE_WIDTH);
            textElement = createFloatingText(floatingTextStyle, SIZE);
            break;
        // Sets no fill colour or fill opacity, so this case supplies only the font colour, the
        // bracket shape and the stroke.
        case BRACKET:
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FONTCOLOR, "#50008E");
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_SHAPE, "boxBracket");
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    "strokeOpacity", String.valueOf(1f));
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKECOLOR, "#320059");
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_STROKEWIDTH, FloatingTextFactory.STROKE_WIDTH);
            textElement = createFloatingText(floatingTextStyle, SIZE);
            break;
        // strokeOpacity 0 hides the outline, leaving the opaque light blue fill to draw the cloud.
        // No stroke width is set.
        case CLOUD:
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FONTCOLOR, "#1D74A3");
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_SHAPE, "boxCloud");
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    "strokeOpacity", String.valueOf(0f));
            floatingTextStyle = mxUtils
                    .setStyle(floatingTextStyle, "fillOpacity", String.valueOf(1f));
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle,
                    mxConstants.STYLE_FILLCOLOR, "#D7F1FF");
            textElement = createFloatingText(floatingTextStyle, SIZE);
            break;
        // Any type without its own case also ends here. The white fill at opacity 0 makes the cell
        // draw as bare text.
        case NORMAL:
        default:
            floatingTextStyle = mxUtils.setStyle(floatingTextStyle, mxConstants.STYLE_FILLCOLOR,
                    "#FFFFFF"); // white background colour, made fully transparent below
            floatingTextStyle = mxUtils
                    .setStyle(floatingTextStyle, "fillOpacity", String.valueOf(0f));
            textElement = createFloatingText(floatingTextStyle, SIZE);
            break;
        }
        return textElement;
    }

    /**
     * Builds the cell that every createCell case shares. The style gets the floating-text z-order
     * through setStyle, with "rounded=false;" put in front. Width is half a font size per
     * character and height is two font sizes: a 10-character text at fontSize 24 gives 10 * 24 / 2
     * = 120 wide and 48 high. The arithmetic is integer, but an even fontSize such as 24 loses
     * nothing.
     */
    private mmFloatingTextCell createFloatingText(String styleIn, int fontSize) {
        String text = Messages.getLocalizedText("com.callavo.i18n.common.floatingText.insertDefaultText");
        String style = "rounded=false;";
        style = style + mxUtils.setStyle(styleIn, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_FLOATING_TEXT);

        mxGeometry geometry = new mxGeometry(0.0, 0.0, text.length() * fontSize / 2, fontSize * 2);
        mmFloatingTextCell vertex = new mmFloatingTextCell(new CellProperties(text), geometry, style);

        // A random UUID gives every new cell its own id, even when the same type is created
        // repeatedly.
        vertex.setId(UUID.randomUUID().toString());
        return vertex;
    }
}
