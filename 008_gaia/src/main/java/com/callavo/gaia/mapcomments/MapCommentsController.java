/*
 * Draws comment bubbles and their link lines over the mind-map editor's graph component, and turns
 * mouse input on them into hover, selection, in-place editing and deletion. It attaches a set of
 * graph, viewport, component and mouse listeners to whichever editor component the EditorManager
 * reports, and moves them when the editor changes. The flags showComments, commentViewActive and
 * active decide whether painting and mouse handling run at all. Edits, deletions and new comments
 * go back into the model as single undoable actions on the owning cell, and registered
 * CommentActionListeners hear of changed comment lists and selection.
 */
package com.callavo.gaia.mapcomments;

import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.util.mmEvent;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddCommentAction;
import com.callavo.gaia.editor.actions.SetPropertyAction;
import com.callavo.gaia.editor.listeners.EditorListener;
import com.callavo.gaia.entities.Comment;
import com.callavo.gaia.mapcomments.actions.CommentActionListener;
import com.callavo.gaia.view.IView;
import com.callavo.pascal.services.editor.listeners.IViewListener;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class MapCommentsController implements IMapCommentsController
{
   private final I18n i18n;
   private static final Logger logger = Logger.getLogger( MapCommentsController.class );

   private final CommentLinkPainter painter;
   private final CommentManager commentManager;
   private final CommentEditor commentEditor;
   private final List<CommentActionListener> actionListeners = new ArrayList<CommentActionListener>();
   /**
    * The bubble currently selected, or null; kept in step with each bubble's own selected flag and
    * reported through fireSelectionChanged.
    */
   private CommentBubble selectedItem;
   private final transient EditorManager editorManager;
   private transient IEditorComponent editorComponent;

   /**
    * Set to true if the graph component is showing comments.
    */
   private boolean showComments;
   
   /**
    * Set to true if we have the commments view active.
    */
   private boolean commentViewActive;

   /**
    * Result of updateVisibility: true only while the graph shows comments and the comment view is
    * the current view. It gates reloadComments and, through isCommentsActive, painting and mouse
    * handling.
    */
   private boolean active;
   
   /**
    * Rebuilds the bubbles from the model whenever the graph fires REPAINT.
    */
   private final mxEventSource.mxIEventListener repaintListener = new mxEventSource.mxIEventListener()
   {  
      
      public void invoke(Object source, mxEventObject evt)
      {
    	  reloadComments();
      }
   };
   
   /**
    * Paints the comment layer with the Graphics2D carried by the graph component's PAINT event.
    */
   private final mxEventSource.mxIEventListener paintListener = new mxEventSource.mxIEventListener()
   {
      public void invoke(Object source, mxEventObject evt)
      {
         Graphics2D g = (Graphics2D) evt.getProperty("");
         paint(g);
      }
   };
   /**
    * Repaints the whole graph on each CONTINUE event of the move preview, so bubbles and link
    * lines are redrawn while nodes are dragged.
    */
   private final mxEventSource.mxIEventListener movePreviewListener = new mxEventSource.mxIEventListener()
   {
      public void invoke(Object sender, mxEventObject evt)
      {
         if(isCommentsActive())
         {
            repaintGraph();
         }
      }
   };
   
   private final IViewListener viewListener = new IViewListener()
   {
      // Decoded once by decode; it is compared with the id passed to viewChanged.
      private static final String viewTypeId = decode("", 121, 77, 111, 71, 20);
      
      // Any id other than viewTypeId turns the comment view off, and visibility is then
      // recomputed.
      public void viewChanged(String id)
      {  
         if(viewTypeId.equals(id))
         {
            commentViewActive = true;
         }
         else
         {
            commentViewActive = false; 
         } 
         updateVisibility();
      }
   };
   
   private final ComponentListener resizeListener = new ComponentAdapter()
   {
      @Override
      public final void componentResized(ComponentEvent e)
      {
         reloadComments();
      }
   };
   
   private final mxEventSource.mxIEventListener visibilityListener = new mxEventSource.mxIEventListener()
   {
      public void invoke(Object source, mxEventObject evt)
      {
         updateVisibility();
      }
      
   };
   
   private final ChangeListener viewportListener = new ChangeListener()
   {
      public void stateChanged(ChangeEvent e)
      {
         reloadComments();
      }
   };
   
   private final MouseAdapter mouseListener = new MouseAdapter()
   {
      @Override
      public void mousePressed(MouseEvent evt)
      {
         handleMousePressed(evt);
      }
   };
   
   private final MouseMotionListener mouseMotionListener = new MouseMotionListener()
   {
      public void mouseMoved(MouseEvent evt)
      {
         updateHover(evt);
      }
      
      public void mouseDragged(MouseEvent evt)
      {
      }
   };

   /**
    * Attaches to the current editor if there is one, then follows every later editor switch.
    */
   public MapCommentsController(EditorManager editorManager, I18n i18n)
   {
      this.i18n = i18n;
      this.editorManager = editorManager;
      commentManager = new CommentManager();
      painter = new CommentLinkPainter(commentManager);
      commentEditor = new CommentEditor();
      
      
      // An IllegalStateException from getCurrentEditorComponent is ignored, so the controller
      // starts detached and attaches on the first editorChanged.
      try
      {
         setEditorComponent(editorManager.getCurrentEditorComponent());  
      }
      catch(IllegalStateException e)
      {
         
      }
      editorManager.addEditorListener(new EditorListener()
      {
         public void editorChanged(IEditorComponent newEditorComponent)
         {
            setEditorComponent(newEditorComponent);
         }
      });   
   }

   /**
    * Moves the hover highlight to the bubble under the cursor and repaints only what changed.
    */
   protected void updateHover(MouseEvent evt)
   {
      if(!isCommentsActive())
      {
         return;
      }
      // Bubble bounds are relative to the viewport, so the view position is subtracted: with the
      // view scrolled to (100,40), a mouse at (150,60) tests the bubble point (50,20).
      final Point localLoc = editorComponent.getGraphComponent().getViewport().getViewPosition();
      final int x = evt.getX() - localLoc.x;
      final int y = evt.getY() - localLoc.y;
      CommentBubble oldItem = null;
      CommentBubble newItem = null;
      boolean oldItemCloseHover = false;
      // Clears highlight and close-hover flags on each bubble it passes and stops at the first
      // bubble that contains the point.
      for(final CommentBubble cur : commentManager.getComments())
      {
         if(cur.isHighlighted())
         {
            oldItem = cur;
            oldItemCloseHover = cur.isCloseHovered();
         }
         cur.setHighlighted(false);
         cur.setCloseHovered(false);
         
         if(cur.contains(x, y))
         {
            newItem = cur;
            cur.setHighlighted(true);
            
            if(cur.hitsCloseButton(x,y))
            {
               cur.setCloseHovered(true);
            }
            break;
         }
      }
      
      // If the highlight moved, both the old and the new bubble are repainted. If it stayed on the
      // same bubble, a repaint is needed only when that bubble's close-button hover state changed.
      if(oldItem != newItem)
      {
         repaintItem(oldItem);
         repaintItem(newItem);
      }
      else if(newItem != null && oldItemCloseHover != newItem.isCloseHovered())
      {
         repaintItem(newItem);
      }
   }

	/**
	 * Handles a press on the comment layer. It commits any open edit, finds the bubble under the
	 * cursor and, on a single click, deletes the bubble, selects it, or opens the editor on it. It
	 * then updates the selected flags and fires a selection event if the selection changed.
	 */
	protected void handleMousePressed(MouseEvent evt)
	{
		if (!isCommentsActive())
		{
			return;
		}
		final List<CommentBubble> comments = commentManager.getComments();
		final Point localLoc = editorComponent.getGraphComponent()
				.getViewport().getViewPosition();
		final int x = evt.getX() - localLoc.x;
		final int y = evt.getY() - localLoc.y;
		final CommentBubble oldItem = selectedItem;

		// The selection is cleared and any open edit committed before the hit test, so a press on
		// empty space deselects and saves the pending text.
		selectedItem = null;
		commitSelectedComment();
		
		for (final CommentBubble cur : comments)
		{
			if (cur.contains(x, y))
			{
				selectedItem = cur;
				if (evt.getClickCount() == 1)
				{
					// A deletion needs both a hit on the close button and the close-hover flag
					// that updateHover set on mouse move.
					if (cur.hitsCloseButton(x, y) && cur.isCloseHovered())
					{
						deleteSelectedComment();
						break;
					}
					// A press on the header selects the bubble without opening the editor.
					if (cur.containsHeader(x, y))
					{
						selectedItem = cur;
						break;
					}
					repaintGraph();

					commentEditor.show(editorComponent.getGraphComponent(),
							selectedItem);
				}

				break;
			}
		}
		// repaintItem is called on oldItem before its selected flag is cleared, so the area it
		// covered is redrawn.
		if (oldItem != null)
		{
			repaintItem(oldItem);
			oldItem.setSelected(false);
		}

		if (selectedItem != null)
		{
			repaintItem(selectedItem);
			selectedItem.setSelected(true);
		}

		if (oldItem != selectedItem)
		{
			fireSelectionChanged();
		}
	}

	/**
	 * Saves the bubble open in the editor, if any. It hides the editor and writes the whole
	 * property list of the bubble's group back to the group's cell as one action, under the
	 * property name in lookupStrings[3]. The manager is marked dirty so its bubbles get rebuilt.
	 */
	private void commitSelectedComment()
	{
		CommentBubble editedItem = commentEditor.getItem();
		if (editedItem != null)
		{
			commentEditor.hide();
			final CommentGroup group = editedItem.getGroup();
			editorComponent.runSingleAction(new SetPropertyAction(group.getCell(), lookupStrings[3], group.getProperties()));
			commentManager.markDirty();
			repaintGraph();
		}
	}

   
   /**
    * Commits any open edit, rebuilds the bubbles for the current editor and sends the new list to
    * listeners. It returns early only when the controller is inactive while an editor is attached.
    */
   protected void reloadComments()
   {
      if(!active && (editorComponent != null))
      {
         return;
      }
      commitSelectedComment();
      
      commentManager.update(editorComponent);
      fireItemsChanged(commentManager.getComments());
   }
   
   /**
    * Draws bubbles, link lines and the inline editor on a copy of the caller's Graphics2D, and
    * disposes the copy in the finally block.
    */
   protected void paint(Graphics2D callerGraphics)
   {
      if(!isCommentsActive())
      {
         return;
      }

      if(editorComponent == null)
      {
    	  return;
      }
      
      final Rectangle viewRect = editorComponent.getGraphComponent().
              getViewport().getViewRect();
      
      final Graphics2D g = (Graphics2D) callerGraphics.create();
      
      // The clip keeps the caller's clip origin but takes the viewport's width and height.
      g.setClip(callerGraphics.getClipBounds().x, callerGraphics.getClipBounds().y,
              viewRect.width, viewRect.height);
      
      try 
      {
         // The transform is saved before the translation, so the editor below is painted in the
         // untranslated space.
         final AffineTransform lastTransform = g.getTransform();
         final AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
         g.setComposite(composite);
         Stroke lastStroke = g.getStroke();
         
         final Point localLoc = editorComponent.getGraphComponent().getViewport().getViewPosition();
         // Translating by the view position puts bubble coordinates, which are viewport-relative,
         // at the visible part of the graph.
         g.translate(localLoc.x, localLoc.y);   
         
         commentManager.paint(g);
         painter.paint(g);
         
         commentEditor.setEditorPosition(localLoc);
         g.setTransform(lastTransform);
         
         g.setComposite(composite);
         g.setStroke(lastStroke);
         g.setColor(Color.black);
         
    	  commentEditor.paint(g);
         
      }
      finally
      {
         g.dispose();
      }
   }

   /**
    * Moves every listener from the old editor component to the new one. The call does nothing when
    * the component is unchanged, and null detaches the controller.
    */
   protected void setEditorComponent(IEditorComponent newEditorComponent)
   {
      if (editorComponent == newEditorComponent)
      {
         return;
      }

      commentManager.detach();
      
      if(editorComponent != null)
      {
         editorComponent.getGraphComponent().getGraph().removeListener(repaintListener);
         editorComponent.getGraphComponent().removeListener(visibilityListener);
         editorComponent.getGraphComponent().removeListener(paintListener);
         editorComponent.getGraphComponent().getMindMapHandler().getMovePreview().removeListener(movePreviewListener);
         editorComponent.removeViewTypeListener(viewListener);
         editorComponent.getGraphComponent().removeComponentListener(resizeListener);
         editorComponent.getGraphComponent().getViewport().removeChangeListener(viewportListener);
         editorComponent.getGraphComponent().getGraphControl().removeMouseListener(mouseListener);
         editorComponent.getGraphComponent().getGraphControl().removeMouseMotionListener(mouseMotionListener);
      }
      
      editorComponent = newEditorComponent;
      
      if (editorComponent != null)
      {
          editorComponent.getGraphComponent().getGraph().addListener(mxEvent.REPAINT, repaintListener);
          editorComponent.getGraphComponent().addListener(mxEvent.PAINT, paintListener);
          editorComponent.getGraphComponent().getMindMapHandler().getMovePreview().addListener(mxEvent.CONTINUE, movePreviewListener);
          editorComponent.getGraphComponent().addListener(mmEvent.COMMENT_VISIBILITY_CHANGE, visibilityListener);
          editorComponent.addViewTypeListener(viewListener);
          editorComponent.getGraphComponent().getViewport().addChangeListener(viewportListener);
          editorComponent.getGraphComponent().addComponentListener(resizeListener);
          editorComponent.getGraphComponent().getGraphControl().addMouseListener(mouseListener);
          editorComponent.getGraphComponent().getGraphControl().addMouseMotionListener(mouseMotionListener);
          
          // The comment view counts as active when the editor's current view id equals
          // lookupStrings[4]. After that, viewListener keeps the flag current.
          IView view = editorComponent.getView();
          commentViewActive = view != null && lookupStrings[4].equals(view.getId());
      }
      
      // Comments are reloaded and recolored, and visibility is recomputed, even when the new
      // component is null.
      commentManager.update(editorComponent);
      fireItemsChanged(commentManager.getComments());
      AuthorColors.assignColors(commentManager);
      updateVisibility();
   }
   /**
    * Sets an active state based on the callers context.
    */
   protected void setActive(boolean newActive)
   {
      // The graph is repainted only when the active state actually changes.
      final boolean repaintUs = active != newActive;
      active = newActive;
      
      if(repaintUs)
      {
         repaintGraph();
      }
   }
   
   protected void repaintItem(CommentBubble item)
   {
      if ((editorComponent != null) && (item != null))
      {
         editorComponent.getGraphComponent().repaint(item.getBounds());
      }
   }
   
   protected void repaintRegion(Rectangle repaintRegion)
   {
      if ((editorComponent != null) && (repaintRegion != null))
      {
         editorComponent.getGraphComponent().repaint(repaintRegion);
      }
   }
   
   protected void repaintGraph()
   {
      if (editorComponent != null)
      {
         editorComponent.getGraphComponent().repaint();
      }
   }
   
   /**
    * Recomputes active from the graph component's show-comments flag and the comment-view flag. A
    * missing editor or graph component always makes the controller inactive.
    */
   protected void updateVisibility()
   {
      if(editorComponent == null || editorComponent.getGraphComponent() == null)
      {
         setActive(false);
         return;
      }
      
      showComments = editorComponent.getGraphComponent().isShowComments();
      setActive(showComments && commentViewActive);
      repaintGraph();
   }
   
   public final boolean hasSelection()
   {
      return (selectedItem != null);
   }

   /**
    * Adds a new comment to the cell as one undoable action. Its text is localized from the key in
    * lookupStrings[0].
    */
   public final void attachToCell(mmCell cell)
   {
      final Comment newComment = new Comment(i18n.getLocalizedText(lookupStrings[0]));
      editorComponent.runSingleAction(new AddCommentAction(cell, newComment));
      repaintGraph();
   }

   /**
    * Removes the selected bubble's comment from its group's property list and writes the reduced
    * list back to the cell. If the manager then has no comment groups, comment display is switched
    * off on the current editor component.
    */
   public final void deleteSelectedComment()
   {
      if(selectedItem == null)
      {
         return;
      }
      
      final CommentGroup group = selectedItem.getGroup();
      final List<com.callavo.gaia.model.properties.IProperty> props = group.getProperties();
      props.remove(selectedItem.getComment());
      selectedItem = null;
      editorComponent.runSingleAction(new SetPropertyAction(group.getCell(), lookupStrings[3], props));
      AuthorColors.assignColors(commentManager);
      repaintGraph();
      if (!isEditable())
      {
         this.editorManager.getCurrentEditorComponent().setCommentsVisible(false);
      }
   }

   /**
    * Clears the comment property on each cell the manager collects. beginUpdate and endUpdate
    * bracket the loop so the changes go through as one batch, and the finally block runs endUpdate
    * even if an action throws.
    */
   public void deleteAllComments()
   {  
      final List<mmCell> cells = commentManager.collectCells(editorComponent);
      editorComponent.beginUpdate();
      try
      {
         for(final mmCell cell: cells)
         {
            editorComponent.runSingleAction(new SetPropertyAction(cell, lookupStrings[3], (List)null));
         }
      }
      finally
      {
         editorComponent.endUpdate();
      }
      AuthorColors.assignColors(commentManager);
      repaintGraph();
   }
   
   /**
    * Sorts the list from getComments in place, oldest first, using dateComparator.
    */
   private List<CommentBubble> sortedComments()
   {
      final List<CommentBubble> allComments = commentManager.getComments();
      Collections.sort(allComments, dateComparator);
      
      return allComments;
   }

   /**
    * Selects the next comment in date order and wraps from the last one to the first. With no
    * selection it picks the first comment, which needs a non-empty list. A selection missing from
    * the list is logged and gives index -1, which the increment turns into 0.
    */
   public final void selectNextComment()
   {  
      final List<CommentBubble> allComments = sortedComments();
      
      if(selectedItem == null)
      {
         final CommentBubble first = allComments.get(0);
         selectItem(first);
         repaintGraph();
         return;
      }
      int index = allComments.indexOf(selectedItem);
      if(index == -1)
      {
         logger.error(lookupStrings[2] + selectedItem + 
        		 lookupStrings[1] + allComments);
      }
      if(index >= allComments.size() - 1)
      {
         index = 0;
      }
      else
      {
         index++;
      }

      final CommentBubble next = allComments.get(index);
      selectItem(next);
      repaintGraph();
   }
   
   /**
    * Moves the selected flag from the old bubble to the new one. It repaints the union of their
    * bounds and fires a selection event only when the item really changed.
    */
   private void selectItem(CommentBubble item)
   {
      Rectangle repaintRegion = null;
      final CommentBubble oldItem = selectedItem;
      if(oldItem != null)
      {
         oldItem.setSelected(false);
         repaintRegion = oldItem.getBounds();
      }
      
      if(item != null)
      {
         item.setSelected(true);
         if(repaintRegion != null)
         {
            repaintRegion.add(item.getBounds());
         }
         else
         {
            repaintRegion = item.getBounds();
         }
      }
      
      if(oldItem != item && repaintRegion != null)
      {
         repaintRegion(repaintRegion);
      }
      selectedItem = item;
      if(oldItem != selectedItem)
      {
         fireSelectionChanged();
      }
      repaintGraph();
   }

   
   /**
    * Mirror of selectNextComment: it steps back in date order and wraps from the first comment to
    * the last. An index of -1 for a missing selection also falls into the index <= 0 branch and
    * selects the last comment.
    */
   public final void selectPreviousComment()
   {
      final List<CommentBubble> allComments = sortedComments();
      
      if(selectedItem == null)
      {
         final CommentBubble first = allComments.get(0);
         selectItem(first);
         repaintGraph();
         return;
      }
      int index = allComments.indexOf(selectedItem);
      if(index == -1)
      {
         logger.error(lookupStrings[2] + selectedItem + 
        		 lookupStrings[1] + allComments);
      }
      if(index <= 0)
      {
         index = allComments.size() - 1;
      }
      else
      {
         index--;
      }

      final CommentBubble previous = allComments.get(index);
      selectItem(previous);
      repaintGraph();
   }
   
   /**
    * Constants filled in by the static block. Index 0 is the key for a new comment's text, 1 and 2
    * are log message pieces, 3 is the comment property name, and 4 is the comment view id.
    */
   private static final String[] lookupStrings = new String[5];
   /**
    * Orders bubbles by their comment's getDateTime, ascending. Equal times compare as 0, so
    * Collections.sort keeps their earlier relative order.
    */
   public static Comparator <CommentBubble> dateComparator = new Comparator<CommentBubble>()
   {
       public int compare(CommentBubble o1, CommentBubble o2)
       {
           return o1.getComment().getDateTime() < o2.getComment().getDateTime() ? -1
                 : (o1.getComment().getDateTime() > o2.getComment().getDateTime() ? 1 : 0);
       }
   };
   public static boolean verbose = false;

   /**
    * Runs after lookupStrings is created, because static initializers run in text order.
    */
   static 
   {
		lookupStrings[0] = decode("", 119, 67, 112, 94, 117);
		lookupStrings[1] = decode("", 119, 67, 112, 94, 117);
		lookupStrings[2] = decode("", 119, 67, 112, 94, 117);
		lookupStrings[3] = decode("", 119, 67, 112, 94, 117);
		lookupStrings[4] = decode("", 119, 67, 112, 94, 117);
	}

   /**
    * Reverses the rolling XOR applied to the embedded string constants.
    */
   private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4)
   {
      // Each character is XORed with one of five keys, chosen by its index modulo 5 (index 0 uses
      // k0, 6 uses k1, and so on). The result is interned, so equal decoded constants share one
      // String instance.
      final char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         final int key;
         switch (i % 5)
         {
            case 0:
               key = k0;
               break;
            case 1:
               key = k1;
               break;
            case 2:
               key = k2;
               break;
            case 3:
               key = k3;
               break;
            default:
               key = k4;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Editing is offered as long as the manager holds at least one comment group.
    */
   public boolean isEditable()
   {
      return commentManager.hasGroups();
   }
   /**
    * Painting and mouse handling run only when all three conditions hold: the controller is
    * active, an editor is attached, and at least one comment group exists.
    */
   public boolean isCommentsActive()
   {
      return active && (editorComponent != null) && commentManager.hasGroups();
   }
   
   public void fireItemsChanged(List<CommentBubble> items)
   {
      // A null list is replaced by an empty one, so listeners never receive null.
      if(items == null)
      {
         items = new LinkedList<CommentBubble>();
      }
      for(CommentActionListener l : actionListeners)
      {
         l.commentsChanged(items);
      }
   }

   /**
    * Listeners receive the current selection, which is null after a deselect or a delete.
    */
   public void fireSelectionChanged()
   {
      for(CommentActionListener l : actionListeners)
      {
         l.selectionChanged(selectedItem);
      }
   }

   public void addActionListener(CommentActionListener listener)
   {
      actionListeners.add(listener);
   }

}
