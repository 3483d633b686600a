/*
 * Stand-in for the zip component that the compression utilities use (package telrifen), which cannot be had.
 * It extracts with java.util.zip.
 */
package telrifen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** An archive to extract, and the folder to extract it to; the listeners are told of each file. */
public class Zip {

	private final ZIPFiles files = new ZIPFiles();
	private final List<ZipEventListener> listeners = new ArrayList<ZipEventListener>();
	private String archive;
	private String extractToPath;

	public void setArchive(String archive) {
		this.archive = archive;
	}

	/** @param extractToPath the folder, ending with a separator */
	public void setExtractToPath(String extractToPath) {
		this.extractToPath = extractToPath;
	}

	public String getExtractToPath() {
		return extractToPath;
	}

	public ZIPFiles getFiles() {
		return files;
	}

	public void addZipEventListener(ZipEventListener listener) {
		listeners.add(listener);
	}

	/** Extracts every file of the archive. */
	public void extract() throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			int index = 0;
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				final ZipEntry entry = entries.nextElement();
				final File target = new File(extractToPath, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				files.add(new ZIPFile(entry.getName()));
				for (ZipEventListener listener : listeners) {
					listener.beginFile(new ZipBeginFileEvent());
				}
				target.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				for (ZipEventListener listener : listeners) {
					listener.endFile(new ZipEndFileEvent(index));
				}
				index++;
			}
		}
	}
}
