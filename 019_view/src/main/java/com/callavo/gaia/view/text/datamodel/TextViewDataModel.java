/*
 * Tree node that mirrors one mind-map cell together with its display text and attached content:
 * audio notes, links, icons, images, notes and a task. Nodes link both ways, children through a
 * list and each child back through parent, and addChild and removeDataFromParent keep those two
 * links in step. findNodeFor searches a subtree for the node that holds a given cell.
 */
package com.callavo.gaia.view.text.datamodel;

import com.mxgraph.mindmap.model.mmCell;
import com.callavo.gaia.entities.AudioNote;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.Notes;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class TextViewDataModel {

    /**
     * The cell this node stands for; setBranch replaces it, and findNodeFor matches it by
     * reference.
     */
    private transient mmCell cell;
    private transient List<AudioNote> audioNotes;
    private transient List<HyperLink> links;
    private transient List<CachedIcon> icons;
    private transient List<BufferedImage> images;
    private transient Notes notes;
    /**
     * Stays null until the first addChild or setChildren, so readers must allow for a missing
     * list.
     */
    private transient List<TextViewDataModel> children;
    private transient TextViewDataModel parent;
    private transient String text;
    private transient Task task;

    public TextViewDataModel() {
    }

    public TextViewDataModel(final mmCell cellIn) {
        cell = cellIn;
    }

    public final mmCell getCell() {
        return cell;
    }

    public final void setBranch(final mmCell branchIn) {
        cell = branchIn;
    }

    public final String getText() {
        return text;
    }

    public final void setText(final String textIn) {
        text = textIn;
    }

    public final List<AudioNote> getAudioNotes() {
        return audioNotes;
    }

    public final void setAudioNotes(final List<AudioNote> audioNotesIn) {
        audioNotes = audioNotesIn;
        updateEditorComponent(cell);
    }

    public final List<HyperLink> getLinks() {
        return links;
    }

    public final void setLinks(final List<HyperLink> linksIn) {
        links = linksIn;
        updateEditorComponent(cell);
    }

    public final List<CachedIcon> getIcons() {
        return icons;
    }

    public final void setIcons(final List<CachedIcon> iconsIn) {
        icons = iconsIn;
        updateEditorComponent(cell);
    }

    public final List<BufferedImage> getImages() {
        return images;
    }

    public final void setImages(final List<BufferedImage> imagesIn) {
        images = imagesIn;
        updateEditorComponent(cell);
    }

    public final Notes getNotes() {
        return notes;
    }

    public final void setNotes(final Notes notesIn) {
        notes = notesIn;
        updateEditorComponent(cell);
    }

    public final Task getTask() { return task; }

    public final void setTask(final Task taskIn) {
        task = taskIn;
        updateEditorComponent(cell);
    }

    public final List<TextViewDataModel> getChildren() {
        return children;
    }

    public final void setChildren(final List<TextViewDataModel> childrenIn) {
        children = childrenIn;
        updateEditorComponent(cell);
    }

    public final TextViewDataModel getParent() {
        return parent;
    }

    public final void setParent(final TextViewDataModel parentIn) {
        parent = parentIn;
        updateEditorComponent(cell);
    }

    /**
     * Creates the child list on first use, then points the child back here before appending it.
     * Adding the same child twice appends it twice. The child's parent is overwritten without
     * removing the child from an earlier parent's list.
     */
    public final void addChild(final TextViewDataModel child) {
        if (children == null) {
            children = new ArrayList<TextViewDataModel>();
        }
        child.setParent(this);
        children.add(child);
        updateEditorComponent(cell);
    }

    public final void removeDataFromParent() {
        // Detaches only when this node is actually in the parent's list. List.remove drops the
        // first matching entry, compared by identity because equals is not overridden here, and
        // the parent link is cleared only after that succeeds.
        if (parent != null && parent.getChildren().remove(this)) {
                setParent(null);
                updateEditorComponent(cell);
        }
    }

    public final String toString() {
        return text;
    }

    private void updateEditorComponent(final mmCell branch) {
    }

    /**
     * Depth-first, pre-order search by reference: this node is tested first, then each child
     * subtree in list order, and the first hit wins. Take a root with children A then B, where
     * both A's child and B hold the cell: A's child is returned, because A's subtree is searched
     * first. Returns null when nothing matches.
     */
    public final TextViewDataModel findNodeFor(final Object cellToFind) {
        if (cell == cellToFind) {
            return this;
        }
        if (children != null) {
            for (TextViewDataModel child : children) {
                TextViewDataModel found = child.findNodeFor(cellToFind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
