package com.callavo.pascal.services.skins;

/** Holds the registered skins and the current one, and skins the registered skinnables. */
public interface ISkinManager {
	void registerSkin(ISkin skin);

	ISkin getSkin();

	/** Makes the registered skin of that name current and reskins every skinnable; false when none has that name. */
	boolean setSkin(String name);

	void registerSkinnable(ISkinnable skinnable);

	/** Applies the current skin. */
	void skin(ISkinnable skinnable);

	void skin(ISkinnable skinnable, ISkin skin);

	void addSkinChangedListener(ISkinChangedListener listener);
}
