/*
 * Overlays a sketch cell with a text area and a toolbar for font family, size, bold and italic, so
 * the cell's label can be edited in view coordinates. startEditing records the cell, scale and
 * translate, places the editor over the cell and scales its font. Each formatting change sets the
 * scaled font on the text area and, while a cell is selected, the unscaled value on that cell.
 * Plain Enter calls stopEditing, which maps the editor bounds back to model coordinates, writes
 * the label and bounds to the cell, notifies the listener and clears the state. Only startEditing
 * sets scale and translate, so call it before the other methods.
 */
package com.callavo.pascal.sketch.ui;

import com.jidesoft.utils.SystemInfo;
import com.mxgraph.mindmap.resources.MMCResources;
import com.mxgraph.util.mxPoint;
import com.callavo.apollo.elements.FontNameChooser;
import com.callavo.pascal.sketch.model.SketchChild;
import com.callavo.pascal.sketch.util.ITextEntryChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Class to handle editing of a sketch cell
 */
public class SketchCellEditor extends JComponent {

	private static final int FS_WIDTH = 40;
	private static final int TOOL_HEIGHT = 20;// The fixed height of tool bar

	/**
	 * Used as the font chooser width and also as the maximum height of both combos.
	 */
	private static final int FC_WIDTH = 120;
	/**
	 * Margin subtracted from x in startEditing and added back in stopEditing so the cell position
	 * round-trips.
	 */
	private static final int INSET = 5;

	private static final long serialVersionUID = 1898530625964634881L;
	private final transient JTextArea textArea;
	private final transient JPanel formattingTools;
	private final transient JToggleButton italic;
	private final transient JToggleButton bold;
	/**
	 * The cell being edited, non-null only between startEditing and stopEditing; the update
	 * methods write to it only during that time.
	 */
	private transient SketchChild selection;
	private transient ITextEntryChangeListener listener;
	/**
	 * View transform captured in startEditing: view = (model + translate) * scale, and model =
	 * view / scale - translate.
	 */
	private transient mxPoint translate;

	private transient double scale;

	/**
	 * Class constructor
	 */
	public SketchCellEditor() {
		super();
		// -- configure the editor --

		setLayout(new BorderLayout());
		setOpaque(true);
		setBackground(Color.WHITE);

		// -- configure tools --

		formattingTools = new JPanel(new BorderLayout());
		formattingTools.setOpaque(true);
		formattingTools.setBackground(Color.WHITE);

		final JPanel options = new JPanel(new FlowLayout());
		options.setOpaque(false);
		options.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		final FontNameChooser fontName = new FontNameChooser(null);
		// Keeps the current style and unscaled size and changes only the family; items that are
		// not Font instances are ignored.
		fontName.setCommand(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				final Object family = fontName.getSelectedItem();
				if (family instanceof Font) {
					final Font font = textArea.getFont();
					updateFont(((Font) family).getFontName(), font.getStyle(), unscaledFontSize(font));
				}
				return null;
			}
		});

		fontName.setMinimumSize(new Dimension(FC_WIDTH, TOOL_HEIGHT));

		fontName.setPreferredSize(new Dimension(FC_WIDTH, TOOL_HEIGHT));

		fontName.setMaximumSize(new Dimension(FC_WIDTH, FC_WIDTH));

		fontName.setBackground(Color.WHITE);

		final JComboBox sizeCombo = new JComboBox(new Object[] { "6", "8", "9", "10", "12", "14", "18", "24", "30", "36", "48", "60" });
		sizeCombo.setBackground(Color.WHITE);
		// Index 8 is "30". It is set before the listener is added, so no updateFont call fires
		// during construction.
		final int startIndex = 8;
		sizeCombo.setSelectedIndex(startIndex);
		sizeCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The combo value is an unscaled size; updateFont multiplies it by scale for the
				// text area.
				final String size = sizeCombo.getSelectedItem().toString();

				if (size != null) {
					final Font font = textArea.getFont();
					updateFont(font.getFamily(), font.getStyle(), Integer.valueOf(size));
				}
			}
		});

		// On macOS the combos use the mini size variant instead of fixed pixel sizes.
		if (SystemInfo.isMacOSX()) {
			fontName.putClientProperty("JComponent.sizeVariant", "mini");
			sizeCombo.putClientProperty("JComponent.sizeVariant", "mini");
		} else {
			sizeCombo.setMinimumSize(new Dimension(FS_WIDTH, TOOL_HEIGHT));
			sizeCombo.setPreferredSize(new Dimension(FS_WIDTH, TOOL_HEIGHT));
			sizeCombo.setMaximumSize(new Dimension(FS_WIDTH, FC_WIDTH));
		}

		bold = new JToggleButton(new ImageIcon(MMCResources.BOLD_ICON));
		bold.setBorder(null);
		bold.setOpaque(false);
		bold.setBackground(Color.WHITE);
		bold.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The new style is derived from the text area's current style, not from the italic
				// button. Selecting bold on ITALIC gives BOLD|ITALIC and on anything else gives
				// BOLD. Deselecting from BOLD|ITALIC gives ITALIC and from anything else gives
				// PLAIN.
				final boolean selected = bold.isSelected();
				final Font font = textArea.getFont();
				final int current = font.getStyle();

				if (selected) {
					if (current == Font.ITALIC) {
						updateFont(font.getFamily(), Font.BOLD | Font.ITALIC, unscaledFontSize(font));
					} else {
						updateFont(font.getFamily(), Font.BOLD, unscaledFontSize(font));
					}
				} else {
					if (current == (Font.BOLD | Font.ITALIC)) {
						updateFont(font.getFamily(), Font.ITALIC, unscaledFontSize(font));
					} else {
						updateFont(font.getFamily(), Font.PLAIN, unscaledFontSize(font));
					}
				}
			}
		});

		italic = new JToggleButton(new ImageIcon(MMCResources.ITALIC_ICON));
		italic.setBorder(null);
		italic.setOpaque(false);
		italic.setBackground(Color.WHITE);
		italic.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Mirror of the bold handler: selecting italic on BOLD gives BOLD|ITALIC, and
				// deselecting from BOLD|ITALIC gives BOLD.
				final boolean selected = italic.isSelected();
				final Font font = textArea.getFont();
				final int current = font.getStyle();

				if (selected) {
					if (current == Font.BOLD) {
						updateFont(font.getFamily(), Font.BOLD | Font.ITALIC, unscaledFontSize(font));
					} else {
						updateFont(font.getFamily(), Font.ITALIC, unscaledFontSize(font));
					}
				} else {
					if (current == (Font.BOLD | Font.ITALIC)) {
						updateFont(font.getFamily(), Font.BOLD, unscaledFontSize(font));
					} else {
						updateFont(font.getFamily(), Font.PLAIN, unscaledFontSize(font));
					}
				}
			}
		});

		options.add(fontName);
		options.add(sizeCombo);
		options.add(bold);
		options.add(italic);

		formattingTools.add(options, BorderLayout.CENTER);

		add(formattingTools, BorderLayout.NORTH);

		// -- configure the text area --

		textArea = new JTextArea();
		textArea.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.addKeyListener(createKeyListener());

		add(textArea, BorderLayout.CENTER);
	}

	/**
	 * Fill the combo asynchronously
	 * 
	 * @param fontCombo
	 *            the combo box to fill with the available fonts
	 */
	protected final void populateFontsComboBoxAsync(final JComboBox fontCombo) {

		// Enumerating fonts can be slow, so it runs on a daemon thread that does not keep the JVM
		// alive. The combo model is then replaced on the event thread through invokeLater. Each
		// Font is built from its family attribute alone.
		final Thread thread = new Thread() {

			@Override
			public void run() {
				final String[] allFontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
				final Font[] allFonts = new Font[allFontNames.length];
				for (int i = 0; i < allFontNames.length; i++) {
					final Map<TextAttribute, String> map = new HashMap<TextAttribute, String>();
					map.put(TextAttribute.FAMILY, allFontNames[i]);
					allFonts[i] = Font.getFont(map);
				}

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						fontCombo.setModel(new DefaultComboBoxModel<Font>(allFonts));
					}
				});
			}

		};
		thread.setDaemon(true);
		thread.start();

	}

	private KeyListener createKeyListener() {
		return new KeyAdapter() {

			// Set while a modified Enter is re-dispatched. The copy has no modifiers, so when it
			// reaches this listener again the flag sends it to the else branch, where the flag is
			// cleared.
			private transient boolean ignoreEnter = false;

			@Override
			public void keyPressed(final KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER && !ignoreEnter) {
					if (event.isShiftDown() || event.isControlDown() || event.isAltDown()) {
						// send the multi-line key sequence to the text area
						ignoreEnter = true;
						final KeyEvent keyEv = new KeyEvent((Component) event.getSource(), event.getID(), event.getWhen(), 
						                                    0, event.getKeyCode(), event.getKeyChar());

						((Component) event.getSource()).dispatchEvent(keyEv);
					} else {
						// commit the edit
						ignoreEnter = false;
						// Consuming the event stops the text area from inserting a newline before
						// the edit is committed.
						event.consume();
						stopEditing();
					}
				} else {
					super.keyPressed(event);
					ignoreEnter = false;
				}
			}

			@Override
			public void keyReleased(final KeyEvent event) {
				super.keyReleased(event);
				// After every key release the editor resizes to its preferred size, so it grows as
				// text is typed.
				updateMaxSize();
			}
		};
	}

	/**
	 * Starts editing the given cell.
	 * 
	 * @param child
	 *            cell to edit
	 * @param translateIn
	 *            the amount the view has been translated by
	 * @param scaleIn
	 *            the view scale
	 */
	public final void startEditing(final SketchChild child, final mxPoint translateIn, final double scaleIn) {
		selection = child;

		translate = translateIn;
		scale = scaleIn;

		// The cell stores an unscaled size, so the view font is scaled: size 12 at scale 1.5
		// becomes 18.
		final Font font = new Font(child.getFontFamily(), child.getFontStyle(), (int) (child.getFontSize() * scale));

		textArea.setFont(font);
		textArea.setForeground(child.getStroke());
		// The toolbar size plus INSET gives the space reserved above the cell. The editor is
		// shifted up by that height and left by INSET, and it is at least as wide as the toolbar.
		Dimension padding = formattingTools.getPreferredSize();
		padding.setSize(padding.width + INSET, padding.height + INSET);

		// Example: cell at (100, 50), translate (0, 0), scale 2, toolbar height 30, so
		// padding.height is 35; x = 200 - 5 = 195 and y = 100 - 35 = 65.
		setBounds((int) ((child.getBounds().getX() + translate.getX()) * scale) - INSET, 
		          (int) ((child.getBounds().getY() + translate.getY()) * scale) - padding.height, 
		          (int) Math.max(child.getBounds().getWidth() * scale, padding.width), 
		          (int) (child.getBounds().getHeight() * scale) + padding.height);

		setVisible(true);
		// Focus goes to the text area so typing starts there.
		textArea.requestFocus();
	}

	/**
	 * Stops editing and applies the value in the text area.
	 */
	public final void stopEditing() {
		// With no listener or no selection nothing is written to a cell, but the editor is still
		// hidden and reset below.
		if (listener != null && selection != null) {
			final Dimension padding = formattingTools.getPreferredSize();
			// This padding excludes INSET, which the bounds conversion adds back separately.
			padding.setSize(padding.width, padding.height);

			final Dimension textDim = textArea.getPreferredSize();
			final FontMetrics metrics = textArea.getFontMetrics(textArea.getFont());
			int maxWidth = 0;

			// The width of the widest line plus 10 pixels shrinks the stored width, but only when
			// it is narrower than the text area's preferred width.
			for (String line : textArea.getText().split("\n")) {
				final int stringWidth = metrics.stringWidth(line) + 10;

				if (stringWidth > maxWidth) {
					maxWidth = stringWidth;
				}
			}

			if (maxWidth > 0 && maxWidth < textDim.width) {
				textDim.setSize(maxWidth, textDim.height);
			}

			// Reverses startEditing. With the example above, x = (195 + 5) / 2 = 100 and y = (65 +
			// 30 + 5) / 2 = 50.
			selection.setBounds(new Rectangle2D.Double(((getBounds().x + INSET) / scale - translate.getX()), 
			                                           ((getBounds().y + padding.height + INSET) / scale - translate.getY()),
			                                           textDim.width / scale, 
			                                           textDim.height / scale));
			selection.setLabel(textArea.getText());
			// The listener is called only after the cell's bounds and label have been updated.
			listener.stateChanged(true, selection);
		}

		// Clearing the state means the next startEditing begins with empty text and both style
		// toggles off.
		selection = null;
		setVisible(false);
		textArea.setText("");
		bold.setSelected(false);
		italic.setSelected(false);
	}

	/**
	 * Adds a listener for changes to this cell editor.
	 * 
	 * @param listenerIn
	 *            listener
	 */
	public final void addtextEntryListener(final ITextEntryChangeListener listenerIn) {
		// Only one listener is held, and a later call replaces the earlier one.
		listener = listenerIn;
	}

	private int unscaledFontSize(final Font font) {
		// Prefers the edited cell's stored size; otherwise it divides the view size by scale.
		return selection != null ? selection.getFontSize() : (int) (font.getSize() / scale);
	}

	private void updateMaxSize() {
		// ...resize to the preferred size...
		setBounds(getBounds().x, getBounds().y, getPreferredSize().width, getPreferredSize().height);

		// ...re-draw
		revalidate();
		repaint();
	}

	public final void updateFont(final String family, final int style, final int size) {
		// The size argument is unscaled: the text area gets size * scale, while the cell keeps
		// size.
		textArea.setFont(new Font(family, style, (int) (size * scale)));

		// ...if we are editing a cell update the details too...
		if(selection != null){
			selection.setFont(family, style, size);
		}
	}

	/**
	 * The colour is stored as the cell's stroke.
	 */
	public final void updateFontColour(final Color colourIn) {
		textArea.setForeground(colourIn);

		// ...if we are editing a cell update the details too...
		if(selection != null){
			selection.setStroke(colourIn);
		}
	}

	public final void updateFontStyle(final int fontStyle) {
		final Font current = textArea.getFont();
		// Reuses the text area's already scaled size, so no rescaling happens here.
		final Font newFont = new Font(current.getFamily(), fontStyle, current.getSize());

		textArea.setFont(newFont);

		// ...if we are editing a cell update the details too...
		if(selection != null){
			selection.setFontStyle(fontStyle);
		}
	}

	public final void updateFontSize(final int fontSize) {
		final Font current = textArea.getFont();
		// fontSize is the unscaled size; the text area gets it multiplied by scale.
		final Font newFont = new Font(current.getFamily(), current.getStyle(), (int) (fontSize * scale));

		textArea.setFont(newFont);

		// ...if we are editing a cell update the details too...
		if(selection != null){
			selection.setFontSize(fontSize);
		}
	}

	public final void updateFontFamily(final String fontIn) {
		final Font current = textArea.getFont();
		// As with the style update, the current scaled size is kept and only the family changes.
		final Font newFont = new Font(fontIn, current.getStyle(), current.getSize());

		textArea.setFont(newFont);

		// ...if we are editing a cell update the details too...
		if(selection != null){
			selection.setFontFamily(fontIn);
		}
	}
}
