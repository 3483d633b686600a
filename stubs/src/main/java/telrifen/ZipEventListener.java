/*
 * Stand-in for the zip component that the compression utilities use (package telrifen), which cannot be had.
 * It extracts with java.util.zip.
 */
package telrifen;

public interface ZipEventListener {

	void progress(ZipProgressEvent event);

	void password(ZipPasswordEvent event);

	void overwrite(ZipOverwriteEvent event);

	void error(ZipErrorEvent event);

	void endFile(ZipEndFileEvent event);

	void beginFile(ZipBeginFileEvent event);
}
