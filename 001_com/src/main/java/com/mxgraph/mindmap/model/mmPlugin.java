/*
 * Declares what an editor plugin supplies: a Swing editor built for a cell, its modified and
 * first-edit state, its namespace, and ending editing.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.mindmap.swing.mmGraphComponent;

import javax.swing.JComponent;

public interface mmPlugin {

    public JComponent createEditor(final mmGraphComponent component, final mmCell cell);

    public void stopEditing(final JComponent editorIn, final mmGraphComponent component, final mmCell cell, final boolean save);

    public String getNamespace();

    public boolean isModified(final JComponent editorIn);

    public boolean isEditedFirstTime(final JComponent editorIn);
}
