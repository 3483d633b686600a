/*
 * Hands out a converter that writes WAV output only. WAV input is copied unchanged. GSM input is
 * decoded frame by frame into 8 kHz, 16-bit mono PCM and written as a WAV file.
 */
package com.callavo.chaos.audiosystem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.tritonus.lowlevel.gsm.GSMDecoder;

/**
 * The audio service: makes the tools that convert audio notes. WAV is copied; GSM 06.10 (33-byte frames of 160
 * samples at 8 kHz) is decoded to a 16-bit mono WAV.
 */
public class AudioFactory {

	private static final int FRAME = 33;
	private static final int SAMPLES = 160;

	public IAudioTools createAudioTools() {
		return new IAudioTools() {
			public void transcode(File in, AudioCodec inCodec, File out, AudioCodec outCodec) throws Exception {
				if (outCodec != AudioCodec.WAV) {
					throw new UnsupportedOperationException("no encoder for " + outCodec);
				}
				if (inCodec == AudioCodec.WAV) {
					Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
					return;
				}
				byte[] gsm = Files.readAllBytes(in.toPath());
				// Only whole frames are decoded: 3310 bytes give 100 frames and the last 10 bytes
				// are left out. Each frame yields 320 bytes, so 100 frames make 32000 bytes, which
				// is two seconds of audio.
				int frames = gsm.length / FRAME;
				byte[] pcm = new byte[frames * SAMPLES * 2];
				GSMDecoder decoder = new GSMDecoder();
				for (int i = 0; i < frames; i++) {
					decoder.decode(gsm, i * FRAME, pcm, i * SAMPLES * 2, false);
				}
				AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
				// The length is counted in sample frames, 160 per GSM frame, because each 16-bit
				// mono frame is two bytes.
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, frames * SAMPLES),
						AudioFileFormat.Type.WAVE, out);
			}
		};
	}
}
