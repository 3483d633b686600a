/*
 * Stand-in for the zip component that the compression utilities use (package telrifen), which cannot be had.
 * It extracts with java.util.zip.
 */
package telrifen;

public class ZipBeginFileEvent {
}
