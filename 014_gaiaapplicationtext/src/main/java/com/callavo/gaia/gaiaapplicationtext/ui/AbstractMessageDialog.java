/*
 * Base modal dialog that hosts a language chooser panel and holds what the user chose. Its
 * constructors pass owner, title and window options straight to ModalDialog, and the class itself
 * only stores the selected option, the button label and the panel. getResult reads the choice from
 * the panel, so a subclass must assign panel before it is called.
 */
package com.callavo.gaia.gaiaapplicationtext.ui;

import com.callavo.apollo.ui.core.win.component.ModalDialog;
import com.callavo.apollo.ui.core.win.component.ModalOptionDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class AbstractMessageDialog extends ModalDialog
{
	private static final long									serialVersionUID	= 1L;
	/**
	 * Transient, like the other fields, so a deserialized dialog has all three null.
	 */
	private transient ModalOptionDialog.SelectedModalOptionDialogOption						option;
	/**
	 * No setter here; only subclasses or classes in this package assign it, and getButtonLabel
	 * returns null until then.
	 */
	protected transient String									buttonLabel;
	protected transient AbstractLanguageChooserPanel	panel;
	
	public AbstractMessageDialog(final Frame owner)
	{
		super(owner);
	}

	public AbstractMessageDialog(final Frame owner, final String title)
	{
		super(owner, title);
	}
	
	public AbstractMessageDialog(final Frame owner, final String title, final boolean resizable , final boolean movable, final Dialog.ModalityType modalityType)
	{
		super(owner, title, resizable, movable, modalityType);
	}	
	
	public AbstractMessageDialog(final Frame owner, final String title, final boolean resizable , final boolean movable, final Dialog.ModalityType modalityType,
			final boolean closeable)
	{
		super(owner, title, resizable, movable, modalityType, closeable);
	}	

	public AbstractMessageDialog(final ModalDialog owner, final String title, final boolean resizable , final boolean movable, final Dialog.ModalityType modalityType)
	{
		super(owner, title, resizable, movable, modalityType);
	}

	public AbstractMessageDialog(final ModalDialog owner, final String title, final boolean resizable , final boolean movable, final Dialog.ModalityType modalityType,
			final boolean closeable)
	{
		super(owner, title, resizable, movable, modalityType, closeable);
	}
	
	/**
	 * @return the option
	 */
	public final ModalOptionDialog.SelectedModalOptionDialogOption getOption()
	{
		return this.option;
	}

	/**
	 * @param optionIn the option to set
	 */
	public final void setOption(final ModalOptionDialog.SelectedModalOptionDialogOption optionIn)
	{
		this.option = optionIn;
	}
	
	/**
	 * @return the buttonLabel
	 */
	public final String getButtonLabel()
	{
		return this.buttonLabel;
	}
	
	/**
	 * @return the selection.
	 */
	public final String getResult()
	{
		// Not cached: each call asks the panel again, so the result follows its current selection.
		return this.panel.getSelection();
	}
}
