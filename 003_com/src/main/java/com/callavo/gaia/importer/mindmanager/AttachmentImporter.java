/*
 * Copies each attachment file collected during import into the map's storage as a data entry, then
 * links it from its cell through an AddLinkAction run by the editor. Each entry is handled under
 * the storage lock, which is released in finally. An I/O failure only logs a warning and skips
 * that attachment, so the others still go in.
 */
package com.callavo.gaia.importer.mindmanager;

import com.mxgraph.mindmap.model.mmIStructureCell;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddLinkAction;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.HyperLinkType;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps the topics' attachments in the map's storage and links them from their ideas and branches.
 */
public class AttachmentImporter {

	private static final Logger LOGGER = Logger.getLogger(AttachmentImporter.class);

	private final transient IEditorComponent editor;

	public AttachmentImporter(final IEditorComponent editor, final I18n i18n) {
		this.editor = editor;
	}

	public void importAttachments(final Map<mmIStructureCell, AttachmentRef> attachments, final boolean useResources) {
		final MapStorage storage = editor.getMapStorage();
		for (Map.Entry<mmIStructureCell, AttachmentRef> attachment : attachments.entrySet()) {
			final String name = attachment.getValue().getName();
			// The lock is taken before the try, so finally releases exactly what was taken, even
			// when opening the source file throws.
			storage.lock();
			try (InputStream in = new FileInputStream(attachment.getValue().getFile())) {
				// The stored name is a fresh unique name plus the original extension from the last
				// dot, so "report.v2.pdf" gives ".pdf"; a null name or a name with no dot adds
				// nothing.
				final String stored = storage.generateUniqueName(IMMFileType.DATA)
						+ (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
				// The output stream is closed by its own try before readFile, so the copy is
				// complete when the stored file is looked up.
				try (OutputStream out = storage.add(stored, IMMFileType.DATA)) {
					in.transferTo(out);
				}
				// The link points to the path storage returns for the stored copy, not to the
				// extracted source file.
				final File file = storage.readFile(stored, IMMFileType.DATA);
				editor.runAction(new AddLinkAction(attachment.getKey(),
						new HyperLink(file.getPath(), HyperLink.FILE_ICON, HyperLinkType.FILE)));
			} catch (IOException | UncheckedIOException e) {
				// UncheckedIOException is caught as well, so a failure that surfaces that way also
				// skips only this attachment.
				LOGGER.warn("attachment left out: " + name, e);
			} finally {
				storage.unlock();
			}
		}
	}
}
