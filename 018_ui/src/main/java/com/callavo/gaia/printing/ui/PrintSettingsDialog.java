/*
 * Shows a modal page-setup dialog whose panels are seeded from the PrintingService's print
 * attributes and from the printable's current header and footer. The constructor stores the
 * service, the printable and the parent before building the view, because the view reads them.
 * Pressing OK writes paper, tray, orientation and margins back into the print attributes, sets the
 * header and footer on the printable, rebuilds its page format from the updated attributes and
 * then tells the parent PrintDialog. Cancel closes without touching either object.
 */
package com.callavo.gaia.printing.ui;

import com.callavo.apollo.ui.core.win.component.ModalDialog;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.PrintableObject;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.service.model.HeaderFooter;
import com.callavo.gaia.printing.service.model.PrintServiceAttribute;
import com.callavo.gaia.printing.ui.components.HeaderFooterPanel;
import com.callavo.gaia.printing.ui.components.MarginsPanel;
import com.callavo.gaia.printing.ui.components.OrientationPane;
import com.callavo.gaia.printing.ui.components.PaperPanel;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;
import com.callavo.gaia.ui.MainFrameUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that allows the specification of the page format, such as
 * Paper, Orientation, Margins, Header, Footer etc. 
 */
public class PrintSettingsDialog extends ModalDialog {
	
    private static final long serialVersionUID = 2036147516314608226L;
    
    private static final int SECTION_TITLE_LABEL_FONT_STYLE = Font.PLAIN;
	private static final float SECTION_TITLE_LABEL_FONT_SIZE = 14;
	
	private static final Color SECTION_TITLE_LABEL_COLOUR = Color.decode("#484852");
    
    private transient OrientationPane orientationPane;
    private transient MarginsPanel marginsPane;
    private transient HeaderFooterPanel headerPanel, footerPanel;
    private transient PaperPanel paperPane;
    
    private static final Dimension DIALOG_DIMENSION = new Dimension(900, 500);
    
    private final transient PrintingService printService;
    
    private final transient PrintableObject printable;

	private final PrintDialog printDialog;
    
    /**
     * Constructs a Page Setup Dialog.
     * 
     * @param parent
     */
    public PrintSettingsDialog(final PrintDialog parent, final PrintingService printingService, final PrintableObject printableIn) {
        // The dialog is owned by the main frame, but setLocationRelativeTo below places it relative
        // to the PrintDialog that opened it.
        super(MainFrameUtilities.getMainFrame(), PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.pagesetup"));
        // The minimum size keeps the dialog at least 900 by 500 even after the pack call below
        // sizes it to its preferred size.
        setMinimumSize(DIALOG_DIMENSION);
        setLocationRelativeTo(parent);
        printService = printingService;
        printable = printableIn;
        printDialog = parent;
        // Must follow the three assignments above: initView reads printService and printable, and
        // the OK button later calls back into printDialog.
        initView();
        pack();
    }

    /**
     * Initialises the View Components.
     */
    private void initView() {
    	/*
    	 * Instantiate Panels
    	 */
    	paperPane = new PaperPanel(printService);
    	
    	orientationPane = new OrientationPane();
    	// Orientation is read from a PageFormat built for the currently selected print service, so
    	// the pane starts with the orientation that format reports.
    	orientationPane.setOrientation(printService.getPrintAttributes().createPageFormat(printService.getPrintAttributes().getPrintService()).getOrientation());

    	marginsPane = new MarginsPanel();
    	marginsPane.setMargins(printService.getPrintAttributes().getMargins());

		// Two equal-height rows: the top one holds paper, orientation and margins in three equal
		// columns, and the bottom one holds the header and footer section. The false argument
		// turns off double buffering for these container panels.
		JPanel outerPanel = new JPanel(new GridLayout(2, 1), false);
    	outerPanel.setOpaque(false);
    	
    	JPanel row1Panel = new JPanel(new GridLayout(1, 3), false);
    	row1Panel.setOpaque(false);
    	
    	// Paper and margins sit in the NORTH slot of a BorderLayout wrapper, so they keep their
    	// preferred height at the top of their grid cell instead of being stretched. The
    	// orientation pane is added directly and fills its cell.
    	JPanel col1Panel = new JPanel();
    	col1Panel.setLayout(new BorderLayout());
    	col1Panel.setOpaque(false);
    	col1Panel.add(paperPane, BorderLayout.NORTH);

    	JPanel col3Panel = new JPanel();
    	col3Panel.setLayout(new BorderLayout());
    	col3Panel.setOpaque(false);
    	col3Panel.add(marginsPane, BorderLayout.NORTH);
    	
    	row1Panel.add(col1Panel);
    	row1Panel.add(orientationPane);
    	row1Panel.add(col3Panel);
    	
    	outerPanel.add(row1Panel);
    	outerPanel.add(getHeaderAndFooterPanel());
    	
    	/*
    	 * Instantiate Content
    	 */
    	setContent(outerPanel);

		addButtons();
	}

	/**
	 * Builds the titled header and footer section and assigns the headerPanel and footerPanel
	 * fields, which getHeader and getFooter read when OK is pressed.
	 */
	private JPanel getHeaderAndFooterPanel() {
		JPanel panel = new JPanel();
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		/*
		 * Sub Title Panel
		 */
    	JPanel titlePanel = new JPanel();
    	titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    	titlePanel.setOpaque(false);
    	
    	final JLabel titleLabel = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.headerandfooter"));
    	titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    	titleLabel.setForeground(SECTION_TITLE_LABEL_COLOUR);
    	titleLabel.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));
    	titlePanel.add(titleLabel);

    	panel.add(titlePanel);

		// Default fonts apply when the printable has no header or footer yet: bold 32 for the
		// header and plain 16 for the footer. A null name gives the logical font named Default.
		final Font defaultHeaderFont = new Font(null, Font.BOLD, 32);
		headerPanel = new HeaderFooterPanel(defaultHeaderFont, PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.header"));
		// An existing header is loaded, which ticks its checkbox and enables its fields. With
		// none, the row stays unticked and getHeader returns null unless the user ticks it.
		if (printable.getHeader() != null) {
			headerPanel.setHeaderFooter(printable.getHeader());
		}
		panel.add(headerPanel);
		final Font defaultFooterFont = new Font(null, Font.PLAIN, 16);
		footerPanel = new HeaderFooterPanel(defaultFooterFont, PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.footer"));
		if (printable.getFooter() != null) {
			footerPanel.setHeaderFooter(printable.getFooter());
		}
		panel.add(footerPanel);

		return panel;
	}

	private void addButtons() {
		createOKButton();
		createCancelButton();
	}

	private void createOKButton() {
		addConfirmActionListener(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.button.ok"), new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				// Values are applied before the dialog is hidden and disposed; the parent is
				// notified from within applyAction.
				applyAction();
				setVisible(false);
				dispose();
			}
		});
	}

	private void createCancelButton() {
		addDeclineActionListener(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.button.cancel"), new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				// Cancel skips applyAction, so the print attributes and the printable keep their
				// previous values.
				setVisible(false);
				dispose();
			}
		});
	}
	
	/**
	 * OK button was clicked.
	 */
	private void applyAction() {
		// The page format at the end is created only after media size, orientation, margins and
		// tray are stored, so it reflects the edited values. The parent is notified last, so it
		// sees the updated printable.
		PrintServiceAttribute printAttributes = printService.getPrintAttributes();
		printAttributes.setMediaSizeName(paperPane.getMediaSizeName());
		printAttributes.setOrientation(orientationPane.getOrientation());
		printAttributes.setMargins(marginsPane.getMargins());
		printAttributes.setMediaTray(paperPane.getMediaTray());
		
		/*
		 * Set the header and footer details for the print able.
		 */
		this.printable.setHeader(getHeader());
		this.printable.setFooter(getFooter());
		
		this.printable.setPageFormat(printAttributes.createPageFormat(printService.getPrintAttributes().getPrintService()));
		printDialog.pageSettingsUpdated();
	}

	/**
	 * Get the header.
	 * 
	 * @return header
	 */
	public final HeaderFooter getHeader() {
        // Returns null while the header checkbox is unticked; otherwise it returns a new
        // HeaderFooter built from the panel's current fields.
        return headerPanel.getHeaderFooter();
    }

    /**
     * Get the footer.
     * 
     * @return footer
     */
    public final HeaderFooter getFooter() {

        // Works the same as getHeader, but for the footer row.
        return footerPanel.getHeaderFooter();
    }

}
