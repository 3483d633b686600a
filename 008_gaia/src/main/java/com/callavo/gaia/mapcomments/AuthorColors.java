/*
 * Gives each comment author a fixed fill and border colour from two parallel six-entry palettes.
 * assignColors rebuilds both maps and the shared counter from the model's bubbles in ascending
 * date order, so the author who commented earliest gets the first slot. fillFor and borderFor read
 * those maps and give the next slot to any author not seen yet. Both lookups need assignColors to
 * have run first, since the maps start out null.
 */
package com.callavo.gaia.mapcomments;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class AuthorColors {

    static private Map<String, Color> authorFills;

    /**
     * Indexed in step with borderPalette, so one index gives an author a matching pale fill and
     * dark border.
     */
    static private final Color[] fillPalette = new Color[]{
        new Color(250, 200, 200),
        new Color(200, 250, 214),
        new Color(200, 221, 250),
        new Color(250, 230, 200),
        new Color(224, 194, 241),
        new Color(243, 240, 192),};

    static private Map<String, Color> authorBorders;

    static private final Color[] borderPalette = new Color[]{
        Color.RED.darker().darker(),
        Color.GREEN.darker().darker(),
        Color.BLUE.darker().darker(),
        Color.ORANGE.darker().darker(),
        Color.PINK.darker().darker(),
        Color.YELLOW.darker().darker(),};

    /**
     * next color to use, if not assigned yet
     */
    static private int nextColorIndex = 0;

    public static void assignColors(CommentManager model) {
        boolean toggle = toggled;
        authorFills = new HashMap<String, Color>();
        authorBorders = new HashMap<String, Color>();
        // Resetting the counter together with the maps restarts numbering, so colours are handed
        // out from the first slot again on every call.
        nextColorIndex = 0;

        // sort bubbles by date
        Object[] sortedBubbles = model.getComments().toArray();
        sortedBubbles = sortByDate(sortedBubbles);
        for (Object b : sortedBubbles) {
            if (authorFills.get(((CommentBubble) b).getComment().getAuthor()) == null) {
                // The index wraps modulo the palette length: the seventh new author, index 6, gets
                // slot 0 again, the same colours as the first.
                authorFills.put(((CommentBubble) b).getComment().getAuthor(), fillPalette[nextColorIndex % fillPalette.length]);
                authorBorders.put(((CommentBubble) b).getComment().getAuthor(), borderPalette[nextColorIndex % borderPalette.length]);
                nextColorIndex++;
            }
        }
        if (MapCommentsController.verbose)
            toggled = !toggle;
    }

    /**
     * Bubble sort in place, ascending by dateTime; it swaps only on a strictly greater time, so
     * equal timestamps keep their order, and it returns the array it was given.
     */
    private static Object[] sortByDate(Object[] array) {
        for (boolean swapped = true; swapped; ) {
            swapped = false;
            for (int i = 0; i < array.length - 1; i++) {
                if (((CommentBubble) array[i]).getComment().getDateTime() > ((CommentBubble) array[i + 1]).getComment().getDateTime()) {
                    Object temp = array[i];
                    array[i] = array[i + 1];
                    array[i + 1] = temp;
                    swapped = true;
                }
            }
        }
        return array;
    }

    public static Color fillFor(String author) {
        // An unseen author is put into both maps with the same index at once, so the colours
        // fillFor and borderFor return for one author come from the same slot.
        if (authorFills.get(author) == null) {
            authorFills.put(author, fillPalette[nextColorIndex % fillPalette.length]);
            authorBorders.put(author, borderPalette[nextColorIndex % borderPalette.length]);
            nextColorIndex++;
        }
        return authorFills.get(author);
    }

    public static Color borderFor(String author) {
        if (authorFills.get(author) == null) {
            authorFills.put(author, fillPalette[nextColorIndex % fillPalette.length]);
            authorBorders.put(author, borderPalette[nextColorIndex % borderPalette.length]);
            nextColorIndex++;
        }
        return authorBorders.get(author);
    }

    public static boolean toggled = false;
}
