package com.callavo.pascal.gui.skins;

/** The skins the program offers. */
public enum PascalSkin {
	MAC_DEFAULT, WIN_DEFAULT, FORMAL, VIBRANT, IMM_DEFAULT
}
