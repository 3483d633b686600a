/*
 * Looks up icons by id in one folder. Each PNG is read on its first request and kept in a
 * concurrent map, so later calls return the same CachedIcon.
 */
package com.callavo.gaia.iconlibrary;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;

/**
 * The icon service: an icon's id is its file name (without ".png") in the library folder.
 * Icons are read once and kept.
 */
public class IconLibrary implements IconManager {

    private static final Logger LOGGER = Logger.getLogger(IconLibrary.class);

    private final File folder;
    private final Map<String, CachedIcon> icons = new ConcurrentHashMap<String, CachedIcon>();

    public IconLibrary(File folderIn) {
        folder = folderIn;
    }

    public CachedIcon getIcon(String id) {
        // Ids with a slash, a backslash or a leading dot are refused, so the file looked up is
        // always a direct child of the folder.
        if (id == null || id.contains("/") || id.contains("\\") || id.startsWith(".")) {
            return null;
        }
        CachedIcon icon = icons.get(id);
        if (icon == null) {
            File file = new File(folder, id + ".png");
            if (!file.isFile()) {
                return null;
            }
            try {
                BufferedImage image = ImageIO.read(file);
                // ImageIO.read returns null when no reader knows the file's format. As with a read
                // error, null is returned and nothing is cached, so the file is tried again on the
                // next call.
                if (image == null) {
                    return null;
                }
                icon = new CachedIcon(id);
                icon.setImage(image);
                icons.put(id, icon);
            } catch (IOException e) {
                LOGGER.warn("cannot read icon " + file, e);
                return null;
            }
        }
        return icon;
    }
}
