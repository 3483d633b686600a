/*
 * Lays out one tab's label as an icon label and a text label placed relative to each other, and
 * keeps their borders, font and colour in step with what the owning selector pushes in. Content
 * and placement changes go through layoutComponents. It picks a vertical or horizontal centred
 * layout from whether an icon or text is present and from the stored placement. Placement, padding
 * and decorator changes go through updatePaddingBorders, which rebuilds both labels' empty borders
 * from the stored insets. Each setter stores its value in the shared fields first and only then
 * recomputes, because both helpers read the fields rather than any argument.
 */
package com.callavo.pascal.gui.tabs.components;

import com.callavo.pascal.guielements.decorated.DecoratedLabel;
import com.callavo.pascal.services.skins.IGraphicsDecorator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class SingleLineTabPanel extends AbstractTabPanel {

	private static final long serialVersionUID = 4528553243880121672L;

	/**
	 * Decorated label that shows the icon; it also receives the first/last flags and the
	 * decorator, and its border carries icon padding plus decorator insets.
	 */
	private final transient DecoratedLabel iconLabel = new DecoratedLabel();
	private final transient JLabel textLabel = new JLabel();

	/**
	 * Only TOP, LEFT, RIGHT or BOTTOM is ever stored here, because setIconPlacement maps every
	 * other value to TOP.
	 */
	private transient int iconPlacement = SwingConstants.TOP;
	private transient String text;
	private transient Icon icon;
	/**
	 * Insets of the current icon decorator; null adds no decorator space to the icon border.
	 */
	private transient Insets decoratorInsets;
	private transient Insets iconPadding;
	private transient Insets textPadding;
	/**
	 * Exception messages: index 0 is used by updateFont, index 1 by updateFontColour.
	 */
	private static final String[] MESSAGES = { decode( "" ), decode( "" ) };

	/**
	 * Decodes an XOR-encoded string constant.
	 * 
	 * @param encoded
	 *            encoded string
	 * @return decoded, interned string
	 */
	private static String decode( final String encoded ) {

		// Each char is XORed with a key picked by its index modulo 5, so the keys repeat every
		// five chars; index 7, for example, uses the case 2 key, and since XOR undoes itself the
		// same routine both encodes and decodes.
		final char[] chars = encoded.toCharArray();
		int index = 0;

		do {
			final int key;
			switch ( index % 5 ) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 127;
					break;
			}
			chars[ index ] = ( char ) ( chars[ index ] ^ key );
			index++;
		} while ( index < chars.length );

		// Interning makes equal decoded strings share one instance.
		return new String( chars ).intern();

	}

	/** Constructor */
	public SingleLineTabPanel() {

		super();

	}

	/**
	 * updateContents method.
	 * 
	 * @param text
	 *            text value
	 * @param icon
	 *            icon instance
	 */
	public final void updateContents( final String text, final Icon icon ) {

		// Both values are stored before layout because layoutComponents decides from these fields
		// which labels to show.
		this.text = text;
		this.icon = icon;
		this.textLabel.setText( this.text );
		this.iconLabel.setIcon( this.icon );
		this.layoutComponents();

	}

	/**
	 * updateFirstAndLast method.
	 * 
	 * @param first
	 *            is first boolean
	 * @param last
	 *            is last boolean
	 */
	public final void updateFirstAndLast( final boolean first, final boolean last ) {

		this.iconLabel.setFirst( first );
		this.iconLabel.setLast( last );

	}

	/**
	 * setIconPlacement method.
	 * 
	 * @param placement
	 *            new value
	 */
	public final void setIconPlacement( final Integer placement ) {

		// The placement must not be null, since intValue is called on it.
		int newIconPlacement = SwingConstants.TOP;

		// Any other value, such as CENTER, falls back to TOP.
		if ( placement.intValue() == SwingConstants.LEFT
				|| placement.intValue() == SwingConstants.RIGHT
				|| placement.intValue() == SwingConstants.BOTTOM ) {
			newIconPlacement = placement.intValue();
		}

		this.iconPlacement = newIconPlacement;
		// Placement changes the arrangement, so the labels are re-laid out before the borders are
		// rebuilt.
		this.layoutComponents();
		this.updatePaddingBorders();

	}

	/**
	 * setIconDecorator method.
	 * 
	 * @param newDecorator
	 *            new decorator
	 */
	public final void setIconDecorator( final IGraphicsDecorator newDecorator ) {

		// The label gets the decorator first; the cached insets are then refreshed so the icon
		// border can include the space the decorator needs.
		this.iconLabel.setDecorator( newDecorator );

		if (newDecorator == null) {
			this.decoratorInsets = null;
			if (AbstractTabSelectorComponent.altBehaviour) {
				this.decoratorInsets = newDecorator.getInsets();
			}
		}
		else {
			this.decoratorInsets = newDecorator.getInsets();
		}

		this.updatePaddingBorders();

	}

	/**
	 * setIconPadding method.
	 * 
	 * @param padding
	 *            new padding
	 */
	public final void setIconPadding( final Insets padding ) {

		this.iconPadding = padding;
		this.updatePaddingBorders();

	}

	/**
	 * setTextPadding method.
	 * 
	 * @param padding
	 *            new padding
	 */
	public final void setTextPadding( final Insets padding ) {

		this.textPadding = padding;
		this.updatePaddingBorders();

	}

	/** updatePaddingBorders method. */
	private void updatePaddingBorders() {

		// The icon border adds icon padding and decorator insets side by side, with a null source
		// giving zero: icon padding top 2 plus decorator top 3 gives a 5-pixel empty top border.
		int minTop = 0;
		int minLeft = 0;
		int minBottom = 0;
		int minRight = 0;

		if ( this.iconPadding != null ) {
			minTop = minTop + this.iconPadding.top;
			minLeft = minLeft + this.iconPadding.left;
			minBottom = minBottom + this.iconPadding.bottom;
			minRight = minRight + this.iconPadding.right;
		}

		if ( this.decoratorInsets != null ) {
			minTop = minTop + this.decoratorInsets.top;
			minLeft = minLeft + this.decoratorInsets.left;
			minBottom = minBottom + this.decoratorInsets.bottom;
			minRight = minRight + this.decoratorInsets.right;
		}

		this.iconLabel.setBorder( BorderFactory.createEmptyBorder( minTop, minLeft, minBottom,
				minRight ) );

		// The text border uses only text padding, so it is all zeros until text padding is set.
		int top = 0;
		int left = 0;
		int bottom = 0;
		int right = 0;

		if ( this.textPadding != null ) {
			top = top + this.textPadding.top;
			left = left + this.textPadding.left;
			bottom = bottom + this.textPadding.bottom;
			right = right + this.textPadding.right;
		}

		this.textLabel.setBorder( BorderFactory.createEmptyBorder( top, left, bottom, right ) );

	}

	/** layoutComponents method. */
	private void layoutComponents() {

		// Without altBehaviour the first matching case lays out, revalidates, repaints and
		// returns; with it no early return is taken, so each later matching step lays out again.
		// Example: a null icon yields a text-only vertical layout.
		if ( this.icon == null ) {
			this.centerVerticalLayout( this.textLabel, null );
			if (!AbstractTabSelectorComponent.altBehaviour) {
				this.revalidate();
				this.repaint();
				return;
			}
		}

		// Text that is null or only whitespace counts as missing, so only the icon label is
		// centred.
		if ( this.text == null || this.text.trim().length() == 0 ) {
			this.centerVerticalLayout( this.iconLabel, null );
			if (!AbstractTabSelectorComponent.altBehaviour) {
				this.revalidate();
				this.repaint();
				return;
			}
		}

		// BOTTOM stacks the text above the icon.
		if ( this.iconPlacement == SwingConstants.BOTTOM ) {
			this.centerVerticalLayout( this.textLabel, this.iconLabel );
			if (!AbstractTabSelectorComponent.altBehaviour) {
				this.revalidate();
				this.repaint();
				return;
			}
		}
		// LEFT puts the icon before the text in one row.
		if ( this.iconPlacement == SwingConstants.LEFT ) {
			this.centerHorizontalLayout( this.iconLabel, this.textLabel );
			if (!AbstractTabSelectorComponent.altBehaviour) {
				this.revalidate();
				this.repaint();
				return;
			}
		}
		// RIGHT puts the text before the icon; the else branch stacks the icon above the text,
		// which covers TOP.
		if ( this.iconPlacement == SwingConstants.RIGHT ) {
			this.centerHorizontalLayout( this.textLabel, this.iconLabel );
			if (AbstractTabSelectorComponent.altBehaviour) {
				this.centerVerticalLayout( this.iconLabel, this.textLabel );

			}
		}
		else {
			this.centerVerticalLayout( this.iconLabel, this.textLabel );
		}

		// Revalidate re-runs Swing layout for the changed children, and repaint redraws the
		// result.
		this.revalidate();
		this.repaint();

	}

	/** @see com.callavo.pascal.gui.tabs.components.AbstractTabPanel#updateFont(java.awt.Font) */
	@Override
	protected final void updateFont( final Font newFont ) {

		// A null font is rejected before either label changes, so the two labels keep matching
		// fonts.
		if ( newFont == null ) {
			throw new IllegalArgumentException( MESSAGES[ 0 ] );
		}

		this.iconLabel.setFont( newFont );
		this.textLabel.setFont( newFont );

	}

	/** @see com.callavo.pascal.gui.tabs.components.AbstractTabPanel#updateFontColour(java.awt.Color) */
	@Override
	protected final void updateFontColour( final Color newFontColour ) {

		if ( newFontColour == null ) {
			throw new IllegalArgumentException( MESSAGES[ 1 ] );
		}

		// Both labels get the same foreground colour.
		this.iconLabel.setForeground( newFontColour );
		this.textLabel.setForeground( newFontColour );

	}
}
