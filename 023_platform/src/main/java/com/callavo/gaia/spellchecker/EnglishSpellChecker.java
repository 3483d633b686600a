/*
 * Finds misspelt words in texts with a morfologik speller loaded from a dictionary on the
 * classpath. checkSpelling queues each text on one daemon worker thread, which runs findErrors and
 * then hands a TextSection of error offsets to every registered listener on the Swing event
 * thread. findErrors scans word tokens with a regex, skips tokens holding digits, and flags a word
 * only when both its own form and its lower-case form are misspelled.
 */
package com.callavo.gaia.spellchecker;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import morfologik.speller.Speller;
import morfologik.stemming.Dictionary;

import com.callavo.gaia.spellchecker.model.TextSection;

/**
 * The spell checker on the US English dictionary that LanguageTool ships for morfologik.
 * Checks run one at a time on a worker thread.
 */
public class EnglishSpellChecker implements SpellCheckerService {

    private static final String DICTIONARY = "/org/languagetool/resource/en/hunspell/en_US.dict";

    /** Words: letters with inner apostrophes; digits make a token that is not checked. */
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(['\u2019][\\p{L}]+)*");

    private final Speller speller;
    private final List<ISpellingListener> listeners = new CopyOnWriteArrayList<ISpellingListener>();
    /**
     * One thread means checks run one at a time in the order they were queued; as a daemon it does
     * not keep the JVM alive at exit.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "spell checker");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Throws when the dictionary resource is absent, so no checker exists without a speller.
     */
    public EnglishSpellChecker() throws IOException {
        URL url = EnglishSpellChecker.class.getResource(DICTIONARY);
        if (url == null) {
            throw new IOException("dictionary missing: " + DICTIONARY);
        }
        speller = new Speller(Dictionary.read(url));
    }

    public void addListener(ISpellingListener listener) {
        listeners.add(listener);
    }

    public void checkSpelling(final UUID uid, final String text) {
        worker.execute(() -> {
            final TextSection section = new TextSection(uid, findErrors(text));
            // The result is built on the worker, but listeners are only called on the event
            // thread.
            SwingUtilities.invokeLater(() -> {
                for (ISpellingListener listener : listeners) {
                    listener.spellCheckComplete(section);
                }
            });
        });
    }

    /**
     * @return start and end offsets of each misspelt word
     */
    List<Integer> findErrors(String text) {
        List<Integer> errors = new ArrayList<Integer>();
        Matcher matcher = WORD.matcher(text == null ? "" : text);
        while (matcher.find()) {
            String word = matcher.group();
            // A token such as "b2b" is skipped and never reported.
            if (word.chars().anyMatch(Character::isDigit)) {
                continue;
            }
            boolean wrong;
            // Locks the speller so a direct call to findErrors from another thread cannot use it
            // while the worker does.
            synchronized (speller) {
                // Checking the lower-case form as well lets capitalised words pass: "The" at a
                // sentence start is not flagged if "the" is in the dictionary.
                wrong = speller.isMisspelled(word) && speller.isMisspelled(word.toLowerCase());
            }
            if (wrong) {
                // For "teh cat" this adds 0 and 3, the start and the exclusive end of "teh".
                errors.add(matcher.start());
                errors.add(matcher.end());
            }
        }
        return errors;
    }
}
