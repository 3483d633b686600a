/*
 * Stand-in for the zip component that the compression utilities use (package telrifen), which cannot be had.
 * It extracts with java.util.zip.
 */
package telrifen;

import java.util.ArrayList;
import java.util.List;

/** The files of an archive, in the archive's order. */
public class ZIPFiles {

	private final List<ZIPFile> files = new ArrayList<ZIPFile>();

	public ZIPFile item(int index) {
		return files.get(index);
	}

	void add(ZIPFile file) {
		files.add(file);
	}
}
