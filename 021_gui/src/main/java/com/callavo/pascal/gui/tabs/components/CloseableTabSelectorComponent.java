/*
 * A tab selector that shows its text and icon in a text panel, with a close button to its right.
 * With multi-line on, the text is split at a space near its middle and shown as two lines through
 * an HTML label. The width methods report what each mode needs, so the tab bar can choose which
 * mode fits. Skin updates go to the text panel, except the icon set, which gives the close button
 * its icon.
 */
package com.callavo.pascal.gui.tabs.components;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.overflow.OverflowPopupButton;
import com.callavo.pascal.services.skins.IGraphicsDecorator;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.IconSet;
import com.callavo.pascal.services.skins.SkinProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

/** A tab selector with a close button, whose text may break over two lines (the editor tabs). */
public final class CloseableTabSelectorComponent extends AbstractTabSelectorComponent {
	private static final long serialVersionUID = 1L;
	private final transient SingleLineTabPanel textPanel = new SingleLineTabPanel();
	private final transient OverflowPopupButton closeButton = new OverflowPopupButton(true);
	private transient boolean multiline;

	public CloseableTabSelectorComponent() {
		super(true, true);
		getCenterPanel().add(textPanel, BorderLayout.CENTER);
		getCenterPanel().add(closeButton, BorderLayout.EAST);
		// Only the text panel selects the tab on a click; clicks on the close button go to the
		// close listeners.
		textPanel.addMouseListener(getSelectListener());
		// Registered last, after the text panel and close button exist, since the update methods
		// write to them.
		createAndRegisterSkinnable(ServiceManager.getSkinManager(), SkinProperty.TAB_STATE_DYNAMIC);
	}

	@Override
	public boolean canUseMultiline() {
		return isMultilineAllowed();
	}

	@Override
	public void setMultiline(boolean newMultiline) {
		multiline = newMultiline;
		// The content is rebuilt at once, so the label matches the new mode.
		updateContent();
	}

	@Override
	public boolean isMultiline() {
		return multiline;
	}

	@Override
	public void addCloseListener(ActionListener listener) {
		closeButton.addActionListener(listener);
	}

	@Override
	public int getSingleLineWidth() {
		// The full text width in the panel's font, plus the close button's preferred width and the
		// selector's constant width.
		return textPanel.getFontMetrics(textPanel.getFont()).stringWidth(getText()) + closeButton.getPreferredSize().width + getConstantWidth();
	}

	/** The width of the wider half of the text, the words split in the middle. */
	@Override
	public int getMultilineWidth() {
		String[] lines = splitLines(getText());
		int width = 0;
		for (String line : lines)
			width = Math.max(width, textPanel.getFontMetrics(textPanel.getFont()).stringWidth(line));
		return width + closeButton.getPreferredSize().width + getConstantWidth();
	}

	static String[] splitLines(String text) {
		// Prefers the first space at or after the middle, then the last space before it. "Open
		// File Now" (13 characters, middle 6) splits at index 9 into "Open File" and "Now"; text
		// with no space stays on one line.
		int middle = text.length() / 2, split = text.indexOf(' ', middle);
		if (split < 0)
			split = text.lastIndexOf(' ', middle);
		return split < 0 ? new String[] { text } : new String[] { text.substring(0, split), text.substring(split + 1) };
	}

	@Override
	protected void updateContent() {
		String[] lines = multiline ? splitLines(getText()) : new String[] { getText() };
		// Two lines are joined with a br tag inside html, so the label stacks them; a single line
		// is passed as plain text.
		textPanel.updateContents(lines.length == 1 ? lines[0] : "<html>" + lines[0] + "<br>" + lines[1] + "</html>", getIcon());
	}

	@Override
	protected void updateFont(Font font) {
		textPanel.updateFont(font);
	}

	@Override
	protected void updateFontColour(Color color) {
		textPanel.updateFontColour(color);
	}

	@Override
	protected void updateIconPlacement(int iconPlacement) {
		textPanel.setIconPlacement(Integer.valueOf(iconPlacement));
	}

	@Override
	protected void updateIcons(IconSet iconSet) {
		// With no icon set, the close button loses its icon.
		closeButton.setIcon(iconSet == null ? null : iconSet.getIcon(IconID.CLOSE_CONTENT));
	}

	@Override
	protected void updateIconDecorator(IGraphicsDecorator iconDecorator) {
		textPanel.setIconDecorator(iconDecorator);
	}

	@Override
	protected void updateIconPadding(Insets iconPadding) {
		textPanel.setIconPadding(iconPadding);
	}

	@Override
	protected void updateTextPadding(Insets textPadding) {
		textPanel.setTextPadding(textPadding);
	}

	@Override
	protected void updateFirstAndLast(boolean first, boolean last) {
		textPanel.updateFirstAndLast(first, last);
	}
}
