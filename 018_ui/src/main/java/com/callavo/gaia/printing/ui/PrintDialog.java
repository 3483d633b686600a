/*
 * Shows a modal print dialog, with a settings column on the left (printer, copies, scale, page
 * range) and, on the right, a page preview above page-setup, print and cancel buttons. The
 * constructor stores the printing service and printable, gives the printable a page format from
 * the service's attributes, then calls initView, which subclasses can override along with
 * createPreviewPanel, printAction and pageSettingsUpdated. Before printing or opening page setup,
 * applyAction copies the copies, collate and scale choices from the panels into the service
 * attributes and the printable. Printing and cancelling both hide and dispose the dialog.
 */
package com.callavo.gaia.printing.ui;

import com.jidesoft.utils.SystemInfo;
import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.apollo.ui.core.win.component.ModalDialog;
import com.callavo.gaia.dialogs.ApplicationPane;
import com.callavo.gaia.printing.service.MultiPagePrintable;
import com.callavo.gaia.printing.service.PageListener;
import com.callavo.gaia.printing.service.PrintableObject;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.service.model.PageRange;
import com.callavo.gaia.printing.service.model.PrintServiceAttribute;
import com.callavo.gaia.printing.ui.components.CopiesPanel;
import com.callavo.gaia.printing.ui.components.PageRangePanel;
import com.callavo.gaia.printing.ui.components.PreviewPanel;
import com.callavo.gaia.printing.ui.components.PrinterSelectPanel;
import com.callavo.gaia.printing.ui.components.ScalePanel;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;
import com.callavo.gaia.printing.ui.utils.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class PrintDialog extends ModalDialog {

	/** serialVersionUID. */
	protected static final long serialVersionUID = -7441742291806480563L;

	private static final Logger LOGGER = Logger.getLogger(PrintDialog.class);

	/**
	 * Dialog sizes are in pixels; the taller Mac height is used only for a Japanese user locale.
	 */
	private static final int DIALOG_HEIGHT = 620;
	private static final int DIALOG_HEIGHT_MAC = 700;
	private static final int DIALOG_WIDTH = 900;
	private static final int PREVIEW_MIN_SIZE = 200;
	private static final Dimension VERTICAL_RIGID_AREA_SPACING = new Dimension(0, 15);
	private static final int BASE_BUTTONS_PADDING = 10;

	private final transient PrintingService printService;
	private final transient PrintableObject printable;

	private transient PrinterSelectPanel printerSelectPane;
	private transient CopiesPanel copiesPanel;
	private transient ScalePanel scalePanel;
	private transient JPanel settingPanel;
	private transient PreviewPanel previewPanel;
	private transient PageRangePanel pageRangePanel;

	public PrintDialog(final PrintingService printServiceIn, final PrintableObject printableObjectIn, final Frame parentIn) {
		super(parentIn, PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.maintitle"));
		Validator.validateNotNull(printServiceIn, "param printing service can not be null");
		Validator.validateNotNull(printableObjectIn, "param printableObjectIn can not be null");

		printService = printServiceIn;
		printable = printableObjectIn;
		// The page format is set before initView, so the preview created there already has it.
		getPrintable().setPageFormat(printServiceIn.getPrintAttributes().createPageFormat(getPrintService().getPrintAttributes().getPrintService()));
		
		// Because initView is called from this constructor, a subclass override runs before that
		// subclass's own field initializers and constructor body.
		initView();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		if (SystemInfo.isAnyMac()) {
			final Locale userLocale = PrintingUII18N.getI18n().getUserLocale();
			// Matches by substring of Locale.toString(). Locale.JAPANESE gives "ja" and
			// Locale.JAPAN gives "ja_JP", so any locale string containing "ja", such as "ja_JP",
			// gets the 700-pixel height.
			if(userLocale != null && (userLocale.toString().contains(Locale.JAPAN.toString()) || userLocale.toString().contains(Locale.JAPANESE.toString()))) {
				// Japanese locale on Mac gets a taller dialog
				setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT_MAC));
			} else {
				setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
			}
			setUndecorated(false);
		} else {
			setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		}
		
		// pack uses the preferred size set above.
		pack();
	}

	/**
	 * Builds every panel and stores it in the fields the getters return; until this has run, those
	 * getters return null.
	 */
	protected void initView() {
		final int hOffset = 15;
		final int vOffset = 5;
		printerSelectPane = createPrinterSelectsPanel();

		copiesPanel = createCopiesPanel();

		scalePanel = new ScalePanel();
		// The scale panel starts from the printable's scale mode, writes each change straight back
		// to the printable and redraws the preview.
		scalePanel.setSelectedScale(getPrintable().getScaleMode());
		scalePanel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evnt) {
				getPrintable().setScaleMode(getScalePanel().getScaleMode());
				getPreviewPanel().updatePreview();
			}
		});

		pageRangePanel = new PageRangePanel();
		// The page range starts at ALL.
		pageRangePanel.setSelectedRange(PageRange.PageRangeType.ALL);

		settingPanel = new JPanel();
		settingPanel.setOpaque(false);
		settingPanel.setLayout(new BoxLayout(settingPanel, BoxLayout.Y_AXIS));
		settingPanel.add(printerSelectPane);
		settingPanel.add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));
		settingPanel.add(copiesPanel);
		settingPanel.add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));
		settingPanel.add(scalePanel);
		settingPanel.add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));
		settingPanel.add(pageRangePanel);
		settingPanel.add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));

		// createPreviewPanel is an overridable hook, so a subclass can supply a preview over a
		// different printable.
		previewPanel = createPreviewPanel();
		previewPanel.setMinimumSize(new Dimension(PREVIEW_MIN_SIZE, PREVIEW_MIN_SIZE));
		previewPanel.setPreferredSize(new Dimension(PREVIEW_MIN_SIZE, PREVIEW_MIN_SIZE));

		// Redraws the preview whenever the printable reports a change in its page count.
		getPrintable().addPageListener(new PageListener() {
			public void numberOfPagesChanged() {
				getPreviewPanel().updatePreview();
			}
		});

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setOpaque(false);
		leftPanel.add(getSettingPanel(), BorderLayout.NORTH);

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setOpaque(false);
		rightPanel.add(getPreviewPanel(), BorderLayout.CENTER);
		rightPanel.add(createControlsButtons(), BorderLayout.SOUTH);

		JPanel outerPanel = new JPanel(new BorderLayout(hOffset, vOffset));
		outerPanel.setOpaque(false);
		outerPanel.add(leftPanel, BorderLayout.WEST);
		outerPanel.add(rightPanel, BorderLayout.CENTER);

		setContent(outerPanel);
	}

	/**
	 * Places page setup on the left and print and cancel on the right; each button is wrapped with
	 * 10-pixel margins.
	 */
	protected final Component createControlsButtons() {
		final DialogButton pageSetupButton = createDialogButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.printpreview.pagesetup"), new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// The current copies and scale are applied first, so the page settings dialog and
				// the later repaint see them; pageSettingsUpdated runs once setVisible(true)
				// returns.
				applyAction();
				createPageSettingsDialog().setVisible(true);
				pageSettingsUpdated();
			};
		}, DialogButton.DialogButtonColour.brightGrey);
		final JPanel wrappedPageSetupButton = wrapButton(pageSetupButton);

		final DialogButton printButton = createDialogButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.button.print"), new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				printAction();
			};
		}, DialogButton.DialogButtonColour.brightGreen);
		final JPanel wrappedPrintButton = wrapButton(printButton);
		
		final DialogButton cancelButton = createDialogButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.button.cancel"), new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				closeAction();
			};
		}, DialogButton.DialogButtonColour.brightRed);
		final JPanel wrappedCancelButton = wrapButton(cancelButton);
		
		final JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(new BorderLayout());
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, BASE_BUTTONS_PADDING, 0));

		final JPanel leftButtonsPanel = new JPanel();
		leftButtonsPanel.setOpaque(false);
		leftButtonsPanel.setLayout(new BoxLayout(leftButtonsPanel, BoxLayout.X_AXIS));
		leftButtonsPanel.add(wrappedPageSetupButton);

		final JPanel rightButtonsPanel = new JPanel();
		rightButtonsPanel.setOpaque(false);
		rightButtonsPanel.setLayout(new BoxLayout(rightButtonsPanel, BoxLayout.X_AXIS));
		rightButtonsPanel.add(wrappedPrintButton);
		rightButtonsPanel.add(wrappedCancelButton);

		buttonsPanel.add(leftButtonsPanel, BorderLayout.WEST);
		buttonsPanel.add(rightButtonsPanel, BorderLayout.EAST);

		return buttonsPanel;
	}
	
	private DialogButton createDialogButton(final String label, final ActionListener buttonClicked, final DialogButton.DialogButtonColour buttonColour) {
		final DialogButton button = new DialogButton(label, buttonClicked, buttonColour);
		button.setBorder(BorderFactory.createEmptyBorder());
		return button;
	}

	private JPanel wrapButton(final DialogButton button) {
		return wrapButton(button, true, true);
	}

	/**
	 * Pads the button by BASE_BUTTONS_PADDING above and below, and on each side whose flag is set.
	 * The one-argument form sets both flags, giving 10 pixels on all four sides.
	 */
	private JPanel wrapButton(final DialogButton button, final boolean includeLeftMargin, final boolean includeRightMargin) {
		final int leftMargin = true == includeLeftMargin ? BASE_BUTTONS_PADDING : 0;
		final int rightMargin = true == includeRightMargin ? BASE_BUTTONS_PADDING : 0;
		final JPanel wrapper = new JPanel();
		wrapper.setOpaque(false);
		wrapper.setLayout(new BorderLayout());
		wrapper.setBorder(BorderFactory.createEmptyBorder(BASE_BUTTONS_PADDING, leftMargin, BASE_BUTTONS_PADDING, rightMargin));
		wrapper.add(button, BorderLayout.CENTER);
		return wrapper;
	}
	
	protected final PrinterSelectPanel createPrinterSelectsPanel() {
		return new PrinterSelectPanel(getPrintService());
	}

	protected final CopiesPanel createCopiesPanel() {
		return new CopiesPanel(getPrintService());
	}

	protected final void applyAction() {
		// Pushes panel values into the model: collate and copies go into the service's print
		// attributes, and the scale mode goes into the printable. Called before printing and
		// before page setup.
		final PrintServiceAttribute printAttributes = getPrintService().getPrintAttributes();
		printAttributes.setCollate(copiesPanel.isCollate());
		printAttributes.setCopies(copiesPanel.getCopies());
		getPrintable().setScaleMode(getScalePanel().getScaleMode());
	}

	protected void printAction() {
		applyAction();
		try {
			// Only a MultiPagePrintable can ask for the current page, and then the preview's
			// current page number is printed; every other case passes -1.
			if(getPrintable() instanceof MultiPagePrintable && ((MultiPagePrintable)getPrintable()).isCurrentPagePrintable()) {
				getPrintService().print(getPrintable(), getPreviewPanel().getCurrentPageNumber());
			}
			else {
				getPrintService().print(getPrintable(), -1);
			}
		}
		catch (final PrinterException exc) {
			// A PrinterException is logged and reported to the user, and the dialog is closed
			// afterwards either way.
			LOGGER.error("printing failed", exc);
			ApplicationPane.showErrorMessage(this, PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.couldnotprintMessage"), 
					PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.couldnotprintTitle"));
		}
		setVisible(false);
		dispose();
	}

	public final void closeAction() {
		// Used by the cancel button; it closes the dialog without applying the panel settings.
		setVisible(false);
		dispose();
	}

	public void pageSettingsUpdated() {
		// Hook called after the page settings dialog. This version only repaints the preview; a
		// subclass can sync extra state first.
		getPreviewPanel().repaint();
	}

	protected final PrintSettingsDialog createPageSettingsDialog() {
		return new PrintSettingsDialog(this, getPrintService(), getPrintable());
	}

	protected PreviewPanel createPreviewPanel() {
		// Called during initView; the default preview shows the dialog's single printable.
		return new PreviewPanel(getPrintable());
	}

	protected final PrintingService getPrintService() {
		return printService;
	}

	protected final PrintableObject getPrintable() {
		return printable;
	}

	protected final ScalePanel getScalePanel() {
		return scalePanel;
	}

	protected final JPanel getSettingPanel() {
		return settingPanel;
	}

	protected final PreviewPanel getPreviewPanel() {
		return previewPanel;
	}

	protected final PageRangePanel getPageRangePanel() {
		return pageRangePanel;
	}
}
