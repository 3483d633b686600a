/*
 * Runs the MindManager import end to end on the Document.xml resource. One test parses it, links
 * its relationship to two topics, imports the map into a new editor on the Swing thread, and
 * checks ideas, branches, notes, the arrow and the error list. The other zips the XML into a .mmap
 * file and expects importFile to throw IllegalArgumentException before adding anything.
 */
package com.callavo.gaia.importer.mindmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.prilenex.schemas.mindmanager.application._2003.ConnectionGroup;
import com.prilenex.schemas.mindmanager.application._2003.Map;
import com.prilenex.schemas.mindmanager.application._2003.Topic;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.entities.Notes;
import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.importmanager.IImporterListener;
import com.callavo.gaia.spellchecker.EnglishSpellChecker;
import com.zalbevio.chaos.action.ActionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A MindManager map imported into a new editor, the importer called directly (behind its licence check). */
class MindManagerImportTest {

	/**
	 * Collects every message the importer reports; JUnit makes a new instance per test, so it
	 * starts empty each time.
	 */
	private final List<String> errors = new ArrayList<String>();

	private final IImporterListener listener = new IImporterListener() {
		public void importErrorOccurred(final String message) {
			errors.add(message);
		}

		public void importProgress(final float progress) {
		}
	};

	@Test
	void importsIdeasBranchesNotesAndRelationship() throws Exception {
		File folder = Files.createTempDirectory("mmap").toFile();
		Map map = new PropertyParser().parse(new File(getClass().getResource("Document.xml").toURI()));
		Topic central = map.f().b();
		// The reference's attribute name is hidden, so the test gives the relationship's ends their topics' ids.
		List<ConnectionGroup> ends = map.g().getRelationship().get(0).getConnectionGroup();
		// The first end gets the oId of the first topic under central's SubTopics, the topic
		// PropertyParserTest reads as Budget.
		ends.get(0).getObjectReference().get(0).setOIdRef(central.f().b().get(0).b());
		// The second end gets the oId of the first floating topic, which that test reads as Ideas,
		// so the relationship joins Budget and Ideas.
		ends.get(1).getObjectReference().get(0).setOIdRef(central.g().b().get(0).b());
		EditorComponent editor = newEditor(folder);
		// invokeAndWait runs the import on the event thread and returns only when it has finished,
		// so the checks below see the full result.
		SwingUtilities.invokeAndWait(() -> new MapContentImporter().importMap(map, editor, new I18nService("en"),
				folder, listener, false));
		// The central topic becomes the first floating idea and the floating topic the second.
		List<mmFloatingIdeaCell> ideas = editor.getFloatingIdeas();
		assertEquals("Project plan", ideas.get(0).getLabel());
		assertEquals("Ideas", ideas.get(1).getLabel());
		List<mmIStructureCell> branches = ideas.get(0).getChildStructures();
		assertEquals("Budget", PropertyUtilities.getText(branches.get(0)));
		assertEquals("Staff", PropertyUtilities.getText(branches.get(1)));
		assertEquals("Ask finance",
				PropertyUtilities.getProperty(branches.get(0), "com.callavo.gaia.cell.notes", Notes.class).getNotes());
		// Exactly one arrow, from the single Relationship wired above.
		assertEquals(1, ((mmGraph) editor.getGraphComponent().getGraph()).getRelationshipArrows().size());
		// List equality compares elements, so this passes only when no error was reported.
		assertEquals(List.of(), errors);
	}

	@Test
	void mmapFileStopsAtTheHiddenWorkFolderSetting() throws Exception {
		File folder = Files.createTempDirectory("mmap").toFile();
		File mmap = new File(folder, "plan.mmap");
		// Closing the stream in try-with-resources writes the zip's directory before the importer
		// opens the file.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mmap))) {
			zip.putNextEntry(new ZipEntry("Document.xml"));
			zip.write(Files.readAllBytes(new File(getClass().getResource("Document.xml").toURI()).toPath()));
		}
		EditorComponent editor = newEditor(folder);
		// The system property naming the work folder's parent is a hidden (empty) key: no work folder is made.
		assertThrows(IllegalArgumentException.class,
				() -> new MindManagerImporter(new I18nService("en")).importFile(mmap, editor, listener));
		assertEquals(0, editor.getFloatingIdeas().size());
	}

	private static EditorComponent newEditor(final File folder) throws Exception {
		ServiceManager.setIconManager(new IconLibrary(new File(folder, "icons")));
		MapFiles files = new MapFiles(new EnglishSpellChecker(), new ActionManager());
		// A one-element array lets the lambda pass the editor out, since a lambda cannot assign a
		// local variable.
		EditorComponent[] editor = new EditorComponent[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				editor[0] = files.newMap();
			} catch (java.io.IOException e) {
				// Runnable cannot throw checked exceptions, so the IOException is wrapped here;
				// invokeAndWait then rethrows it inside an InvocationTargetException.
				throw new IllegalStateException(e);
			}
		});
		return editor[0];
	}
}
