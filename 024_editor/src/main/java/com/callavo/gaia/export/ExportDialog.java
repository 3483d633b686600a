/*
 * Lets the user pick an exporter, shows that exporter's panel and runs the export in a
 * SwingWorker. Selecting an entry calls showExporter, which swaps the panel and enables Export
 * only for a full licence state. Export calls export, which asks for a target through
 * chooseTarget, locks the list and button, and feeds progress into the bar. A successful export
 * closes the dialog; a failure shows an error and unlocks it.
 */
package com.callavo.gaia.export;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.editor.IEditorComponent;

/**
 * The export command's dialog: the registered exporters on the left, the chosen one's panel beside them. Export asks
 * for the file or folder and runs the exporter with its progress; it is enabled only for an exporter whose licence
 * state is full (the others show their trial or unlicensed panel).
 */
public class ExportDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ExportDialog.class);

	private final transient IEditorComponent editor;
	private final transient I18n i18n;
	private final JList<IExporter> list;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JButton exportButton;
	/**
	 * Runs from 0 to 100, while exporters report 0 to 1; process scales the values.
	 */
	private final JProgressBar progress = new JProgressBar(0, 100);

	public ExportDialog(Window owner, IEditorComponent editor, List<IExporter> exporters, I18n i18n) {
		super(owner, i18n.getLocalizedText("com.callavo.i18n.export.title"), ModalityType.DOCUMENT_MODAL);
		this.editor = editor;
		this.i18n = i18n;
		// Copied into an array, so exporters registered later do not appear in an open dialog.
		list = new JList<IExporter>(exporters.toArray(new IExporter[0]));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected,
					boolean focus) {
				IExporter exporter = (IExporter) value;
				super.getListCellRendererComponent(l, exporter.getName(), index, selected, focus);
				setIcon(exporter.getIcon());
				return this;
			}
		});
		exportButton = new JButton(i18n.getLocalizedText("com.callavo.i18n.export.button"));
		// Stays disabled until showExporter finds a selected exporter with a full licence state.
		exportButton.setEnabled(false);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				showExporter(list.getSelectedValue());
			}
		});
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				export(list.getSelectedValue());
			}
		});
		JPanel bottom = new JPanel(new BorderLayout(8, 0));
		bottom.add(progress, BorderLayout.CENTER);
		bottom.add(exportButton, BorderLayout.EAST);
		bottom.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(new JScrollPane(list), BorderLayout.WEST);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(new Dimension(560, 360));
		setLocationRelativeTo(owner);
		// Selecting the first entry fires the selection listener, so its panel shows at once; with
		// no exporters the panel stays empty and Export disabled.
		if (!exporters.isEmpty()) {
			list.setSelectedIndex(0);
		}
	}

	private void showExporter(IExporter exporter) {
		panel.removeAll();
		if (exporter != null) {
			panel.add(exporter.getComponent(), BorderLayout.CENTER);
		}
		exportButton.setEnabled(exporter != null && exporter.getLicenseState() == IExporter.LicenseState.full);
		panel.revalidate();
		panel.repaint();
	}

	private void export(final IExporter exporter) {
		final File target = chooseTarget(exporter.getOutputFileType());
		if (target == null) {
			return;
		}
		// Both are locked so the selection cannot change and a second export cannot start while
		// the worker runs.
		exportButton.setEnabled(false);
		list.setEnabled(false);
		new SwingWorker<Void, Float>() {
			protected Void doInBackground() {
				// Runs off the event thread; publish hands each progress value to process on the
				// event thread.
				exporter.export(editor, target, new IExporterListener() {
					public void exportProgress(float value) {
						publish(value);
					}
				});
				return null;
			}

			protected void process(List<Float> values) {
				// Only the newest of the batched values counts, e.g. 0.42 becomes 42.
				progress.setValue(Math.round(values.get(values.size() - 1) * 100));
			}

			protected void done() {
				// get rethrows a failure of the exporter as ExecutionException, so only a finished
				// export reaches dispose.
				try {
					get();
					dispose();
				} catch (InterruptedException | ExecutionException e) {
					LOGGER.error("export failed", e);
					JOptionPane.showMessageDialog(ExportDialog.this, i18n.getLocalizedText("com.callavo.i18n.export.failed"),
							getTitle(), JOptionPane.ERROR_MESSAGE);
					// showExporter re-enables Export according to the exporter's licence state, so
					// the user can retry.
					list.setEnabled(true);
					showExporter(exporter);
				}
			}
		}.execute();
	}

	/** @return the chosen folder, or the chosen file with the type's extension; null when cancelled */
	private File chooseTarget(IFileType type) {
		JFileChooser chooser = new JFileChooser();
		if (type.isFolder()) {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		// Ends up as the first extension of the last description that has a non-empty one;
		// descriptions without one add no filter.
		String extension = "";
		for (String description : type.getDescription()) {
			List<String> extensions = type.getExtensions(description);
			if (!extensions.isEmpty() && !extensions.get(0).isEmpty()) {
				extension = extensions.get(0);
				chooser.addChoosableFileFilter(new FileNameExtensionFilter(description, extensions.toArray(new String[0])));
			}
		}
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// A chosen extension filter overrides that default with its own first extension; the
		// chooser's accept-all filter is no FileNameExtensionFilter and keeps the default.
		if (chooser.getFileFilter() instanceof FileNameExtensionFilter) {
			extension = ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0];
		}
		// Appends the dot and extension when missing, e.g. report becomes report.pdf while
		// report.pdf stays; the check is case-sensitive and folders are left as chosen.
		if (!type.isFolder() && !extension.isEmpty() && !file.getName().endsWith("." + extension)) {
			file = new File(file.getPath() + "." + extension);
		}
		return file;
	}
}
