package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.service.model.PrintServiceAttribute;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The paper panel where the user controls the Media size and Media Tray (Source)
 */
public class PaperPanel extends JPanel {
		
	/** Title label font style */
	private static final int SECTION_TITLE_LABEL_FONT_STYLE = Font.PLAIN;
	
	private static final float SECTION_TITLE_LABEL_FONT_SIZE = 14.0f;
	
	private static final Color SECTION_TITLE_LABEL_COLOUR = Color.decode("#484852");
	
	/** Holds the serial UID */
    private static final long serialVersionUID = 9209599934494104469L;
	
	/** Holds the media size name combo box */
	private transient JComboBox mediaSizeComboBox;

	/** Holds the media tray combo box */
	private transient JComboBox mediaTrayComboBox;
	
	/** Holds the label dimension */
	private final transient Dimension labelDimension = new Dimension(50, 20);

	private final transient Dimension comboBoxDimension = new Dimension(150, 25);
	
	private final PrintingService printingService;

	/**
	 * {@link Logger} for the class.
	 */
	private static final transient Logger LOGGER = Logger
			.getLogger(PaperPanel.class);

	/**
	 * Creates a new instance of the paper panel.
	 * 
	 * @param service
	 *            the printing service for controlling the print job.
	 */
	public PaperPanel(final PrintingService service) {
		super();
		this.printingService = service;
		
		// The combo boxes are created here, so this must run before the two setters below, which
		// dereference them.
		initView();
		
		// A null attribute set or an unset value leaves each box on its default selection.
		setMediaName(service.getPrintAttributes());
		setMediaTray(service.getPrintAttributes());
	}
	
	/**
	 * Initialises the view.
	 */
	private void initView() {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setDoubleBuffered(false);
		
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		titlePanel.setOpaque(false);		
		
		JLabel titleLabel = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.pager"));
		titleLabel.setForeground(SECTION_TITLE_LABEL_COLOUR);
		titleLabel.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));
		titlePanel.add(titleLabel);
		
		add(titlePanel);
		
		addMediaSizePanel();
		addMediaTrayPanel();
	}
	
	/**
	 * Builds the size row: label plus a sorted combo box using the custom renderer.
	 */
	private void addMediaSizePanel() {
		// paper size panel
		final JPanel mediaSizePanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 10, 10), false);
		mediaSizePanel.setOpaque(false);
		
		// paper size label
		final JLabel sizeLabel = new JLabel(
				PrintingUII18N
						.getLocalizedText("com.callavo.i18n.printingui.winlinux.pager.size"));
		
		// Both rows use the same label size so their combo boxes line up.
		sizeLabel.setPreferredSize(labelDimension);
		mediaSizePanel.add(sizeLabel);

		// paper sizes
		Vector<MediaSizeName> names = printingService.getPaperSizeItems();
		// Copying into a new list lets the sort reorder it without touching the service's Vector.
		List<MediaSizeName> nameList = new ArrayList<MediaSizeName>(names);
		nameList = processMediaSizeNameList(nameList);
		// The sort key is the same text the renderer shows, so the list reads alphabetically on
		// screen.
		sortAlpha(nameList);
		mediaSizeComboBox = new JComboBox(nameList.toArray());
		
		mediaSizeComboBox.setOpaque(false);
		mediaSizeComboBox.setRenderer(new CustomListCellRenderer());
		mediaSizeComboBox.setUI(CoreUIFactory.getComboBoxUI());
		mediaSizeComboBox.setPreferredSize(comboBoxDimension);
		
		mediaSizePanel.add(mediaSizeComboBox);
		add(mediaSizePanel);
		
	}
	
	
	/**
	 * Sorts the given list in place by display name.
	 */
	private void sortAlpha(final List<MediaSizeName> toSort) {

		Collections.sort(toSort, new Comparator<MediaSizeName>() {

			public int compare(final MediaSizeName o1, final MediaSizeName o2) {
				final String s1 = calculateMediaSizeName(o1);
				final String s2 = calculateMediaSizeName(o2);
				
				// String.compareTo orders by character code, so upper-case letters sort before
				// lower-case ones.
				return s1.compareTo(s2);
			}
			
		});
	}
	
	private List<MediaSizeName> processMediaSizeNameList(final List<MediaSizeName> nameList) {
		
		
		
		return nameList;
	}
	
	/**
	 * Builds the source row: label plus a combo box in service order with the default renderer.
	 */
	private void addMediaTrayPanel() {
		// paper source panel
		final JPanel mediaTrayPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 10, 10), false);
		mediaTrayPanel.setOpaque(false);
		
		// paper source label
		final JLabel sourceLabel = new JLabel(
				PrintingUII18N
						.getLocalizedText("com.callavo.i18n.printingui.winlinux.pager.source"));
		sourceLabel.setPreferredSize(labelDimension);
		mediaTrayPanel.add(sourceLabel);

		// paper sources
		Vector<MediaTray> names = printingService.getPaperSourceItems();
		List<MediaTray> nameList = new ArrayList<MediaTray>(names);
		// Trays keep the order the service returns; unlike sizes, they are not sorted.
		mediaTrayComboBox = new JComboBox(nameList.toArray());
		
		mediaTrayComboBox.setPreferredSize(comboBoxDimension);
		mediaTrayComboBox.setUI(CoreUIFactory.getComboBoxUI());
		
		mediaTrayPanel.add(mediaTrayComboBox);
		add(mediaTrayPanel);
		
	}
	
	/**
	 * Selects the media size name held by the given attribute, if any.
	 * 
	 * @param attribute the print attributes to take the media size name from
	 */
	public final void setMediaName(final PrintServiceAttribute attribute) {
		if (null == attribute || null == attribute.getMediaSizeName()) {
			return;
		}
		
		// On a non-editable combo box, a value not in the list leaves the selection unchanged.
		mediaSizeComboBox.setSelectedItem(attribute.getMediaSizeName());
	}	
	
	/**
	 * Gets the selected media name field.
	 * 
	 * @return the name of the media that the user has chosen
	 */
	public final MediaSizeName getMediaSizeName() {
		return (MediaSizeName) mediaSizeComboBox.getSelectedItem();
	}

	
	/**
	 * Selects the media tray held by the given attribute, if any.
	 * 
	 * @param attribute the print attributes to take the media tray from
	 */
	public final void setMediaTray(final PrintServiceAttribute attribute) {
		if (null == attribute || null == attribute.getMediaTray()) {
			return;
		}
		
		mediaTrayComboBox.setSelectedItem(attribute.getMediaTray());
	}	
	
	/**
	 * Gets the selected media tray.
	 * 
	 * @return the media tray that the user has chosen, or null if there are none
	 */
	public final MediaTray getMediaTray() {
		// With no trays available, null is returned instead of reading the selection.
		if (mediaTrayComboBox.getItemCount() == 0) {
			return null;
		}
		return (MediaTray)mediaTrayComboBox.getSelectedItem();
	}
	
	/**
	 * Cell renderer for the List.
	 */
	private static class CustomListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = -6480948774165625896L;

		@Override
		public Component getListCellRendererComponent(final JList list,
				final Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list,
					value, index, isSelected, cellHasFocus);			

			// Values that are not media size names keep the default rendering.
			if (value instanceof MediaSizeName) {
				final String representation = calculateMediaSizeName((MediaSizeName) value);
				label.setText(representation);
			}

			return label;
		}
	}		

	
	/**
	 * Single source of the displayed text and the sort key; changing it changes both together.
	 */
	private static String calculateMediaSizeName(final MediaSizeName mediaSizeName) {
		
		return mediaSizeName.toString();
	}
}
