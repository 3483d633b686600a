/*
 * Builds a dialog whose content pane stacks three parts: a top bar with a bold title, a content
 * section, and a right-aligned button row. Every constructor ends in init, which sets the close
 * behaviour and lays out the three parts. Callers then fill the content with setContent and add
 * buttons, which appear left to right in the order they are added. When the dialog goes from
 * hidden to shown, it is packed and centred on its owner.
 */
package com.callavo.apollo.ui.core.win.component;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.callavo.apollo.ui.core.win.font.ApplicationFont;

/**
 * A dialog with a title bar, a content section and a bottom panel holding the confirm and decline buttons.
 */
public class ModalDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields are protected so subclasses can add to or restyle the parts that init places.
	 */
	protected JComponent _topBar = new JPanel(new BorderLayout());
	protected JLabel _titleLabel = new JLabel();
	protected JComponent _contentSection = new JPanel(new BorderLayout());
	protected JComponent _bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	public ModalDialog(Frame owner) {
		this(owner, "");
	}

	public ModalDialog(Frame owner, String title) {
		this(owner, title, false, true, Dialog.ModalityType.APPLICATION_MODAL);
	}

	public ModalDialog(Frame owner, String title, boolean resizable, boolean movable, Dialog.ModalityType modalityType) {
		this(owner, title, resizable, movable, modalityType, true);
	}

	public ModalDialog(Frame owner, String title, boolean resizable, boolean movable, Dialog.ModalityType modalityType,
			boolean closeable) {
		super(owner, title, modalityType);
		init(title, resizable, closeable);
	}

	public ModalDialog(ModalDialog owner, String title, boolean resizable, boolean movable, Dialog.ModalityType modalityType) {
		this(owner, title, resizable, movable, modalityType, true);
	}

	public ModalDialog(ModalDialog owner, String title, boolean resizable, boolean movable, Dialog.ModalityType modalityType,
			boolean closeable) {
		super(owner, title, modalityType);
		init(title, resizable, closeable);
	}

	/**
	 * Both kinds of owner use this method, so a frame-owned dialog and a dialog-owned dialog look
	 * the same.
	 */
	private void init(String title, boolean resizable, boolean closeable) {
		setResizable(resizable);
		// Closing the window hides it through setVisible(false), which subclasses may veto.
		setDefaultCloseOperation(closeable ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
		_titleLabel.setFont(ApplicationFont.getRegularFont(Font.BOLD, 16));
		setTitleLabelText(title);
		// Only the top bar has no bottom inset, so the title sits just above the content section's
		// own 10-pixel top inset.
		_topBar.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));
		_topBar.add(_titleLabel, BorderLayout.WEST);
		_contentSection.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_topBar, BorderLayout.NORTH);
		getContentPane().add(_contentSection, BorderLayout.CENTER);
		getContentPane().add(_bottomPanel, BorderLayout.SOUTH);
	}

	/** Shows the dialog centred on its owner, or on the screen when it has none. */
	@Override
	public void setVisible(boolean visible) {
		// Packing and centring happen only when the dialog goes from hidden to shown. An open
		// dialog therefore does not shrink or jump back when setVisible(true) is called again.
		if (visible && !isVisible()) {
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	public void setContent(JComponent content) {
		// Removing first makes each call replace the content rather than add beside it. Revalidate
		// lays the section out again when the dialog is already shown.
		_contentSection.removeAll();
		_contentSection.add(content, BorderLayout.CENTER);
		_contentSection.revalidate();
	}

	public void setTitleLabelText(String text) {
		_titleLabel.setText(text);
	}

	public void addConfirmActionListener(String label, ActionListener listener) {
		DialogButton button = new DialogButton(label, listener, DialogButton.DialogButtonColour.brightBlue);
		// This button is marked as the confirm button and is bright blue; decline buttons keep the
		// default colour.
		button.setConfirmButton(true);
		_bottomPanel.add(button);
	}

	public void addDeclineActionListener(String label, ActionListener listener) {
		_bottomPanel.add(new DialogButton(label, listener));
	}
}
