package com.callavo.gaia.importmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service importers register with: licensed importers import, unlicensed ones are offered but need a licence.
 */
public class ImportManager {

    private final List<IImporter> importers = new CopyOnWriteArrayList<IImporter>();
    private final List<IImporter> unlicensed = new CopyOnWriteArrayList<IImporter>();

    public void register(IImporter importer) {
        importers.add(importer);
    }

    public void registerUnlicensed(IImporter importer) {
        unlicensed.add(importer);
    }

    /** @return the licensed importers, then the unlicensed ones */
    public List<IImporter> getImporters() {
        List<IImporter> all = new ArrayList<IImporter>(importers);
        all.addAll(unlicensed);
        return all;
    }

    public boolean isLicensed(IImporter importer) {
        return importers.contains(importer);
    }
}
