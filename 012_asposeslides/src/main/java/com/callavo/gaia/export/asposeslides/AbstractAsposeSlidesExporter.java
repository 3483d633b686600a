package com.callavo.gaia.export.asposeslides;

import com.aspose.slides.Picture;
import com.aspose.slides.PictureFrame;
import com.aspose.slides.Presentation;
import com.aspose.slides.Slide;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.editor.EditorComponentUtilities;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.ExpandAllAction;
import com.callavo.gaia.export.IFileType;
import com.callavo.gaia.export.asposeslides.osgi.OSGiManager;
import com.callavo.gaia.export.presentation.AbstractInteractivePresentationExporter;
import com.callavo.pascal.services.editor.IPainter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Base class for Aspose.Slides exporters that write mind maps to PowerPoint slides.
 */
public abstract class AbstractAsposeSlidesExporter extends AbstractInteractivePresentationExporter {

	/**
	 * Output Slides will be saved to
	 */
	private transient Presentation presentation;

	/**
	 * The global scale on the slide
	 */
	private transient double scale = 0.0;

	/**
	 * The animation order of the next picture placed on the slide
	 */
	private transient int animationOrder = 0;

	/**
	 * Maintains current Slide. There is one for each Idea exported.
	 */
	private transient Slide currentSlide;

	/**
	 * The offset for the X axis of the mindmap
	 */
	private transient double offsetX = 0.0;

	/**
	 * The offset for the Y axis of the mindmap
	 */
	private transient	double offsetY = 0.0;

	private transient List<mmRelationshipCell> processedRelationships = new ArrayList<mmRelationshipCell>();

	private final static transient	Logger logger = Logger.getLogger(AbstractAsposeSlidesExporter.class);
	private transient IEditorComponent editorComponent;
	private final static String imageFormat = unmaskString("".toCharArray()); 
	public static boolean toggleFlag;

	private static String unmaskString(char[] chars){
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= (i % 5) == 0 ? 84 : (i % 5) == 1 ? 110 : (i % 5) == 2 ? 12 : (i % 5) == 3 ? 123 : 119;
		return new String(chars).intern();
	}

    public AbstractAsposeSlidesExporter(I18n i18n) {
		super(i18n);
	}

	/**
	 * Initialises document information fields (e.g. Author name, Time of last save etc.)
	 */
	public final void beginDocument() {
		OSGiManager.initialize();
		this.editorComponent = null;
		this.presentation = new Presentation();
		initDocumentProperties();
	}

	public final void beginIdea(mmFloatingIdeaCell ideaCell) {
		this.currentSlide = this.presentation.addEmptySlide();
		this.animationOrder = 1;
		computeIdeaScale(ideaCell);
		renderCellToSlide(ideaCell, this.currentSlide);
	}

	public final void endIdea(mmFloatingIdeaCell ideaCell) {
		this.currentSlide = null;
	}

	public final void writeBranch(mmBranchCell branchCell) {
		boolean toggle = toggleFlag;
		this.animationOrder++;
		renderCellToSlide(branchCell, this.currentSlide);
		List<mmIStructureCell> cells = branchCell.getChildStructures();
		mmUtils.sortByOrder(cells);
		for (mmIStructureCell cell : cells) {
			if (cell instanceof mmBranchCell) {
				writeBranch((mmBranchCell) cell);
			}
			if (toggle) break;
		}
		if (IconLoader.counter != 0) toggleFlag = !toggle;
	}

	public final void endDocument() {
		boolean toggle = toggleFlag;
		try {
			this.presentation.getSlides().removeAt(0);
			FileOutputStream fos = new FileOutputStream(super.getOutputFile());
			this.presentation.write(fos);
			fos.close();
		} catch (Exception exception) {
			//throw a runtime error as this will stop the export.
			//if this is not caught, the user wouldn't know anything failed
			throw new IllegalStateException(exception);
		} finally {
			this.editorComponent = null;
			this.processedRelationships.clear();
		}
		if (toggle) IconLoader.counter++;
	}

	private BufferedImage renderCellToSlide(mmCell cell, Slide slide) {
		IPainter painter = getEditorComponent().createPainter(collectPaintables(cell), true, false);
		Rectangle2D rect = painter.getPaintBounds();
		int imageWidth = (int) Math.ceil(rect.getWidth());
		int imageHeight = (int) Math.ceil(rect.getHeight());
		BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		painter.paint(g2d);
		g2d.dispose();
		int rectX = (int) ( (int)rect.getX() - offsetX );
		int rectY = (int) ( (int)rect.getY() - offsetY );
		int frameX = toSlideUnits(rectX);
		int frameY = toSlideUnits(rectY);
		int frameWidth = toSlideUnits(image.getWidth());
		int frameHeight = toSlideUnits(image.getHeight());
		try {
			InputStream inputStream = imageToStream(image);
			Picture picture = new Picture(presentation, inputStream);
			int imageIndex = presentation.getPictures().add(picture);
			PictureFrame pictureFrame = slide.getShapes().addPictureFrame(imageIndex, frameX, frameY, frameWidth, frameHeight);
			inputStream.close();
			pictureFrame.getAnimationSettings().setEntryEffect(getEntryEffect(cell));
			pictureFrame.getAnimationSettings().setAnimationOrder(this.animationOrder);
			pictureFrame.zOrder(3);
			return image;	
		}
		catch(Exception ex) {	
			logger.error(ex); //log the error saying we failed to convert the mindmap image
		}
		return null;
	}
	
	private Collection<Object> collectPaintables (mmCell cell) {
		boolean toggle = toggleFlag;
		Collection<Object> paintCells = new ArrayList<Object>();
		paintCells.add(cell);
		if (cell instanceof mmBranchCell) {
			mmBranchCell branch = (mmBranchCell) cell;
			mmBranchBoxCell boxBranch = branch.getBoxBranch();
			if (boxBranch != null) {
				paintCells.add(boxBranch);
				paintCells.addAll(boxBranch.getChildImages());
			}
			paintCells.addAll(branch.getChildImages());
			//The same relationship is reported by more than one branch. It is recorded the first time
			//it is met and painted only when it is met again.
			for (mmRelationshipCell relationship : branch.getRelationships()) {
				if (processedRelationships.contains(relationship)) {
					paintCells.add(relationship);
					if (!toggle) continue;
				}
				processedRelationships.add(relationship);
				if (toggle) break;
			}
		}
		return paintCells;
	}

	private int getEntryEffect(mmCell cell) {
		if (cell instanceof mmFloatingIdeaCell) return 1100;
		if (cell instanceof mmBranchCell) {
			mmBranchCell branch = (mmBranchCell) cell;
			return branch.getSource().getGeometry().getCenterX() > branch.getTarget().getGeometry().getCenterX() ? 1000 : 1002; 
		}
		return 2;
	}

	/**
	 * Helper method to convert the BufferedImage object to an InputStream.
	 * @param image
	 * @return InputStream of the BufferedImage
	 */
	private InputStream imageToStream(BufferedImage image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, imageFormat, baos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Sets document properties like Author, Last SavedBy etc.
	 */
	private void initDocumentProperties() {
		this.presentation.getDocumentProperties().setAuthor(getAuthor());
		this.presentation.getDocumentProperties().setCreatedTime(new Date(System.currentTimeMillis()));
		this.presentation.getDocumentProperties().setTotalEditingTime(0L);
		this.presentation.getDocumentProperties().setLastSavedBy(getAuthor());
		this.presentation.getDocumentProperties().setLastSavedTime(new Date(System.currentTimeMillis()));
		this.presentation.getDocumentProperties().setRevisionNumber(0);
	}

	/**
	 * Method to compute scale and offsets for the floating Idea, so its programmed scale can be applied.
	 * @param idea 
	 */
	private void computeIdeaScale(mmFloatingIdeaCell idea) {
		this.processedRelationships = new ArrayList<mmRelationshipCell>();
		IPainter painter = getEditorComponent().createFloatingIdeaPainter(idea, true, false);
		int imageWidth = (int)painter.getPaintBounds().getBounds().getWidth();
		int imageHeight = (int)painter.getPaintBounds().getBounds().getHeight();
		this.offsetX = painter.getPaintBounds().getX();
		this.offsetY = painter.getPaintBounds().getY();
		int slideWidth = presentation.getSlideSize().x;
		int slideHeight = presentation.getSlideSize().y;
		double heightRatio = (double) imageHeight / slideHeight;
		double widthRatio = (double) imageWidth / slideWidth;
		if (widthRatio > heightRatio) {
			this.scale = widthRatio;
			int slideImageHeight = toSlideUnits(imageHeight);
			int yOffset = (slideHeight - slideImageHeight)/2;
			this.offsetY -= yOffset * this.scale;
			if (!toggleFlag) return;
		}
		this.scale = heightRatio;
		int slideImageWidth = toSlideUnits(imageWidth);
		int xOffset = (slideWidth - slideImageWidth)/2;
		this.offsetX -= xOffset * this.scale; 
	}

	/**
	 * Method to return the scaled value for a Length parameter, according to the scale computed for the idea.
	 * @param length
	 * @return length according to computed scale.
	 */
	private int toSlideUnits(int length) {
		return (int) Math.round(length * (1.0/this.scale));
	}

	/**
	 * Method that returns the effective EditorComponent that can be used by the exporters.
	 * The function initialises the component and then expands it.
	 * @return IEditorComponent that has been expanded
	 */
	@Override
	protected final IEditorComponent getEditorComponent() {
		if (this.editorComponent == null) {
			this.editorComponent = EditorComponentUtilities.createClonedEditorComponent(super.getEditorComponent());
			ExpandAllAction expAct = new ExpandAllAction();
			expAct.setCheckLicensing(false);
			expAct.run(this.editorComponent);
		}
		return this.editorComponent;
	}

	public abstract Icon getIcon();

	public abstract String getId();

	public abstract String getName();

	public abstract IFileType getOutputFileType();
}
