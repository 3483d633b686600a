package com.callavo.gaia.spellchecker;

import com.callavo.gaia.spellchecker.model.TextSection;

/**
 * Told the result of each spell check.
 */
public interface ISpellingListener {

    void spellCheckComplete(TextSection textSection);
}
