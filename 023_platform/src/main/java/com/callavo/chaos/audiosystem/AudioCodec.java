package com.callavo.chaos.audiosystem;

/**
 * The codecs of recorded audio: GSM 06.10 frames or WAV.
 */
public enum AudioCodec {
	GSM, WAV
}
