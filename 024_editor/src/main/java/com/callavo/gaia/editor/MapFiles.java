/*
 * Creates editors on new maps and on map files, and writes maps back out. Each editor gets its own
 * new temporary folder, wrapped in a DirectoryMapStorage, that holds the map's data files. Opening
 * unzips the archive into that folder and decodes the XML entry into a fresh editor's model, then
 * clears undo history and the modified flag. Saving writes the XML entry first and then every
 * stored data file under its folder name, holding the storage lock for the whole copy. New and
 * opened maps both get the same built-in default theme.
 */
package com.callavo.gaia.editor;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.callavo.gaia.entities.ColorOption;
import com.callavo.gaia.entities.FontOption;
import com.callavo.gaia.entities.FontProperty;
import com.callavo.gaia.entities.GraphicsOption;
import com.callavo.gaia.entities.LayoutOption;
import com.callavo.gaia.mapstorage.DirectoryMapStorage;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.spellchecker.SpellCheckerService;
import com.mxgraph.mindmap.util.ThemeSettings;
import com.zalbevio.chaos.action.ActionManager;

/**
 * Makes editors on new maps and on map files, and saves maps to files. A map file is a zip archive holding the map's
 * model as XML ({@value #MAP_ENTRY}) and the map's stored data files (its images, ...) under their folder.
 */
public class MapFiles {

    static final String MAP_ENTRY = "map.xml";

    private final SpellCheckerService spellChecker;
    private final ActionManager actions;

    public MapFiles(SpellCheckerService spellCheckerIn, ActionManager actionsIn) {
        spellChecker = spellCheckerIn;
        actions = actionsIn;
    }

    /** @return an editor on a new, empty map whose data files are kept in a new folder */
    public EditorComponent newMap() throws IOException {
        // Each new map gets its own temporary folder for its data files.
        return new EditorComponent(spellChecker, new DirectoryMapStorage(Files.createTempDirectory("map").toFile()),
                defaultTheme(), actions);
    }

    /** @return an editor on the map of the file */
    public EditorComponent open(File file) throws IOException {
        File folder = Files.createTempDirectory("map").toFile();
        String xml = null;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (MAP_ENTRY.equals(entry.getName())) {
                    xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                } else if (!entry.isDirectory()) {
                    // Only the name after the last '/' is kept, so "folder/a.png" is stored as
                    // "a.png"; directory entries are skipped.
                    String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                    try (OutputStream out = new DirectoryMapStorage(folder).add(name, IMMFileType.DATA)) {
                        // ZipInputStream stops at the end of the current entry, so this copies
                        // just that entry's bytes; the output stream is closed after each file.
                        zip.transferTo(out);
                    }
                }
            }
        }
        // An archive with no map entry is refused, although any data entries in it have already
        // been copied into the new folder.
        if (xml == null) {
            throw new IOException("not a map file: " + file);
        }
        EditorComponent editor = new EditorComponent(spellChecker, new DirectoryMapStorage(folder), defaultTheme(), actions);
        MapCodec.decode(xml, editor.getGraphComponent().getGraph().getModel());
        // Decoding is recorded as ordinary model edits, so the undo history is cleared and the
        // modified flag, which those edits set, is reset.
        editor.getGraphComponent().getUndoManager().clear();
        editor.setFile(file);
        editor.setModified(false);
        return editor;
    }

    /** Writes the editor's map, with its data files, to the file. */
    public void save(EditorComponent editor, File file) throws IOException {
        // save needs the DirectoryMapStorage that newMap and open create; any other storage type
        // throws ClassCastException here.
        DirectoryMapStorage storage = (DirectoryMapStorage) editor.getMapStorage();
        // The lock is held while the data files are listed and copied, and the finally block
        // releases it even when writing fails.
        storage.lock();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(MAP_ENTRY));
            zip.write(MapCodec.encode(editor.getGraphComponent().getGraph().getModel()).getBytes(StandardCharsets.UTF_8));
            // listFiles returns null when the folder is missing or cannot be read, which is
            // treated as having no data files.
            File[] data = storage.getFolder(IMMFileType.DATA).listFiles();
            for (File stored : data == null ? new File[0] : data) {
                // Entries are named folder plus "/" plus file name, the prefix that open strips
                // back off.
                zip.putNextEntry(new ZipEntry(IMMFileType.DATA.getFolder() + "/" + stored.getName()));
                try (InputStream in = new FileInputStream(stored)) {
                    in.transferTo(zip);
                }
            }
        } finally {
            storage.unlock();
        }
        // Reached only when the archive was written and closed without error; on failure the
        // editor keeps its old file and modified flag.
        editor.setFile(file);
        editor.setModified(false);
    }

    /** The theme of new maps: a colour, branch thickness and font per level. */
    static ThemeSettings defaultTheme() {
        Color[] colours = { new Color(0x3366cc), new Color(0xdc3912), new Color(0xff9900), new Color(0x109618),
                new Color(0x990099), new Color(0x0099c6), new Color(0xdd4477), new Color(0x66aa00) };
        FontProperty[] fonts = new FontProperty[8];
        for (int level = 0; level < fonts.length; level++) {
            // Level 0 is bold and the rest plain, with sizes max(12, 24 - 3 * level): 24, 21, 18,
            // 15, then 12 for levels 4 to 7.
            fonts[level] = new FontProperty(Font.SANS_SERIF, level == 0 ? Font.BOLD : Font.PLAIN, Math.max(12, 24 - 3 * level), "none");
        }
        // Every part of the theme gets a new random id on each call, along with one branch
        // thickness per level from 8 down to 1.
        return new ThemeSettings(UUID.randomUUID(), new ColorOption(UUID.randomUUID(), colours, Color.BLACK,
                new Color(0xf0f0f0), Color.GRAY), new GraphicsOption(UUID.randomUUID(), new int[] { 8, 6, 4, 3, 2, 2, 1, 1 }),
                new LayoutOption(UUID.randomUUID()), new FontOption(UUID.randomUUID(), fonts));
    }
}
