/*
 * Keeps a Swing tree model in step with the structure cells of a mind map, for a tree-table with
 * five columns. Floating ideas are children of the root, and branches sit under their parent
 * cell's node. The whole tree is built from the editor component through TextViewUtil. A map from
 * each cell to its node then lets listener callbacks find the node to refresh, insert, remove or
 * reorder. Most updates run between tree.setUpdating(true) and tree.setUpdating(false). setTree
 * and setEditorComponent must be called before installListeners, because the listeners use both.
 */
package com.callavo.gaia.view.text;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmPluginCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.RemoveCellAndSubTreeAction;
import com.callavo.gaia.editor.listeners.ModelListener;
import com.callavo.gaia.editor.listeners.PropertyListener;
import com.callavo.gaia.editor.listeners.ViewListener;
import com.callavo.gaia.entities.AudioNote;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.Notes;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.util.TextViewUtil;
import com.callavo.gaia.view.ui.treetable.TreeTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public final class TextViewTreeModel extends DefaultTreeModel implements TreeTableModel {

	private static final long serialVersionUID = 5221683495179467054L;
	/**
	 * Column names, indexed by the COLUMN_TYPE_ constants below; cTypes uses the same indices.
	 */
	private static String cNames[] = new String[] { "text", "note", "link", "audioNote", "task" };

	/**
	 * Only column 0 has TreeTableModel.class, and isCellEditable tests for that class, so only the
	 * text column is editable.
	 */
	private static Class<?> cTypes[] = new Class[] {	TreeTableModel.class, 	Notes.class,	HyperLink.class, 	AudioNote.class,	Task.class };;

	/**
	 * Columns in the model.  Each Column, only Column 0 (text) can be edited in the TreeTable.
	 */
	public static final int COLUMN_TYPE_TEXT 		= 0;
	public static final int COLUMN_TYPE_NOTE 		= 1;
	public static final int COLUMN_TYPE_LINK 		= 2;
	public static final int COLUMN_TYPE_AUDIONOTE 	= 3;
	public static final int COLUMN_TYPE_TASK 		= 4;
	
	private static final Logger LOGGER = Logger.getLogger(TextViewTreeModel.class);
	private IEditorComponent editorComponent;
    private final mxEventSource.mxIEventListener styleListener;
    private final ViewListener viewListener;
    private final ModelListener modelListener;
    private final PropertyListener propertyListener;
    /**
     * Records, for each node, whether its parent path was expanded, i.e. whether the node was
     * visible. updateOrder fills it before it detaches nodes, and expandNode reads it afterwards
     * to restore what was shown.
     */
    private final Map<DefaultMutableTreeNode, Boolean> expandedStates = new HashMap<DefaultMutableTreeNode, Boolean>();
    /**
     * Every update path calls tree.setUpdating, so setTree must run before any listener can fire.
     */
    private MindMapTree  tree;
    /**
     * Maps each structure cell to its node so listener callbacks avoid walking the tree; it is
     * cleared and refilled whenever the whole tree is rebuilt.
     */
    private final Map<mmIStructureCell, DefaultMutableTreeNode> objectNodeMap;

    /**
     * Starts with a null root; the listeners are created here but only registered by
     * installListeners.
     */
    public TextViewTreeModel() {
        super(null);

        styleListener = createStyleListener();

        modelListener = createModelListener();
        propertyListener = createPropertyListener();
        viewListener = createViewListener();
		objectNodeMap = new HashMap<mmIStructureCell, DefaultMutableTreeNode>();
	}

    @SuppressWarnings("unchecked")
	private mxEventSource.mxIEventListener createStyleListener() {
        // Looks only at style changes inside a graph model CHANGE event, collects the structure
        // cells they touch and refreshes those nodes in one batch; events without a "changes" list
        // are ignored.
        return new mxEventSource.mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {

                Map<String, Object> properties = evt.getProperties();
                List<Object> changes = (List<Object>) properties.get("changes");

                if (changes == null) {
                    return;
                }

                List<Object> cellsToUpdate = new ArrayList<Object>();

                for (Object item : changes) {
                    if (item instanceof mxGraphModel.mxStyleChange) {
                        Object cell = ((mxGraphModel.mxStyleChange) item).getCell();
                        if (cell instanceof mmIStructureCell) {
                            cellsToUpdate.add(cell);
                        }
                    }
                }

                if (cellsToUpdate.size() > 0) {
                    cellsChangedImpl(cellsToUpdate.toArray());
                }
            }
        };
	}

	/**
	 * The argument must be a MindMapTree, or the cast throws ClassCastException.
	 */
	public void setTree(JTree treeIn) {
    	this.tree = (MindMapTree)treeIn;
    }
    
	private ViewListener createViewListener() {
		// Resize, move and fold events are ignored; the tree reacts only to model, property and
		// style changes.
		return new ViewListener() {
			
			@Override
			public void cellsResized(Object... cells) {}
			
			@Override
			public void cellsMoved(Object... cells) {}
			
			@Override
			public void cellsFolded(Object... cells) {}
		};
	}

	/**
	 * Both maps are cleared first so cells of a previous editor no longer resolve to nodes; a null
	 * editor leaves an empty model with a null root.
	 */
	public void setEditorComponent(IEditorComponent editorComponentIn) {
		objectNodeMap.clear();
		expandedStates.clear();
		this.editorComponent = editorComponentIn;
		if (editorComponent != null) {
			DefaultMutableTreeNode rootNode = TextViewUtil.convertEditorComponent(editorComponent);
			setRoot(rootNode);
			addToUserObjectToNodeMap(rootNode, true);
		} else {
			setRoot(null);
		}
	}

	/**
	 * Walks depth first and registers each node under its cell. A node with a null user object is
	 * skipped, but its children are still visited. A user object that is not a TextViewDataModel
	 * makes the cast throw.
	 */
	private void addToUserObjectToNodeMap(DefaultMutableTreeNode node, boolean recursive) {
		TextViewDataModel userValue = (TextViewDataModel)node.getUserObject();
		if (userValue != null) {
			objectNodeMap.put((mmIStructureCell)(userValue.getCell()), node);
		}
		if (recursive) {
			for (int i = 0; i < node.getChildCount(); i++) {
				addToUserObjectToNodeMap((DefaultMutableTreeNode)node.getChildAt(i), true);
			}
		}
	}
	
	/**
	 * Only this node's entry is removed; entries for its descendants stay in the map.
	 */
	private void removeFromUserObjectToNodeMap(DefaultMutableTreeNode node) {
		TextViewDataModel userValue = (TextViewDataModel)node.getUserObject();
		if (userValue != null) {
			objectNodeMap.remove(userValue.getCell());
		}
	}
	
    /**
     * The property listener is told only about the four listed property keys; editorComponent must
     * already be set.
     */
    public void installListeners() {
        editorComponent.getGraphComponent().getGraph().getModel().addListener(mxEvent.CHANGE, styleListener);
        editorComponent.addViewListener(viewListener);
        editorComponent.addModelListener(modelListener);
        editorComponent.addPropertyListener(propertyListener, 
    	Arrays.asList(new String[]{ 
    			"com.callavo.gaia.cell.order",
    			"com.callavo.gaia.cell.hyperlinks",
    			"com.callavo.gaia.cell.audionotes2",
    			"com.callavo.gaia.cell.icons"
    		}));
    }

    /**
     * Must run while editorComponent is still the one used in installListeners, because removal
     * goes through the current editor.
     */
    public void uninstallListeners() {
        editorComponent.getGraphComponent().getGraph().getModel().removeListener(styleListener);
        editorComponent.removeModelListener(modelListener);
        editorComponent.removePropertyListener(propertyListener);
        editorComponent.removeViewListener(viewListener);
    }
    
    public DefaultMutableTreeNode getNodeWithUserObject(mmIStructureCell userObject) {
    	return objectNodeMap.get(userObject);
    }

	private ModelListener createModelListener()
	{
		return new OutlineModelListener();
	}
	
    private PropertyListener createPropertyListener() {
        return new PropertyListener() {

            // For an order change, updateOrder(cells[0]) runs once for each floating idea or
            // branch in cells, always with the first cell; for example, two reordered siblings
            // cause two identical reorders. Any other property refreshes each matching cell's
            // node.
            public void propertyChanged(String propertyType, Object... cells) {
            	tree.setUpdating(true);
            	try {
            		for (Object cell : cells) {
            			if (cell instanceof mmFloatingIdeaCell || cell instanceof mmBranchCell) {
            				if ("com.callavo.gaia.cell.order".equals(propertyType)) {
            					updateOrder(cells[0]);
            				} else {
            					updateCell(cell);
            				}
            			}
            		}

            	} finally {
            		tree.setUpdating(false);
            	}
            }
        };
    }

	/**
	 * Replaces the node's user object with data freshly built from the cell, then fires
	 * nodeChanged so the row repaints; cells without a node are ignored.
	 */
	protected void updateCell(Object cell) {
		if (cell instanceof mmFloatingIdeaCell || cell instanceof mmBranchCell) {
			DefaultMutableTreeNode treeNode = getNodeWithUserObject((mmIStructureCell)cell);
			if (treeNode != null) {
				treeNode.setUserObject(TextViewUtil.getDataFromCell((mmCell)cell, this.editorComponent));
				nodeChanged(getNodeWithUserObject((mmIStructureCell)cell));
			}
		}
	}

    /**
     * The finally block resets the updating flag even if building a node's data throws.
     */
    protected void cellsChangedImpl(Object[] cells) {
    	tree.setUpdating(true);
    	try {
    		for (Object cell : cells) {
    			updateCell(cell);
    		}
    	} finally {
    		tree.setUpdating(false);
    	}
    }

	/**
	 * Re-sorts one sibling group. A branch's siblings are its parent cell's child structures;
	 * otherwise the floating ideas under the root are used. The siblings are sorted by order and
	 * all detached, then reinserted at their sorted indices. For example, A with order 2 and B
	 * with order 1 sort to B, A, so B goes back at index 0 and A at index 1.
	 */
	protected void updateOrder(Object cell)
	{
		expandedStates.clear();
    	List<mmIStructureCell> children;
    	DefaultMutableTreeNode parent;
    	if (cell instanceof mmBranchCell) {
        	mmIStructureCell parentCell = ((mmBranchCell)cell).getParentCell();
            children = parentCell.getChildStructures();
            parent = getNodeWithUserObject(parentCell);
		} else {
			children = new ArrayList<mmIStructureCell>();
			children.addAll(editorComponent.getFloatingIdeas());
			parent = (DefaultMutableTreeNode)getRoot();
		}
    	// Equal counts are the only check, before nodes are detached and reinserted by lookup,
    	// that each sibling cell has a node under parent.
    	if (children.size() != parent.getChildCount()) {
    		// tree nodes are not in sync with the cell's children, skip reordering
    		return;
    	}
        mmUtils.sortByOrder(children);
        // The snapshot must be taken while every node is still attached, since it reads the
        // expanded state of each parent's path.
        addToExpandedStates((DefaultMutableTreeNode)getRoot());
        
        for (int i = 0; i < children.size(); i++) {
        	DefaultMutableTreeNode node = getNodeWithUserObject(children.get(i));
        	// Detaching every sibling first leaves indices 0 to n-1 free, so inserting in sorted
        	// order puts each node at its target index.
        	removeNodeFromParent(node);
        }
        
        for (int i = 0; i < children.size(); i++) {
        	DefaultMutableTreeNode node = getNodeWithUserObject(children.get(i));
        	insertNodeInto(node, parent, i);
        }
        expandNode((DefaultMutableTreeNode)getRoot());
	}
	
	private void addToExpandedStates(DefaultMutableTreeNode node) {
		if (node != getRoot()) {
			// Stores the parent's expanded state, not the node's own, so the value says whether
			// this node was visible.
			this.expandedStates.put(node, tree.isExpanded(new TreePath(((DefaultMutableTreeNode)node.getParent()).getPath())));
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			addToExpandedStates((DefaultMutableTreeNode)node.getChildAt(i));
		}
	}
	
	private void expandNode(DefaultMutableTreeNode node) {
		// Scrolling to a node makes JTree expand its ancestors. Nodes that were visible, or have
		// no recorded state, are revealed. After modelChanged rebuilds the tree, none of the new
		// nodes have entries, so every node is revealed.
		if (node != getRoot() && (expandedStates.get(node) == null || expandedStates.get(node).booleanValue())) {
			tree.scrollPathToVisible(new TreePath(node.getPath()));
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			expandNode((DefaultMutableTreeNode)node.getChildAt(i));
		}
	}

    /**
     * Gives the mind-map parent: none for the editor, the editor for a floating idea, and the
     * parent cell for anything else, which is cast to a branch cell and throws if it is not one.
     */
    public Object getParentUserObject(Object userObject) {
        if (userObject instanceof IEditorComponent) {
            return null;
        }
        if (userObject instanceof mmFloatingIdeaCell) {
            return editorComponent;
        }
        return ((mmBranchCell)userObject).getParentCell();
    }
    	
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// do nothing
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
        // Linear scan that compares with equals and returns -1 when child is not found under
        // parent.
        for(int i = 0; i < getChildCount(parent); i++)
        {
            if (getChild(parent, i).equals(child))
            {
                return i;
            }
        }
        return -1;
	}
	
	/**
	 * Returns the node itself for every column, leaving the renderers to pick out the column's
	 * data.
	 */
	public Object getValueAt(Object node, int column) {
		return node;
	}

	@Override
	public int getColumnCount() {
		return cNames.length;
	}

	@Override
	public String getColumnName(int column) {
		validateGetColumnName( column );
		return cNames[column];
	}

	private void validateGetColumnName(int column) {
		// Only negative indices are rejected here; an index of 5 or more fails on the array access
		// instead.
		if (column < 0) {
			throw new IllegalArgumentException( "column Can't be null." );
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return cTypes[column];
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == TreeTableModel.class;
	}

	@Override
	public void setValueAt(Object value, Object node, int column)
	{
		
	}

	public void deletePaths(TreePath[] treePaths) {
		
		// Each selected path becomes its own RemoveCellAndSubTreeAction, so the cell's whole
		// subtree is removed through the editor.
		for (TreePath treePath : treePaths) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
			Object cellToDelete = ((TextViewDataModel)node.getUserObject()).getCell();
			editorComponent.runSingleAction(new RemoveCellAndSubTreeAction(cellToDelete));
		}
	}

	public TreePath getTreePath(DefaultMutableTreeNode node) {
		// Copies the root-to-node TreeNode array into a plain Object array for the TreePath.
		TreeNode[] path = node.getPath();
		Object[] pathObjects = new Object[path.length];
		System.arraycopy(path, 0, pathObjects, 0, path.length);
		return new TreePath(pathObjects);
	}

    /**
     * Turns editor model events into tree changes, keeping objectNodeMap in step with the inserted
     * and removed nodes.
     */
    private class OutlineModelListener implements ModelListener {

        @Override
		public void modelChanged() {
        	tree.setUpdating(true);
        	try {
        		objectNodeMap.clear();
        		DefaultMutableTreeNode rootNode = TextViewUtil.convertEditorComponent(editorComponent);
        		setRoot(rootNode);
        		addToUserObjectToNodeMap(rootNode, true);
        		expandNode((DefaultMutableTreeNode)getRoot());
        	} finally {
        		tree.updateUI();
        		tree.setUpdating(false);
        	}
        }

        @Override
		public void cellsRemoved(Object[] cells) {
        	if (LOGGER.isDebugEnabled()) {
        		LOGGER.debug(String.format("Processing cellsRemoved: %s", Arrays.asList(cells)));
        	}
        	tree.setUpdating(true);
        	try {
        		for (Object cell : cells) {
        			if (cell instanceof mmFloatingIdeaCell || cell instanceof mmBranchCell){
        				DefaultMutableTreeNode node = objectNodeMap.get(cell);
        				if (node != null) {
        					if (LOGGER.isDebugEnabled()) {
        						LOGGER.debug(String.format("removeFromUserObjectToNodeMap & removeNodeFromParent: %s", node));
        					}
        					removeFromUserObjectToNodeMap(node);
        					removeNodeFromParent(node);
        				}
        			} else if (cell instanceof mmImageCell && !(cell instanceof mmPluginCell)) {
        				mmImageCell image = (mmImageCell) cell;
        				if (image.getParent() instanceof mmBranchCell) {
        					updateCell(image.getParent());
        				}
        			}
        		}
        	} finally {
        		tree.setUpdating(false);
        	}
        }

		@Override
		public void cellsAdded(Object[] cells) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String.format("Processing cellsAdded: %s", Arrays.asList(cells)));
			}

			boolean updateUI = false;

			tree.setUpdating(true);
			try {
				for (Object cell : cells) {
					if (!objectNodeMap.containsKey(cell)) {
						if (cell instanceof mmFloatingIdeaCell) {
							mmFloatingIdeaCell floatingIdea = (mmFloatingIdeaCell)cell;
							DefaultMutableTreeNode newNode = TextViewUtil.convertStructure(floatingIdea, editorComponent);
		        			addToUserObjectToNodeMap(newNode, true);
							int index = ((MutableTreeNode) getRoot()).getChildCount();
							// An empty root means this is the first visible row, so the whole tree
							// UI is refreshed in the finally block.
							if (index == 0) {
								updateUI = true;
							}
							insertNodeInto(newNode, (MutableTreeNode) getRoot(), index);
		        			updateOrder(floatingIdea);
						} else if (cell instanceof mmBranchCell) {
							mmBranchCell branch = (mmBranchCell)cell;
							DefaultMutableTreeNode parentNode = getNodeWithUserObject(branch.getParentCell());
		        			if (parentNode != null) {
		        				int index = parentNode.getChildCount();
		        				DefaultMutableTreeNode newNode = TextViewUtil.convertStructure(branch,	editorComponent);
		        				addToUserObjectToNodeMap(newNode, true);
		        				insertNodeInto(newNode, parentNode, index);
		        				updateOrder(branch);
		        			}
						} else if (cell instanceof mmImageCell && !(cell instanceof mmPluginCell)) {
							mmImageCell image = (mmImageCell) cell;
							if (image.getParent() instanceof mmBranchCell) {
								updateCell(image.getParent());
							}
		        		}
					}
    			}
    		} finally {
    			if (updateUI) {
    				tree.updateUI();
    			}
    			tree.setUpdating(false);
    		}
		}

		@Override
		public void cellLabelChanged(Object[] cells) {
			cellsChangedImpl(cells);
		}
    }
}
