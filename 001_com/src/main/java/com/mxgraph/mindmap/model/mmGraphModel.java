package com.mxgraph.mindmap.model;

import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmUndoableEdit;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUndoableEdit;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.gaia.spellchecker.ISpellingListener;
import com.callavo.gaia.spellchecker.SpellCheckerService;
import com.callavo.gaia.spellchecker.model.TextSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * <h1>Mindmap GraphModel</h1> Stores the Model for the mindmap graph component.
 * It also handles spell checking (spell checking will be disabled if no spell check service exists)
 *
 * Extends mxGraphModel
 */
public class mmGraphModel extends mxGraphModel implements ISpellingListener {

    /**
     * boolean that controls whether or not spell-checking should be enabled.
     */
    protected boolean spellingEnabled = true;
    /**
     * Will either be null if spell checking is disabled or will contain a service connection
     */
    private SpellCheckerService spellCheckerService;

    /**
     * Map from uuid to cell, filled by cellAdded and used in spelling.
     */
    private final HashMap<UUID, mxCell> cellMap = new HashMap<UUID, mxCell>();

    /**
     * The unfocused cells under focus mode.
     */
    private Set<Object> unfocusedCells;

    /**
     * The focused floating idea under focus mode.
     */
    private Object focusedFloatingIdea;

    /**
     * The current focused cell under focus mode.
     */
    private mxICell focusedCell;
    
    /**
	 * A map from id to each focused cell. No size limit.
	 */
    private final HashMap<String, mxCell> focusedCellMap = new HashMap<String, mxCell>();    
    /**
     * The current filtered cells of the map.
     */
    private final transient List<mmIStructureCell> filteredCells = new ArrayList<mmIStructureCell>();
    
    private static final Logger LOGGER = Logger.getLogger(mmGraphModel.class);

    /**
     * Listener that removes boundaries without branches before an undoable
     * edit is dispatched.
     */
    private final mxEventSource.mxIEventListener cloudRemove = new mxEventSource.mxIEventListener() {

        public void invoke(final Object sender, final mxEventObject evt) {
            // The "edit" property of a BEFORE_UNDO event is the mxUndoableEdit being closed; any
            // other property type would fail this cast.
            checkClouds((mxUndoableEdit) evt.getProperty("edit"));
        }
    };

    /**
     * Basic Constructor for mmGraphModel just sets the cloudRemove listener. Spell checking stays
     * off as there is no spellchecking service.
     */
    public mmGraphModel() {
        // Registered on BEFORE_UNDO so that boundaries left empty by a deletion are removed inside
        // the same edit, before it is dispatched.
        this.addListener(mxEvent.BEFORE_UNDO, cloudRemove);
    }

    /**
     * Overrides mxGraphModel.createId to return a random UUID string.
     */
    @Override
    public String createId(final Object cell) {
        // Ids are random and ignore the cell, so they never follow insertion order and never
        // repeat a previous id.
        return UUID.randomUUID().toString();
    }

    @Override
    public void beginUpdate() {
    	super.beginUpdate();
    }
    
    /**
     * Set once BEFORE_UNDO has fired for the current edit, so it fires at most once per edit until
     * the edit is dispatched.
     */
    private boolean beforeUndoDispatched = false;
    
    @Override
    public void endUpdate() {
        // Logs with a stack trace when no update is open; the decrement below still happens.
        logEndUpdate();
        updateLevel--;
        
        // During the outermost close, endingUpdate is true, so endUpdate calls made by listeners
        // (for example removals in checkClouds) only decrement the level. Their changes stay in
        // the edit being closed.
        if (!endingUpdate) {
            this.endingUpdate = updateLevel == 0;
            fireEvent(new mxEventObject(mxEvent.END_UPDATE, "edit", currentEdit));
            try {
                if (endingUpdate && !currentEdit.isEmpty()) {
                	if (!beforeUndoDispatched) {
                		fireEvent(new mxEventObject(mxEvent.BEFORE_UNDO, "edit", currentEdit));
                		beforeUndoDispatched = true;
                	}
                	// A BEFORE_UNDO listener can leave an update open. In that case the edit is
                	// held back, and the flag stays set so the later closing call dispatches it
                	// without firing BEFORE_UNDO again.
                	if (updateLevel == 0) {
	                    mxUndoableEdit tmp = currentEdit;
	                    // The new edit is swapped in before dispatch, so changes made by CHANGE or
	                    // UNDO listeners go into a fresh edit and not into the one being
	                    // dispatched.
	                    currentEdit = createUndoableEdit();
	                    tmp.dispatch();
	                    fireEvent(new mxEventObject(mxEvent.UNDO, "edit", tmp));
	                    beforeUndoDispatched = false;
                	}
                }
            } finally {
                // Reset even if a listener throws; otherwise every later endUpdate would skip
                // event handling.
                this.endingUpdate = false;
            }
        }
    }
    
    @Override
	protected mxUndoableEdit createUndoableEdit() {
	    // Edits are mmUndoableEdit so setCurrentEditSignificant can mark them; dispatch fires
	    // CHANGE with the edit and its change list.
	    return new mmUndoableEdit(this) {
	        @Override
	        public void dispatch() {
	          ((mxGraphModel) source).fireEvent(new mxEventObject(mxEvent.CHANGE, "edit", this, "changes", changes));
	        }
	      };
	}

	private void logEndUpdate() {
        if (LOGGER.isErrorEnabled()) {
            if (getUpdateLevel() == 0) {
                String message = "FATAL ERROR. updateLevel should not be %s when calling endUpdate()";
                LOGGER.error(String.format(message, getUpdateLevel()), new Exception());
            }
        }
    }

    /**
     * A class to record the changing of focus cells for the purposes of making this undoable
     */
    public static class FocusChange extends mxIGraphModel.mxAtomicGraphModelChange {
        
    	/**
    	 * Running this change, for undo or redo, has no effect; it holds no state to restore.
    	 */
    	@Override
    	public void execute() {
    		// Does nothing.
    	}
    }
    
    /**
     * A class to record the changing of properties for the purposes of making this undoable
     */    
    public static class PropertyChange extends mxIGraphModel.mxAtomicGraphModelChange {

        /**
         * Cell to be changed
         */
        protected Object cell;
        /**
         * Value to be assigned to a property
         */
        protected Object value;
        /**
         * Previous property value
         */
        protected Object previous;
        /**
         * property name
         */
        private final String key;
        
        /**
         * Constructor for PropertyChange
         * @param model Model passing in
         * @param cell Cell to change
         * @param key Property key
         * @param value The new property value
         */
        public PropertyChange(final mxGraphModel model, final Object cell, final String key, final Object value) {
            super(model);
            // The cell's value must be CellProperties; any other value fails this cast.
            CellProperties properties = (CellProperties)model.getValue(cell);
            this.cell = cell;
            this.value = value;
            this.key = key;
            
            // The previous value is captured when the change is built, so it must be built before
            // the property is modified.
            this.previous = properties.get(key);
        }
        
        /**
         * Gets the key
         * @return The current key
         */
        public String getKey() {
        	return key;
        }
        
        public Object getCell(){
        	return cell;
        }
        
        public Object getValue(){
        	return value;
        }

        /**
         * Get the previous property value
         * @return The previous property value
         */
        public Object getPrevious() {
            return previous;
        }

        @Override
        public void execute() {
        	// Swaps value and previous so repeated execute calls alternate between redo and undo.
        	// Example: previous "x", value "y". The first call sets "y" and leaves value "x"; the
        	// second call sets "x".
        	Object value = this.value;
        	this.value = previous;
        	// propertyChanged returns the value it just applied, which becomes the value to
        	// restore next time.
        	previous = ((mmGraphModel)model).propertyChanged(cell, key, value);
        }
    }
    
    /**
     * Constructor for mmGraphModel that will enable spellechecking with the given service.
     *
     * @param spellCheckerIn The SpellChecker service class
     */
    public mmGraphModel(final SpellCheckerService spellCheckerIn) {
        // This constructor always enables the spelling service, so null is rejected here rather
        // than left to fail later.
        if (spellCheckerIn == null) {
            throw new IllegalArgumentException("SpellCheckerService cannot be null");
        }

        addListener(mxEvent.BEFORE_UNDO, cloudRemove);

        spellCheckerService = spellCheckerIn;
        spellCheckerService.addListener(this);
    }

    /**
     * Grab the spellchecker service and hook up the event listener
     * @param spellCheckerServiceIn The spell check service
     */
    public void setSpellCheckerService(final SpellCheckerService spellCheckerServiceIn) {
        if (spellCheckerServiceIn == null) {
            throw new IllegalArgumentException("spellcheck service can not be null");
        }

        // The service given earlier is not told to drop this listener.
        spellCheckerService = spellCheckerServiceIn;
        spellCheckerService.addListener(this);
    }

    /**
     * If the edit removed any cells, removes all boundaries that no longer
     * have any branches.
     *
     * @param edit The mxUndoableEdit to check
     */
    protected void checkClouds(final mxUndoableEdit edit) {
        Set<Object> deletedCells = new HashSet<Object>();

        Iterator<mxUndoableEdit.mxUndoableChange> it = edit.getChanges().iterator();
        while (it.hasNext()) {
            mxUndoableEdit.mxUndoableChange change = it.next();
            // A child change with a null parent is treated as a removal of that child.
            if (change instanceof mxGraphModel.mxChildChange) {
                mxGraphModel.mxChildChange cc = (mxGraphModel.mxChildChange) change;
                Object newParent = cc.getParent();
                Object child = cc.getChild();
                if (newParent == null) {
                    deletedCells.add(child);
                }
            }
        }

        if (deletedCells.size() > 0) {
            //remove boundaries that have no branches left
            Set<mmBoundaryCell> boundaries = new HashSet<mmBoundaryCell>();

            // Only direct children of the root's first child are searched for boundaries.
            Object boundariesParent = this.getChildAt(this.root, 0);
            for (int i = 0; i < this.getChildCount(boundariesParent); i++) {
            	Object child = this.getChildAt(boundariesParent, i);

                if (child instanceof mmBoundaryCell) {
                    // Boundaries are collected first so that removing them below does not shift
                    // the child indices being iterated.
                    boundaries.add((mmBoundaryCell) child);
                }
            }

            for (mmBoundaryCell boundary : boundaries) {
            	if (boundary.getBranches().size() == 0) {
            		// Called while the edit is still being closed, so the removal is added to the
            		// same edit and is undone together with the deletion.
            		this.remove(boundary);
            	}
            }
        }
    }

    /**
     * When spellcheck is complete it will trigger this method. Updates the spelling property of the checked cell.
     *
     * @param textSectionIn The details about the text that was checked
     */
    public void spellCheckComplete(final TextSection textSectionIn) {
        // An unknown uid gives a null cell with a null value, so updateSpelling returns without
        // changing anything.
        mxCell cell = cellMap.get(textSectionIn.getUid());
        updateSpelling(cell, textSectionIn);
    }

    /**
     * Overriding what happens when a cell value changes we have overriden its
     * behaviour so it works with properties
     *
     * @param cell the cell that has changed
     * @param value the value that we will set the cell propertyList to
     */
    @Override
    protected Object valueForCellChanged(final Object cell, final Object value) {
        if (LOGGER.isDebugEnabled()) {
        }

        Object oldValue = super.valueForCellChanged(cell, value);

        if (this.isSpellingEnabled()) {
            if (((mxCell) cell).getValue() instanceof CellProperties) {
                // Null, empty and whitespace-only labels are not sent for checking.
                if (((CellProperties) ((mxCell) cell).getValue()).getLabel() != null
                        && !((CellProperties) ((mxCell) cell).getValue()).getLabel().trim().equals("")) {
                    spellCheckerService.checkSpelling(((mmCell) cell).getUUID(), ((CellProperties) ((mxCell) cell).getValue()).getLabel());
                }
            }
        }
        return oldValue;
    }

    /**
     * Override of cellAdded as it also checks to see if spelling is needed and does it
     * @param cell The cell that was added
     */
    @Override
    protected void cellAdded(final Object cell) {
        super.cellAdded(cell);

        if (cell instanceof mmCell) {
            ((mmCell)cell).setModel(this);
            // Every add assigns a fresh UUID, so a cell that is added again gets a new key; its
            // earlier cellMap entry is kept.
            UUID id = UUID.randomUUID();
            ((mmCell) cell).setUUID(id);
            cellMap.put(id, (mxCell) cell);

            if (this.isSpellingEnabled()) {
                if (((mxCell) cell).getValue() instanceof CellProperties) {
                    // Unlike valueForCellChanged, a whitespace-only label is still sent for
                    // checking here.
                    if (((CellProperties) ((mxCell) cell).getValue()).getLabel() != null && ((CellProperties) ((mxCell) cell).getValue()).getLabel().length() > 0) {
                        spellCheckerService.checkSpelling(id, ((CellProperties) ((mxCell) cell).getValue()).getLabel());
                    }
                }
            }
        }
    }
    
    /**
     * Override of terminalForCellChanged
     * @return The result from terminalForCellChanged
     */
    @Override
    protected Object terminalForCellChanged(Object edge, Object terminal, boolean isSource)
	{
        Object result = super.terminalForCellChanged(edge, terminal, isSource);
        
        return result;
    }
    
    /**
     * Stores the number of the parent's child structures as the order of the branch.
     * @param branch the branch to update
     */
    private void setBranchOrderProperty(mmBranchCell branch) {
    	mmIStructureCell parentCell = branch.getParentCell();
    	if (parentCell != null) {
            CellProperties properties = (CellProperties)branch.getValue();
            // When the branch has a box branch, the order is stored on the box branch's properties
            // instead.
            if (branch.getBoxBranch() != null) {
                properties = (CellProperties)branch.getBoxBranch().getValue();
            }
            if (properties != null) {
                // Example: a parent with 3 child structures stores "3".
                properties.put("com.callavo.gaia.cell.order", String.valueOf(parentCell.getChildStructures().size()));
            }
        }
    }

    /**
     * This is a helper function to update the property spelling for the cell
     *
     * @param cell The cell that needs updating
     * @param tS   The text section that was checked
     */
    protected void updateSpelling(final Object cell, final TextSection tS) {
        updateSpelling(cell, getValue(cell), tS);
    }

    /**
     * This is the main function that stores the error indexes of the checked text section
     * in the cell propertyList
     *
     * @param cell        The cell that needs updating
     * @param value       The current value that should be displayed
     * @param textSection The text section that was checked
     */
    protected void updateSpelling(final Object cell, final Object value, final TextSection textSection) {
        CellProperties cellValue = (CellProperties) value;

        String label = null;
        if (cellValue != null) {
            label = cellValue.getLabel();
        }

        // A cell without CellProperties or without a label keeps its spelling property unchanged.
        if (label == null) {
            return;
        }

        StringBuilder indices = new StringBuilder();

        // If the label is correct don't bother with setting the list to anything
        if (!isCorrectSpelling(textSection)) {
            // Example: error indexes [3, 17, 42] are stored as "3,17,42". A correct label stores
            // an empty string, which clears earlier marks.
            List<Integer> errorIndexes = textSection.getErrorIndexes();
            for (int i = 0; i < errorIndexes.size(); i++) {
                indices.append(errorIndexes.get(i).toString());
                // If it's not the last one
                if (i != (errorIndexes.size() - 1)) {
                    indices.append(",");
                }
            }
        }
        ((CellProperties) value).put("com.callavo.gaia.cell.spell", indices.toString());
    }

    /**
     * Will return if the text section does not have any errors
     *
     * @param textSection The text section to be checked
     * @return If it has no errors
     */
    protected boolean isCorrectSpelling(final TextSection textSection) {
        // A null or empty error list counts as correct.
        if (textSection.getErrorIndexes() != null) {
            if (textSection.getErrorIndexes().size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the creation index of the branch before setting its terminal.
     */
    @Override
    public Object setTerminal(final Object edge, final Object terminal, final boolean isSource) {
    	// Runs before super.setTerminal, so the branch still holds its old terminal at this point;
    	// only the existing target is read.
    	updateCreationIndex(edge, terminal, isSource);
    	
        return super.setTerminal(edge, terminal, isSource);
    }
    
    /**
     * Get the creation order of the new branch and store the value in it.
     * @param edge, the new branch
     * @param terminal, one side to the branch
     * @param isSource, the direction property of the branch
     */
    public void updateCreationIndex(final Object edge, final Object terminal, final boolean isSource) {
	    // Only acts when the source of an mmBranchCell is being set.
	    if( (edge instanceof mmBranchCell) && isSource ) {
	    	mmBranchCell branch = (mmBranchCell)edge;
	    	mmCell cell = branch;
	    	Object target = branch.getTarget();
	    	// When the target is a branch box, the order is stored on the box rather than on the
	    	// branch.
	    	if (target instanceof mmBranchBoxCell) {
	    		cell = (mmBranchBoxCell)target;
	    	}
	    	String creationOrder = PropertyUtilities.getPropertyString(cell, "com.callavo.gaia.cell.creation.order");
	    	
	    	// An existing creation order is kept, so reconnecting a branch never renumbers it.
	    	if (creationOrder == null) {
	    		Object value = cell.getValue();
		 		CellProperties properties = null;
		 		if (value instanceof CellProperties) {
		 			properties = (CellProperties) value;
		 		}

		 		mxICell source = (mxICell)terminal;
		 		// Only a floating idea source supplies a creation index.
		 		if (source instanceof mmFloatingIdeaCell){//keep the latest creation order
		 			creationOrder = ((mmFloatingIdeaCell)source).getNextCreationIndex();
		 		}
			    	   
		 		if(properties != null) {
		 			properties.put("com.callavo.gaia.cell.creation.order", creationOrder);  
		 		}
	    	}
	    }
	}
    
    /*
     * Allows to change the property of a cell
     * @param key the property to be modified
     * @param newValue its new value 
     */
    public Object setValue(final Object cell, String key, Object newValue)
	{
    	CellProperties properties = (CellProperties) ((mxICell)cell).getValue();
        // The old value is read before execute, because execute overwrites it; it is needed for
        // the propertyChanged event.
        Object old = properties.get(key);
        
		mmGraphModel.PropertyChange change = new mmGraphModel.PropertyChange(this, cell, key, newValue);
		// The change is applied before the update opens. It is then recorded, and when no outer
		// update is open, endUpdate dispatches it as its own undoable edit.
		change.execute();
		beginUpdate();
		currentEdit.add(change);
		fireEvent(new mxEventObject("propertyChanged", "cell", cell, "key", key, "new", newValue, "old", old));
		endUpdate();

		return newValue;
	}
    
    /**
     * Main property change workhorse.  Used both by actual and undo cases.
     * @param cell the cell to change
     * @param key the property key
     * @param value the new value, or null to remove the property
     * @return the value that was set
     */
    protected Object propertyChanged(Object cell, String key, Object value) {
        CellProperties properties = (CellProperties) ((mxICell)cell).getValue();
    	// A null value removes the key, which lets undo restore a property that did not exist
    	// before.
    	if (value == null) {
    		properties.getProperties().remove(key);
    	} else {
    		properties.put(key, value);
    	}

    	if ("com.callavo.gaia.cell.text".equals(key) && value != null && !value.equals("")) {
    		//here for undo/redo
            if (this.isSpellingEnabled()) {	
				spellCheckerService.checkSpelling(((mmCell) cell).getUUID(), ((CellProperties) ((mxCell) cell).getValue()).getLabel());
            }
        }
    	return value;
    }

    /**
     * Returns if spelloing is enabled or not
     *
     * @return if spellchecking is enabled
     */
    public boolean isSpellingEnabled() {
        // Both a service and the flag are required; the no-argument constructor leaves the service
        // null, so spelling stays off.
        return spellCheckerService != null && spellingEnabled;
    }

    /**
     * Will enable/disable spellchecking
     *
     * @param spellingEnabled The state if spell checking should be enabled/disabled
     */
    public void setSpellingEnabled(final boolean spellingEnabled) {
        this.spellingEnabled = spellingEnabled;
    }
    
    /**
     * get bounds of cell from the geometry of the cell
     * @param cell
     */
    public mxRectangle getBoundsFromGeometry(Object cell)
    {
    	Object[] cells = new Object[1];
    	cells[0] = cell;
    	
    	return getBoundsFromGeometry(cells);
    }
    
    /**
     * get bounds of cell from the geometry of the cells
     * @param cells
     */    
    public mxRectangle getBoundsFromGeometry(Object[] cells)
    {
    	// An empty array, or one with no branch, node or box cells, returns a zero-size
    	// rectangle.
    	mxRectangle fullBounds = null;
    	
    	for (Object cell : cells) {
    		if (cell instanceof mmBranchCell) {
    			// A branch is measured by the geometries of its two ends, not by its own geometry.
    			fullBounds = addBounds(fullBounds, ((mmBranchCell)cell).getSource().getGeometry());
    			fullBounds = addBounds(fullBounds, ((mmBranchCell)cell).getTarget().getGeometry());
            } else if (cell instanceof mmBranchNodeCell) {
            	fullBounds = addBounds(fullBounds, ((mmBranchNodeCell)cell).getGeometry());
            } else if (cell instanceof mmBranchBoxCell) {
            	fullBounds = addBounds(fullBounds, ((mmBranchBoxCell)cell).getGeometry());
            }  
    	}
    	
    	return (fullBounds != null) ? fullBounds : new mxRectangle();
    }
    
    private static mxRectangle addBounds(mxRectangle bounds, mxRectangle rect) {
    	if (bounds == null) {
    		return (rect != null) ? new mxRectangle(rect) : null;
    	}
    	bounds.add(rect);
    	return bounds;
    }
    
    /**
     * Get the current focused cell under focus mode.
     */
    public mxICell getFocusedCell() {
    	return focusedCell;
    }
    
    /**
     * Set the current focused cell under focus mode.
     */
    public void setFocusedCell(mxICell cell) {
    	focusedCell = cell;
    }
    
    /**
     * Set the unfocused cells under focus mode.
     */
    public void setUnfocusedCells(Set<Object> unfocusedCells) {
    	this.unfocusedCells = unfocusedCells;
    }
    
    /**
     * Get the unfocused cells under focus mode.
     */
    public Set<Object> getUnfocusedCells() {
    	return this.unfocusedCells;
    }
    
    /**
     * Set the current focused floating idea (background)
     * under focus mode.
     */
    public void setFocusedFloatingIdea(Object focusedFloatingIdea) {
    	this.focusedFloatingIdea = focusedFloatingIdea;
    }
    
    /**
     * Get the focused floating idea (background).
     */
    public Object getFocusedFloatingIdea() {
    	return this.focusedFloatingIdea;
    }
    
    public void addListener(int ind, String key, mxEventSource.mxIEventListener listener) {
		if (eventListeners == null) {
			eventListeners = new ArrayList<Object>();
		}
		// The listener is inserted first and the key second at the same index, leaving the pair as
		// key then listener, which is the order mxEventSource stores. ind counts list slots, so it
		// must be even to keep the pairs aligned. Example: ind 0 makes this listener run before
		// all others.
		eventListeners.add(ind, listener);
		eventListeners.add(ind, key);
	}
    
    /**
	 * Sets the filtered cells as an undoable change. A null list clears the filter.
	 */
    public final void setFilteredCellList(final List<mmIStructureCell> filteredCellsIn) {
    	mmGraphModel.FilterChange change;
    	
    	if (filteredCellsIn == null) {
    		// A null list is recorded as a change to an empty filter, so clearing can be undone.
    		change = new mmGraphModel.FilterChange(this, filteredCells, new ArrayList<mmIStructureCell>());
    	} else {
    		change = new mmGraphModel.FilterChange(this, filteredCells, filteredCellsIn);
    	}
    	change.execute();
    	// Recorded inside an update, so when no outer update is open it is dispatched as its own
    	// undoable edit.
    	beginUpdate();
    	this.currentEdit.add(change);
    	endUpdate();
    }
    
    /**
	 * Returns a reference to filteredCells. Treat this as read-only.
	 */
	public final List<mmIStructureCell> getFilteredCellList() {
		// This is the live list that FilterChange overwrites on undo and redo.
		return filteredCells;
	}
	
	public HashMap<String, mxCell> getFocusedCellMap() {
		// This is the live map, not a copy.
		return this.focusedCellMap;
	}

    /**
     * A class to record the changing of the filtered cells for the purposes of making this undoable
     */
    private class FilterChange extends mxIGraphModel.mxAtomicGraphModelChange {
    	private final mmGraphModel model;
    	private final List<mmIStructureCell> oldList;
    	private final List<mmIStructureCell> newList;
    	
        /**
         * Constructor for FilterChange.
    	 * Copies the content of oldListIn; newListIn is
    	 * kept and reused by execute().
         */
        public FilterChange(final mmGraphModel modelIn, final List<mmIStructureCell> oldListIn, final List<mmIStructureCell> newListIn) {
        	model = modelIn;
        	oldList = new ArrayList<mmIStructureCell>();
        	oldList.addAll(oldListIn);
        	// The caller's list is kept and overwritten by execute with the previous filter.
        	newList = newListIn;
        }

        /*
    	 * (non-Javadoc)
    	 * @see com.mxgraph.model.mxIGraphModel.mxAtomicGraphModelChange#execute()
    	 */
		@Override
		public void execute() {
			// Swaps the old and new contents so repeated calls alternate between them. Example:
			// with filter [A] and new list [B], the first call gives [B] and the second gives [A]
			// again.
			model.filteredCells.clear();
			model.filteredCells.addAll(newList);
			newList.clear();
			newList.addAll(oldList);
			oldList.clear();
			oldList.addAll(model.getFilteredCellList());
			
			fireEvent(new mxEventObject("filterChanged"));
		}
    }
    
    /**
	 * Returns whether the given cell is in the filtered cell list, compared by id.
	 * 
	 * @param edge the cell to look up
	 * @return true if a filtered cell has the same id
	 */
	public boolean isFilteredCell(final Object edge) {
		boolean found = false;
		
		if (edge instanceof mmIStructureCell) {
			for (mmIStructureCell cell : this.getFilteredCellList()) {
				// Matching is by id, so a different instance with the same id counts as filtered.
				if (cell.getId().equals(((mmIStructureCell)edge).getId())) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
	/**
	 * Marks the current edit as significant or not.
	 */
	public void setCurrentEditSignificant(boolean significant) {
		// Only edits created by createUndoableEdit are mmUndoableEdit; any other edit is left
		// unchanged.
		if (currentEdit instanceof mmUndoableEdit) {
			((mmUndoableEdit) currentEdit).setSignificant(significant);
		} else {
			LOGGER.error("Expected currentEdit to be an mmUndoableEdit");
		}
	}
}
