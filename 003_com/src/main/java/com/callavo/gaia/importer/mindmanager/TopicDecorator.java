/*
 * Copies a topic's notes onto the cell imported for it. It wraps the notes' preview plain text in
 * a Notes entity and sets it as a cell property through an editor action.
 */
package com.callavo.gaia.importer.mindmanager;

import com.prilenex.schemas.mindmanager.application._2003.NotesGroup;
import com.prilenex.schemas.mindmanager.application._2003.Topic;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.SetPropertyAction;
import com.callavo.gaia.entities.Notes;

/**
 * Puts a topic's notes on its idea or branch.
 */
public class TopicDecorator {

	/**
	 * The property key the notes are stored under on the cell.
	 */
	private static final String NOTES = "com.callavo.gaia.cell.notes";

	private final transient IEditorComponent editor;

	public TopicDecorator(final IEditorComponent editor) {
		this.editor = editor;
	}

	public void decorate(final Topic topic, final mmIStructureCell cell) {
		final NotesGroup notes = topic.getNotesGroup();
		// A topic with no notes group, no XHTML data or no preview text leaves the cell unchanged.
		if (notes != null && notes.getNotesXhtmlData() != null
				&& notes.getNotesXhtmlData().getPreviewPlainText() != null) {
			// Only the preview plain text is carried over, not the XHTML markup.
			editor.runAction(new SetPropertyAction(cell, NOTES,
					new Notes(notes.getNotesXhtmlData().getPreviewPlainText())));
		}
	}
}
