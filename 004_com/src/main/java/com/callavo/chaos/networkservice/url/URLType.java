package com.callavo.chaos.networkservice.url;

/**
 * The kinds of server address the program uses.
 */
public enum URLType
{
    FILES, ENTITLEMENTS, LICENSING, CONTACTS, AUTHENTICATION, CALLAVO, ADMIN, IMINDMAP, NEWS, SHORT_LINK_GENERATOR,
    PUBLIC_VIEWER, IMAGE_SERVICE, DROPTASK, USAGE
}
