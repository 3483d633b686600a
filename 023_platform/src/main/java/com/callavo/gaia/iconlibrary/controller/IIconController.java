package com.callavo.gaia.iconlibrary.controller;

/**
 * The icon library's controller service (the side panel of library icons), as the bundles that hold it see it.
 */
public interface IIconController {
}
