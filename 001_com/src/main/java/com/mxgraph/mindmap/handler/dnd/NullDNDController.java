/*
 * Implements IDnDController so that nothing is ever imported or exported: the canImport variants
 * return null rather than an ImportResult, the boolean checks return false, the export methods
 * return null and every doImport is empty. The extra public methods outside the interface, such as
 * dragEnters, drop, paste and exportDone, only log at debug level or return fixed values.
 * canCreateTransferable is the one check that answers true. No state is kept beyond the logger.
 */
package com.mxgraph.mindmap.handler.dnd;

import com.mxgraph.mindmap.swing.IconHitInfo;
import com.mxgraph.mindmap.swing.util.mmGraphTransferable;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provides a dummy implementation for the IDnDController interfaces.
 */
class NullDNDController implements IDnDController
{
   private static final Logger LOGGER = Logger.getLogger(NullDNDController.class);

   public void dragEnters(final Point point, final Transferable content)
   {
      // The isDebugEnabled guard skips building the concatenated message, which calls toString on
      // point and content, when debug logging is off.
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("dragEnters " + point + ", content=" + content);
      }
   }

   public void dragExits()
   {
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("dragExits ");
      }
   }

   public void dragOver(final Point point)
   {
      // do nothing
   }

   /**
    * Returning false reports the drop as not performed; transferActionType is ignored.
    */
   public boolean drop(final Point point, final Transferable content, final int transferActionType)
   {
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("drop point=" + point + ",content=" + content);
      }
      return false;
   }

   public void paste(final Transferable content)
   {
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("paste " + content);
      }
   }

   public void exportDone(final boolean isDragAndDrop, final boolean isDragOutside)
   {
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("exportDone isDragAndDrop=" + isDragAndDrop + ",isDragOutside=" + isDragOutside);
      }
   }

   /**
    * Narrows the interface's Transferable return type to mmGraphTransferable, but the value is
    * still always null.
    */
   @Override
   public mmGraphTransferable exportToClipboard()
   {
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("exportToClipboard");
      }
      return null;
   }

   public boolean canImport(final Point point)
   {
      return false;
   }

   public Object[] getOriginalCells()
   {
      return null;
   }

   /**
    * Answers true even though every export method here returns null.
    */
   public boolean canCreateTransferable()
   {
      return true;
   }

   /**
    * Callers get null rather than an ImportResult with canImport set to false, so they must
    * null-check before calling isCanImport.
    */
   @Override
   public ImportResult canImport(final Transferable transferable)
   {
       return null;
   }

   @Override
   public ImportResult canImport(final Transferable transferable, final Object dropTargetObject)
   {
       return null;
   }

   @Override
   public ImportResult canImport(final Transferable transferable, final Object dropTargetObject,
      final KeyEvent keyModifier)
   {
      return null;
   }

   @Override
   public void doImport(final Transferable transferable)
   {
      // do nothing
   }

   @Override
   public void doImport(final Transferable transferable, final Object dropTargetObject)
   {
      // do nothing
   }

   @Override
   public void doImport(final Transferable transferable, final Object dropTargetObject,
      final Point dropLocation)
   {
      // do nothing
   }

   @Override
   public void doImport(final Transferable transferable, final Object dropTargetObject,
      final Point dropLocation, final KeyEvent keyModifier)
   {
      // do nothing
   }   

   @Override
   public void dropTargetChanged(final Component component)
   {
      // do nothing
   }

   /**
    * Refusing every mouse event means no drag operation may begin from a component using this
    * controller.
    */
   @Override
   public boolean isValidDragEvent(final MouseEvent event)
   {
      return false;
   }

   @Override
   public void setDnDIsCutCopyPaste(final boolean isCutCopyPaste)
   {
      // do nothing
   }

    @Override
    public boolean canImportAsImage(Transferable transferable, Object dropTargetObject) {
        return false;
    }

    @Override
    public boolean doImportAsImage(Transferable transferable, Object dropTargetObject) {
        return false;
    }

	@Override
	public Transferable exportToClipboard(List<Object> cells) {
	      if (LOGGER.isDebugEnabled())
	      {
	         LOGGER.debug("exportToClipboard(selection)");
	      }
	      return null;
	}

	/**
	 * Unlike the other exportToClipboard overloads, this one logs nothing.
	 */
	@Override
	public Transferable exportToClipboard(final IconHitInfo iconHitInfo) {
		return null;
	}
}
