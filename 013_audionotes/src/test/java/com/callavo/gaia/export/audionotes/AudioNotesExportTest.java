/*
 * Tests the audio notes exporter in two ways. The first test starts an Equinox framework with a
 * platform activator and a licensing activator, and registers an ExportManager. It then starts the
 * exporter's OSGIManager and takes the exporter it adds. The exporter reports itself unlicensed,
 * yet exporting a map with one WAV note and one GSM note still writes two readable .wav files. The
 * second test builds the exporter directly, with no framework, and checks that two notes with the
 * same description become two files. Audio is built in memory and put into the map's storage by
 * the store, wav and gsm helpers.
 */
package com.callavo.gaia.export.audionotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.tritonus.lowlevel.gsm.Encoder;

import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.editor.actions.SetPropertyAction;
import com.callavo.gaia.entities.AudioNote;
import com.callavo.gaia.export.ExportManager;
import com.callavo.gaia.export.IExporter;
import com.callavo.gaia.export.audionotes.osgi.OSGIManager;
import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.spellchecker.EnglishSpellChecker;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.zalbevio.chaos.action.ActionManager;

/** The audio notes exporter, registered by its bundle, writes one .wav per note (a GSM note decoded). */
class AudioNotesExportTest {

	/**
	 * Property key under which a cell holds its list of AudioNote values; both tests set notes
	 * through it.
	 */
	private static final String NOTES = "com.callavo.gaia.cell.audionotes2";

	@Test
	void writesAWavFilePerAudioNote(@TempDir File dir) throws Exception {
		// The instance area is set as a system property and the configuration area as a startup
		// property. Both point into the temporary folder, so the framework keeps its files there.
		System.setProperty("osgi.instance.area", new File(dir, "instance").getPath());
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
		EclipseStarter.setInitialProperties(properties);
		// Starts the framework with no arguments; the finally block below shuts it down whatever
		// the test outcome.
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			new com.callavo.chaos.platform.osgi.Activator().start(context);
			new stubs.licensing.Activator().start(context);
			// The ExportManager is registered before OSGIManager starts, and the exporter is then
			// read back from this same instance.
			ExportManager exportManager = new ExportManager();
			context.registerService(ExportManager.class.getName(), exportManager, null);
			new OSGIManager().start(context);
			// An empty task run with invokeAndWait lets any work already queued on the Swing
			// thread finish before the exporter list is read.
			SwingUtilities.invokeAndWait(() -> { });
			IExporter exporter = exportManager.getExporters().get(0);
			// the licence stand-in refuses: the export command would show the unlicensed panel
			assertEquals(IExporter.LicenseState.unlicensed, exporter.getLicenseState());

			ServiceManager.setIconManager(new IconLibrary(new File(dir, "icons")));
			File folder = new File(dir, "notes");
			List<Float> progress = new ArrayList<Float>();
			// Building the map and exporting both run inside invokeAndWait, so the files and
			// progress values are complete when the assertions below run.
			SwingUtilities.invokeAndWait(() -> {
				try {
					EditorComponent editor = new MapFiles(new EnglishSpellChecker(), new ActionManager()).newMap();
					mmFloatingIdeaCell idea = (mmFloatingIdeaCell) editor.runAction(new AddFloatingIdeaAction("Plan"));
					mmBranchCell branch = (mmBranchCell) editor.runAction(new AddBranchAction(idea, BranchType.BRANCH, "Goals"));
					// 1600 samples make exactly ten GSM frames of 160 samples. The sine peaks at
					// 8000, well inside the short range, and repeats about every 25 samples.
					short[] samples = new short[1600];
					for (int i = 0; i < samples.length; i++) {
						samples[i] = (short) (8000 * Math.sin(i / 4.0));
					}
					// Both uids are stored under uid + ".wav". a1 holds a full WAV file and g1
					// holds bare GSM frames; the note's format string tells them apart.
					store(editor, "a1", wav(samples));
					store(editor, "g1", gsm(samples));
					editor.runAction(new SetPropertyAction(idea, NOTES, List.of(new AudioNote("intro", "a1", "WAV"))));
					editor.runAction(new SetPropertyAction(branch, NOTES, List.of(new AudioNote("goals", "g1", "GSM"))));
					// behind the licence check: the export itself runs
					exporter.export(editor, folder, progress::add);
				} catch (Exception e) {
					// Checked exceptions are wrapped so the lambda compiles, and invokeAndWait
					// rethrows them as an InvocationTargetException.
					throw new IllegalStateException(e);
				}
			});
			// With two notes the exporter reports progress after each one: 1/2 = 0.5, then 2/2 =
			// 1.
			assertEquals(List.of(0.5f, 1f), progress);
			assertEquals(2, folder.list().length);
			assertEquals(1600, AudioSystem.getAudioInputStream(new File(folder, "intro.wav")).getFrameLength());
			AudioInputStream decoded = AudioSystem.getAudioInputStream(new File(folder, "goals.wav"));
			assertEquals(1600, decoded.getFrameLength());
			// The GSM note comes out decoded to 8 kHz, 16-bit, mono, signed little-endian PCM,
			// with the same 1600 frames it was encoded from.
			assertTrue(decoded.getFormat().matches(new AudioFormat(8000f, 16, 1, true, false)));
		} finally {
			EclipseStarter.shutdown();
		}
	}

	/**
	 * Runs without a framework or spell checker. Two notes of the same description, "intro", must
	 * give two files rather than one overwriting the other. The 800- and 1600-sample silences keep
	 * their contents apart.
	 */
	@Test
	void keepsBothNotesOfTheSameDescription(@TempDir File dir) throws Exception {
		File folder = new File(dir, "notes");
		SwingUtilities.invokeAndWait(() -> {
			try {
				EditorComponent editor = new MapFiles(null, new ActionManager()).newMap();
				mmFloatingIdeaCell idea = (mmFloatingIdeaCell) editor.runAction(new AddFloatingIdeaAction("Plan"));
				store(editor, "a1", wav(new short[800]));
				store(editor, "a2", wav(new short[1600]));
				editor.runAction(new SetPropertyAction(idea, NOTES,
						List.of(new AudioNote("intro", "a1", "WAV"), new AudioNote("intro", "a2", "WAV"))));
				new AudioNotesExporter(null).export(editor, folder, progress -> { });
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(2, folder.list().length);
	}

	/**
	 * The try-with-resources closes the storage stream, so the entry is complete before the map is
	 * exported.
	 */
	private static void store(EditorComponent editor, String uid, byte[] data) throws Exception {
		try (OutputStream out = editor.getMapStorage().add(uid + ".wav", IMMFileType.DATA)) {
			out.write(data);
		}
	}

	/**
	 * Builds a WAV file from the samples. Each sample is stored low byte first, so 0x1234 becomes
	 * 0x34, 0x12, matching the little-endian format. The frame count passed is samples.length, so
	 * the header length is right.
	 */
	private static byte[] wav(short[] samples) throws Exception {
		byte[] pcm = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			pcm[2 * i] = (byte) samples[i];
			pcm[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000f, 16, 1, true, false),
				samples.length), AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	/** GSM 06.10 frames: 33 bytes for every 160 samples. */
	private static byte[] gsm(short[] samples) {
		Encoder encoder = new Encoder();
		// 160 input samples make one 33-byte frame, so 1600 samples give 330 bytes. Samples beyond
		// the last whole frame are dropped by the integer division.
		byte[] frames = new byte[samples.length / 160 * 33];
		byte[] frame = new byte[33];
		for (int i = 0; i < samples.length / 160; i++) {
			// The one frame buffer is reused; each encoded frame is copied out at offset i * 33
			// before the next encode overwrites it.
			encoder.encode(java.util.Arrays.copyOfRange(samples, i * 160, i * 160 + 160), frame);
			System.arraycopy(frame, 0, frames, i * 33, 33);
		}
		return frames;
	}
}
