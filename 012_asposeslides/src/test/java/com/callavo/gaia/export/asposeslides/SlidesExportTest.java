/*
 * Exports a small map with the standard slides exporter and counts the pictures on each slide of
 * the written file with Apache POI. The map has Plan, with Goals, Goals' child Sales and the box
 * Risks, and Notes, with Later. Plan's slide must therefore hold four pictures and Notes' slide
 * two: one for the idea and one for each branch at any depth.
 */
package com.callavo.gaia.export.asposeslides;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.spellchecker.EnglishSpellChecker;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.zalbevio.chaos.action.ActionManager;

/** The slides export writes one slide per floating idea with a picture for the idea and one per branch. */
class SlidesExportTest {

	@Test
	void writesASlidePerIdeaAndAPicturePerBranch(@TempDir File dir) throws Exception {
		ServiceManager.setIconManager(new IconLibrary(new File(dir, "icons")));
		File pptx = new File(dir, "map.pptx");
		// behind the licence check: the export itself runs (the stand-in refuses every licence)
		StandardSlidesExporter exporter = new StandardSlidesExporter(new I18nService("en"), null);
		// The map is built and exported on the event dispatch thread; checked exceptions are
		// wrapped so that they reach the test through invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			try {
				EditorComponent editor = new MapFiles(new EnglishSpellChecker(), new ActionManager()).newMap();
				mmFloatingIdeaCell plan = (mmFloatingIdeaCell) editor.runAction(new AddFloatingIdeaAction("Plan"));
				mmBranchCell goals = (mmBranchCell) editor.runAction(new AddBranchAction(plan, BranchType.BRANCH, "Goals"));
				editor.runAction(new AddBranchAction(goals, BranchType.BRANCH, "Sales"));
				editor.runAction(new AddBranchAction(plan, BranchType.BOX, "Risks"));
				mmFloatingIdeaCell notes = (mmFloatingIdeaCell) editor.runAction(new AddFloatingIdeaAction("Notes"));
				editor.runAction(new AddBranchAction(notes, BranchType.BRANCH, "Later"));
				List<Float> progress = new ArrayList<Float>();
				exporter.export(editor, pptx, progress::add);
				// The last reported progress value must be 1, the end of the export.
				assertEquals(1f, progress.get(progress.size() - 1));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		List<Integer> pictures = new ArrayList<Integer>();
		try (XMLSlideShow show = new XMLSlideShow(new FileInputStream(pptx))) {
			for (XSLFSlide slide : show.getSlides()) {
				int count = 0;
				for (XSLFShape shape : slide.getShapes()) {
					count += shape instanceof XSLFPictureShape ? 1 : 0;
				}
				pictures.add(count);
			}
		}
		// Sorting makes the check independent of the order in which the slides are written.
		pictures.sort(null);
		assertEquals(List.of(2, 4), pictures);
	}
}
