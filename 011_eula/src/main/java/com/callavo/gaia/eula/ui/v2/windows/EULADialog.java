/*
 * Shows the license in a fixed-size, document-modal dialog as HTML in a read-only editor pane,
 * with Save on the left and Agree and Decline on the right. The constructor builds the text panel
 * first, which loads the license page for the EULA's locale or falls back to English, and then
 * builds the buttons. Each choice reaches the EULAOptionListener on a new thread, with the parent
 * EULAComponent as the source. Hiding through setVisible(false) first asks the user to confirm.
 * The Agree and Decline buttons call ModalDialog's setVisible directly, so they skip that check.
 * save() lets the user pick a file and writes the pane's document text to it.
 */
package com.callavo.gaia.eula.ui.v2.windows;

import com.callavo.apollo.ui.core.win.component.CustomScrollBarUI;
import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.apollo.ui.core.win.component.ModalDialog;
import com.callavo.apollo.ui.core.win.component.ModalOptionDialog;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.messages.Messages;
import com.callavo.gaia.eula.ui.AbstractEULADialog;
import com.callavo.gaia.eula.ui.resources.ResourceManager;
import com.callavo.gaia.eula.ui.v2.EULAOption;
import com.callavo.gaia.eula.ui.v2.EULAOptionListener;
import com.callavo.gaia.eula.ui.v2.IEULADialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import org.apache.log4j.Logger;

public class EULADialog extends ModalDialog implements IEULADialog {
	
	/**
	 * The same value is used as the minimum, maximum, preferred and current size, so the dialog
	 * stays at 800 by 600.
	 */
	private static final Dimension DIALOG_DIMENSION = new Dimension(800, 600);
	
	private static final int BUTTON_PANEL_MARGIN_TOP = 10;
	
	/**
	 * Created lazily by getLicenseBrowser. createTextPanel calls that getter before
	 * loadLicensePage, so the field is set by the time getLicensePlainText reads it.
	 */
	private transient JEditorPane licenseBrowser;
	
	private static final String DIALOG_TITLE = Messages.getLocalizedText("com.callavo.i18n.eula.title");
	private static final String SAVE_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.common.save");
	
	private static final String AGREE_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.eula.agree");
	private static final String DECLINE_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.eula.decline");
	private static final String CANCEL_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.common.cancel");
	private static final String WARNING_DIALOG_CONTENT = Messages.getLocalizedText("com.callavo.i18n.eula.confirm.message");
	
	private static final int BUFFER_SIZE = 1024;

	private final transient EULAImpl eula;

	private static final Logger LOG = Logger.getLogger(EULADialog.class);
	
	/**
	 * The language code replaces %s, so "en" gives "/eula_en.html", which is looked up relative to
	 * AbstractEULADialog.
	 */
	private static final String LICENSE_AGREEMENT_PAGE_NAME = "/eula_%s.html";
	private EULAComponent parentComponent;
	private Frame owner;
	private EULAOptionListener listener;
	
	/**
	 * The license loads synchronously during construction. A failed load is only logged, so the
	 * dialog still opens and the pane keeps its empty document.
	 */
	public EULADialog(EULAComponent component, EULAImpl eulaIn, Frame owner, EULAOptionListener optionListener) {
		super(owner, DIALOG_TITLE, false, true, Dialog.ModalityType.DOCUMENT_MODAL);
		this.parentComponent = component;
		this.eula = eulaIn;
		this.listener = optionListener;
		this.owner = owner;
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		mainPanel.add(createTextPanel(), BorderLayout.CENTER);
		mainPanel.add(createButtonsPanel(), BorderLayout.SOUTH);
		setContent(mainPanel);
		
		setMinimumSize(DIALOG_DIMENSION);
		setMaximumSize(DIALOG_DIMENSION);
		setPreferredSize(DIALOG_DIMENSION);
		setSize(DIALOG_DIMENSION);
	}
	
	/**
	 * Showing passes straight through. Hiding happens only when the user picks Decline in the
	 * confirmation; then DECLINE is reported and the dialog is hidden, and any other answer
	 * returns with the dialog left visible.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(!visible)
		{
			ModalOptionDialog.SelectedModalOptionDialogOption selectedOption = showAreYouSure(this.owner);
			if(selectedOption != ModalOptionDialog.SelectedModalOptionDialogOption.DECLINE)
			{
				return;
			}
			else
			{
				// The listener runs on its own thread, so it does not block the event dispatch
				// thread that called setVisible.
				new Thread()
				{
					public void run()
					{
						listener.optionSelected(EULAOption.DECLINE, parentComponent);
					}
				}.start();
			}
		}
		
		super.setVisible(visible);
	}
	
	private final JPanel createButtonsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(BUTTON_PANEL_MARGIN_TOP, 0, 0, 0));
		panel.setOpaque(false);
		
		JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		savePanel.setOpaque(false);
		// Save only reports SAVE to the listener; the dialog stays open and this handler writes no
		// file itself.
		DialogButton saveButton = new DialogButton(SAVE_BUTTON_LABEL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Thread()
				{
					public void run()
					{
						listener.optionSelected(EULAOption.SAVE, parentComponent);
					}
				}.start();
			}
		}, DialogButton.DialogButtonColour.brightGrey);
		savePanel.add(saveButton);
		
		JPanel decisionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		decisionPanel.setOpaque(false);
		DialogButton agreeButton = new DialogButton(AGREE_BUTTON_LABEL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Goes to ModalDialog's setVisible, so agreeing hides the dialog without the
				// decline confirmation from the override.
				EULADialog.super.setVisible(false);
				
				new Thread()
				{
					public void run()
					{
						listener.optionSelected(EULAOption.AGREE, parentComponent);
					}
				}.start();
			}
		}, DialogButton.DialogButtonColour.brightBlue);
		agreeButton.setConfirmButton(true);
		DialogButton declineButton = new DialogButton(DECLINE_BUTTON_LABEL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The confirmation is asked here, and the hide goes to the superclass, so the user
				// sees only one prompt.
				if(showAreYouSure(owner) == ModalOptionDialog.SelectedModalOptionDialogOption.DECLINE)
				{
					EULADialog.super.setVisible(false);
					
					new Thread()
					{
						public void run()
						{
							listener.optionSelected(EULAOption.DECLINE, parentComponent);
						}
					}.start();
				}
			}
		}, DialogButton.DialogButtonColour.brightGrey);
		
		decisionPanel.add(agreeButton);
		decisionPanel.add(declineButton);
		
		panel.add(savePanel, BorderLayout.WEST);
		panel.add(decisionPanel, BorderLayout.EAST);
		
		return panel;                                                             
	}
	
	/**
	 * Both setVisible(false) and the Decline button treat only DECLINE as confirmation; any other
	 * result cancels.
	 */
	private final ModalOptionDialog.SelectedModalOptionDialogOption showAreYouSure(Frame owner)
	{
		return ModalOptionDialog.showDeclineCancelDialog(owner, DIALOG_TITLE, WARNING_DIALOG_CONTENT, 
	    			DECLINE_BUTTON_LABEL, CANCEL_BUTTON_LABEL);
	}
	
	private final JScrollPane createTextPanel() {
		JEditorPane editor = getLicenseBrowser();
		// Keeps the editor's current font size but uses the application's regular font face.
		editor.setFont(ApplicationFont.getRegularFont(Font.PLAIN, editor.getFont().getSize()));
		loadLicensePage();

		JScrollPane scrollPane = new JScrollPane(editor);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// The editor, scroll pane and viewport are all made non-opaque, so the dialog's own
		// background shows behind the license text.
		scrollPane.getVerticalScrollBar().setUI(new CustomScrollBarUI());
		editor.setOpaque(false);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		return scrollPane;
	}

	private final JEditorPane getLicenseBrowser() {
		if (licenseBrowser == null) {
			licenseBrowser = new JEditorPane();
			licenseBrowser.setContentType("text/html");
			licenseBrowser.setEditable(false);
			licenseBrowser.setName("license");
		}
		return licenseBrowser;
	}
	
	/**
	 * Parses through the pane's own editor kit, which handles HTML because of the content type set
	 * in getLicenseBrowser, into a fresh document and then installs it. The stream is read with
	 * the platform default charset.
	 */
	private void loadLicensePage()
	{
		try {
			final URL page = getLicensePage();
			EditorKit editorKit = getLicenseBrowser().getEditorKit();
			Document doc = editorKit.createDefaultDocument();
			URLConnection conn = page.openConnection();
			editorKit.read(new InputStreamReader(conn.getInputStream()), doc, 0);
			getLicenseBrowser().setDocument(doc);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		} catch (BadLocationException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Lookup order, for example with locale "fr_CA": "/eula_fr.html" beside AbstractEULADialog,
	 * then "/eula_en.html" there, then "eula_en.html" relative to ResourceManager. An IOException
	 * is thrown only when all three are missing; an empty language skips the first step.
	 */
	private URL getLicensePage() throws IOException {
		String language = getLanguage(eula.getLocale());
		URL page = null;
		if (language != null && !language.equals("")) {
			page = AbstractEULADialog.class.getResource(getLicensePagePath(language));
		}
		if (page == null) {
			page = AbstractEULADialog.class.getResource(getLicensePagePath("en"));
		}
		if (page == null) {
			page = ResourceManager.class.getResource("eula_en.html");
		}
		if (page == null) {
			throw new IOException("license agreement file not found " + getLicensePagePath("en"));
		}
		return page;
	}
	
	private String getLicensePagePath(String language) {
		return String.format(LICENSE_AGREEMENT_PAGE_NAME, language);
	}
	
	/**
	 * Returns the text before the first underscore, so "de_DE" gives "de" and a locale with no
	 * underscore comes back whole.
	 */
	private String getLanguage(String locale)
	{
		return locale.split("_")[0];
	}
	
	public void save() {
		// Switches to the system look and feel only while the chooser is created, so the chooser
		// takes the native look, then restores the previous one. Failures in either switch are
		// ignored.
		LookAndFeel previousLF = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {}
		 
		final JFileChooser fileChooser = new JFileChooser();
		
		try {
			UIManager.setLookAndFeel(previousLF);
		} catch (Exception exc) {}
		
		fileChooser.setFileFilter(new FileFilter() {

			// Shows directories, so the user can navigate, and names ending in ".html" in any
			// letter case.
			public boolean accept(File file) {
				if (file.isDirectory()
						|| file.getName().toLowerCase().endsWith(".html")) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return Messages.getLocalizedText("com.callavo.i18n.eula.htmlfiles");
			}
		});
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			// Adds the extension when it is missing, so "license" becomes "license.html", while
			// "EULA.HTML" is kept as is.
			if (!file.getName().toLowerCase().endsWith(".html")) {
				file = new File(file.getAbsolutePath() + ".html");
			}
			InputStream is = null;
			OutputStream os = null;

			String saveText = null;
			try {
				// Writes the document's text content, encoded with the platform default charset,
				// copied in BUFFER_SIZE chunks until read returns no more bytes. Errors are
				// logged, and both streams are closed in finally.
				saveText = getLicensePlainText();
				is = new ByteArrayInputStream(saveText.getBytes());
				os = new FileOutputStream(file);
				int size = 0;
				byte[] buffer = new byte[BUFFER_SIZE];
				size = is.read(buffer);
				if (size > 0) {
					do {
						os.write(buffer, 0, size);
						size = is.read(buffer);
					} while (size > 0);
				}
				os.flush();
			} catch (IOException e) {
				LOG.error(e.getMessage(), e);
			} catch (BadLocationException e) {
				LOG.error(e.getMessage(), e);
			} finally {
				closeStream(is);
				closeStream(os);
			}
		}
	}
	
	/**
	 * Takes the whole document, from offset 0 through its length.
	 */
	private String getLicensePlainText() throws BadLocationException {
		Document doc = licenseBrowser.getDocument();
		return doc.getText(0, doc.getLength());
	}
	/**
	 * Tolerates null, because either stream may not have been opened when an exception occurred; a
	 * failed close is logged.
	 */
	private void closeStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * The dialog is itself the Swing component that EULAComponent hands out.
	 */
	@Override
	public Component getComponent() {
		return this;
	}
}
