package com.callavo.gaia.iconlibrary;

import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;

/**
 * The icon library service: icons that ideas carry, by id.
 */
public interface IconManager {

    /**
     * @return the icon, or null when the library has no icon of that id
     */
    CachedIcon getIcon(String id);
}
