/*
 * Builds a new Swing panel for every list entry, with nothing reused between calls. An
 * IArticleData value becomes a 65-pixel-high row holding an icon and a column with the title and a
 * summary stripped of HTML. The row's colours, border and icon depend on whether the article is
 * read and whether the row is selected. A ReadPanel value is returned unchanged, and any other
 * value gets an empty panel.
 */
package com.callavo.pascal.gui.components.notifications;

import com.callavo.pascal.gui.resources.ResourceManager;
import com.callavo.pascal.services.notifications.IArticleData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public final class NotificationListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 3845219338862127385L;
    private static final Color readBackground = new Color(237, 237, 237);
    private static final Color selectedGradientStart = new Color(225, 225, 225);
    private static final Color selectedGradientEnd = new Color(247, 247, 247);
    private static final Color unselectedGradientStart = new Color(249, 249, 249);
    private static final Color unselectedGradientEnd = new Color(235, 235, 235);
    private static final Color summaryTextColor = new Color(130, 130, 130);
    private static final Color readTitleColor = new Color(119, 119, 119);
    private static final Color readSummaryColor = new Color(162, 162, 162);
    private static final Color readBorderColor = new Color(216, 216, 216);
    private static final Color unreadBorderColor = new Color(147, 147, 147);
    private static final Color cellBackground = new Color(240, 240, 240);
    /**
     * Holds the icon names by rendering state: index 0 is for read articles, 1 for unread selected
     * rows and 2 for unread unselected rows.
     */
    private static final String[] iconNames = { decode(""), decode(""), decode("") };

    // Reverses the XOR encoding of the icon name literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on the character's position modulo 5, so the keys repeat every
            // five characters; for example, index 7 gives 7 % 5 = 2 and so key 77.
            switch (index % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical String instance for this character sequence.
        return new String(chars).intern();
    }

    public NotificationListCellRenderer() {
        super();
        setOpaque(false);
    }

    @Override
    public Component getListCellRendererComponent(final JList list, Object value, int index, final boolean isSelected,
            boolean cellHasFocus) {

        JPanel cell = null;
        if (value instanceof IArticleData) {
            final IArticleData notification = (IArticleData) value;
            // The anonymous subclass captures the final notification and isSelected, so the paint
            // code uses the state from the moment the cell was built.
            cell = new JPanel() {
                private static final long serialVersionUID = -3263849005692481991L;

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2 = (Graphics2D) g;
                    // Read rows skip the gradient, which leaves the flat background set below
                    // visible.
                    if (!notification.isRead()) {
                        if (isSelected) {
                            // The gradient runs from the top edge (y 0) to the bottom edge (y
                            // getHeight()). A selected row goes from darker gray at the top to
                            // lighter at the bottom, and an unselected row goes the other way.
                            g2.setPaint(new GradientPaint(0, 0, selectedGradientStart, 0, getHeight(),
                                    selectedGradientEnd));
                        }
                        else {
                            g2.setPaint(new GradientPaint(0, 0, unselectedGradientStart, 0, getHeight(),
                                    unselectedGradientEnd));
                        }

                        // Just draw a gradient here. 
                        g2.fillRect(0, 0, getWidth(), getHeight());
                    }
                }
            };
            // The panel is still empty here, so only the fixed height of 65 has a real effect; the
            // width is whatever the empty panel prefers.
            cell.setPreferredSize(new Dimension(cell.getPreferredSize().width, 65));
            cell.setBackground(cellBackground);

            cell.setLayout(new BoxLayout(cell, BoxLayout.X_AXIS));

            JPanel textPanel = new JPanel();
            textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
            textPanel.setOpaque(false);

            JLabel titleLabel = new JLabel(notification.getArticle().getTitle());
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
            // Makes the title bold first, then 2 points larger; for example, 12 becomes 14.
            titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getSize2D() + 2));
            // Whitelist.none() removes every HTML tag and keeps only the text, so "<p>Hi
            // <b>there</b></p>" is shown as "Hi there".
            String summary = Jsoup.clean(notification.getArticle().getDescription(), Whitelist.none());
            JLabel summaryLabel = new JLabel(summary);
            summaryLabel.setForeground(summaryTextColor);

            // The matte border draws a 1-pixel line on the bottom and right edges only. This
            // unread colour is replaced just below when the article is read.
            cell.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, unreadBorderColor));

            JLabel iconLabel = new JLabel();
            if (notification.isRead()) {
                cell.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, readBorderColor));
                iconLabel.setIcon(ResourceManager.getIcon(iconNames[0]));
                cell.setBackground(readBackground);
                titleLabel.setForeground(readTitleColor);
                summaryLabel.setForeground(readSummaryColor);
            }
            else {
                // Selection changes the icon only for unread rows; read rows always use the first
                // icon.
                if (isSelected) {
                    iconLabel.setIcon(ResourceManager.getIcon(iconNames[1]));
                }
                else {
                    iconLabel.setIcon(ResourceManager.getIcon(iconNames[2]));
                }
            }

            // The row is laid out left to right as a 20-pixel gap, the icon, a 10-pixel gap and
            // then the text column.
            cell.add(Box.createHorizontalStrut(20));
            cell.add(iconLabel);
            cell.add(Box.createHorizontalStrut(10));

            textPanel.add(titleLabel);
            textPanel.add(summaryLabel);

            cell.add(textPanel);

            // Setting the minimum, preferred and maximum width all to 210 keeps BoxLayout from
            // stretching or shrinking the text column. Its height follows the labels' preferred
            // height.
            final int width = 210;
            textPanel.setMaximumSize(new Dimension(width, textPanel.getPreferredSize().height));
			textPanel.setPreferredSize(new Dimension(width, textPanel.getPreferredSize().height));
			textPanel.setMinimumSize(new Dimension(width, textPanel.getPreferredSize().height));
            return cell;
        }
        // A ReadPanel stored in the list model is shown as the component it already is.
        if (value instanceof ReadPanel) {
            return (ReadPanel) value;
        }
        // Null and any other value type get a blank panel.
        return new JPanel();
    }
}
