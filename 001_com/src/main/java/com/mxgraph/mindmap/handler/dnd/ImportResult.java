package com.mxgraph.mindmap.handler.dnd;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * This class contains the result of a canImport operation, which represents
 * whether or not the source can be dropped on the destination and where the
 * drag and drop is allowed.
 *
 */
public class ImportResult
{
   /**
    * The image and cursor stay null until given; callers must expect null.
    */
   private boolean     canImport;

   private Image image;

   private RenderingHint  renderHint;

   private Cursor      cursor;

   /**
    * Creates an {@link ImportResult} with the specified parameters
    * 
    * @param canImport if the import is possible or not.
    * @param renderHint the type of highlighting
    */
   public ImportResult(final boolean canImport, final RenderingHint renderHint)
   {
      this.canImport = canImport;
      this.renderHint = renderHint;
      // Without an image argument the result carries no image.
      image = null;
   }
   
   /**
    * Creates an {@link ImportResult} with the specified parameters
    * including the image that will be dropped if canImport is true;
    * 
    * @param canImport if the import is possible or not.
    * @param renderHint the type of highlighting
    */
   public ImportResult(final boolean canImport, final RenderingHint renderHint, final Image image)
   {
      this(canImport,renderHint);
      this.image = image;
   }

   public void setCursor(final Cursor cursor)
   {
      this.cursor = cursor;
   }

   /**
    * This takes only a BufferedImage, while the constructor accepts any Image.
    */
   public void setImage(final BufferedImage image)
   {
      this.image = image;
   }

   public void setCanImport(final boolean canImport)
   {
      this.canImport = canImport;
   }

   public boolean isCanImport()
   {
      return canImport;
   }

   public void setRenderHint(final RenderingHint renderHint)
   {
      this.renderHint = renderHint;
   }

   public RenderingHint getRenderHint()
   {
      return renderHint;
   }

   public Image getImage()
   {
      return image;
   }

   public Cursor getCursor()
   {
      // Null unless setCursor was called.
      return cursor;
   }
}
