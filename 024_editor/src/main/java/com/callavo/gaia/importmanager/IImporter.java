package com.callavo.gaia.importmanager;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Reads a file of another program into an editor's map.
 */
public interface IImporter {

    /** Imports the file into the editor, telling the listener of progress and errors. */
    void importFile(File file, IEditorComponent editor, IImporterListener listener);

    Icon getIcon();

    String getId();

    String getLabel();

    /** @return the extensions (without the dot) of the files it reads */
    List<String> getAllowedExtensions();

    String getFileFilterDescription();

    boolean isVisible();

    String getCategory();
}
