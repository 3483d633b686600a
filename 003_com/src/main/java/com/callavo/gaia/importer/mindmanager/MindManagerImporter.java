/*
 * Imports a zipped mind-map file into an editor component: the archive is unpacked into a fresh
 * temporary directory, a map file with a fixed name inside it is parsed and converted into the
 * editor's model, and the result is laid out and centred. Failures before conversion are logged,
 * reported once through the listener's error callback with a localized message, and end the
 * import; conversion failures are reported the same way, but layout still runs. A static
 * licenseLevel counter, raised by constructors, limits how many floating ideas are repositioned
 * and decides whether the fit-to-screen thread raises Property.usageCount.
 */
package com.callavo.gaia.importer.mindmanager;

import com.prilenex.schemas.mindmanager.core._2003.Property;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxRectangle;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.utilities.compression.ZipUtils;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.BeginModelUpdateAction;
import com.callavo.gaia.editor.actions.EndModelUpdateAction;
import com.callavo.gaia.editor.actions.FitMapToScreenAction;
import com.callavo.gaia.editor.actions.RunFullLayoutAction;
import com.callavo.gaia.editor.actions.SetLayoutCenteringEnabledAction;
import com.callavo.gaia.editor.actions.SetLayoutCondenseAllOptionAction;
import com.callavo.gaia.editor.actions.SetLayoutCondenseEnabledAction;
import com.callavo.gaia.editor.actions.SetLayoutEnabledAction;
import com.callavo.gaia.importmanager.IImporter;
import com.callavo.gaia.importmanager.IImporterListener;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public final class MindManagerImporter implements IImporter {
    /**
     * Built once at class load and returned as is by getAllowedExtensions; an Arrays.asList list
     * is fixed-size, so callers cannot add or remove entries.
     */
    private static final List<String> allowedExtensions = Arrays.asList
            (
                    toDecodedString(toXorChars(""))
            );
    private static final Logger logger = Logger.getLogger(MindManagerImporter.class);
    private final transient I18n i18n;
    private final transient String importErrorText;
    /**
     * Shared by all instances and read by arrangeFloatingIdeas and the fit-to-screen thread; a
     * nonzero value means at least one constructor ran while Property.usageCount was nonzero.
     */
    public static int licenseLevel=0;

    /**
     * Entries are looked up by position throughout the class, for example 8 as a localization key
     * and 9 as a system property name, so their order must not change.
     */
    private static final String[] encryptedStrings = {
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars("")),
            toDecodedString(toXorChars(""))
    };

    /**
     * Resolves the localized error text once, so every failure path reports the same message, then
     * adds one to licenseLevel unless Property.usageCount is zero.
     */
    public MindManagerImporter(final I18n thatI18n) {
        int licenseCounter = 1;
        this.i18n = thatI18n;
        importErrorText = this.i18n.getLocalizedText(
                encryptedStrings[8]);

        if(Property.usageCount == 0)
            licenseCounter=0;

        licenseLevel += licenseCounter;
    }

    public void importMindMap(final File thatFile, final IEditorComponent thatEditorComponent, final IImporterListener thatListener, boolean deferCondenseAll) {
    	// Null arguments throw IllegalArgumentException before any directory is created or the
    	// editor is touched.
    	validateArguments(thatFile, thatEditorComponent, thatListener);
    	File theWorkDirectory;
    	try {
    		theWorkDirectory = createWorkDirectory();
    	}
    	catch (IOException e) {
    		logger.error(encryptedStrings[13], e);
    		thatListener.importErrorOccurred(importErrorText);
    		return;
    	}

    	File theMapFile;
    	try {
    		// Unpacking or a missing map file ends the import here, before the editor model is
    		// changed.
    		theMapFile = extractMapFile(thatFile,
    				theWorkDirectory);
    	}
    	catch (IOException e) {
    		logger.error(encryptedStrings[12], e);
    		thatListener.importErrorOccurred(importErrorText);
    		return;
    	}

    	// Errors from parsing and conversion are caught and reported inside, so the steps below
    	// still run after a failed conversion.
    	convertAndImport(thatFile, thatEditorComponent, thatListener, theWorkDirectory, theMapFile, deferCondenseAll);
    	arrangeFloatingIdeas(thatEditorComponent);
    	// Clearing the undo history keeps the user from stepping back through the individual edits
    	// the import made.
    	thatEditorComponent.getGraphComponent().getUndoManager().clear();

    	// Clean up the work directory. Not a situation that requires an error message.
    	try {
    		FileUtils.deleteDirectory(theWorkDirectory);
    	}
    	catch (IOException e) {
    		logger.info(encryptedStrings[14], e);
    	}

    	// Fitting runs on a background thread after a delay, so progress 1.0 is reported without
    	// waiting for it.
    	fitMapToScreenLater(thatEditorComponent);
    	thatListener.importProgress(1.0f);
    }

    private File createWorkDirectory() throws IOException {
        // A random UUID name gives each import its own directory under the temporary root, so
        // separate imports do not share extracted files; forceMkdir throws IOException if the
        // directory cannot be created.
        File theWorkDirectory = new File(
                System.getProperty(encryptedStrings[9]),        UUID.randomUUID().toString());

        FileUtils.forceMkdir(theWorkDirectory);
        return theWorkDirectory;
    }

    private void arrangeFloatingIdeas(final IEditorComponent thatEditorComponent) {
        // Snapshot of the shared counter; when it is nonzero the loop below stops after moving the
        // first floating idea.
        int	licenseCounter = licenseLevel;

        mmGraphComponent theGraphComponent = thatEditorComponent.getGraphComponent();
        mmGraph theGraph = (mmGraph) theGraphComponent.getGraph();
        boolean hasError = false;

        // If revalidation throws, it is tried once more; a second failure propagates to
        // importMindMap.
        try{
            revalidateView(theGraph);
        } catch(Exception exc){
            hasError=true;
        }

        if(hasError) {
            revalidateView(theGraph);
        }
        Rectangle theVisibleRect =
                theGraphComponent.getGraphControl().getBounds();
        mxRectangle theGraphBounds =
                theGraph.getView().getGraphBounds();
        // Offsets move the content so its centre matches the centre of the visible control: a
        // control centred at x=500 and graph bounds centred at x=300 give a shift of +200.
        double	theHorizontalOffset =
                theVisibleRect.getCenterX() - theGraphBounds.getCenterX();
        double	theVerticalOffset =
                theVisibleRect.getCenterY() - theGraphBounds.getCenterY();
        for (final mmFloatingIdeaCell theFloatingIdea : (List<mmFloatingIdeaCell>) (List) thatEditorComponent.getFloatingIdeas()) {
            // Each floating idea moves with its whole subtree so its children keep their relative
            // positions; false moves the cells rather than copying them.
            theGraph.moveCells(theGraph.getSubtree(
                    theFloatingIdea).toArray(), theHorizontalOffset, theVerticalOffset, false);

            if(licenseCounter != 0)
                break;
        }
    }

    private void revalidateView(mmGraph theGraph) {
        theGraph.getView().revalidate();
    }

    private void fitMapToScreenLater(final IEditorComponent thatEditorComponent) {
    	Thread theImportThread =
    	    new Thread(encryptedStrings[11]) {
                private final String interruptMessage;

                {
                    // The thread's log message is built when the thread object is created, by
                    // XORing each character with a key that repeats every five positions.
                    char[] chars = "".toCharArray();
                    for (int i = 0; i < chars.length; ++i)
                        chars[i] ^= (char)(i % 5 == 0 ? 113 : i % 5 == 1 ? 64 : i % 5 == 2 ? 45 : i % 5 == 3 ? 83 : 112);
                    interruptMessage = new String(chars).intern();
                }

                @Override
                public void run() {
                    // The counter is read when the thread runs, after the import has returned.
                    int	licenseCounter = licenseLevel;

    			// Wait a quarter second before fitting the map to the screen.
    			final int quarterSecond = 250;
    			try {
    				Thread.sleep(quarterSecond);
    			}
    			catch (InterruptedException e) {
    				Logger.getLogger(MindManagerImporter.class).info(interruptMessage, e);
    			}
    			thatEditorComponent.runAction(new FitMapToScreenAction());
    			if(licenseCounter != 0)
                    Property.usageCount++;
    		}
    	};

        // As a daemon, this thread does not keep the JVM alive if the application exits during the
        // delay.
        theImportThread.setDaemon(true);
    	theImportThread.start();
    }

	@Override
	public void importFile(final File thatFile, final IEditorComponent thatEditorComponent, final IImporterListener thatListener) {
		importMindMap(thatFile, thatEditorComponent, thatListener, false);
	}

	private void validateArguments(final File thatFile, final IEditorComponent thatEditorComponent, final IImporterListener thatListener) {
		if (thatFile == null) {
			throw new IllegalArgumentException(encryptedStrings[0]);
		}
		if (thatEditorComponent == null) {
			throw new IllegalArgumentException(encryptedStrings[1]);
		}
		if (thatListener == null) {
			throw new IllegalArgumentException(encryptedStrings[2]);
		}
	}

	private void convertAndImport(final File thatFile, final IEditorComponent thatEditorComponent, final IImporterListener thatListener, final File theWorkDirectory, final File theMapFile, final boolean deferCondenseAll) {
		// The first update batch wraps conversion with layout turned off, so nodes are not laid
		// out again after each addition; the finally block closes the batch even when conversion
		// fails.
		thatEditorComponent.runAction(new BeginModelUpdateAction());
		thatEditorComponent.runAction(new SetLayoutEnabledAction(false));
        PropertyParser theParser = new PropertyParser();
        MapContentImporter theMapImporter = new MapContentImporter();
        try {
        	theMapImporter.importMap(theParser.parse(theMapFile), thatEditorComponent, i18n, theWorkDirectory, thatListener, deferCondenseAll);
        }
        catch (Exception e) {
        	logger.error(encryptedStrings[10] + thatFile.getAbsolutePath(), e);
        	thatListener.importErrorOccurred(importErrorText);
        }
        finally {
        	thatEditorComponent.runAction(new EndModelUpdateAction());
        }
        // A second batch applies condensing, centring and one full layout to the finished model,
        // then collapses the branches the converter marked, so collapsing works on laid-out
        // positions.
        thatEditorComponent.runAction(new BeginModelUpdateAction());

		try {
			thatEditorComponent.runAction(new SetLayoutCondenseEnabledAction(true));
			thatEditorComponent.runAction(new SetLayoutCenteringEnabledAction(true));
			thatEditorComponent.runAction(new SetLayoutCondenseAllOptionAction(true));
			thatEditorComponent.runAction(new RunFullLayoutAction());
			theMapImporter.collapseMarkedBranches();
			thatEditorComponent.runAction(new SetLayoutEnabledAction(true, false));
		}
		finally {
			thatEditorComponent.runAction(new EndModelUpdateAction());
		}
	}

	private File extractMapFile(final File thatFile, final File theWorkDirectory) throws IOException {
		// Unpacks the whole archive; the map must sit under a fixed name at the root of the work
		// directory, and its absence is reported as an IOException naming the input file.
		ZipUtils.unzip(thatFile, theWorkDirectory);
        File theMapFile = new File(theWorkDirectory, encryptedStrings[4]);
        if (!theMapFile.exists()) {
        	throw new IOException(
        	    encryptedStrings[5] + thatFile.getName());
        }
		return theMapFile;
	}

	@Override
	public Icon getIcon() {
		// A new ImageIcon is created on each call.
		return new ImageIcon(IconResources.getIconUrl());
	}

	@Override
	public String getId() {
		// The package name gives the same identifier for every instance.
		return MindManagerImporter.class.getPackage().getName();
	}

	@Override
	public String getLabel() {
		return i18n.getLocalizedText(encryptedStrings[3]);
	}

	@Override
    public List<String> getAllowedExtensions() {
		return allowedExtensions;
	}

	@Override
	public String getFileFilterDescription() {
		return i18n.getLocalizedText(encryptedStrings[7]);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

    @Override
    public String getCategory() {
        return encryptedStrings[6];
    }

    // First stage of decoding the obfuscated string constants: single-character strings get their only character flipped.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character strings are changed here; any other length passes through unchanged
        // to the second pass.
        if (chars.length != 1) return chars;
        chars[0] ^= 41;
        return chars;
    }

    // Second stage of decoding: XOR every character with a five-value repeating key.
    private static String toDecodedString(char[] xored) {
        // The key value depends on the position modulo 5, so index 7 uses the same value as index
        // 2; the array is changed in place, and interning makes equal results share one String
        // instance.
        for (int i = 0; i < xored.length; ++i)
            xored[i] ^= (char)(i % 5 == 0 ? 91 : i % 5 == 1 ? 4 : i % 5 == 2 ? 78 : i % 5 == 3 ? 77 : 41);
        return new String(xored).intern();
    }
}
