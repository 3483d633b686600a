package com.callavo.gaia.spellchecker;

import java.util.UUID;

/**
 * The spell-checking service: texts are checked in the background and the result goes to the
 * listeners, on the Swing thread.
 */
public interface SpellCheckerService {

    void addListener(ISpellingListener listener);

    /**
     * @param uid the id the result is reported under
     */
    void checkSpelling(UUID uid, String text);
}
