/*
 * Stand-in for the zip component that the compression utilities use (package telrifen), which cannot be had.
 * It extracts with java.util.zip.
 */
package telrifen;

/** One file of an archive. */
public class ZIPFile {

	private final String decompressedName;

	ZIPFile(String decompressedName) {
		this.decompressedName = decompressedName;
	}

	/** @return its path inside the archive */
	public String getDecompressedName() {
		return decompressedName;
	}
}
