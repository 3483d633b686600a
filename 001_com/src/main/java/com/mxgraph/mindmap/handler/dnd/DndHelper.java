package com.mxgraph.mindmap.handler.dnd;

import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.util.mmGraphTransferable;
import com.mxgraph.mindmap.view.mmGraph;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * {@link DndHelper} class is a simple helper class which has some static
 * helper methods to get and convert drag and drop transferable objects to some
 * other object.
 */
public final class DndHelper
{
   /**
    * Logger for this class
    */
   private static final Logger                 LOGGER       = Logger.getLogger(DndHelper.class);

   /**
    * Decodes the HTML stream; it matches the charset declared in HTML_DATA_FLV.
    */
   private static final String                 CHARSET      = "UTF-8";

   /**
    * HTML flavor to transfer data.
    */
   public static final DataFlavor              HTML_DATA_FLV =
                                                          new DataFlavor("text/html; charset=UTF-8",
                                                                "HTML DataFlavor");

   /**
    * URL flavor to transfer data.
    */
   public static final DataFlavor              URL_DATA_FLV =
                                                          new DataFlavor(
                                                                "application/x-java-url; class=java.net.URL",
                                                                "URL DataFlavor");

   /**
    * URI flavor to transfer data.
    */
   public static final DataFlavor              URI_LIST_FLV =
                                                          new DataFlavor(
                                                                "text/uri-list; class=java.lang.String",
                                                                "URI DataFlavor");

   /**
    * X-MAC-image flavor to transfer data.
    */
   public static final DataFlavor              MAC_IMAGE_FLV =
                                                             new DataFlavor(
                                                                   "image/x-pict; class=java.io.InputStream",
                                                                   "MAC IMAGE");

   /**
    * DndHelper constructor is private. This class contains only static helper
    * methods.
    */
   private DndHelper()
   {
   }

   /**
    * Tests if the transferable is a mindmap.
    * 
    * @param transferable a {@link Transferable}
    * 
    * @return return if the specified transferable is a mindmap or not.
    */
   public static boolean isMindMapTransferable(final Transferable transferable)
   {
      // Unlike getMindMapTransferable, this needs a non-null transferable.
      return transferable.isDataFlavorSupported(mmGraphTransferable.dataFlavor);
   }

   /**
    * Gets the mindmap transferable.
    * 
    * @param transferable the given {@link Transferable}
    * 
    * @return {@link mmGraphTransferable} object.
    */
   public static mmGraphTransferable getMindMapTransferable(final Transferable transferable)
   {
      // Returns null for null input, an unsupported flavor, data of another type, or a read
      // failure; read failures are logged.
      mmGraphTransferable mindMapTransferable = null;

      if (transferable == null)
      {
         return null;
      }

      if (transferable.isDataFlavorSupported(mmGraphTransferable.dataFlavor))
      {
         try
         {
            final Object object = transferable.getTransferData(mmGraphTransferable.dataFlavor);
            if (!(object instanceof mmGraphTransferable))
            {
               return null;
            }
            mindMapTransferable = (mmGraphTransferable) object;
         }
         catch (final UnsupportedFlavorException exception)
         {
            if (LOGGER.isErrorEnabled())
            {
               LOGGER.error("Caught UnsupportedFlavorException", exception);
            }
         }
         catch (final IOException exception)
         {
            if (LOGGER.isErrorEnabled())
            {
               LOGGER.error("Caught IOException", exception);
            }
         }

         return mindMapTransferable;
      }

      return null;
   }

   private static String dropDesdeGnome(String uri)
   {
      if (uri.startsWith("file://") && uri.indexOf("\n") != -1)
      {
         return uri.substring(7, uri.indexOf("\n") - 1);
      }
      return null;
   }

   /**
    * Read once at class load from the os.name property.
    */
   public static boolean IS_LINUX = System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0;

   /**
    * Returns all Files available in the transferable object.
    * 
    * @param transferable the given {@link Transferable} interface.
    * 
    * @return list of {@link File}.
    */
   public static List<File> convertTransferableToFile(final Transferable transferable)
   {
	   DataFlavor[] dataFlavor = transferable.getTransferDataFlavors();

      try
      {
         for (int i = 0; i < dataFlavor.length; i++)
         {
            if (DataFlavor.javaFileListFlavor.equals(dataFlavor[i]))
            {
               final Object object = transferable.getTransferData(dataFlavor[i]);
               if (object instanceof List<?>)
               {
                  // Unchecked cast: javaFileListFlavor data is a list of File.
                  return (List<File>) object;
               }
            }
            else if (IS_LINUX
               && DataFlavor.stringFlavor.equals(dataFlavor[i]))
            {
               Object object = transferable.getTransferData(dataFlavor[i]);
               if (object instanceof String)
               {
                  String filename = (String) object;
                  filename = dropDesdeGnome(filename);
                  if (filename != null) {
                     ArrayList<File> automatic = new ArrayList<File>();
                     automatic.add(new File(filename));
                     return automatic;
                  }
               }
            }
         }
      }
      catch (final Exception exception)
      {
         if (LOGGER.isErrorEnabled())
         {
            LOGGER.error("Caught Exception", exception);
         }
      }
      // Never returns null; no usable flavor, or any failure while reading, gives an empty list.
      final List<File> list = new ArrayList<File>();
      return list;
   }

   /**
    * Converts transferable to an url object.
    * 
    * @param transferable the given {@link Transferable} interface.
    * 
    * @return {@link URL}.
    */
   public static URL convertTransferableToURL(final Transferable transferable)
   {
      // Returns null if the URL flavor is missing, the data is not a URL, or reading fails; any
      // exception is logged.
      URL url = null;
      try
      {
         final Object object = transferable.getTransferData(URL_DATA_FLV);
         if (object instanceof URL)
         {
            url = (URL) object;
         }
      }
      catch (final Exception exception)
      {
         if (LOGGER.isErrorEnabled())
         {
            LOGGER.error("Caught Exception", exception);
         }
      }
      return url;
   }

   /**
    * Converts transferable to a plain text.
    * 
    * @param transferable the given {@link Transferable} interface.
    * 
    * @return string.
    */
   public static String convertTransferableToPlainText(final Transferable transferable)
   {
      // Returns null when the string flavor is unsupported or reading fails.
      String str = null;

      try
      {
         str = (String) transferable.getTransferData(DataFlavor.stringFlavor);
      }
      catch (final UnsupportedFlavorException exception)
      {
         if (LOGGER.isErrorEnabled())
         {
            LOGGER.error("Caught UnsupportedFlavorException", exception);
         }
      }
      catch (final IOException exception)
      {
         if (LOGGER.isErrorEnabled())
         {
            LOGGER.error("Caught IOException", exception);
         }
      }

      return str;
   }

   /**
    * Converts transferable to html text content.
    * 
    * @param transferable
    *           the given {@link Transferable} interface.
    * 
    * @return string.
    */
   public static String convertTransferableToHTMLText(final Transferable transferable)
   {
      // Returns "" rather than null when nothing is readable. A stream is decoded as UTF-8 one
      // char at a time, and a String is appended as is. On a read error the text gathered so far
      // is returned.
      int numChars = -1;
      final StringBuffer sb = new StringBuffer();
      try
      {
         final Object obj = transferable.getTransferData(HTML_DATA_FLV);

         if (obj instanceof InputStream)
         {
            final InputStreamReader in = new InputStreamReader((InputStream) obj, CHARSET);

            try
            {
               while ((numChars = in.read()) != -1)
               {
                  sb.append((char) numChars);
               }
            }
            finally
            {
               in.close();
            }
         }
         else if (obj instanceof String)
         {
            sb.append((String) obj);
         }
      }
      catch (final UnsupportedFlavorException exception)
      {
         if (LOGGER.isErrorEnabled())
         {
            LOGGER.error("Caught UnsupportedFlavorException", exception);
         }
      }
      catch (final IOException exception)
      {
         if (LOGGER.isErrorEnabled())
         {
            LOGGER.error("Caught IOException", exception);
         }
      }

      return sb.toString();
   }

   /**
    * This method is used to determine whether we are trying to drop onto a mindmap cell
    * @param component
    * @param point
    * @return the drop cell, if any
    */
   public static mmCell getDropCellAtPoint(final mmGraphComponent component, final Point point)
   {
      final Object dropTargetObject = component.getCellAt(point.x, point.y);
      // Boundary cells are excluded, so dropping on a boundary counts as no drop cell.
      if (dropTargetObject != null && dropTargetObject instanceof mmCell && !(dropTargetObject instanceof mmBoundaryCell)) {
         return (mmCell)dropTargetObject;
      }
      return null;
   }

   /**
    * Branch and branch box cells give BRANCH, floating ideas give IDEA, and anything else gives
    * CANVAS.
    */
   public static DropPoint getDropPoint(final mmGraphComponent component, final mmCell dropCell)
   {
      final mmGraph graph = (mmGraph)component.getGraph();
      if (graph.isBranchCell(dropCell) || graph.isBranchBoxCell(dropCell))
      {
         return DropPoint.BRANCH;
      }
      else if(graph.isFloatingIdeaCell(dropCell))
      {
         return DropPoint.IDEA;
      }
      else
      {
         return DropPoint.CANVAS;
      }
   }

   /**
    * A mindmap transferable is used directly; any other is looked up through its flavor. Returns
    * null when neither yields cells.
    */
   public static Object[] getCells(final Transferable transferable)
   {
      if(transferable instanceof mmGraphTransferable)
      {
         return ((mmGraphTransferable)transferable).getCells();
      }

      final mmGraphTransferable mindMapTransferable = DndHelper.getMindMapTransferable(transferable);
      if(mindMapTransferable != null)
      {
         return mindMapTransferable.getCells();
      }
      return null;
   }
}
