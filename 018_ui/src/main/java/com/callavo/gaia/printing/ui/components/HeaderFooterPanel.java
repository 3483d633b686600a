/*
 * Edits one header or footer line as a horizontal row: a checkbox that switches the row on and
 * off, a text field, an alignment combo box, and a font button with a label showing size and
 * family. The checkbox drives setEnable, and getHeaderFooter treats the text field's enabled state
 * as the on flag, returning null while the row is off. setHeaderFooter loads an existing value and
 * switches the row on. Font and colour live in fields that the font dialog and setHeaderFooter
 * overwrite.
 */
package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.gaia.printing.service.model.Alignment;
import com.callavo.gaia.printing.service.model.HeaderFooter;
import com.callavo.gaia.printing.ui.utils.JFontDialog;
import com.callavo.gaia.printing.ui.utils.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Class HeaderFooterPanel. 
 * Panel for editing Header and Footer Text.
 * 
 */
public class HeaderFooterPanel extends JPanel {
    
	private static final long serialVersionUID = -5758090520410236211L;
	
	private transient JTextField tagExpression;
    private transient JComboBox alignmentComboBox;
    /**
     * Used as the checkbox caption.
     */
    private final transient String textName;
    private transient JCheckBox printerHeaderCheckBox;
    private transient Font font;
    /**
     * Replaced with the font button's foreground colour when the button is built. That colour is
     * what the font dialog starts from and what getHeaderFooter returns until it is changed.
     */
    private transient Color fontColor = Color.BLACK;
    private transient JButton fontButton;
    private transient JLabel headerFontLabel;
    /**
     * Constructs a HeaderFooterPanel.
     * 
     * @param fontIn
     * @param title
     */
    public HeaderFooterPanel(final Font fontIn, final String title) { 
       
    	// With a null font the field stays null and the font label starts empty.
    	if (null != fontIn) {
    		font = fontIn;
    	}
    	    
        textName = title;
        
        initView();
    }
    
    private void initView() {
    	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    	setOpaque(false);
    	
        // All three panes must exist before setEnable runs, since it touches the text field, the
        // combo box and the font button.
        addCheckBoxPane();
        
        addTagExpressionPane();
        
        addAlignmentAndFontPane();
        
        // The row starts switched off, so getHeaderFooter returns null until the checkbox is
        // ticked or setHeaderFooter is called.
        setEnable(false);
    }
    
    private void addCheckBoxPane() {
    	final JPanel firstPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		firstPanel.setOpaque(false);
   
		// The checkbox is made under the system look and feel and the previous one is restored
		// afterwards; failures in either switch are ignored.
		LookAndFeel previousLF = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception ex) {
			//ignore
		}
		printerHeaderCheckBox = CoreUIFactory.createCheckBox(textName);
		try {
			UIManager.setLookAndFeel(previousLF);
		}
		catch(Exception exc) {
			//ignore
		}
    	printerHeaderCheckBox.setOpaque(false);
    	firstPanel.add(printerHeaderCheckBox);
    	add(firstPanel);
    	
    	// Ticking or unticking enables or disables the text field, the alignment combo and the
    	// font button together.
    	printerHeaderCheckBox.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent e) {
    			if (printerHeaderCheckBox.isSelected()) {
    				setEnable(true);
    			} else {
    				setEnable(false);
    			}
    		}
    	});
    }
    
    private void addTagExpressionPane() {
    	final JPanel secondPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 5));
        secondPanel.setOpaque(false);
        
        tagExpression = new JTextField();
        final Dimension tagExpressionDimension = new Dimension(300, 20);
        tagExpression.setPreferredSize(tagExpressionDimension);
        secondPanel.add(tagExpression);
        add(secondPanel);
    }
    
    private void addAlignmentAndFontPane() {
    	
    	/*
    	 * Alignment and Font Panel
    	 */
    	final JPanel alignmentAndFontPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    	alignmentAndFontPane.setOpaque(false);

        final JLabel spaceLabel = new JLabel();
        final Dimension spaceDimension = new Dimension(15, 20);
        spaceLabel.setPreferredSize(spaceDimension);
        alignmentAndFontPane.add(spaceLabel);
       
    	// CENTER is listed first, so it is the default selection.
    	final Alignment[] alignment = { Alignment.CENTER, Alignment.LEFT, Alignment.RIGHT };
        alignmentComboBox = new JComboBox(alignment);
        alignmentComboBox.setUI(CoreUIFactory.getComboBoxUI());
        final Dimension alignmentDimension = new Dimension(100, 20);
        alignmentComboBox.setPreferredSize(alignmentDimension);
        alignmentAndFontPane.add(alignmentComboBox);
        
        alignmentAndFontPane.add(getFontButtonPanel());
        
        add(alignmentAndFontPane);
    }
    

	private JPanel getFontButtonPanel() {
		final JPanel fontPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fontPanel.setOpaque(false);
		
    	fontButton = new JButton(Util.getIcon("font.gif"));
    	fontColor = fontButton.getForeground();
    	final Dimension fontDimension = new Dimension(24, 20);
    	fontButton.setPreferredSize(fontDimension);
    	fontPanel.add(fontButton);
    	
    	// The label reads size then family; for example, a 16-point font gives "16pt " followed by
    	// its family name.
    	headerFontLabel = new JLabel(null == font ? "" : font.getSize() + "pt " + font.getFamily());
    	final Dimension fontLabelDimension = new Dimension(200, 20);
    	headerFontLabel.setPreferredSize(fontLabelDimension);
    	fontPanel.add(headerFontLabel);
    	
    	// The font dialog starts from the current font and colour. The font it returns replaces
    	// the stored one and the label text, and the dialog's colour is read back as well.
    	fontButton.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent e) {
    			Font customizedFont = font;
    	        final JFontDialog fontDialog = new JFontDialog(customizedFont, fontColor);
    	        customizedFont = fontDialog.getFont(JOptionPane.getRootFrame());
    	        fontDialog.setVisible(false);
                fontDialog.dispose();
    	        headerFontLabel.setText(customizedFont.getSize() + "pt " + customizedFont.getFamily());
    	        font = customizedFont;
    	        fontColor = fontDialog.getFontColor();
    		}
    	});
    	return fontPanel;
	}
    
    private void setEnable(final boolean enable) {
    	tagExpression.setEnabled(enable);
        alignmentComboBox.setEnabled(enable);
        fontButton.setEnabled(enable);
    }
    
    /**
     * Get {@link HeaderFooter}
     * 
     * @return headerFooter
     */
    public final HeaderFooter getHeaderFooter() {
    	// The text field's enabled state mirrors the checkbox, so a disabled field means the row
    	// is off.
    	if (!tagExpression.isEnabled()) {
    		return null;
    	}
    	final HeaderFooter headerFooter = new HeaderFooter();

        headerFooter.setColor(fontColor);
        headerFooter.setFont(font);
        
        // Only one text slot is filled, chosen by the alignment. LEFT and RIGHT go to their own
        // slots, and CENTER or any other value goes to the centre slot.
        final Alignment align = (Alignment) alignmentComboBox.getSelectedItem();
        if (align == Alignment.RIGHT) {
            headerFooter.setTextRight(tagExpression.getText());
        } else if (align == Alignment.LEFT) {
            headerFooter.setTextLeft(tagExpression.getText());
        } else {
            headerFooter.setTextCenter(tagExpression.getText());
        }

        return headerFooter;
    }

	/**
	 * Set {@link HeaderFooter}.
	 * 
	 * @param headerFooter
	 */
    public final void setHeaderFooter(final HeaderFooter headerFooter) {
    	// setSelected fires no ActionEvent, so the checkbox listener that enables the fields does
    	// not run and setEnable is called directly.
    	printerHeaderCheckBox.setSelected(true);
    	setEnable(true);
    	
    	// The incoming font and colour replace the panel's defaults, and the label is refreshed to
    	// match.
    	font = headerFooter.getFont();
    	headerFontLabel.setText(font.getSize() + "pt " + font.getFamily());
    	fontColor = headerFooter.getColor();
    	
    	// Only the first entry (index 0) of each slot is read, with left taking precedence over
    	// right and right over centre. For example, empty left text and right text "Page" selects
    	// RIGHT and shows "Page". This matches getHeaderFooter, which fills a single slot.
    	if (headerFooter.getTextLeft(0) != null && !headerFooter.getTextLeft(0).isEmpty()) {
    		alignmentComboBox.setSelectedItem(Alignment.LEFT);
    		tagExpression.setText(headerFooter.getTextLeft(0));
    	} else if (headerFooter.getTextRight(0) != null && !headerFooter.getTextRight(0).isEmpty()) {
    		alignmentComboBox.setSelectedItem(Alignment.RIGHT);
    		tagExpression.setText(headerFooter.getTextRight(0));
    	} else {
    		alignmentComboBox.setSelectedItem(Alignment.CENTER);
    		tagExpression.setText(headerFooter.getTextCenter(0));
    	}
    }

}
