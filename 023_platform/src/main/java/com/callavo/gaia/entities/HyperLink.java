package com.callavo.gaia.entities;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A link on a cell: a file, an e-mail address or a web address. A file link to another map
 * ({@link #CHILD_MAP_SUFFIX}) is a child-map link; one given a cloud map id opens that map.
 */
public class HyperLink extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    public static final String CHILD_MAP_SUFFIX = ".mmap";

    public static final Icon FILE_ICON = blankIcon();
    public static final Icon EMAIL_ICON = blankIcon();
    public static final Icon WEB_ICON = blankIcon();

    private final String link;
    private final transient Icon icon;
    private final HyperLinkType type;
    private String cloudMapId;

    public HyperLink(String linkIn, Icon iconIn, HyperLinkType typeIn) {
        link = linkIn;
        icon = iconIn;
        type = typeIn;
    }

    private static Icon blankIcon() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    public String getLink() {
        return link;
    }

    public Icon getIcon() {
        return icon;
    }

    public HyperLinkType getType() {
        return type;
    }

    public boolean isChildMapLink() {
        return type == HyperLinkType.FILE && link != null && link.toLowerCase().endsWith(CHILD_MAP_SUFFIX);
    }

    public boolean isCloudMapLink() {
        return cloudMapId != null;
    }

    public String getCloudMapId() {
        return cloudMapId;
    }

    public void setCloudMapId(String id) {
        cloudMapId = id;
    }

    @Override
    public String toString() {
        return type + ":" + link;
    }
}
