/*
 * Stand-in for the zip component that the compression utilities use (package telrifen), which cannot be had.
 * It extracts with java.util.zip.
 */
package telrifen;

/** Fired when a file of the archive has been written out; index is its place in the archive's list. */
public class ZipEndFileEvent {

	public final int index;

	public ZipEndFileEvent(int index) {
		this.index = index;
	}
}
