/*
 * A BorderLayout panel with the content in the centre and a hidden indeterminate progress bar in
 * the south. setBusy shows the bar and a wait cursor; setContent swaps the centre component.
 */
package com.callavo.gaia.ui.longtaskcomponent;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** Holds a content component and shows an indeterminate progress bar under it while busy. */
public class LongTaskComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JProgressBar progress = new JProgressBar();
	private JComponent content;

	public LongTaskComponent(JComponent content) {
		super(new BorderLayout());
		setOpaque(false);
		progress.setIndeterminate(true);
		progress.setVisible(false);
		add(progress, BorderLayout.SOUTH);
		setContent(content);
	}

	public void setContent(JComponent newContent) {
		// The old content is removed first so the centre holds only one component; null leaves it
		// empty.
		if (content != null)
			remove(content);
		content = newContent;
		if (content != null)
			add(content, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void setBusy(boolean busy) {
		progress.setVisible(busy);
		// A null cursor makes the panel use its parent's cursor again.
		setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
		revalidate();
	}
}
