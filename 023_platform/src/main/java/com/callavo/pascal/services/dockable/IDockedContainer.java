package com.callavo.pascal.services.dockable;

/** The split pane container that holds the dockable component while docked. */
public interface IDockedContainer {
}
