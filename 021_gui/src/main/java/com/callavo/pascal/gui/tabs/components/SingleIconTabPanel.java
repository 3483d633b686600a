/*
 * A tab panel that shows a single icon, centred. It takes the same skin settings as the text
 * panels but ignores text padding and icon placement. It turns the icon padding plus the
 * decorator's insets into an empty border around the icon label.
 */
package com.callavo.pascal.gui.tabs.components;

import com.callavo.pascal.guielements.decorated.DecoratedLabel;
import com.callavo.pascal.services.skins.IGraphicsDecorator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/** A tab panel that shows only an icon, centred. */
public final class SingleIconTabPanel extends AbstractTabPanel {
	private static final long serialVersionUID = 1L;
	private final transient DecoratedLabel iconLabel = new DecoratedLabel();
	private transient Insets iconPadding, decoratorInsets;

	public SingleIconTabPanel() {
		super();
		centerVerticalLayout(iconLabel, null);
	}

	public void updateContents(Icon icon) {
		iconLabel.setIcon(icon);
		// A different icon can change the preferred size, so layout is redone before repainting.
		revalidate();
		repaint();
	}

	/** An icon alone has no placement relative to text. */
	public void setIconPlacement(Integer placement) {
	}

	public void setIconPadding(Insets padding) {
		iconPadding = padding;
		updatePadding();
	}

	/** There is no text to pad. */
	public void setTextPadding(Insets padding) {
	}

	public void setIconDecorator(IGraphicsDecorator decorator) {
		iconLabel.setDecorator(decorator);
		// The decorator's insets are copied when it is set; a null decorator adds nothing.
		decoratorInsets = decorator == null ? null : decorator.getInsets();
		updatePadding();
	}

	public void updateFirstAndLast(boolean first, boolean last) {
		iconLabel.setFirst(first);
		iconLabel.setLast(last);
	}

	private void updatePadding() {
		// Adds whichever of the two insets are set: padding (2,4,2,4) with decorator insets
		// (1,1,1,1) gives a border of (3,5,3,5), and with neither set the border is empty.
		Insets sum = new Insets(0, 0, 0, 0);
		for (Insets i : new Insets[] { iconPadding, decoratorInsets })
			if (i != null)
				sum.set(sum.top + i.top, sum.left + i.left, sum.bottom + i.bottom, sum.right + i.right);
		iconLabel.setBorder(BorderFactory.createEmptyBorder(sum.top, sum.left, sum.bottom, sum.right));
	}

	@Override
	void updateFont(Font font) {
		iconLabel.setFont(font);
	}

	@Override
	void updateFontColour(Color colour) {
		iconLabel.setForeground(colour);
	}
}
