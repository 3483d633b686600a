/*
 * Shows the end user license agreement as HTML in a modal, always-on-top dialog and records
 * whether the user agreed or declined. The constructor sizes the window and loads a
 * language-specific page from the classpath into the editor pane. The lazily built buttons all
 * route to actionPerformed, which dispatches save, copy, agree or decline. Agreeing disposes the
 * dialog at once. Declining, which closing the window also triggers, first opens the subclass's
 * confirmation dialog and disposes only when that returns OK. Callers read getOption after the
 * modal dialog returns, and subclasses supply the layout and the confirmation dialog.
 */
package com.callavo.gaia.eula.ui;

import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.messages.Messages;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import org.apache.log4j.Logger;

public abstract class AbstractEULADialog extends JDialog implements ActionListener
{
    private static final long serialVersionUID = -1025704624109363516L;

    private static final Logger LOG = Logger.getLogger(AbstractEULADialog.class);

    private static final String LICENSE_AGREEMENT_PAGE_NAME = "/eula_%s.html";
    /**
     * Preferred window size; getDefaultSize shrinks it to fit within three quarters of the usable
     * screen.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(700, 500);
    private static final int BUFFER_SIZE = 1024;
    /**
     * Together with SIZE_DENOMINATOR, scales the usable screen to 3/4 of its width and height.
     */
    private static final int SIZE_NUMERATOR = 3;
    private static final int SIZE_DENOMINATOR = 4;

    private transient JEditorPane licenseBrowser;
    private transient JButton saveButton;
    private transient JButton copyButton;
    private transient JButton agreeButton;
    private transient JButton declineButton;

    private final transient EULAImpl eula;
    /**
     * NONE until agree() or a confirmed decline() sets it to AGREE or DECLINE.
     */
    private transient Option option;

    public AbstractEULADialog(final JFrame parentFrame, final EULAImpl eulaIn)
    {
        super(parentFrame, true);

        this.setAlwaysOnTop(true);
        // Checked before the assignment because loadLicensePage, called below, reads the locale
        // through this field.
        AbstractEULADialog.this.validateNullArgument(eulaIn, "eulaIn can't be null");
        this.eula = eulaIn;

        this.setTitle(Messages.getLocalizedText("com.callavo.i18n.eula.title"));
        // Closing is handled by the window listener below instead, so the title-bar close button
        // goes through the same confirmation as the Decline button.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        this.setSize(AbstractEULADialog.this.getDefaultSize());
        // Loading here creates the editor pane through getLicenseBrowser, and getLicensePlainText
        // later relies on that by reading the field directly.
        this.loadLicensePage();
        
        this.option = Option.NONE;
        
        // focus the decline button once the dialog is shown; closing the window counts as declining
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(final WindowEvent e)
            {
                AbstractEULADialog.this.getDeclineButton().requestFocus();
            }
            
            @Override
            public void windowClosing(final WindowEvent e)
            {
                AbstractEULADialog.this.decline();
            }
        });
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // The commands match those set by the lazy button getters; any other command is ignored.
        if (e.getActionCommand().equals("save"))
        {
            this.save();
        }
        else if (e.getActionCommand().equals("copy"))
        {
            this.copy();
        }
        else if (e.getActionCommand().equals("agree"))
        {
            this.agree();
        }
        else if (e.getActionCommand().equals("decline"))
        {
            this.decline();
        }
    }

    /**
     * Read after setVisible(true) returns; because the dialog is modal, that happens only once the
     * dialog has been disposed.
     */
    public final Option getOption()
    {
        return this.option;
    }

    protected final JEditorPane getLicenseBrowser()
    {
        // Built once; the pane is read-only and uses the HTML content type, so its editor kit
        // parses the license page as HTML in loadLicensePage.
        if (this.licenseBrowser == null)
        {
            this.licenseBrowser = new JEditorPane();
            this.licenseBrowser.setContentType("text/html");
            this.licenseBrowser.setEditable(false);
            this.licenseBrowser.setName("license");
        }

        return this.licenseBrowser;
    }

    protected final JButton getSaveButton()
    {
        // Each button getter builds its button once, registers this dialog as the listener and
        // uses the same string for the action command and the component name.
        if (this.saveButton == null)
        {
            this.saveButton = new JButton(Messages.getLocalizedText("com.callavo.i18n.common.save") + "...");
            this.saveButton.setActionCommand("save");
            this.saveButton.addActionListener(this);
            this.saveButton.setName("save");
        }

        return this.saveButton;
    }

    protected final JButton getCopyButton()
    {
        if (this.copyButton == null)
        {
            this.copyButton = new JButton(Messages.getLocalizedText("com.callavo.i18n.common.copy"));
            this.copyButton.setActionCommand("copy");
            this.copyButton.addActionListener(this);
            this.copyButton.setName("copy");
        }

        return this.copyButton;
    }

    protected final JButton getAgreeButton()
    {
        if (this.agreeButton == null)
        {
            this.agreeButton = new JButton(Messages.getLocalizedText("com.callavo.i18n.eula.agree"));
            this.agreeButton.setActionCommand("agree");
            this.agreeButton.addActionListener(this);
            this.agreeButton.setName("agree");
        }

        return this.agreeButton;
    }

    protected final JButton getDeclineButton()
    {
        if (this.declineButton == null)
        {
            this.declineButton = new JButton(Messages.getLocalizedText("com.callavo.i18n.eula.decline"));
            this.declineButton.setActionCommand("decline");
            this.declineButton.addActionListener(this);
            this.declineButton.setName("decline");
        }

        return this.declineButton;
    }

    /**
     * Called on every decline; the returned dialog is packed, centred over this one and shown
     * modally, and only its OK result turns the decline into DECLINE.
     */
    protected abstract AbstractEULAConfirmDialog getConfirmDialog();

    private Dimension getDefaultSize()
    {
        // Worked example: a 1920x1080 screen with a 40-pixel taskbar at the bottom gives 1920x1040
        // usable, scaled to 1440x780, so the 700x500 default is kept. An 800x600 screen without
        // insets gives 600x450, which caps both sides.
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());
        
        screenSize.width = screenSize.width - screenInsets.left - screenInsets.right;
        screenSize.height = screenSize.height - screenInsets.top - screenInsets.bottom;

        // Multiplying before dividing keeps integer precision; the result is rounded down.
        screenSize.width = (screenSize.width * SIZE_NUMERATOR) / SIZE_DENOMINATOR;
        screenSize.height = (screenSize.height * SIZE_NUMERATOR) / SIZE_DENOMINATOR;

        final Dimension size = new Dimension(DEFAULT_SIZE);
        size.width = Math.min(size.width, screenSize.width);
        size.height = Math.min(size.height, screenSize.height);

        return size;
    }

    private void save()
    {
        // open file chooser with system look and feel
        final LookAndFeel previousLF = UIManager.getLookAndFeel();
        try
        {
            // The system look and feel is installed only while the file chooser is constructed, so
            // the chooser takes on native styling and the rest of the application keeps its own.
            // If either switch fails, the error is ignored and the current look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        // CHECKSTYLE:OFF
        catch (final Exception exc)
        {
            // ignore error
        }
        // CHECKSTYLE:ON
        final JFileChooser fileChooser = new JFileChooser();
        // restore previous look and feel
        try
        {
            UIManager.setLookAndFeel(previousLF);
        }
        // CHECKSTYLE:OFF
        catch (final Exception exc)
        {
            // ignore error
        }
        // CHECKSTYLE:ON

        // filter files
        fileChooser.setFileFilter(new FileFilter()
        {

            @Override
            public boolean accept(final File candidate)
            {
                // Directories are accepted so the user can still navigate into folders; the
                // extension is compared case-insensitively.
                if (candidate.isDirectory() || candidate.getName().toLowerCase().endsWith(".html"))
                {
                    return true;
                }

                return false;
            }

            @Override
            public String getDescription()
            {
                return Messages.getLocalizedText("com.callavo.i18n.eula.htmlfiles");
            } 
        });

        // show save dialog
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            // add extension if none is specified
            if (!file.getName().toLowerCase().endsWith(".html"))
            {
                file = new File(file.getAbsolutePath() + ".html");
            }

            InputStream is = null;
            OutputStream os = null;

            try
            {
                // open streams
                final String text = this.getLicensePlainText();
                is = new ByteArrayInputStream(text.getBytes());
                os = new FileOutputStream(file);

                // save to file
                final byte[] buffer = new byte[BUFFER_SIZE];
                // Copies in 1024-byte chunks; the loop stops when read returns -1 at the end of
                // the byte array.
                int size = is.read(buffer);
                while (size > 0)
                {
                    os.write(buffer, 0, size);
                    size = is.read(buffer);
                }

                // flush stream
                os.flush();
            }
            // only log errors
            // CHECKSTYLE:OFF
            catch (final IOException e)
            {
                // Failures are only logged; the user sees no message and the dialog stays open.
                LOG.error(e.getMessage(), e);
            }
            catch (final BadLocationException e)
            {
                LOG.error(e.getMessage(), e);
            }
            // CHECKSTYLE:ON
            finally
            {
                // close stream
                this.closeStream(is);
                // Each stream is closed on its own, since closeStream skips nulls and logs its own
                // failures, so a failure to open the output file still closes the input stream.
                this.closeStream(os);
            }
        }
    }

    private void copy()
    {
        try
        {
            final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            final StringSelection text = new StringSelection(this.getLicensePlainText());
            // With a null owner, nothing is notified when another application replaces the
            // clipboard contents.
            clipboard.setContents(text, null);
        }
        // only log errors
        // CHECKSTYLE:OFF
        catch (final BadLocationException e)
        {
            LOG.error(e.getMessage(), e);
        }
        // CHECKSTYLE:ON
    }

    private void agree()
    {
        this.option = Option.AGREE;
        // Agreeing needs no confirmation; disposing ends the caller's modal wait.
        this.dispose();
    }

    private void decline()
    {
        // The confirmation blocks here until it is closed. Only OK disposes this dialog; CANCEL,
        // or NONE when the confirmation is closed from its title bar, leaves the license dialog
        // open and the option unchanged.
        final AbstractEULAConfirmDialog dialog = this.getConfirmDialog();
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);

        if (dialog.getOption().equals(Option.OK))
        {
            this.option = Option.DECLINE;
            this.dispose();
        }
    }

    private void loadLicensePage()
    {
        try
        {
            // load page
            final URL page = this.getLicensePage();
            // The editor kit follows the pane's HTML content type, so the page is parsed into a
            // fresh document that replaces the pane's document only after reading succeeds.
            final EditorKit editorKit = this.getLicenseBrowser().getEditorKit();
            final Document doc = editorKit.createDefaultDocument();
            final URLConnection conn = page.openConnection();
            // The stream is decoded with the platform default charset.
            editorKit.read(new InputStreamReader(conn.getInputStream()), doc, 0);

            // set document
            this.getLicenseBrowser().setDocument(doc);
        }
        // only log errors
        // CHECKSTYLE:OFF
        catch (final IOException e)
        {
            // On failure the error is only logged and the pane keeps its empty document, so the
            // dialog still opens, just without license text.
            LOG.error(e.getMessage(), e);
        }
        catch (final BadLocationException e)
        {
            LOG.error(e.getMessage(), e);
        }
        // CHECKSTYLE:ON
    }

    private URL getLicensePage() throws IOException
    {
        // For example, locale 'de_DE' gives language 'de' and resource '/eula_de.html', while
        // locale '_US' gives an empty language and goes straight to the English page.
        final String language = this.getLanguage(this.eula.getLocale());
        URL page = null;

        // get page for current language
        if (language != null && !language.equals(""))
        {
            // The leading slash in the path makes the lookup start at the classpath root, not in
            // this class's package.
            page = AbstractEULADialog.class.getResource(this.getLicensePagePath(language));
        }
        // get default page if there're no page for current language
        if (page == null)
        {
            // Falls back to English whenever the language is empty or its page is missing.
            page = AbstractEULADialog.class.getResource(this.getLicensePagePath("en"));
        }
        // throw exception if there's no default page
        if (page == null)
        {
            throw new IOException("license agreement file not found " + this.getLicensePagePath("en"));
        }

        return page;
    }

    private String getLicensePagePath(final String language)
    {
        return String.format(LICENSE_AGREEMENT_PAGE_NAME, language);
    }

    private String getLanguage(final String locale)
    {
        // Keeps the text before the first underscore, or the whole string if there is none; a null
        // locale throws NullPointerException.
        return locale.split("_")[0];
    }

    private String getLicensePlainText() throws BadLocationException
    {
        // For an HTML document, getText returns the text content without markup tags, and that
        // text is what save and copy use.
        final Document doc = this.licenseBrowser.getDocument();
        return doc.getText(0, doc.getLength());
    }

    private void closeStream(final Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                // Close failures are logged rather than thrown so that save can still close its
                // second stream.
                closeable.close();
            }
            // CHECKSTYLE:OFF
            catch (final IOException e)
            {
                LOG.error(e.getMessage(), e);
            }
            // CHECKSTYLE:ON
        }
    }

    private void validateNullArgument(final Object value, final String message)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(message);
        }
    }
}
