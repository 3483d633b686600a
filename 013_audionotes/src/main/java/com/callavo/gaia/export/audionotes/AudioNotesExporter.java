/*
 * Collects every audio note attached to a mind map and writes each one as a WAV file into an
 * export folder. export checks its arguments and stores the editor, listener and target in fields.
 * It then fills audioList from the floating-idea trees and the flowchart cells, and counts notes
 * per description in descriptionMap. Finally it copies each note out of map storage, transcoding
 * GSM notes through temporary files. These fields make each run stateful, and after a normal run
 * editorComponent is set to null, so the copy helpers only work while export is running.
 */
package com.callavo.gaia.export.audionotes;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmUtils;
import com.callavo.chaos.audiosystem.AudioCodec;
import com.callavo.chaos.audiosystem.AudioFactory;
import com.callavo.chaos.audiosystem.IAudioTools;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.entities.AudioNote;
import com.callavo.gaia.export.BasicExportPanel;
import com.callavo.gaia.export.Category;
import com.callavo.gaia.export.IExporter;
import com.callavo.gaia.export.IExporterListener;
import com.callavo.gaia.export.IFileType;
import com.callavo.gaia.export.audionotes.i18n.AudioNotesExporterI18N;
import com.callavo.gaia.export.audionotes.license.IBundleLicenser;
import com.callavo.gaia.export.audionotes.osgi.OSGIManager;
import com.callavo.gaia.export.audionotes.resources.ResourcesManager;
import com.callavo.gaia.export.unlicensed.TrialExporterPanel;
import com.callavo.gaia.export.unlicensed.UnlicensedExporterPanel;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class AudioNotesExporter implements IExporter {
    private static final Logger LOG = Logger.getLogger(AudioNotesExporter.class);
    /**
     * Notes in collection order: each floating-idea tree depth-first, then the flowchart cells;
     * the order decides which duplicate gets which suffix.
     */
    private final transient List<AudioNote> audioList = new ArrayList<AudioNote>();
    /**
     * Maps a description to a count; processSameDescription fills it and processAudioFile lowers
     * it before each copy, so at copy time the value is how many later notes share that
     * description.
     */
    private final transient Map<String, Integer> descriptionMap = new HashMap<String, Integer>();
    /**
     * Static, so the icon is loaded once and shared by all exporter instances.
     */
    private static Icon icon;
    private transient IExporterListener audioExporterListener;
    private transient IEditorComponent editorComponent;
    private transient BasicExportPanel audioNotesComponent;
    private transient File exportFile;
    private final IBundleLicenser licenser;
    /**
     * Null when no AudioFactory was available; GSM notes are then skipped with an error, while WAV
     * notes still export.
     */
    private final transient IAudioTools audioTools;

    public AudioNotesExporter(final IBundleLicenser licenserIn) {
        super();

        this.licenser = licenserIn;

        final AudioFactory audioFactory = OSGIManager.getAudioFactory();

        if (audioFactory == null) {
            LOG.error("Did not expect AudioFactory to be null");
            this.audioTools = null;
        } else {
            this.audioTools = audioFactory.createAudioTools();
        }
    }

    /**
     * The steps must run in this order: collect notes, count descriptions, then copy, because
     * copying reads and lowers the counts. The lists are cleared so a repeated export on the same
     * instance does not keep earlier notes.
     */
    public final void export(final IEditorComponent editorComponentIn, final File file, final IExporterListener exporterListener) {
        validateExport(editorComponentIn, file, exporterListener);

        editorComponent = editorComponentIn;
        audioExporterListener = exporterListener;
        exportFile = file;
        audioList.clear();
        descriptionMap.clear();
        // fetching all the floating ideas from the map.
        final List<mmFloatingIdeaCell> floatingIdeaCells = editorComponent.getFloatingIdeas();
        final List<mmIStructureCell> cells = new ArrayList<mmIStructureCell>();
        // adding the floating ideas to 'cells'.
        for (final mmFloatingIdeaCell fic : floatingIdeaCells) {
            cells.add(fic);
        }
        // Sorting the floating ideas first makes the collection order, and so the file suffixes,
        // follow mmUtils.sortByOrder instead of the list's original order.
        mmUtils.sortByOrder(cells);
        // processing all the floating ideas and their sub branches.
        processAudioNote(cells);
        // getting the flowchart cells.
        final List<mmFlowCell> floatingFlowchartCells = editorComponent.getFlowchartCells();
        // processing all the flowchart cells.
        for (final mmFlowCell flowCell : floatingFlowchartCells) {
            // Only the flowchart cell's own notes are collected; unlike floating ideas, there is
            // no recursion into child branches.
            checkForAudioNote(flowCell);
        }
        // processing the description map to add the files with same name
        processSameDescription();
        // processing all the audio files and copying them into the export directory.
        processAudioFile();
        // Assign editorComponent to null to clear the reference.
        editorComponent = null;
    }

    /**
     * The extra objects are ignored; this overload behaves exactly like the three-argument export.
     */
    public final void export(final IEditorComponent editorComponentIn, final File outputFile, final IExporterListener exporterListener, final Object... objects) {
        export(editorComponentIn, outputFile, exporterListener);
    }

    /**
     * Reports progress as the share of notes done, rounded to one decimal. With 3 notes: 1/3 gives
     * round(3.33)=3, so 0.3; then 0.7; then 1.0. An empty list sends no progress at all.
     */
    private void processAudioFile() {

        float step = 0;
        for (final AudioNote audioNote : audioList) {
            final String description = audioNote.getDescription();
            // The count is lowered before copying, so the last note with a given description gets
            // count 0 and therefore no suffix.
            descriptionMap.put(description, descriptionMap.get(description) - 1);
            copyAudioFileToLocale(audioNote);
            step++;
            final float decade = 10.0f;

            // progress bar
            float currentProgressor = step / audioList.size();
            currentProgressor = Math.round(currentProgressor * decade);
            currentProgressor = currentProgressor / decade;

            // fire the calculated value to set in progress bar
            audioExporterListener.exportProgress(currentProgressor);

        }
    }

    private void copyAudioFileToLocale(final AudioNote audioNote) {
        final MapStorage mapStorage = editorComponent.getMapStorage();
        // Every note is read as "<uid>.wav" from DATA storage, whatever its codec; the codec only
        // decides how the bytes are handled. If the stream is null, no file is written, but the
        // count was already lowered, so the other notes keep their suffixes.
        final InputStream inputStream = mapStorage.read(audioNote.getUid() + ".wav", IMMFileType.DATA);
        if (inputStream == null) {
            LOG.error("Did not expect inputStream to be null");
            return;
        }

        // GSM notes are transcoded to WAV before copying
        if ("WAV".equals(audioNote.getCodec())) {
            copyAudioFileToLocale(audioNote, inputStream);
        } else if ("GSM".equals(audioNote.getCodec())) {
            if (this.audioTools == null) {
                LOG.error("Could not transcode GSM to WAV because audioTools is null");
                closeInputStream(inputStream);
                return;
            }
            // In this branch the original stream is closed by writeInputStreamToTemporaryFile, not
            // here.
            File wavFile = null;
            FileInputStream wavInput = null;
            try {
                wavFile = transcodeToWavFile(inputStream, AudioCodec.GSM);
                if (wavFile == null) {
                    LOG.error("Did not expect wavFile to be null");
                    // Returning inside the try still runs the finally block, which has nothing to
                    // clean up because both locals are null.
                    return;
                }
                wavInput = new FileInputStream(wavFile);
                copyAudioFileToLocale(audioNote, wavInput);
            } catch (final Exception exception) {
                LOG.error("Could not transcode GSM to WAV", exception);
            } finally {
                // This method owns the temporary WAV file returned by transcodeToWavFile and
                // removes it once the copy is done or has failed.
                if (wavFile != null) {
                    final boolean returnValue = wavFile.delete();
                    if (!returnValue) {
                        LOG.error("Could not delete " + wavFile);
                    }
                }
                if (wavInput != null) {
                    try {
                        wavInput.close();
                    } catch (final IOException exception) {
                        LOG.error("Could not close wavInput", exception);
                    }
                }
            }
        } else {
            // Notes with any codec other than WAV or GSM are dropped silently after their stream
            // is closed.
            closeInputStream(inputStream);
        }
    }

    private static void closeInputStream(final InputStream inputStream) {
        try {
            inputStream.close();
        } catch (final IOException exception) {
            LOG.error("Could not close inputStream", exception);
        }
    }

    /**
     * Writes the stream to a UUID-named file in java.io.tmpdir, has audioTools transcode it into a
     * second UUID-named file, and always deletes the first file. The caller must delete the
     * returned WAV file.
     */
    private File transcodeToWavFile(final InputStream inputStream, final AudioCodec audioCodec) throws Exception {
        File temporaryFile = null;
        File wavTemporaryFile = null;
        try {
            temporaryFile = writeInputStreamToTemporaryFile(inputStream);
            if (temporaryFile == null) {
                LOG.error("Did not expect temporaryFile to be null");
                return null;
            }
            wavTemporaryFile = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
            audioTools.transcode(temporaryFile, audioCodec, wavTemporaryFile, AudioCodec.WAV);
        } finally {
            if (temporaryFile != null) {
                final boolean returnValue = temporaryFile.delete();
                if (!returnValue) {
                    LOG.error("Could not delete " + temporaryFile);
                }
            }
        }
        return wavTemporaryFile;
    }

    /**
     * Copies the whole stream in 8192-byte chunks. Both streams are closed on the normal path and
     * again in finally, so they are also closed when a read or write throws.
     */
    private File writeInputStreamToTemporaryFile(final InputStream inputStream) throws Exception {
        File temporaryFile = null;
        FileOutputStream output = null;
        try {
            temporaryFile = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
            output = new FileOutputStream(temporaryFile);
            final int bufferSize = 8192;
            final byte[] buffer = new byte[bufferSize];
            while (true) {
                final int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
            }
            output.close();
            inputStream.close();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (final IOException exception) {
                    LOG.error("Could not close output", exception);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException exception) {
                    LOG.error("Could not close inputStream", exception);
                }
            }
        }
        return temporaryFile;
    }

    /**
     * Writes the stream to "<description>.wav" inside the export folder, with a "_<count>" suffix
     * while other notes with the same description remain to be written. The input stream is
     * always closed, even when the target is rejected.
     */
    private void copyAudioFileToLocale(final AudioNote audioNote, final InputStream inputStream) {
        // The export target is itself the folder (AudioNotesFileType.isFolder is true). mkdir
        // creates only the last path level, and a failure is only logged, so the file creation
        // below then fails and is logged.
        final String audioNotesExpDirPath = exportFile.getAbsolutePath();
        final File audioNotesExpDir = new File(audioNotesExpDirPath);
        try {
            if (!audioNotesExpDir.exists() && !audioNotesExpDir.mkdir()) {
                LOG.error("Export directory \"" + audioNotesExpDirPath + "\"for the audio notes is not created ");
            }
            final int sameCount = descriptionMap.get(audioNote.getDescription());
            // Example: three notes described "A" produce "A_2.wav", "A_1.wav" and finally "A.wav".
            final String suffix = sameCount > 0 ? "_" + sameCount : "";
            final File audioFile = new File(audioNotesExpDirPath + File.separator + audioNote.getDescription() + suffix + ".wav");
            OutputStream outputStream = null;
            try {
                // The description goes straight into the file name, so this check rejects names
                // such as "../x" that would resolve outside the export folder.
                if (!isInsideDirectory(audioNotesExpDir, audioFile)) {
                    LOG.error("Audio file \"" + audioFile.getAbsolutePath() + "\" is outside the export directory.");
                    return;
                }
                // An existing file makes createNewFile return false; this is only logged, and the
                // FileOutputStream below overwrites that file.
                if (!audioFile.createNewFile()) {
                    LOG.error("Audio file \"" + audioFile.getAbsolutePath() + "\" is not created in the export directory.");
                }
                outputStream = new FileOutputStream(audioFile);
                final int bytesReadMaximum = 1024;
                final byte[] buf = new byte[bytesReadMaximum];
                int len;
                len = inputStream.read(buf);
                while (len > 0) {
                    outputStream.write(buf, 0, len);
                    len = inputStream.read(buf);
                }
            } catch (final FileNotFoundException e) {
                LOG.error("FileNotException occured while copying the audio file to locale", e);
            } catch (final IOException e) {
                LOG.error("IOException occured while copying the audio file to locale", e);
            } finally {
                // An IOException from either close here is caught by the outer catch below.
                inputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (final IOException e) {
            LOG.error("IOException occured while copying the audio file to locale", e);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator stops a sibling directory from matching: with directory "/out", the path
     * "/output/a.wav" fails because it does not start with "/out/". An IOException from
     * canonicalization goes to the caller's catch.
     */
    private static boolean isInsideDirectory(final File directory, final File file) throws IOException {
        final String directoryPath = directory.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        final String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Gives each description the total number of notes carrying it, e.g. two "A" and one "B" give
     * {A=2, B=1}.
     */
    private void processSameDescription() {
        for (final AudioNote audioNote : audioList) {
            final String description = audioNote.getDescription();
            if (descriptionMap.containsKey(description)) {
                descriptionMap.put(description, descriptionMap.get(description) + 1);
            } else {
                descriptionMap.put(description, 1);
            }
        }
    }

    /**
     * Pre-order walk: a cell's notes are added before those of its children, and the children are
     * visited in the order returned by getSortedChildBranches. A null or empty child list ends
     * that path.
     */
    private void processAudioNote(final List<mmIStructureCell> cells) {
        for (int i = 0; i < cells.size(); i++) {
            checkForAudioNote(cells.get(i));
            final List<mmBranchCell> mainBranches = mmUtils.getSortedChildBranches(cells.get(i));
            if (mainBranches != null && !mainBranches.isEmpty()) {
                final List<mmIStructureCell> childList = new ArrayList<mmIStructureCell>();
                for (final mmBranchCell childCell : mainBranches) {
                    childList.add(childCell);
                }
                processAudioNote(childList);
            }
        }
    }

    /**
     * Adds the audio notes attached to the supplied cell to the audio list.
     * 
     * @param cell
     *            the cell that is supposed to be checked for the audio notes
     */
    private void checkForAudioNote(final mmICell cell) {
        // The notes come from the cell's property list under this key; a null or empty list adds
        // nothing.
        final List<AudioNote> audioNotes = PropertyUtilities.getPropertyList(cell, "com.callavo.gaia.cell.audionotes2", AudioNote.class);
        if (audioNotes != null && !audioNotes.isEmpty()) {
            audioList.addAll(audioNotes);
        }
    }

    /**
     * Throws before any field is changed, so a rejected call leaves the exporter as it was.
     */
    private void validateExport(final IEditorComponent editorComponentIn, final File file, final IExporterListener exporterListener) {
        if (editorComponentIn == null) {
            throw new IllegalArgumentException("IEditorComponent can not be null.");
        }
        if (file == null) {
            throw new IllegalArgumentException("Output File can not be null.");
        }
        if (exporterListener == null) {
            throw new IllegalArgumentException("Exporter listener can not be null.");
        }
    }

    /**
     * With a full license, one BasicExportPanel is created lazily and reused by this instance;
     * trial and all other states get panels from the shared getInstance factories.
     */
    public final JComponent getComponent() {
        switch (getLicenseState()) {
            case full:
                if (audioNotesComponent == null) {
                    audioNotesComponent = new BasicExportPanel(AudioNotesExporterI18N.getLocalizedText("com.callavo.i18n.audioNotesexporter.component.text"), false);
                }
                return audioNotesComponent;
            case trial:
                return TrialExporterPanel.getInstance(AudioNotesExporterI18N.getI18n());
            default:
                return UnlicensedExporterPanel.getInstance(AudioNotesExporterI18N.getI18n());
        }
    }

    public final Icon getIcon() {
        if (icon == null) {
            icon = ResourcesManager.getImageIcon("export.png");
        }
        return icon;
    }

    /**
     * The id is the package name, so it is the same for every instance of this exporter.
     */
    public final String getId() {
        return AudioNotesExporter.class.getPackage().getName();
    }

    public final String getName() {
        return AudioNotesExporterI18N.getLocalizedText("com.callavo.i18n.common.audioNotes");
    }

    /**
     * A new file type is returned on each call; it marks the export target as a folder.
     */
    public final IFileType getOutputFileType() {
        return new AudioNotesFileType();
    }

    public final Category.CategoryId getCategoryId() {
        return Category.CategoryId.AUDIO;
    }

    public final LicenseState getLicenseState() {
        return this.licenser.getAudioNotesExporterState();
    }

}
