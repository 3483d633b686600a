package com.callavo.gaia.entities;

/**
 * A recorded audio note of a cell, with its description.
 */
public class AudioNote extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    private final String description;
    private final String uid;
    private final String codec;

    public AudioNote(String descriptionIn) {
        this(descriptionIn, null, null);
    }

    /** @param codecIn "WAV" or "GSM", the codec of the note's data kept in the map as "uid.wav" */
    public AudioNote(String descriptionIn, String uidIn, String codecIn) {
        description = descriptionIn;
        uid = uidIn;
        codec = codecIn;
    }

    public String getUid() {
        return uid;
    }

    public String getCodec() {
        return codec;
    }

    public String getDescription() {
        return description;
    }
}
