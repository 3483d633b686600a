package com.callavo.pascal.guielements.toolbar;

import com.callavo.pascal.guielements.toolbar.section.AbstractToolbarSection;

import javax.swing.JButton;

/** Builds a toolbar's sections (by name), its header and its named buttons. */
public interface IToolbarFactory {
	AbstractToolbarSection createSection(String name);

	AbstractHeaderBar createHeader();

	JButton createButton(String name);
}
