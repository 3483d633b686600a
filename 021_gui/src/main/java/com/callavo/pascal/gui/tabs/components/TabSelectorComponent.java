/*
 * Builds a tab selector whose visible label is a panel chosen once at construction: an icon-only
 * panel in compact mode, otherwise a single-line icon-and-text panel. Content, font, colour, icon,
 * padding, decorator and first/last updates reaching the overridden hooks are forwarded to that
 * panel, cast to its concrete type. The skinnable is registered with the skin manager as the
 * constructor's last step. The layout width comes from the panel's preferred width plus a constant
 * width from the base class. Multiline display and close listeners are never supported.
 */
package com.callavo.pascal.gui.tabs.components;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.services.skins.IGraphicsDecorator;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.IconSet;
import com.callavo.pascal.services.skins.SkinProperty;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;

public final class TabSelectorComponent extends AbstractTabSelectorComponent {

	private static final long serialVersionUID = -1577810296800641552L;

	/**
	 * Assigned once in the constructor, so for a given instance the instanceof checks in the hooks
	 * always pick the same panel type.
	 */
	private final transient AbstractTabPanel tabPanel;

	/**
	 * Key for looking up this tab's icon in an icon set; when null, updateIcons leaves the icon
	 * unchanged.
	 */
	private final transient IconID iconId;

	/**
	 * Constraint passed when the tab panel is added to the centre panel.
	 */
	private static final String MESSAGES = decode( "" );

	/**
	 * Decodes an XOR-encoded string constant.
	 * 
	 * @param encoded
	 *            encoded string
	 * @return decoded, interned string
	 */
	private static String decode( final String encoded ) {

		// Same XOR scheme with its own five keys chosen by index modulo 5; the do-while handles
		// index 0 before it tests the length.
		final char[] chars = encoded.toCharArray();
		int index = 0;

		do {
			final int key;
			switch ( index % 5 ) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 81;
					break;
			}
			chars[ index ] = ( char ) ( chars[ index ] ^ key );
			index++;
		} while ( index < chars.length );

		return new String( chars ).intern();

	}
	
	/** Constructor */
	public TabSelectorComponent( final IconID newIconId ) {

		// Defaults: the static tab state skin property, selectable, and not compact.
		this( newIconId, SkinProperty.TAB_STATE_STATIC, true, false );

	}

	/** Constructor */
	public TabSelectorComponent( final IconID newIconId, final SkinProperty staticProperty ) {

		this( newIconId, staticProperty, true, false );

	}

	/** Constructor */
	public TabSelectorComponent( final IconID newIconId, final SkinProperty newStaticProperty,
			final boolean selectable, final boolean compactMode ) {

		// The base class receives the selectable flag and the inverse of compactMode.
		super( selectable, !compactMode );

		this.iconId = newIconId;

		if (compactMode) {
			this.tabPanel = new SingleIconTabPanel();
		} else
			this.tabPanel = new SingleLineTabPanel();
		// tabPanel is assigned and added before createAndRegisterSkinnable runs, because every
		// update hook dereferences it.
		this.getCenterPanel().add( this.tabPanel, MESSAGES );

		// Only a selectable tab wires clicks on the inner panel to the base class's select
		// listener; a non-selectable tab just gets the hand cursor.
		if ( selectable ) {
			this.tabPanel.addMouseListener(this.getSelectListener() );
			if (AbstractTabSelectorComponent.altBehaviour) {
				this.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
			}
		}
		else {
			this.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
		}

		// Last step of construction, after the panel and listeners exist.
		this.createAndRegisterSkinnable( ServiceManager.getSkinManager(), newStaticProperty );

	}

	/** @see javax.swing.JComponent#getPreferredSize() */
	@Override
	public final Dimension getPreferredSize() {

		return super.getPreferredSize();

	}

	public final int getSingleLineWidth() {

		// Example: a panel preferred width of 80 and a constant width of 12 give 92.
		final int preferredWidth = this.tabPanel.getPreferredSize().width;

		return preferredWidth + this.getConstantWidth();

	}

	public final int getMultilineWidth() {

		// Multiline is not supported, so this equals the single-line width.
		return this.getSingleLineWidth();

	}

	public final boolean canUseMultiline() {

		return false;

	}

	/**
	 * Has no effect; isMultiline stays false and canUseMultiline reports false.
	 */
	public final void setMultiline( final boolean multiline ) {

		// rien

	}

	public final boolean isMultiline() {

		return false;

	}

	/**
	 * The listener is dropped; this selector never fires a close action.
	 */
	public final void addCloseListener( final ActionListener listener ) {

		// rien

	}

	/** @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateContent() */
	@Override
	protected final void updateContent() {

		// The single-line panel gets the trimmed text and the icon; the icon-only panel gets just
		// the icon.
		if ( this.tabPanel instanceof SingleLineTabPanel ) {
			( ( SingleLineTabPanel ) this.tabPanel ).updateContents( this.getText().trim(), this
					.getIcon() );
			if (!AbstractTabSelectorComponent.altBehaviour)
				return;
		}

		if ( this.tabPanel instanceof SingleIconTabPanel ) {
			( ( SingleIconTabPanel ) this.tabPanel ).updateContents( this.getIcon() );
		}

	}

	/**
	 * @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateFont(java.awt.Font)
	 */
	@Override
	protected final void updateFont( final Font newFont ) {

		this.tabPanel.updateFont( newFont );

	}

	/**
	 * @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateFontColour(java.awt.Color)
	 */
	@Override
	protected final void updateFontColour( final Color newFontColour ) {

		this.tabPanel.updateFontColour( newFontColour );

	}

	/**
	 * @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateIconPlacement(int)
	 */
	@Override
	protected final void updateIconPlacement( final int newPlacement ) {

		// The int placement is boxed because both panels' setters take an Integer.
		if ( this.tabPanel instanceof SingleLineTabPanel ) {
			( ( SingleLineTabPanel ) this.tabPanel ).setIconPlacement( Integer.valueOf( newPlacement ) );

			if (!AbstractTabSelectorComponent.altBehaviour)
				return;

		}

		if ( this.tabPanel instanceof SingleIconTabPanel ) {
			( ( SingleIconTabPanel ) this.tabPanel ).setIconPlacement( Integer.valueOf( newPlacement ) );

		}

	}

	/**
	 * @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateIconPadding(java.awt.Insets)
	 */
	@Override
	protected final void updateIconPadding( final Insets newPadding ) {

		if ( this.tabPanel instanceof SingleLineTabPanel ) {
			( ( SingleLineTabPanel ) this.tabPanel ).setIconPadding( newPadding );
			if (!AbstractTabSelectorComponent.altBehaviour)
				return;	
		}

		if ( this.tabPanel instanceof SingleIconTabPanel ) {
			( ( SingleIconTabPanel ) this.tabPanel ).setIconPadding( newPadding );

		}

	}

	/**
	 * @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateTextPadding(java.awt.Insets)
	 */
	@Override
	protected final void updateTextPadding( final Insets newPadding ) {

		if ( this.tabPanel instanceof SingleLineTabPanel ) {
			( ( SingleLineTabPanel ) this.tabPanel ).setTextPadding( newPadding );
			if (!AbstractTabSelectorComponent.altBehaviour)
				return;
		}

		if ( this.tabPanel instanceof SingleIconTabPanel ) {
			( ( SingleIconTabPanel ) this.tabPanel ).setTextPadding( newPadding );

		}

	}

	/** @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateIcons(com.callavo.pascal.services.skins.IconSet) */
	@Override
	protected final void updateIcons( final IconSet iconSet ) {

		// If either the icon id or the icon set is null, the current icon is kept; otherwise the
		// icon looked up for this id is stored through setIcon.
		if ( this.iconId != null && iconSet != null ) {
			final Icon icon = iconSet.getIcon( this.iconId );

			this.setIcon( icon );
		}

	}

	/** @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateIconDecorator(com.callavo.pascal.services.skins.IGraphicsDecorator) */
	@Override
	protected final void updateIconDecorator( final IGraphicsDecorator newDecorator ) {

		// Passes the decorator to whichever panel type is in use.
		if ( this.tabPanel instanceof SingleLineTabPanel ) {
			( ( SingleLineTabPanel ) this.tabPanel ).setIconDecorator( newDecorator );
			if (!AbstractTabSelectorComponent.altBehaviour)
				return;
			}

		if ( this.tabPanel instanceof SingleIconTabPanel ) {
			( ( SingleIconTabPanel ) this.tabPanel ).setIconDecorator( newDecorator );

		}

	}

	/**
	 * @see com.callavo.pascal.gui.tabs.components.AbstractTabSelectorComponent#updateFirstAndLast(boolean,
	 *      boolean)
	 */
	@Override
	protected final void updateFirstAndLast( final boolean first, final boolean last ) {

		// The single-line panel passes these flags on to its decorated icon label.
		if ( this.tabPanel instanceof SingleLineTabPanel ) {
			( ( SingleLineTabPanel ) this.tabPanel ).updateFirstAndLast( first, last );
			if (!AbstractTabSelectorComponent.altBehaviour)
				return;
		}

		if ( this.tabPanel instanceof SingleIconTabPanel ) {
			( ( SingleIconTabPanel ) this.tabPanel ).updateFirstAndLast( first, last );

		}

	}
}
