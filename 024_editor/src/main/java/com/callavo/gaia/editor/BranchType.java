package com.callavo.gaia.editor;

/**
 * The kind of a new branch: a line branch, or a branch ending in a box.
 */
public enum BranchType {
    BRANCH, BOX
}
