package com.callavo.gaia.actions;

import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorManager;

/**
 * Adds a box branch to the selected idea or branch and selects it.
 */
public class InsertNewBoxBranchAction extends InsertNewBranchAction {

    public InsertNewBoxBranchAction(EditorManager editorManager) {
        super(editorManager);
    }

    @Override
    protected BranchType getBranchType() {
        return BranchType.BOX;
    }
}
