package com.callavo.gaia.eula.ui.v2.mac;

import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.apollo.ui.core.win.component.LionScrollBarUI;
import com.callavo.apollo.ui.core.win.component.ModalDialog;
import com.callavo.apollo.ui.core.win.component.ModalOptionDialog;
import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.messages.Messages;
import com.callavo.gaia.eula.ui.AbstractEULADialog;
import com.callavo.gaia.eula.ui.resources.ResourceManager;
import com.callavo.gaia.eula.ui.v2.EULAOption;
import com.callavo.gaia.eula.ui.v2.EULAOptionListener;
import com.callavo.gaia.eula.ui.v2.IEULADialog;
import com.callavo.gaia.eula.ui.v2.windows.EULAComponent;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import org.apache.log4j.Logger;

/**
 * Fixed-size license dialog: titles at the top, the scrollable HTML license in the middle, Save at
 * the left and Decline/Agree at the right. Every choice reaches the listener on a new thread.
 */
public class EULADialog extends ModalDialog implements IEULADialog {
	private static final Dimension DIALOG_DIMENSION = new Dimension(800, 600);
	private transient JEditorPane licenseBrowser;	
	private static final String DIALOG_TITLE = Messages.getLocalizedText("com.callavo.i18n.eula.title");
	private static final String SAVE_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.common.save");
	private static final String AGREE_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.eula.agree");
	private static final String DECLINE_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.eula.decline");
	private static final String CANCEL_BUTTON_LABEL = Messages.getLocalizedText("com.callavo.i18n.common.cancel");
	private static final String WARNING_DIALOG_CONTENT = Messages.getLocalizedText("com.callavo.i18n.eula.confirm.message");
	/**
	 * Unlike the other labels, this subtitle is not looked up through Messages.
	 */
	private static final String DIALOG_SUB_TITLE = "End User License Agreement for iMindMap";
	private static final int BUFFER_SIZE = 1024;
	private final transient EULAImpl eula; 
	private static final Logger LOG = Logger.getLogger(EULADialog.class);
	/**
	 * This is the only page ever requested, because getLicensePagePath ignores the language.
	 */
	private static final String LICENSE_AGREEMENT_PAGE_NAME = "/eula_en_mac.html";
	private static final int MAIN_TITLE_FONT_STYLE = Font.PLAIN;
	private static final int MAIN_TITLE_FONT_SIZE = 25;
	private static final String MAIN_TITLE_FONT_NAME = "Helvetica";
	private static final Color MAIN_TITLE_FONT_COLOUR = Color.BLACK;
	private static final int SUB_TITLE_FONT_STYLE = Font.PLAIN;
	private static final int SUB_TITLE_FONT_SIZE = 26;
	private static final String SUB_TITLE_FONT_NAME = "Helvetica Light";
	private static final Color SUB_TITLE_FONT_COLOUR = Color.BLACK;
	private EULAComponent parentComponent;
	private Frame owner;
	private EULAOptionListener listener;
	
	public EULADialog(final EULAComponent component, final EULAImpl eulaIn, Frame owner, final EULAOptionListener optionListener) {
		// DOCUMENT_MODAL blocks only the windows of the owner's document, not every window.
		super(owner, "", false, true, Dialog.ModalityType.DOCUMENT_MODAL);
		this.parentComponent = component;
		this.eula = eulaIn;
		this.listener = optionListener;
		this.owner = owner;
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
				
		JPanel textPanelWrapper = new JPanel();
		textPanelWrapper.setBackground(Color.WHITE);
		textPanelWrapper.setLayout(new BorderLayout());
		textPanelWrapper.setBorder(BorderFactory.createLineBorder(Color.decode("#e2e2e2")));
		textPanelWrapper.add(createTextPanel(), BorderLayout.CENTER);
		
		JPanel textPanelWrapperWrapper = new JPanel();
		textPanelWrapperWrapper.setOpaque(false);
		textPanelWrapperWrapper.setLayout(new BorderLayout());
		textPanelWrapperWrapper.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		textPanelWrapperWrapper.add(textPanelWrapper, BorderLayout.CENTER);
		
		mainPanel.add(createTitlePanel(), BorderLayout.NORTH);
		mainPanel.add(textPanelWrapperWrapper, BorderLayout.CENTER);
		mainPanel.add(createButtonsPanel(), BorderLayout.SOUTH);
		
		// The inherited sections lose their borders and the bottom panel is emptied. The buttons
		// panel inside mainPanel is then the only button row.
		setContent(mainPanel);
		_contentSection.setBorder(BorderFactory.createEmptyBorder());
		_bottomPanel.setBorder(BorderFactory.createEmptyBorder());
		_bottomPanel.removeAll();
		// Minimum, maximum, preferred and current size are all 800x600, which keeps the dialog at
		// one size.
		setMinimumSize(DIALOG_DIMENSION);
		setMaximumSize(DIALOG_DIMENSION);
		setPreferredSize(DIALOG_DIMENSION);
		setSize(DIALOG_DIMENSION);
	}
		
	private final JPanel createTitlePanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 0, 40));
		
		JLabel mainLabel = new JLabel(DIALOG_TITLE);
		mainLabel.setFont(new Font(MAIN_TITLE_FONT_NAME, MAIN_TITLE_FONT_STYLE, MAIN_TITLE_FONT_SIZE));
		mainLabel.setForeground(MAIN_TITLE_FONT_COLOUR);
		mainLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		
		JLabel subLabel = new JLabel(DIALOG_SUB_TITLE);
		subLabel.setFont(new Font(SUB_TITLE_FONT_NAME, SUB_TITLE_FONT_STYLE, SUB_TITLE_FONT_SIZE));
		subLabel.setForeground(SUB_TITLE_FONT_COLOUR);
		
		panel.add(mainLabel);
		panel.add(subLabel);
		
		return panel;
		
	}
	
	/**
	 * Any hide request, such as a window close, first asks for confirmation. Every answer but
	 * Decline cancels the hide, and the dialog stays open.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (!visible) {
			ModalOptionDialog.SelectedModalOptionDialogOption selectedOption = showAreYouSure(owner);
			if (selectedOption != ModalOptionDialog.SelectedModalOptionDialogOption.DECLINE) {
				return;
			}else {
				// The listener runs on its own thread so the event thread is not blocked. It may
				// run before or after the dialog hides.
				new Thread() {
					 public void run() {
						 listener.optionSelected(EULAOption.DECLINE, EULADialog.this.parentComponent);
					 }
				 }.start();
			}
		}
		
		super.setVisible(visible);
	}
	
	private final JPanel createButtonsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.decode("#e1e1e1"));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(
                1, 0, 0, 0, Color.decode("#c2c2c2")), BorderFactory.createEmptyBorder(5, 15, 5, 15)));
		
		JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		savePanel.setOpaque(false);
		// Save only notifies the listener. The dialog stays open.
		DialogButton saveButton = new DialogButton(SAVE_BUTTON_LABEL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Thread() {
					 public void run() {
						 listener.optionSelected(EULAOption.SAVE, EULADialog.this.parentComponent);
					 }
				 }.start();
			}
		}, DialogButton.DialogButtonColour.brightGrey);
		savePanel.add(saveButton);
		
		JPanel decisionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		decisionPanel.setOpaque(false);
		
		DialogButton agreeButton = new DialogButton(AGREE_BUTTON_LABEL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Calling super directly skips the confirmation prompt in the overridden
				// setVisible.
				EULADialog.super.setVisible(false);
				new Thread() {
					 public void run() {
						 listener.optionSelected(EULAOption.AGREE, EULADialog.this.parentComponent);
					 }
				 }.start();
			}
		}, DialogButton.DialogButtonColour.brightGrey);
		
		DialogButton declineButton = new DialogButton(DECLINE_BUTTON_LABEL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (showAreYouSure(owner) == ModalOptionDialog.SelectedModalOptionDialogOption.DECLINE) {
					// The prompt was already answered, so super is used to avoid asking a second
					// time.
					EULADialog.super.setVisible(false);
					new Thread() {
						 public void run() {
							 listener.optionSelected(EULAOption.DECLINE, EULADialog.this.parentComponent);
						 }
					 }.start();
				}
			}
		}, DialogButton.DialogButtonColour.brightGrey);
		
		// Decline is added first, so Agree ends up rightmost.
		decisionPanel.add(declineButton);
		decisionPanel.add(agreeButton);
		
		panel.add(savePanel, BorderLayout.WEST);
		panel.add(decisionPanel, BorderLayout.EAST);
		
		return panel;
	}
	
	/**
	 * Only a DECLINE result counts as confirming. Cancel and any other outcome mean keep the
	 * dialog.
	 */
	private final ModalOptionDialog.SelectedModalOptionDialogOption showAreYouSure(Frame owner) {
		return ModalOptionDialog.showDeclineCancelDialog(owner, DIALOG_TITLE, WARNING_DIALOG_CONTENT, DECLINE_BUTTON_LABEL, CANCEL_BUTTON_LABEL);
		
	}
	
	/**
	 * The page is loaded before wrapping. The chain of non-opaque editor, viewport and scroll pane
	 * lets the white wrapper background show through.
	 */
	private final JScrollPane createTextPanel() {
        JEditorPane editor = getLicenseBrowser();
        // Load failures are only logged, which leaves the editor empty.
        loadLicensePage();
        JScrollPane scrollPane = new JScrollPane(editor);        
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().setUI(new LionScrollBarUI(scrollPane.getVerticalScrollBar()));
        editor.setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        return scrollPane;        
    }
	
	/**
     * @return editor pane to display license agreement
     */
    private final JEditorPane getLicenseBrowser() {
        // Created once and reused, so loading and saving work on the same pane.
        if (licenseBrowser == null) {
            licenseBrowser = new JEditorPane();
            licenseBrowser.setContentType("text/html");
            licenseBrowser.setEditable(false);
            licenseBrowser.setName("license");
            licenseBrowser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        return licenseBrowser;
    }
    
    /**
     * Load the license page into the browser.
     */
    private void loadLicensePage() {
    	try {
    		URL page = getLicensePage();
    		EditorKit editorKit = getLicenseBrowser().getEditorKit();
    		Document doc = editorKit.createDefaultDocument();
    		// No charset is given, so the reader decodes with the platform default.
    		URLConnection conn = page.openConnection();
    		editorKit.read(new InputStreamReader(conn.getInputStream()), doc, 0);
    		// The document is filled off-screen and installed in a single step.
    		getLicenseBrowser().setDocument(doc);
    	} catch (IOException e) {
    		LOG.error(e.getMessage(), e);
    	} catch (BadLocationException e) {
			LOG.error(e.getMessage(), e);
		}
    }
    
    /**
     * @return the license page
     * @throws IOException if the page is not found
     */
    private URL getLicensePage() throws IOException {
        String language = getLanguage(eula.getLocale());
        URL page = null;

        // Lookup order is the language page, then the "en" page, then a copy beside
        // ResourceManager, and otherwise an IOException. The first two resolve to the same path.
        if (language != null && !language.equals("")) {
            // The leading "/" makes the lookup start at the classpath root.
            page = AbstractEULADialog.class.getResource(getLicensePagePath(language));
        }

        if (page == null) {
            page = AbstractEULADialog.class.getResource(getLicensePagePath("en"));            
        }                
        
        // Fall back to a copy next to the resource manager class
        if (page == null){
        	page = ResourceManager.class.getResource("eula_en_mac.html");
        }
        
        if (page == null) {
        	throw new IOException("license agreement file not found " + getLicensePagePath("en"));
        }        

        return page;
    }
	
	/**
     * @param language of the page required, currently ignored
     * @return the path for the license page
     */
    private String getLicensePagePath(String language) {
        return LICENSE_AGREEMENT_PAGE_NAME;
    }
    
    private String getLanguage(String locale) {
    	// The text before the first underscore, e.g. "fr_FR" gives "fr". A value without an
    	// underscore comes back whole.
    	return locale.split("_")[0];
    }  
    
    /**
     * Opens a filechooser dialog to select a file to save the license to.
     * The UIManager is temporarily switched to the system lookandfeel
     * while the filechooser is created.
     */
    public void save() {
    	
    	// The system look and feel is active only while the chooser is built, so the chooser alone
    	// takes it on. A failed switch is ignored, and the chooser then uses the current look.
    	LookAndFeel previousLF = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exc) {
            //ignore error
        }
        JFileChooser fileChooser = new JFileChooser();
        try {
            UIManager.setLookAndFeel(previousLF);
        } catch (Exception exc) {
            //ignore error
        }

        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File candidate) {
                // Directories stay visible for navigation. The ".html" match ignores case.
                if (candidate.isDirectory() || candidate.getName().toLowerCase().endsWith(".html")) {
                    return true;
                }

                return false;
            }

            @Override
            public String getDescription() {
                return Messages.getLocalizedText("com.callavo.i18n.eula.htmlfiles");
            }
        });

        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // ".html" is appended unless the name already ends with it, ignoring case: "license"
            // becomes "license.html", while "A.HTML" is kept.
            if (!file.getName().toLowerCase().endsWith(".html")) {
                file = new File(file.getAbsolutePath() + ".html");
            }
            
            InputStream is = null;
            OutputStream os = null;
            String saveText = null;
            
            try {
            	// Writes the document's text content, not the HTML it was loaded from, encoded
            	// with the platform default charset.
            	saveText = getLicensePlainText();
            	is = new ByteArrayInputStream(saveText.getBytes());
                os = new FileOutputStream(file);                                
                byte[] buffer = new byte[BUFFER_SIZE];

                int size = is.read(buffer);
                // read returns -1 at the end of the array, which stops the copy.
                while (size > 0) {
                    os.write(buffer, 0, size);
                    size = is.read(buffer);
                }
                os.flush();
            } catch (IOException e) {                
                LOG.error(e.getMessage(), e);
            } catch (BadLocationException e) {                
                LOG.error(e.getMessage(), e);
            } finally {
            	// Both streams are closed here. Either may still be null if an earlier step
            	// failed.
            	closeStream(is);
            	closeStream(os);
            }
        }
    }
    
    private String getLicensePlainText() throws BadLocationException {
    	// licenseBrowser is already set, because the constructor creates it through
    	// createTextPanel.
    	Document doc = licenseBrowser.getDocument();
		    
		return doc.getText(0, doc.getLength());		
    }
    
    /**
     * A close failure is logged and not rethrown, so closing the second stream still happens.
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

	@Override
	public Component getComponent() {
		// The dialog itself is the component that gets displayed.
		return this;
	}
}
