/*
 * Extends the base print dialog so one print job can hold the mind map plus, when a
 * project-management printable factory is available, a Gantt chart and a task table. The chosen
 * printables are collected in one MultiPagePrintable, which both the preview and the print action
 * use; three checkboxes decide which printables are appended. The superclass constructor calls the
 * overridden initView and createPreviewPanel before this constructor body runs, so the widgets and
 * the multi-page printable already exist when the body wires listeners and sets default
 * selections. Editor selection changes drive the range panel, and a brainstorm view replaces the
 * printable and range choices with a background option.
 */
package com.callavo.gaia.printing.ui;

import com.jidesoft.gantt.GanttChartPane;
import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.gaia.dialogs.ApplicationPane;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.printing.service.GenericPrintable;
import com.callavo.gaia.printing.service.MindMapPrintable;
import com.callavo.gaia.printing.service.MultiPagePrintable;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.service.ProjectManagementPrintableFactory;
import com.callavo.gaia.printing.service.model.PageRange;
import com.callavo.gaia.printing.service.model.PrintServiceAttribute;
import com.callavo.gaia.printing.ui.components.MindMapRangePanel;
import com.callavo.gaia.printing.ui.components.PreviewPanel;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;
import com.callavo.gaia.printing.ui.osgi.Activator;
import com.callavo.pascal.services.editor.listeners.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Extended PrintDialog which allow selection between printable Componets.
 *
 */
public class MindMapPrintDialog extends PrintDialog {

	/** serialVersionUID. */
	private static final long serialVersionUID = -725997065423714436L;
	
	/**
	 * Assigned during the superclass constructor, in createPreviewPanel. This field and the widget
	 * fields below must keep no initializer, because Java runs field initializers only after
	 * super() returns, so even "= null" would wipe out what initView and createPreviewPanel
	 * stored.
	 */
	private transient MultiPagePrintable multiprint;
	/**
	 * This initializer runs only after super() returns, so the field is still null while initView
	 * and createPreviewPanel run inside the superclass constructor; neither of them reads it.
	 */
	private final transient GenericPrintable mindMapPrintable = (GenericPrintable)getPrintable();
	/**
	 * Both stay null when no factory is available; the Gantt and table checkboxes are then
	 * disabled and unselected, so updatePrintablesVisibility does not append them.
	 */
	private transient GenericPrintable ganttPrintable;
	private transient GenericPrintable tablePrintable;
	private transient JCheckBox printMindMapCheckbox;
	private transient JCheckBox printGanttCheckbox;
	private transient JCheckBox printTableCheckbox;
	private transient MindMapRangePanel rangePanel;
	private transient JPanel printableSelections;
	
	private JPanel backgroundPanel;
	
	public MindMapPrintDialog(final PrintingService printServiceIn, final MindMapPrintable printableObjectIn, final IEditorComponent editor, final Frame parentIn) {
		super(printServiceIn, printableObjectIn, parentIn);
		multiprint.appendPrintable(mindMapPrintable);
		// Without a factory, only the mind map can be chosen for printing.
		ProjectManagementPrintableFactory factory = Activator.getProjectManagmentPrintableFactory();
		if(factory != null) {
					final GanttChartPane ganttComponent = factory.getGanttComponent(editor);
					ganttPrintable = factory.getGanttPrintable(ganttComponent);
					tablePrintable = factory.getTablePrintable(ganttComponent);
					multiprint.appendPrintable(ganttPrintable);
					multiprint.appendPrintable(tablePrintable);
					// Gives the Gantt and table printables the same page format, watermark, header
					// and footer as the mind map.
					updatePrintableSettings();
		} else {
			printGanttCheckbox.setEnabled(false);
			printTableCheckbox.setEnabled(false);
		}

		// The default is the map only; updatePrintablesVisibility then rebuilds multiprint from
		// these states, replacing the list built above.
		printMindMapCheckbox.setSelected(true);
		printGanttCheckbox.setSelected(false);
		printTableCheckbox.setSelected(false);
		updatePrintablesVisibility();
		
		ActionListener printableChangeListener = new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				printableChangedImpl(evt);
			}
		};
		printMindMapCheckbox.addActionListener(printableChangeListener);
		printGanttCheckbox.addActionListener(printableChangeListener);
		printTableCheckbox.addActionListener(printableChangeListener);
		
		SelectionListener listener = new SelectionListener() {
			public void selectionChanged(final Object... selComps) {
				// Turns the range panel's selection option on when the editor reports at least one
				// selected component, and off for null or an empty array.
				rangePanel.updateSelectionRadio(selComps != null && selComps.length > 0);
			}
		};
		
		editor.addSelectionListener(listener);
		// The listener is removed on both events, so it is detached whether the user closes the
		// window frame or the print and cancel actions call dispose.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				editor.removeSelectionListener(listener);
				super.windowClosing(e);
			}

			@Override
			public void windowClosed(final WindowEvent e) {
				editor.removeSelectionListener(listener);
				super.windowClosed(e);
			}
		});

		// The brainstorm view shows only the background option; any other view shows the printable
		// choices and the range panel, whose selection option starts on only if the editor has
		// selected cells.
		if("com.callavo.phoenix.view.BrainstormView".equalsIgnoreCase(editor.getView().getId())) {
			printableSelections.setVisible(false);
			rangePanel.setVisible(false);
			backgroundPanel.setVisible(true);
		} else {
			printableSelections.setVisible(true);
			rangePanel.updateSelectionRadio(editor.getAllSelectionCells() != null && !editor.getAllSelectionCells().isEmpty());
			rangePanel.setVisible(true);
			backgroundPanel.setVisible(false);
		}
	}

	/**
	 * Builds one PageFormat from the current print attributes and pushes it, with the map
	 * printable's watermark, header and footer, onto whichever of the Gantt and table printables
	 * exist. It then repaints the preview.
	 */
	private void updatePrintableSettings() {
		PrintServiceAttribute printAttributes = getPrintService().getPrintAttributes();
		final PageFormat pageFormat = printAttributes.createPageFormat(getPrintService().getPrintAttributes().getPrintService());
		
		if(ganttPrintable != null) {
			ganttPrintable.setPageFormat(pageFormat);
			ganttPrintable.setWaterMarkTool(mindMapPrintable.getWaterMarkTool());
			ganttPrintable.setHeader(mindMapPrintable.getHeader());
			ganttPrintable.setFooter(mindMapPrintable.getFooter());
		}
		
		if(tablePrintable != null) {
			tablePrintable.setPageFormat(pageFormat);
			tablePrintable.setWaterMarkTool(mindMapPrintable.getWaterMarkTool());
			tablePrintable.setHeader(mindMapPrintable.getHeader());
			tablePrintable.setFooter(mindMapPrintable.getFooter());
		}
		getPreviewPanel().repaint();
	}
	
	@Override
	public final void pageSettingsUpdated() {
		// Syncs the secondary printables before the base class repaints, so the repaint shows the
		// new settings on every page.
		updatePrintableSettings();
		super.pageSettingsUpdated();
	}
	
	protected final void printableChangedImpl(final ActionEvent event) {
		// Keeps at least one printable selected. If a click leaves all three boxes cleared, the
		// box that fired is checked again; for example, with only the map checked, unchecking it
		// re-checks the map and the job stays map only.
		if(!printMindMapCheckbox.isSelected() && !printGanttCheckbox.isSelected() && !printTableCheckbox.isSelected()) {
			JCheckBox source = (JCheckBox)event.getSource();
			source.setSelected(true);
		}
		updatePrintablesVisibility();
	}

	private void updatePrintablesVisibility() {
		// Rebuilds the job from scratch in a fixed map, Gantt, table order, so the preview pages
		// follow that order whatever order the boxes were clicked in.
		multiprint.clearPrintables();
		if(printMindMapCheckbox.isSelected()) {
			multiprint.appendPrintable(mindMapPrintable);
		}
		if(printGanttCheckbox.isSelected()) {
			multiprint.appendPrintable(ganttPrintable);
		}
		if(printTableCheckbox.isSelected()) {
			multiprint.appendPrintable(tablePrintable);
		}
		getPreviewPanel().updatePreview();
	}
	
	@Override @SuppressWarnings("PMD")
	protected final PreviewPanel createPreviewPanel() {
		// Runs from the superclass initView before this class's constructor body; the null check
		// keeps a single MultiPagePrintable, which the preview and printAction share.
		if(multiprint == null) {
			multiprint = new MultiPagePrintable(); 
		}
		return new PreviewPanel(multiprint);
	}

	@Override
	protected final void printAction() {
		applyAction();
		try {
			// Prints only the preview's current page when multiprint asks for it, and otherwise
			// passes -1. As in the base version, the dialog is hidden and disposed whether or not
			// printing failed.
			if(multiprint.isCurrentPagePrintable()) {
				getPrintService().print(multiprint, getPreviewPanel().getCurrentPageNumber());
			}
			else {
				getPrintService().print(multiprint, -1);
			}
		}
		catch (final PrinterException exc) {
			ApplicationPane.showErrorMessage(this, PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.couldnotprintMessage"), 
					PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.couldnotprintTitle"));
		}
		setVisible(false);
		dispose();
	}

	@Override
	protected final void initView() {
		super.initView();
		getPageRangePanel().addPageRangeChangedListener(new ActionListener() {
			// Remembers the range type of the previous event, starting at ALL, so a switch from
			// CUSTOM to CURRENT can be detected.
			private transient PageRange.PageRangeType previoustype = PageRange.PageRangeType.ALL;

			public final void actionPerformed(final ActionEvent evt) {
				// Builds the range from the preview's current page number minus one and hands it
				// to multiprint. When the user moves from CUSTOM to CURRENT, the preview page
				// number is reset before the preview is redrawn.
				PageRange range = getPageRangePanel().getPageRange(getPreviewPanel().getCurrentPageNumber() - 1);
				multiprint.setPageRange(range);
				if(PageRange.PageRangeType.CURRENT.equals(range.getPageRangeType()) && 
						PageRange.PageRangeType.CUSTOM.equals(previoustype)) {
					getPreviewPanel().resetPageNumber();
				}
				previoustype = range.getPageRangeType();
				getPreviewPanel().updatePreview();
			}			
		});
		// Starts from the range stored on the mind map printable; the constructor's
		// MindMapPrintable parameter makes this cast hold.
		rangePanel = new MindMapRangePanel(((MindMapPrintable)getPrintable()).getPrintRange());
		rangePanel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				MindMapPrintable.PrintRange printRange = rangePanel.getPrintRange();
				((MindMapPrintable)getPrintable()).setPrintRange(printRange);
				printableChangedImpl(evt); 
				// Scaling is offered only for the MAP range; for every other range the scale panel
				// is disabled.
				getScalePanel().setEnabled(printRange == MindMapPrintable.PrintRange.MAP);
				getPreviewPanel().updatePreview();
			}
		});
		backgroundPanel = new JPanel(new BorderLayout());
		backgroundPanel.setOpaque(false);
		// The system look and feel is installed only while the four checkboxes are created, so
		// they take its appearance; then the previous one is restored. A failure of either switch
		// is ignored, leaving whichever look and feel was active at that point.
		LookAndFeel previousLF = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex) {//NOPMD NO ACTION
		}
		JCheckBox check = new JCheckBox(PrintingUII18N.getLocalizedText("com.callavo.i18n.common.background"));
		check.setOpaque(false);
		printMindMapCheckbox = CoreUIFactory.createCheckBox(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.printmap"));
		printMindMapCheckbox.setOpaque(false);
		printGanttCheckbox = CoreUIFactory.createCheckBox(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.printgantt"));
		printGanttCheckbox.setOpaque(false);
		printTableCheckbox = CoreUIFactory.createCheckBox(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.printtable"));
		printTableCheckbox.setOpaque(false);
		try {
			UIManager.setLookAndFeel(previousLF);
		}
		catch (Exception exc) {//NOPMD
		}
		// The one checkbox toggles background painting and page filling together, then redraws the
		// preview.
		check.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				((MindMapPrintable)getPrintable()).setBackgroundPainted(check.isSelected());
				((MindMapPrintable)getPrintable()).setFillPage(check.isSelected());
				getPreviewPanel().updatePreview();
			}
		});
		backgroundPanel.add(check, BorderLayout.WEST);
		backgroundPanel.setVisible(false);
		
		// The checkbox starts from the printable's current background setting.
		if(getPrintable() instanceof MindMapPrintable) {
			check.setSelected(((MindMapPrintable)getPrintable()).isBackgroundPainted());
		}
		// Appended below the base settings in this order: spacer, background option, range panel,
		// spacer, then the printable choices.
		getSettingPanel().add(Box.createVerticalStrut(8));
		getSettingPanel().add(backgroundPanel);
		getSettingPanel().add(rangePanel);
		JPanel choosePrintable = new JPanel();
		choosePrintable.setOpaque(false);
		choosePrintable.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
		choosePrintable.setLayout(new BoxLayout(choosePrintable, BoxLayout.Y_AXIS));
		choosePrintable.add(printMindMapCheckbox);
		choosePrintable.add(printGanttCheckbox);
		choosePrintable.add(printTableCheckbox);
		getSettingPanel().add(Box.createVerticalStrut(2));
		printableSelections = new JPanel(new BorderLayout());
		printableSelections.setOpaque(false);
		printableSelections.add(choosePrintable);
		getSettingPanel().add(printableSelections);
	}
}
