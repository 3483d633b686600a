package com.callavo.chaos.audiosystem;

import java.io.File;

/**
 * Converts recorded audio between codecs.
 */
public interface IAudioTools {

	/** Writes the input, in its codec, to the output in the output's codec. */
	void transcode(File in, AudioCodec inCodec, File out, AudioCodec outCodec) throws Exception;
}
