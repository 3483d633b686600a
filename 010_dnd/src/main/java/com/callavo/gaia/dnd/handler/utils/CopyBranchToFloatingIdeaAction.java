/*
 * Turns a dragged mind-map branch into a new floating idea at the drop point, copying the branch's
 * properties, images, child subtrees and relationship links onto it. The run method creates the
 * idea through other editor actions, sizes it and centres it on the drop position, then attaches
 * copies of the child images and subtrees and moves the relationships across. Each change happens
 * inside one model update, and a hybrid layout runs last. The drop coordinates and source branch
 * are fixed at construction, so each instance handles one drop.
 */
package com.callavo.gaia.dnd.handler.utils;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AbstractEditorAction;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.editor.actions.AddImageAction;
import com.callavo.gaia.editor.actions.CopyBranchAndSubtreeAction;
import com.callavo.gaia.editor.actions.RunHybridLayoutAction;
import com.callavo.gaia.entities.MindMapImage;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;
import com.callavo.gaia.model.properties.CellProperties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CopyBranchToFloatingIdeaAction extends AbstractEditorAction {

	/**
	 * Drop position in view pixels; run divides it by the view scale to get model coordinates.
	 */
	private final double dropX;

	private final double dropY;

	private final mmBranchCell sourceBranch;

	private static final transient Logger logger;
	
	static {
      logger = Logger.getLogger(CopyBranchToFloatingIdeaAction.class);
    }
	
	private static final String[] messages = new String[] {
			transformString("".toCharArray()), //$NON-NLS-1$
			transformString("".toCharArray()),//$NON-NLS-1$
	};
	
	/**
	 * Throws IllegalArgumentException for a null branch, so run can use sourceBranch without null
	 * checks.
	 */
	public CopyBranchToFloatingIdeaAction(double pX, double pY, mmBranchCell pSourceBranch) {
		super();
		checkBranch(pSourceBranch);
		
		dropX=pX;
		dropY=pY;
		sourceBranch = pSourceBranch;
	}
	
	/* (non-Javadoc)
	 * @see com.callavo.gaia.editor.actions.AbstractEditorAction#isEnabled(com.callavo.gaia.editor.IEditorComponent)
	 */
	@Override
	public final boolean isEnabled(IEditorComponent pComponent) {
		// Always returns false, whatever component is passed.
		return false;
	}
	
	private void checkBranch(mmBranchCell pBranch) {
		if (pBranch == null)
			throw new IllegalArgumentException(CopyBranchToFloatingIdeaAction.messages[0]);
	}
	
	/* (non-Javadoc)
	 * @see com.callavo.gaia.editor.actions.AbstractEditorAction#run(com.callavo.gaia.editor.IEditorComponent)
	 */
	public final Object run(IEditorComponent pComponent) {
		mmGraphComponent graphComponent = pComponent.getGraphComponent();
		mmGraph graph = (mmGraph) graphComponent.getGraph();
		double scale = graph.getView().getScale();

		// Groups every change below into one model update; the finally block ends it even if a
		// nested action throws, keeping begin and end calls balanced.
		graph.getModel().beginUpdate();
		try {
			
			MindMapImage image = null;
			List<mmImageCell> childImages;
			// When the branch has a box branch, its images and properties are read from the box
			// branch instead of the branch itself.
			if (sourceBranch.getBoxBranch() == null) {
				childImages = sourceBranch.getChildImages();
			}
			else {
				childImages = sourceBranch.getBoxBranch().getChildImages();
			}
			// Create new floating Idea Cell
			AddFloatingIdeaAction floatingIdeaAction = new AddFloatingIdeaAction();
			floatingIdeaAction.setShowImageChooser(true);
			mmFloatingIdeaCell idea = (mmFloatingIdeaCell) pComponent.runAction(floatingIdeaAction);
			double ideaWidth = 250;
			double ideaHeight = 143;
			if (image != null) {
				ideaWidth = image.getWidth();
				ideaHeight = image.getHeight();
			}
				
			
			
			mxPoint translate = graph.getView().getTranslate();
			// Centres the idea on the drop point in model space, e.g. dropX 600, scale 2,
			// translate x 10, width 250 gives 600/2 - 10 - 125 = 165.
			double x = dropX / scale - translate.getX() - ideaWidth / 2;
			double y = dropY / scale - translate.getY() - ideaHeight / 2;

			// Edits a clone and sets it through the model so the geometry change is recorded in
			// the current update.
			mxGeometry newIdeaGeometry = (mxGeometry) graph.getModel().getGeometry(idea).clone();
			newIdeaGeometry.setX(x);
			newIdeaGeometry.setY(y);
			newIdeaGeometry.setWidth(ideaWidth);
			newIdeaGeometry.setHeight(ideaHeight);
			graph.getModel().setGeometry(idea, newIdeaGeometry);
			
			// copy values
			try {
				Object value;
				if (sourceBranch.getBoxBranch() == null) {
					// The idea gets a clone of the properties, so later edits to it do not change
					// the source branch.
					value = ((CellProperties) sourceBranch.getValue()).clone();
				}
				else {
					value = ((CellProperties) sourceBranch.getBoxBranch().getValue()).clone();
				}
				idea.setValue(value);
			}
			catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			
			if (childImages.size() > 0) {
				for (mmImageCell nextImage : childImages) {
					// Images whose data cannot be loaded from storage are skipped rather than
					// aborting the copy.
					MindMapImage imageData = loadImageData(graphComponent, nextImage);
					if (imageData == null) {
						continue;
					}
					double imageX = nextImage.getGeometry().getX();
					double imageY = nextImage.getGeometry().getY();
					double imgwidth = imageData.getWidth();
					double imgheight = imageData.getHeight();
					boolean maintainAspectRatio = true;
					InputStream imageStream = imageData.getImageStream();
					
					// Each image gets its own new branch under the idea, keeping the source
					// image's position and size and its aspect ratio.
					mmBranchCell newBranch = (mmBranchCell) pComponent.runAction(new AddBranchAction(idea, BranchType.BRANCH));
					AddImageAction addImageAction = new AddImageAction(newBranch, imageX, imageY, imgwidth, imgheight, maintainAspectRatio, imageStream);
					pComponent.runAction(addImageAction);
				}
			}
			
			// Copy children branches to branches
			for (mmIStructureCell branch : sourceBranch.getChildStructures()) {
				// Take the stroke colour off the child branch
				String style = mxUtils.setStyle(graph.getModel().getStyle(branch), mxConstants.STYLE_STROKECOLOR, null);
				// Changes the style of the source child itself before copying, so the copy
				// inherits the style without a stroke colour.
				graph.getModel().setStyle(branch, style);
				// Assumes every child structure is an mmBranchCell; any other kind raises
				// ClassCastException here.
				pComponent.runAction(new CopyBranchAndSubtreeAction(idea, (mmBranchCell) branch));
			}
			
			// Link relationships.
			linkRelationships(pComponent, idea);

			// Layout runs only after all images, subtrees and links are attached, so it positions
			// the finished idea.
			pComponent.runAction(new RunHybridLayoutAction());

			return idea;
		} finally {
			graph.getModel().endUpdate();
		}
	}
	
	private void linkRelationships(IEditorComponent pComponent, mmFloatingIdeaCell pIdea)
	{
		mmGraph graph = (mmGraph) pComponent.getGraphComponent().getGraph();
		// Relationships are gathered from the source branch's target terminal; if it has none,
		// nothing is moved and a warning is logged.
		mxICell branchCell = sourceBranch.getTerminal(false);
		
		if (branchCell != null)
		{
			List<mmRelationshipCell> outgoingLinks = new ArrayList<mmRelationshipCell>();
			List<mmRelationshipCell> incomingLinks = new ArrayList<mmRelationshipCell>();
			
			// Get list of links to move
			for (int i = 0; i < branchCell.getEdgeCount(); i++)
			{
				mxICell edge = branchCell.getEdgeAt(i);
				
				if (edge instanceof mmRelationshipCell)
				{
					// A relationship starting at the terminal counts as outgoing; every other
					// relationship, including one ending there, counts as incoming.
					if (edge.getTerminal(true) == branchCell)
					{
						outgoingLinks.add((mmRelationshipCell) edge);
					} else {
						incomingLinks.add((mmRelationshipCell) edge);
					}
				}
			}
			
			// Link relationships
			for (mmRelationshipCell edge : outgoingLinks) {
				// attach edge to the idea
				pIdea.insertEdge(edge, true);
				// Re-registers the edge at its far end, then addCell adds it to the graph again
				// with the idea as its new endpoint.
				edge.getTerminal(false).insertEdge(edge, false);
				graph.addCell(edge);
			}
			for (mmRelationshipCell edge : incomingLinks) {
				// attach edge to the idea
				pIdea.insertEdge(edge, false);
				edge.getTerminal(true).insertEdge(edge, true);
				graph.addCell(edge);
			}
		}
		
		if (logger.isWarnEnabled() && branchCell == null)
			logger.warn(messages[1]);
	}

	/**
	 * Load the mindmap image from the data storage. Returns null if missing image.
	 * 
	 * @param graphComponent
	 * 
	 * @param pimageCell
	 * @return
	 */
	private MindMapImage loadImageData(mmGraphComponent graphComponent, mmImageCell pimageCell) {
		MindMapImage img = null;
		// The image's storage key comes from its style; with no key, or no stream stored under it,
		// null is returned.
		String imageKey = mmUtils.getStyle(pimageCell.getStyle(), mxConstants.STYLE_IMAGE);
		if (imageKey != null) {
			MapStorage storage = graphComponent.getStorage();
			// Storage is locked only for the read and always unlocked in finally, even if the read
			// throws.
			storage.lock();
			try {
				InputStream imageStream = storage.read(imageKey, IMMFileType.DATA);
				if (imageStream != null) {
					double width = pimageCell.getGeometry().getWidth();
					double height = pimageCell.getGeometry().getHeight();
					// The stream stays open and is passed on inside the MindMapImage, which the
					// caller later hands to AddImageAction.
					img = new MindMapImage(imageStream, width, height);
				}
			}
			finally {
				storage.unlock();
			}
		}
		return img;
	}	

	// XOR-decodes an array of chars into an interned string
	private static String transformString(final char[] array) {
		if (array.length == 0)
			return "";
		int i = 0;
		int len = array.length;
		do {
			char c = array[i];
			// The XOR key repeats every five characters, and positions 0 and 4 use the same value.
			switch (i % 5) {
			case 0: {
				c ^= 88;
				break;
			}
			case 1: {
				c ^= 1;
				break;
			}
			case 2: {
				c ^= 78;
				break;
			}
			case 3: {
				c ^= 53;
				break;
			}
			default: {
				c ^= 88;
			}
			}
			// The decoded character overwrites the caller's array, so the input array is changed.
			array[i++] = c;
		} while (i < len);
		return new String(array).intern();
	}
}
