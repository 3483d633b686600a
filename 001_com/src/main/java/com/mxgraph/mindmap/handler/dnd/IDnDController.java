package com.mxgraph.mindmap.handler.dnd;

import com.mxgraph.mindmap.swing.IconHitInfo;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Provides an interface for the drag-and-drop handling of the mind map graph
 * component.
 */
public interface IDnDController
{
   /**
    * Sets the CutCopyPasteOperation mode is active of not
    * 
    * @param isCutCopyPaste
    */
   public void setDnDIsCutCopyPaste(boolean isCutCopyPaste);

   /**
    * Is called when the drop target object has been updated. This method can be
    * used to update the status of the GUI to inform the user in case that
    * current destination doesn't support drop feature.
    * 
    * @param component the given component
    */
   public void dropTargetChanged(Component component);

   /**
    * Is called to ask {@link IDnDController} if a drag-and-drop operation on a import
    * of a {@link DataFlavor} is possible.
    * 
    * @param transferable An object which provides the format being dragged.
    * 
    * @return An {@link ImportResult} which tells the library if the drop is or isn't allowed
    *         and which highlighting must be performed (among others).
    */
   public ImportResult canImport(Transferable transferable);

   /**
    * Is called to ask {@link IDnDController} if a drag-and-drop operation on a import of a
    * {@link DataFlavor} is possible.
    * 
    * @param transferable An object which provides the format being dragged.
    * @param dropTargetObject the object of the drop point
    * 
    * @return An {@link ImportResult} which tells the library if the drop is or isn't allowed
    *         and which highlighting must be performed (among others).
    */
   public ImportResult canImport(Transferable transferable, Object dropTargetObject);

   /**
    * Is called to ask {@link IDnDController} if a drag-and-drop operation on a import of a
    * {@link DataFlavor} is possible.
    * This version of the method takes into account modifier keys.
    * 
    * @param transferable An object which provides the format being dragged.
    * @param dropTargetObject the object of the drop point
    * @param keyModifier
    * 
    * @return An {@link ImportResult} which tells the library if the drop is or isn't allowed
    *         and which highlighting must be performed (among others).
    */
   public ImportResult canImport(Transferable transferable, Object dropTargetObject, KeyEvent keyModifier);

   /**
    * Is called to let {@link IDnDController} import the given transferable.
    * 
    * @param transferable the given Transferable interface.
    */
   public void doImport(Transferable transferable);

   /**
    * Is called to let {@link IDnDController} import the given transferable on the drop target.
    * 
    * @param transferable the transferable
    * @param dropTargetObject the object of the drop point
    */
   public void doImport(Transferable transferable, Object dropTargetObject);

   /**
    * Is called to let {@link IDnDController} import the given transferable on the drop target.
    * 
    * @param transferable the transferable
    * @param dropTargetObject the object of the drop point
    * @param dropLocation the location of the drop point
    */
   public void doImport(Transferable transferable, Object dropTargetObject, Point dropLocation);

   /**
    * Is called to let {@link IDnDController} import the given transferable on the drop target.
    * 
    * @param transferable the transferable
    * @param dropTargetObject the object of the drop point
    * @param keyModifier
    * @param dropLocation the location of the drop point
    * 
    * This version of the method takes into account modifier keys.
    */
   public void doImport(Transferable transferable, Object dropTargetObject, Point dropLocation, KeyEvent keyModifier);

   /**
    * Is called to ask {@link IDnDController} if a drag operation could start or not.
    * 
    * @param event the {@link MouseEvent} occurred because of drag operation.
    * 
    * @return {@code true} if drag operation could begin or {@code false} if drag
    *         operation is not allowed.
    */
   public boolean isValidDragEvent(MouseEvent event);

   /**
    * Creates a Transferable representing the exported components as a
    * DataFlavor for the mindmap.
    * 
    * @return Transferable containing the mindmap 
    */
   public Transferable exportToClipboard();

/**
    * Creates a Transferable representing the exported components as a
    * DataFlavor for the mindmap.
    * 
    * @return Transferable containing the mindmap 
    */
   public Transferable exportToClipboard(final IconHitInfo iconHitInfo);

   /**
    * Is called to ask {@link IDnDController} if a drag-and-drop operation for an image on
    * DataFlavor is possible.
    * 
    * @param transferable the given Transferable interface.
    */
   public boolean canImportAsImage(Transferable transferable, Object dropTargetObject);

   /**
    * Imports the image specified given DataFlavor
    * 
    * @param transferable the given Transferable interface.
    */
   public boolean doImportAsImage(Transferable transferable, Object dropTargetObject);

   /**
    * Creates a Transferable for the given objects.
    * 
    * @param objects
    */
   public Transferable exportToClipboard(final List<Object> objects);


}
