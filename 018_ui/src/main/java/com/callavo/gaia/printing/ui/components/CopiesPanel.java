/*
 * Builds the Copies section of the print dialog: a title, an editable combo box of preset copy
 * counts and a collate checkbox. The constructor stores the PrintingService and builds the view.
 * The view seeds collate from the service's print attributes and resets their copy count to 1.
 * Callers read the chosen values back through getCopies and isCollate.
 */
package com.callavo.gaia.printing.ui.components;

import com.jidesoft.utils.SystemInfo;
import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Panel for Copies in Printing Dialog.
 *
 */
public class CopiesPanel extends JPanel {

	private static final long serialVersionUID = -1020127010117156002L;
	
	private static final int SECTION_TITLE_LABEL_FONT_STYLE = Font.PLAIN;

	private static final float SECTION_TITLE_LABEL_FONT_SIZE = 14;

	private static final Color SECTION_TITLE_LABEL_COLOUR = Color.decode("#484852");

	private static final Dimension VERTICAL_RIGID_AREA_SPACING = new Dimension(0, 4);

	private static final Dimension COMBO_BOX_DIMENSION = new Dimension(50, 25);

	private transient JComboBox copiesComboBox;
	
	private transient JCheckBox collateCheckBox;

	private final PrintingService printingService;
	
    /**
     * Preset counts offered in the combo box. Index 0 (value 1) is the initial selection, and
     * other counts can be typed.
     */
    private static final Integer[] COPIES = {1, 2, 3, 4, 5, 10, 20, 30};
	
	/**
	 * Constructs a CopiesPanel.
	 * 
	 * @param printingService
	 */
    public CopiesPanel(final PrintingService printingService) {
		super();
		this.printingService = printingService;
		initView();
	}	
	
	private final void initView() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setOpaque(false);
		
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
		titlePanel.setOpaque(false);
		final JLabel titleLabel = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.print.copies"));
		titleLabel.setForeground(SECTION_TITLE_LABEL_COLOUR);
		titleLabel.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));
		titlePanel.add(titleLabel);
		this.add(titlePanel);

		this.add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));

		final JPanel copiesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
		copiesPanel.setOpaque(false);
		copiesComboBox = new JComboBox(COPIES);
		copiesComboBox.setOpaque(false);
		copiesComboBox.setUI(CoreUIFactory.getComboBoxUI());
		copiesComboBox.setMinimumSize(COMBO_BOX_DIMENSION);
		copiesComboBox.setMaximumSize(COMBO_BOX_DIMENSION);
		copiesComboBox.setPreferredSize(COMBO_BOX_DIMENSION);
		// The light grey line border is added only on non-Mac systems.
		if (!SystemInfo.isAnyMac()) {
			copiesComboBox.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		}
		
		// The checkbox is created while the system look and feel is installed, and the previous
		// one is restored right after, so components built later keep the application's look. A
		// failure in either switch is ignored and leaves whichever look and feel is current in
		// place.
		LookAndFeel previousLF = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception ex) {
			//ignore
		}
		collateCheckBox = CoreUIFactory.createCheckBox(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.print.collate"));
		try {
			UIManager.setLookAndFeel(previousLF);
		}
		catch(Exception exc) {
			//ignore
		}
		
		collateCheckBox.setOpaque(false);
		collateCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
		// Making the combo editable lets users type counts beyond the presets; the document filter
		// below restricts what can be typed.
		copiesComboBox.setEditable(true);
		Component editor = copiesComboBox.getEditor().getEditorComponent();
		if (editor instanceof JTextField) {
			final JTextField textEditor = ((JTextField) editor);
			textEditor.setDocument(new PlainDocument()  {
			
				private static final long serialVersionUID = 3387526798208277989L;
				
			    // Rejects the whole insertion if any character is not a digit, or if the editor
			    // already holds two or more characters. Typing one key at a time therefore stops
			    // at two digits: empty to 1 to 12 is accepted, and a third digit is dropped. The
			    // check reads the editor's whole text, not the insertion offset, so a three-digit
			    // paste into an empty field still goes through.
			    public void insertString( int offs, String text, AttributeSet a ) throws BadLocationException {
			    	StringBuilder builder = new StringBuilder(text);
			    	for (int i = builder.length() - 1; i >= 0; i--) {
			            int cp = builder.codePointAt(i);
			            if (!Character.isDigit(cp)) {
			            	return;
			            } else {
			            	final String currentText = textEditor.getText();
			            	if (currentText != null && currentText.length() > 1) {
			            		return;
			            	}
			            }
			        }
			    	super.insertString(offs, text, a);
			    }
			});
		}
		
		/*
		 * Set the default state of the components.
		 */
		collateCheckBox.setSelected(printingService.getPrintAttributes().isCollate());
		// The copy count is reset to 1 every time the panel is built, matching the combo's first
		// entry, while collate keeps its stored value.
		printingService.getPrintAttributes().setCopies(1);
		copiesComboBox.getEditor().setItem(Integer.valueOf(1));
		copiesComboBox.setSelectedIndex(0);
		
		copiesPanel.add(copiesComboBox);
		copiesPanel.add(collateCheckBox);
		
		this.add(copiesPanel);
	}

	/**
	 * Get the number of copies requested.
	 * 
	 * @return number of copies
	 */
	public final Integer getCopies() {
		// Typed text arrives as a String and presets as Integer, so both go through toString and
		// parseInt. Unparsable text, such as an empty field, gives 0.
		final String copiesString = this.copiesComboBox.getSelectedItem().toString();
		Integer copies = null;
		try {
			copies = Integer.parseInt(copiesString);
		}
		catch (Exception e) {
			copies = 0;
		}
		return copies;
	}
	
	/**
	 * Get whether or not collation has been requested.
	 * 
	 * @return true or false
	 */
	public final boolean isCollate() {
		return collateCheckBox.isSelected();
	}

}
