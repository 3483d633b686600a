package com.callavo.gaia.entities;

/**
 * What a hyperlink points at.
 */
public enum HyperLinkType {
    FILE, EMAIL, WEB
}
