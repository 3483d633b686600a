package com.mxgraph.mindmap.swing.util;

import com.mxgraph.view.mxCellState;

/**
 * Stores a cell state and a string "key" when user presses a control key while a topic is selected.
 */
public class mmControlKeyHit {

    /**
     * The cell state the key was pressed on.
     */
    protected mxCellState state;
    /**
     * The key that was pressed, as a string.
     */
    protected String key;

    /**
     * Both values are stored as given; neither is checked for null.
     */
    public mmControlKeyHit(mxCellState state, String key) {
        super();
        this.state = state;
        this.key = key;
    }

    /**
     * @return the state
     */
    public mxCellState getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(mxCellState state) {
        this.state = state;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }
}
