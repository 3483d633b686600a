package com.callavo.gaia.importmanager;

/**
 * Told of an import's progress and errors.
 */
public interface IImporterListener {

    void importErrorOccurred(String message);

    /** @param progress the part of the import done, from 0 to 1 */
    void importProgress(float progress);
}
