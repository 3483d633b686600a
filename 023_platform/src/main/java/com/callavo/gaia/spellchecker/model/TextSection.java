package com.callavo.gaia.spellchecker.model;

import java.util.List;
import java.util.UUID;

/**
 * A checked text: the misspelt words as start and end offsets, two entries per word.
 */
public class TextSection {

    private final UUID uid;
    private final List<Integer> errorIndexes;

    public TextSection(UUID uidIn, List<Integer> errorIndexesIn) {
        uid = uidIn;
        errorIndexes = errorIndexesIn;
    }

    public UUID getUid() {
        return uid;
    }

    public List<Integer> getErrorIndexes() {
        return errorIndexes;
    }
}
