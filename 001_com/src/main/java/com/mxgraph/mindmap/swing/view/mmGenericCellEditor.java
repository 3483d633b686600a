package com.mxgraph.mindmap.swing.view;

import com.mxgraph.mindmap.model.IncompatiblePropertyException;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.shape.mmBranchLabelShape;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.view.actions.BoldAction;
import com.mxgraph.mindmap.swing.view.actions.FontFamilyAction;
import com.mxgraph.mindmap.swing.view.actions.FontSizeAction;
import com.mxgraph.mindmap.swing.view.actions.ForegroundAction;
import com.mxgraph.mindmap.swing.view.actions.ItalicAction;
import com.mxgraph.mindmap.swing.view.html.SimpleHTMLEditorKit;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.view.mxICellEditor;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.callavo.gaia.entities.HTMLLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Logger;

/**
 * Implements an in-place HTML editor for cell labels.
 */
public class mmGenericCellEditor implements mxICellEditor
{

   /**
    * logger.
    */
   private static final transient Logger LOGGER = Logger.getLogger(mmGenericCellEditor.class.getName());
   
   
   /** Default Minimum Width  */
   public static final int DEFAULT_MIN_WIDTH = 100;

   /** Default Minimum Height */ 
   public static final int DEFAULT_MIN_HEIGHT = 60;
   
   /**
    * The default minimum editor scale, set to 0.6.
    */
   public static final double DEFAULT_MINIMUM_EDITOR_SCALE = 0.6;
   
   public static final int DEFAULT_LABEL_INSET = 5;
   
   /**
    * Reference to the enclosing {@link mmGraphComponent}.
    */
   protected mmGraphComponent graphComponent;
   protected final static class AntialiasedEditorPane extends JEditorPane{
      /**
	 * 
	 */
	private static final long serialVersionUID = -6111500214708030247L;

	public AntialiasedEditorPane(){
         super();
         this.setOpaque( false );
         this.setTransferHandler(new PlainTextTransferHandler());
      }

      @Override
      public void paintComponent( Graphics g )
      {
         Graphics2D g2d = (Graphics2D)g;
         g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
         super.paintComponent( g );
      }

      @Override
      public void repaint( int x, int y, int width, int height )
      {
         // Every repaint request covers the whole pane, never a sub-region.
         super.repaint( 0, 0, this.getWidth(), this.getHeight() );
      }

   }

   private final class CellEditorKeyAdapter extends KeyAdapter {
      private transient boolean ignoreEnter = false;
      @Override
	  public void keyPressed( KeyEvent evt )
      {
               
         // With enterStopsCellEditing off, Enter matches none of these branches and is left
         // entirely to the pane.
         if ( graphComponent.isEnterStopsCellEditing()
               && evt.getKeyCode() == KeyEvent.VK_ENTER )
         {
            if ( isMultiline()
                  && (evt.isShiftDown() || evt.isControlDown() || evt.isAltDown()) )
            {
                  // The flag guards against re-entry: the plain Enter re-dispatched below comes
                  // back into keyPressed with no modifiers and would otherwise take the else
                  // branch and stop editing. The finally block resets the flag even if dispatch
                  // throws.
                  if (!ignoreEnter) {
                     ignoreEnter = true;
                     evt.consume();
                     try {
                        // Shift, Ctrl or Alt with Enter in multiline mode is consumed and sent
                        // again as an unmodified Enter, so the pane handles it as an ordinary line
                        // break instead of a commit.
                        KeyEvent event = new KeyEvent((Component) evt.getSource(),
                              evt.getID(),
                                    evt.getWhen(),
                                    0,
                                    evt.getKeyCode(),
                                    evt.getKeyChar()
                                    );
                        ((Component) evt.getSource()).dispatchEvent(event);
                     } finally {
                        ignoreEnter = false;
                        }
                     // Kit defaults are reapplied after the line break so the new paragraph keeps
                     // the cell's font size, name and colour.
                     applyStyleKitDefaults(editingState);
                     }
            }
            else
            {
               // A plain Enter commits the edit, except while the re-dispatched Enter from the
               // modified branch is being handled.
               if (!ignoreEnter) {
                  stopEditing(false);
                  }

            }
            }
         else if ( evt.getKeyCode() == KeyEvent.VK_ESCAPE )
         {
            stopEditing( true );
            }
           else if ( evt.getKeyCode() == KeyEvent.VK_B && (evt.isControlDown() || evt.isMetaDown()) )
           {
              boldAction.actionPerformed(
                    new ActionEvent(mmGenericCellEditor.this,
                          0,
                          "font-bold"));
              }
           else if ( evt.getKeyCode() == KeyEvent.VK_I && (evt.isControlDown() || evt.isMetaDown()))
            {
               italicAction.actionPerformed(
                     new ActionEvent(
                           mmGenericCellEditor.this,
                           0,
                           "font-italic"));
               }
		   else if ( evt.getKeyCode() == KeyEvent.VK_DELETE )
         {
            try
            {

               // Delete with the caret one position before the document end removes that character
               // directly. A BadLocationException here is ignored.
               int len = getEditorPane().getDocument().getLength();
               int pos = getEditorPane().getCaretPosition();
				   if ( pos == len - 1 )
               {
				      getEditorPane().getDocument().remove( pos, 1 );
               }
			   }
            catch ( BadLocationException e )
            {
            }
         }
	   }
      
      @Override
      public void keyTyped( KeyEvent event )
      {
         // A printable character the current font cannot display switches the font family to
         // Serif.
         if ( event != null && font != null
                  && !Character.isISOControl( event.getKeyChar() )
                  && !font.canDisplay( event.getKeyChar() ) )
         {
            fontFamilyAction.actionPerformed(
                  new ActionEvent(
                        mmGenericCellEditor.this,
                        0,
                        "Serif" ) );
				
            editorPane.invalidate();
         }

         // Any typed key re-arms firstIME, so the next IME composition reapplies the label's base
         // attributes.
         firstIME = true;
      }
      
   }
   
   private final transient KeyAdapter keyListener = new CellEditorKeyAdapter();

   
   private final class IMEListener implements InputMethodListener
   {

      @Override
      public void caretPositionChanged( InputMethodEvent event )
      {
      }

      @Override
      public void inputMethodTextChanged( InputMethodEvent event )
      {
         int docLength = getEditorPane().getDocument().getLength() - 1;
           int selectionLength = getEditorPane().getSelectionEnd() - getEditorPane().getSelectionStart();
           
         // docLength leaves out one position of the document. A length of 1, or a selection
         // covering that whole length, marks the composition as the first for the label.
         firstIME = firstIME || docLength == 1 || docLength == selectionLength;
         initialiseForNewImeLabel();
         if ( event.getText() != null && !font.canDisplay( event.getText().current()) ) {
            fontFamilyAction.actionPerformed(
                  new ActionEvent( 
                        mmGenericCellEditor.this,
                        0,
                        "Serif" ),
                  true );
            
				
            editorPane.invalidate();
         }
      }
      
   }
   
   private final transient IMEListener imeListener = new IMEListener();
   
   
   /**
    * Holds the listeners.
    */
   private final transient List<mxEventSource.mxIEventListener> listeners = new ArrayList<mxEventSource.mxIEventListener>(1);
   
   /**
    * Lower bound for the scale used for the editor bounds.
    * Default is DEFAULT_MINIMUM_EDITOR_SCALE.
    */
   protected double minimumEditorScale = DEFAULT_MINIMUM_EDITOR_SCALE;
   
   /**
    * Sets the minimum editor width for any new edits.
    * Default is DEFAULT_MIN_WIDTH.
    */
   protected int minimumWidth = DEFAULT_MIN_WIDTH;

   /**
    * Sets the minimum editor height for any new edits.
    * Default is DEFAULT_MIN_HEIGHT.
    */
   protected int minimumHeight = DEFAULT_MIN_HEIGHT;
   
   /**
    * True places the wrapper directly and resizes it to the content. False shows it in a scroll
    * pane at the initial bounds.
    */
   protected boolean autoSize = true;
   
   /**
    * The {@link mxCellState} used to start the editor.
    */
   protected transient mxCellState editingState;
   
   /**
    * Event that started editing.
    */
   protected transient EventObject trigger;
   
   /**
    * Scroller container for editor and wrapper component.
    */
   protected transient JScrollPane scrollPane;
   
   /**
    * Wrapper component that holds the swing
    * component used to actually edit text.
    */
   protected transient CellEditorWrapperComponent wrapper;

   /**
    * Swing component used to edit cell text
    */
   private transient AntialiasedEditorPane editorPane;

      
   /**
    * Bounds of the editor when drawing has started.
    */
   protected transient Rectangle initialBounds;
   
   /**
    * Flags whether word wrapping is enabled.  
    */
   protected transient boolean wordWrap;

   
   /**
    * Height of the editor without additional scrollbars.
    */
   protected transient int fixedHeight = 0;
   
   /**
    * Flags whether we should focus the text editor when
    * editing starts. Defaults to true.
    */
   protected transient boolean focusOnStart = true;
   
   /**
    * Listens for style changes in the underlying document.
    */
   private final transient ChangeListener inputStyleListener = new StyleChangeListener();
   
   /**
    * Listens for text changes in the underlying document.
    */
   private final transient DocumentListener docListener = new RefreshDocListener();

   /**
    * Listens for document changes to resize the editor.
    */
   private final transient DocumentListener autoSizeListener = new AutoSizeDocumentListener();
   
   /**
    * Listens for changes in the size of the editor.
    */
   private final class AutoSizeDocumentListener implements DocumentListener {

      /**
       * Flag to prevent a size update having multiple
       * invokes scheduled concurrently.
       */
      private boolean updateScheduled = false;

      @Override
      public void removeUpdate(DocumentEvent e) {
         // Document events are coalesced into a single resize queued on the event thread. The flag
         // is cleared only after updateSize has run, so events arriving before then queue nothing
         // more.
         if (updateScheduled == false) {
            updateScheduled = true;
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  updateSize();
                  updateScheduled = false;
               }
            });
         }
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
         removeUpdate(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
         removeUpdate(e);
      }
   }
   
   /**
    * Sets the controller for 3D view mode (null for 2D mode).
    */
   public final void set3dViewController(I3dViewController tdViewControllerIn) {
      this.tdViewController = tdViewControllerIn;
   }
         
   /**
    * Returns whether the focus should be changed when 
    * editing starts. Defaults to true.
    */
   public final boolean isFocusOnStart() {
      return focusOnStart;
   }

   /**
    * Sets whether the focus should be changed when editing starts.
    */
   public final void setFocusOnStart(boolean value) {
      focusOnStart = value;
   }
   
   
   /**
    * Specifies if the size of the editor should follow the size of the label.
    */
   public final boolean isAutoSize()
   {
      return autoSize;
   }
   
   /**
    * Specifies if the size of the editor should follow the size of the label.
    */
   public final void setAutoSize( boolean value )
   {
      this.autoSize = value;
   }

   /**
    * Updates the size of the in-place editor inside the graph based on the
    * preferred size of the editor pane.
    */
   protected final void updateSize()
   {
      if ( editingState != null && initialBounds != null )
      {
         Font currentFont = font;
         // A forced size larger than the current font size is used for the padding and the edge
         // line height.
         if ( forcedMaxFontSize > font.getSize() ) {
            currentFont = font.deriveFont( (float)forcedMaxFontSize );
         }

         getEditorPane().getDocument().putProperty( "i18n", Boolean.TRUE );

         Dimension size = getEditorPane().getPreferredSize();
       
         // The width is the preferred width plus 1, rounded up to even, so it is always even and
         // wider than the text. For example, 97 becomes 98, and 98 becomes 100.
         int textWidth = size.width + 1;
         if ( textWidth % 2 == 1 )
         {
            textWidth++;
         }

         int textHeight = size.height;
         
      	int maxLineWidth = (int)(getMaxLineWidth() * editingState.getView().getScale());

      	int x = (int) initialBounds.getX();
         int y = (int) initialBounds.getY();
         int w = (int) initialBounds.getWidth();
         int h = (int) initialBounds.getHeight();
          
        
         // Vertices centre on the state's centre. For other cells, centerX stays the left edge of
         // the initial bounds.
         int centerX = x;
         if (editingState.getCell() instanceof mxCell
        		 && ((mxCell)editingState.getCell()).isVertex()){
        	  centerX = (int)editingState.getCenterX();
         }
         if (!wordWrap){
        	 x = centerX +  (w - textWidth)/2;
        	 w = textWidth;
        	 }
         else
         {			
           	// Allows decrease in size as well
         	if (textWidth < w){
         		w = textWidth; 
         		x = centerX -  w/2;
         	}
         	else
         	{
         		// try to set it to be the size of largest word
         		// but never smaller than original
         		if (maxLineWidth > w){
         			w = maxLineWidth; 
         		}
         		x =  centerX - w/2;
         	}
         }
         
         String valign = mxUtils.getString( editingState.getStyle(),
                  mxConstants.STYLE_VERTICAL_ALIGN,
                  mxConstants.ALIGN_MIDDLE );

         if ( valign.equals( mxConstants.ALIGN_BOTTOM ) )
         {
            y += h - textHeight;
         }
         else if ( valign.equals( mxConstants.ALIGN_MIDDLE ) )
         {
            y += ( h - textHeight ) / 2;
         }

         if (!wordWrap){
            h = fixedHeight;
            y = (int) initialBounds.getY();
            }
        else
        {
           h = textHeight;
        }
		  
         // The height is always replaced here. Edges get one font line plus 10, scaled; for
         // example, a line height of 15 at scale 1.0 gives 25. Other cells get the preferred
         // height.
         if ( graphComponent.getGraph().getModel().isEdge( editingState.getCell() ) )
         {
            FontMetrics fm = getEditorPane().getFontMetrics( currentFont );
            h = (int)( ( fm.getHeight() + 10 ) * editingState.getView().getScale() );
            

         }
         else
         {
            h = size.height;
         }
         int spacing = currentFont.getSize();

         // Padding keeps the box centred. A 12-point font moves x left by 6 and widens w by 12. y
         // moves up by the inset of 5 and h grows by 10.
         x -= spacing / 2;
         y -= DEFAULT_LABEL_INSET;

         w += spacing;
         h += 10;

         Rectangle bounds = getBoundsAdjustedForWrapper(x, y, w, h);

         // Once the wrapper is visible, the editor stays top-aligned with it and centred over it.
         // The result becomes the new initialBounds.
         if ( wrapper.isVisible() )
         {
            bounds.x = wrapper.getX() + wrapper.getWidth() / 2 - bounds.width / 2;
            bounds.y = wrapper.getY();
            initialBounds = bounds;
         }

         // In 3D mode only the size is passed to the controller, not the position.
         if (tdViewController == null){
            getWrapperComponent().setBounds(bounds);
         } else {
            tdViewController.updateCellEditorBounds(bounds.width, bounds.height);
         }
          
      }
   }

    /**
    * Gets the bounds of the editor (including mxCellEditorWrapper),
    * adjusting the given parameters for wrapper sizes.
    *
    * @param xLoc the initial x location
    * @param yLoc the initial y location
    * @param width the initial width
    * @param height the initial height
    * @return the bounds, adjusted for mxCellEditorWrapper sizes.
    */
   protected final Rectangle getBoundsAdjustedForWrapper(int xLoc, int yLoc, int width, int height) {
      Rectangle bounds = new Rectangle(xLoc, yLoc, width, height);

      Dimension optionsSize = getWrapperComponent().getOptionsComponentSize();
      Dimension infoSize = getWrapperComponent().getInfoComponentSize();

      // Options sit above the text and info below it, so y moves up by the options height and the
      // height grows by both.
      bounds.y = bounds.y - optionsSize.height;
      bounds.height += optionsSize.height + infoSize.height;


      // The box widens to the widest extra component and stays centred. For example, a width of
      // 100 with options 160 wide gives x - 30 and a width of 160.
      int maxExtraWidth = Math.max(optionsSize.width, infoSize.width);
      if (maxExtraWidth > bounds.width) {
         int difference = maxExtraWidth - bounds.width;

         bounds.x = bounds.x - difference / 2;
         bounds.width = maxExtraWidth;
      }

      return bounds;
   }

   /**
    * Gets the bounds of the editor (including mxCellEditorWrapper),
    * adjusting the given parameters solely for wrapper width.
    *
    * @param xLoc the initial x location
    * @param yLoc the initial y location
    * @param width the initial width
    * @param height the initial height
    * @return the bounds, adjusted for mxCellEditorWrapper widths.
    */
   public final Rectangle getBoundsAdjustedForWrapperWidth(int xLoc, int yLoc, int width, int height) {
      // Same width adjustment as getBoundsAdjustedForWrapper, but y and height are left unchanged.
      Rectangle bounds = new Rectangle(xLoc, yLoc, width, height);

      int maxExtraWidth = Math.max(getWrapperComponent().getOptionsComponentSize().width,
         getWrapperComponent().getInfoComponentSize().width);
      if (maxExtraWidth > bounds.width) {
         int difference = maxExtraWidth - bounds.width;

         bounds.x = bounds.x - difference / 2;
         bounds.width = maxExtraWidth;
      }

      return bounds;
   }

/** Returns the width of the longest word plus an inset. */
   private int getMaxLineWidth()
   {
   	int maxLineWidth = 0;
		try{
			String text =
         ((HTMLDocument) getEditorPane().getDocument()).getText( 0,
               ((HTMLDocument) getEditorPane().getDocument()).getLength() );
   	
	   	// Words are split on runs of whitespace or the ideographic space U+3000. Empty text gives
	   	// a single empty word, so the result is the inset alone. If the text cannot be read, 0 is
	   	// returned.
	   	String[] split = text.split( "(\\s|\u3000)+" );
	   	for ( String word : split )
	   	{
            FontMetrics fm = mxUtils.getFontMetrics( font );
            int length = fm.stringWidth( word );
	   		if (length > maxLineWidth)
	   		{
	   			maxLineWidth = length;
				}
              }
           maxLineWidth +=DEFAULT_LABEL_INSET;
              }
		catch (BadLocationException e)
		{
          LOGGER.warn( "Error processing html doc info " + e );
   		}
      return maxLineWidth;
   	
   }
   
   /**
    * Flags whether multiline input is allowed.
    */
   private transient boolean multiline;
   
   
   /**
    * Flag to set multiline on or off.
    */
   public final void setMultiline(boolean multilineIn ) {
      this.multiline = multilineIn;
   }
   
   /**
    * Returns true if the editor allows Enter with Shift, Control or Alt
    * to produce a multi-line input, false otherwise.
    *
    * @return true if the editor allows multiline input, false otherwise.
    */
   public final boolean isMultiline() {
      return multiline;
   }
   
   
   /**
    * Holds the current font
    */
   private Font font;

   
   /**
    * Action to make the current text bold.
    */
   private transient BoldAction boldAction;
   
   /**
    * Action to make the current text italics.
    */
   private transient ItalicAction italicAction;
   
   /**
    * Action to change the foreground colour of the current text.
    */
   private transient ForegroundAction foregroundAction;
   
   
   /**
    * Action to change the font family of the current text.
    */
   private transient FontFamilyAction fontFamilyAction;
      
   /**
    * Action to make the current text any given size.
    */
   private transient FontSizeAction fontSizeAction;
   
   /**
    * Reference to controller for 3D view mode. Null if in 2D mode.
    */
   private transient I3dViewController tdViewController;
   
   /**
    * Constructs an in-place editor for the specified component.
    *
    * @param graphComponentIn The enclosing graph component. 
    */
   public mmGenericCellEditor( mmGraphComponent graphComponentIn )
   {
      this.graphComponent = graphComponentIn;

      setEditorPane( new AntialiasedEditorPane() );
      getEditorPane().getDocument().putProperty( "i18n", Boolean.TRUE );
      getEditorPane().setOpaque( false );
      installKeyHandler();
      installImeHandler();
           
      scrollPane = new JScrollPane();
      scrollPane.setBorder( BorderFactory.createEmptyBorder() );
      scrollPane.getViewport().setOpaque( false );
      scrollPane.setVisible( false );
      scrollPane.setOpaque( false );
      wrapper = new CellEditorWrapperComponent( getEditorPane() );
      
      boldAction = new BoldAction( this );
      italicAction = new ItalicAction( this );
      italicAction.putValue( Action.NAME, "Italic" );
      foregroundAction = new ForegroundAction( this );
      foregroundAction.putValue( Action.NAME, "FontColor" );
      fontFamilyAction = new FontFamilyAction( this );
      fontFamilyAction.putValue( Action.NAME, "FontFamily" );
      fontSizeAction = new FontSizeAction( this );
      fontSizeAction.putValue( Action.NAME, "FontSize" );
   }

   public final void addInputStyleListenerListener( mxEventSource.mxIEventListener listener )
   {
      // Null is ignored. Duplicates are kept and invoked once per entry, and removal drops one
      // entry.
      if ( listener != null )
      {
         listeners.add( listener );
      }
   }
   
   public final void removeInputStyleListenerListener( mxEventSource.mxIEventListener listener )
   {
      if ( listener != null )
      {
         listeners.remove( listener );
      }
   }
          
   private void fireEvent( mxEventObject eventObj )
   {
      // Listeners must not add or remove listeners from within invoke, because the list is
      // iterated directly.
      for ( mxEventSource.mxIEventListener listener : listeners )
      {
         listener.invoke( this, eventObj );
      }
   }
   
   /**
    * 
    * @return the wrapper.
    */
   public final CellEditorWrapperComponent getWrapperComponent() {
      return wrapper;
   }

   /**
    * Returns the parent graphComponent.
    * 
    * @return The graphComponent.
    */
   public final mmGraphComponent getGraphComponent() {
      return graphComponent;
   }


   /**
    * Installs the listener for the key events on the editor pane.
    */
   protected final void installKeyHandler() {
      getEditorPane().addKeyListener(keyListener);
   }
   
   /**
    * Installs the listener for the IME events on the editor pane.
    */
   protected final void installImeHandler() {
      getEditorPane().addInputMethodListener(imeListener);
      }
   /**
    * Returns the <code>JEditorPane</code> instance.
    *
    * @return The <code>JEditorPane</code> instance.
    */
   public final JComponent getEditor()
   {
      return getEditorPane();
   }
   
   /**
    * Sets the <code>JEditorPane</code> instance.
    *
    */
   protected final void setEditorPane( AntialiasedEditorPane editorPaneIn )
   {
      this.editorPane = editorPaneIn;
   }
   
   /**
    * Returns the <code>JEditorPane</code> instance.
    *
    * @return The <code>JEditorPane</code> instance.
    */
   protected final AntialiasedEditorPane getEditorPane()
   {
      return editorPane;
   }
   
   /**
    * Requests that the html is refreshed on the next edit.
    */
   public final void refreshTextOnNextEdit()
   {
       refreshOnNextEdit = true;
   }

   /** private status of refresh. */
   private transient boolean refreshOnNextEdit = false;
   
   /**
    * Refresh the html if flag is true.
    *
    */
   private void maybeRefresh()
   {
      if ( refreshOnNextEdit )
      {
         refreshOnNextEdit = false;
         // The reload is deferred because this runs inside a DocumentListener callback, and Swing
         // does not allow a document to be changed during its own change notification. The flag is
         // cleared before scheduling, so each request gives exactly one reload.
         SwingUtilities.invokeLater( new Runnable()
         {

            @Override
            public void run()
            {
               // setText moves the caret, so the selection is saved first and restored afterwards.
               // The restoring calls clamp to the new document length.
               int selectionStart = getEditorPane().getSelectionStart();
               int selectEnd = getEditorPane().getSelectionEnd();
               getEditorPane().setText( getCurrentValue() );
               getEditorPane().setSelectionStart( selectionStart );
               getEditorPane().setSelectionEnd( selectEnd );
            }
         } );
      }
   }
   
   /**
    * Returns true if label bounds should be used to reflect the bounds of the
    * editor.
    */
   protected boolean useLabelBounds(mxCellState state)
   {
      mxIGraphModel model = state.getView().getGraph().getModel();
      mxGeometry geometry = model.getGeometry(state.getCell());
      // Label bounds are used for any edge, or for a non-relative geometry with a non-zero offset.
      return (geometry != null
            && geometry.getOffset() != null
            && !geometry.isRelative()
            && (geometry.getOffset().getX() != 0 || geometry.getOffset().getY() != 0))
            || model.isEdge(state.getCell());
   }
   
   /**
    * Returns the bounds for the editor in the given state.
    * <p>
    * This implementation calls <code>useLabelBounds(state)</code>.
    * 
    * @param state Cell state representing the current cell.
    * @param scale the scale to be applied
    * @return Returns the bounds for the editor.
    */
   public Rectangle getEditorBounds(mxCellState state, double scale )
   {
      mmGraph graph = (mmGraph)state.getView().getGraph();
      mmGraphModel model = (mmGraphModel)graph.getModel();
      Rectangle bounds = null;
      
      if ( useLabelBounds( state ) )
      {
         bounds = state.getLabelBounds().getRectangle();
         // Label bounds get the label inset added to their height.
         int heightPadding = DEFAULT_LABEL_INSET;
         bounds.height += heightPadding;
      }
      else
      {
         bounds = state.getRectangle();
      }
      
      if (model.isVertex(state.getCell()))
      {
         String horizontal = mxUtils.getString(state.getStyle(),
               mxConstants.STYLE_LABEL_POSITION,
               mxConstants.ALIGN_CENTER);

         // For a label placed left, right, above or below the vertex, the box moves by one full
         // vertex width or height.
         if (horizontal.equals(mxConstants.ALIGN_LEFT))
         {
            bounds.x -= state.getWidth();
         }
         else if (horizontal.equals(mxConstants.ALIGN_RIGHT))
         {
            bounds.x += state.getWidth();
         }

         String vertical = mxUtils.getString(state.getStyle(),
               mxConstants.STYLE_VERTICAL_LABEL_POSITION,
               mxConstants.ALIGN_MIDDLE);

         if (vertical.equals(mxConstants.ALIGN_TOP))
         {
            bounds.y -= state.getHeight();
         }
         else if (vertical.equals(mxConstants.ALIGN_BOTTOM))
         {
            bounds.y += state.getHeight();
         }

         // The box is never smaller than the scaled minimum. For example, 100 by 60 at scale 0.6
         // gives at least 60 by 36.
         bounds.setSize((int) Math.max(bounds.getWidth(), Math.round( minimumWidth * scale )),
               (int) Math.max( bounds.getHeight(), Math.round( minimumHeight * scale ) ) );

        
      }
      else {
         if ( graph.isCurvedEdge( state.getCell() ) )
         {

            // Curved edges use a fixed box of the scaled minimum size, widened for the wrapper.
            // The state must be an mmCellState whose label shape is an mmBranchLabelShape.
            bounds.setSize( (int) Math.round( minimumWidth * scale ),
               (int) Math.round( minimumHeight * scale ) );

            bounds = getBoundsAdjustedForWrapperWidth(bounds.x, bounds.y, bounds.width, bounds.height);

            

            mmBranchLabelShape labelShape = (mmBranchLabelShape)((mmCellState)state).getLabelShape();
            
            double yAdjust;
            String label = graph.getLabel( state.getCell() ) ;

            if (getWrapperComponent().isUseLegacyStyle()){
               yAdjust = bounds.getHeight() / 2;
            } else {
               yAdjust = 2;
            }

            // without a label, snap to the position on the curve
            double curveDistance;
            double xAdjust;
            // Without a label, the box snaps to a point on the label curve. Start, middle and
            // spaced alignment use the midpoint with the box centred on it. End alignment uses the
            // curve end with the box's right edge on it, or the curve start with the left edge on
            // it when the source lies right of the target.
            if ( label == null || label.length() == 0 )
            {
               String horizontal = mxUtils.getString(state.getStyle(),
                  mmConstants.STYLE_BRANCH_LABEL_ALIGN,
                  mmConstants.BRANCH_LABEL_ALIGN_END);
               boolean rightToLeft = false; 
               if (state.getCell() instanceof mmCell) {
                  mmCell cell = (mmCell) state.getCell();
                  
                  if (cell.getSource() != null &&
                        cell.getTarget() != null) {
                     // Right-to-left is detected only when both terminals have a geometry.
                     rightToLeft = cell.getSource().getGeometry() != null && cell.getTarget().getGeometry() != null && 
                        cell.getSource().getGeometry().getX() > cell.getTarget().getGeometry().getX();

                  }
               }
               if ( horizontal.equals( mmConstants.BRANCH_LABEL_ALIGN_START ) ||
                    horizontal.equals(mmConstants.BRANCH_LABEL_ALIGN_MIDDLE) || 
                    horizontal.equals(mmConstants.BRANCH_LABEL_SPACED)) {
                  curveDistance = 0.5;
                  xAdjust = bounds.width / 2.0;
               } else if (rightToLeft){
                  curveDistance = 0;
                  xAdjust = 0;                  
               } else {
                  curveDistance = 1;
                  xAdjust = bounds.width;
               }

               mxLine curve =  labelShape.getCurve().getCurveParallel( mxCurve.LABEL_CURVE, curveDistance );
               bounds.setLocation((int) ( curve.getX() - xAdjust ), (int) ( curve.getY() - yAdjust ) );
            } else {

               mxRectangle rect = labelShape.getCenterVisiblePosition( label );
               bounds.setLocation((int) (rect.getCenterX() - (bounds.width / 2.0) ),
                  (int) (rect.getCenterY() - yAdjust) );
            }
           
         } else if ( graph.isStraightEdge( state.getCell() ) )
         {
            bounds.setSize((int) Math.round( minimumWidth * scale ),
                  (int) Math.round( minimumHeight * scale ) );
            mmCellState cs = (mmCellState)state;
            mxRectangle labelShape = cs.getLabelBounds();
            String label = graph.getLabel( state.getCell() ) ;
            
            // With no label, the box is centred on the edge and written back to the state as its
            // label bounds.
            if (labelShape == null || label == null || label.length() == 0)
            {
               bounds.setLocation((int) state.getCenterX() - (bounds.width / 2),
                     (int) state.getCenterY() - (bounds.height / 2) );
               state.setLabelBounds(new mxRectangle(bounds.x, bounds.y, bounds.width, bounds.height));
            }
            else
            {
               Rectangle rect = labelShape.getRectangle();
            bounds.setLocation((int) rect.getCenterX() - (bounds.width / 2),
            (int) rect.getCenterY() - (bounds.height / 2) );
            }
         }
      }
      
      if ( wrapper.isVisible() ){
         // The wrapper's bounds are calculated only once, while they are still empty. As a side
         // effect, initialBounds is set to the result.
         if (wrapper.getBounds().isEmpty()){
            Rectangle wBounds = wrapper.calculateBounds( state );
            wrapper.setBounds( wBounds);
         }
         
         bounds.x = wrapper.getX() + wrapper.getWidth() / 2 - bounds.width / 2;
         bounds.y = wrapper.getY();
         initialBounds = bounds;
      }
      
      return bounds;
   }
   

   
   public void startEditing(Object cell, EventObject triggerIn){
      // An edit already in progress is cancelled, not committed, before a new one starts.
      if (editingState != null){
         stopEditing(true);
      }

      editingState = graphComponent.getGraph().getView().getState(cell);

      if (editingState != null)
      {
         // The scale never drops below minimumEditorScale. At a zoom of 0.25 the editor uses 0.6.
         double scale = Math.max( minimumEditorScale, graphComponent.getGraph().getView().getScale());

         // Wrapping is on only when whiteSpace is exactly "wrap". The default is "nowrap".
         wordWrap = mxUtils.getString( editingState.getStyle(), mxConstants.STYLE_WHITE_SPACE, "nowrap" ).equals( "wrap" );
         
         trigger = triggerIn;
         
         String value = getInitialValue(editingState, triggerIn);

         // The kit must be set before the document: setEditorKit replaces the pane's document with
         // the kit's default one, which would discard the document set below.
         getEditorPane().setEditorKit(new SimpleHTMLEditorKit());
         getEditorPane().getDocument().putProperty( "i18n", Boolean.TRUE );       
         // A cell without an HTML label gets a document and HTML built from the cell. If an
         // existing HTML label cannot be read, the value from getInitialValue is kept.
         boolean newLabel = !graphComponent.getGraph().isHtmlLabel( cell );
                   
         //First edit we need to build the HTML label from the cell...
         if (newLabel) {
                     
            getEditorPane().setDocument( mmUtils.createHTMLDoc( (mmCell) cell, getForcedCellEditorTextAlignment()  ) );

            value = mmUtils.createHTMLLabel( (mmCell) cell );

         } else {
            try {
               HTMLLabel label = (com.callavo.gaia.entities.HTMLLabel) ((mmCell) cell)
               .getProperty( "com.callavo.gaia.entities.HTMLLabel" );
               value = label.getHTML();
            } catch (IncompatiblePropertyException e) {
               LOGGER.warn("Failed to get property " + e);
            }
            getEditorPane().setDocument( mmUtils.getHTMLDoc( (mmCell) cell, getForcedCellEditorTextAlignment()  ) );
         }

         getEditorPane().getDocument().putProperty( "ZOOM_FACTOR", scale );
         // Document properties belong to the document, so "i18n" has to be set again on the
         // document installed above.
         getEditorPane().getDocument().putProperty( "i18n", Boolean.TRUE );
                        
         getEditorPane().setText( value );

         setEditorBounds(scale, editingState, value);

         // The pane's own HTML is reloaded after setEditorBounds has applied the kit defaults and
         // paragraph attributes.
         getEditorPane().setText( getCurrentValue());

         updateSize();
         applyStyleKitDefaults(editingState);
         if (newLabel){
            initialiseForNewLabel();
         }
         // Listen to the input attributes to report
         // input style changes
         ((Style) ((SimpleHTMLEditorKit) getEditorPane().getEditorKit()).getInputAttributes())
            .addChangeListener( inputStyleListener );
         updateEditingStyle();
         getEditorPane().getDocument().addDocumentListener( docListener );
      
      }
   }

   /** Force to centre. */
   private String getForcedCellEditorTextAlignment()
   {
      return "center";
   }
   /**
    * Called to initialise editor for a new label cell.
    *
    */
   public final void initialiseForNewLabel() {
      if (editingState != null && font != null) {
         int fontStyle = mxUtils.getInt(editingState.getStyle(), mxConstants.STYLE_FONTSTYLE, 0);
         SimpleAttributeSet sas = new SimpleAttributeSet();

         // Bold and italic are set from their flags in the style value, whatever other flags
         // such as underline are combined with them.
         StyleConstants.setBold(sas, (fontStyle & mxConstants.FONT_BOLD) != 0 );
         StyleConstants.setItalic(sas, (fontStyle & mxConstants.FONT_ITALIC) != 0 );
         StyleConstants.setFontFamily(sas, font.getFamily());

         Color fontColor = mxUtils.getColor(editingState.getStyle(), mxConstants.STYLE_FONTCOLOR, Color.black);
            StyleConstants.setForeground(sas, fontColor);


         ((HTMLDocument) getEditorPane().getDocument()).getStyleSheet()
            .addCSSAttribute(sas, CSS.Attribute.FONT_SIZE, String.valueOf(font.getSize()));

         SimpleHTMLEditorKit kit = (SimpleHTMLEditorKit) getEditorPane().getEditorKit();

         MutableAttributeSet inputAttributes = kit.getInputAttributes();
         // The attributes go into the kit's input attributes, so text typed next uses the cell's
         // style.
         inputAttributes.addAttributes(sas);
      }
   }

  /**
    * Called to initialise editor for a new label entered
    * through an input method.
    *
    */
   public final void initialiseForNewImeLabel() {
      initialiseForNewLabel();
      // The extra attributes are applied only on the first IME composition after a keystroke, an
      // empty label or a full selection. firstIME is always cleared afterwards.
      if (editingState != null && font != null && firstIME) {
         SimpleAttributeSet sas = new SimpleAttributeSet();

         StyleConstants.setFontFamily(sas, font.getFamily());

         Color fontColor = mxUtils.getColor(editingState.getStyle(), mxConstants.STYLE_FONTCOLOR, Color.black);
         StyleConstants.setForeground(sas, fontColor);

         int fontStyle = mxUtils.getInt(editingState.getStyle(), mxConstants.STYLE_FONTSTYLE, 0);
         StyleConstants.setBold(sas, (fontStyle & mxConstants.FONT_BOLD) != 0 );
         StyleConstants.setItalic(sas, (fontStyle & mxConstants.FONT_ITALIC) != 0 );

         ((HTMLDocument) getEditorPane().getDocument()).getStyleSheet()
            .addCSSAttribute(sas, CSS.Attribute.FONT_SIZE, String.valueOf(font.getSize()));

         ((HTMLDocument) getEditorPane().getDocument()).setParagraphAttributes( 1, getEditorPane().getDocument().getLength(), sas, true );

      }
      firstIME = false;
   }
  
   private boolean firstIME;
   
   /**
    * Sets up editors notional dimentions and bounds for the
    * edit box.
    *
    * @param scale the scale to be applied
    * @param state the current state in the graph.
    * @param value the text value to be displayed and subject to calculation.
    */
   private void setEditorBounds(double scale, mxCellState state, String value) {
      this.font = mxUtils.getFont( state.getStyle(), 1 );

      // Use a plain font of the style's family at the style's size.
      font = new Font( mxUtils.getString( state.getStyle(), mxConstants.STYLE_FONTFAMILY, mxConstants.DEFAULT_FONTFAMILY ), Font.PLAIN, font.getSize() );
      applyStyleKitDefaults(state);
      applyStyleToEditor(this.font, state);
      
      // Get the font size from the document to ensure it's propagated
      // to uses of this.font

      if (getEditorPane().getDocument() instanceof HTMLDocument) {
         // For HTML documents, the size is replaced by the largest size found in the document, so
         // later layout uses it.
         this.font = new Font(this.font.getFamily(),
                              this.font.getStyle(),
                              mmUtils.getMaxFontSizeFromHTML((HTMLDocument) getEditorPane().getDocument(), this.font));
      } else {
        this.font = new Font(this.font.getFamily(),
                             this.font.getStyle(),
                             this.font.getSize());
      }

   

      initialBounds = getEditorBounds(state, scale);
      wrapper.setEditorVisible(true);
      
      FontMetrics fm = getEditorPane().getFontMetrics(font);
      // For example, a line height of 15 and descent 3 at scale 0.6 give a fixedHeight of 10.
      fixedHeight = (int) ((fm.getHeight() + fm.getDescent()) * scale);

      this.getWrapperComponent().setVisible(true);

      
      if ( isAutoSize()
            ) {
         
         if (tdViewController == null){
            getWrapperComponent().setBounds(initialBounds);
            // Index 0 places the editor above the graph's other children.
            graphComponent.getGraphControl().add(getWrapperComponent(), 0);
         } else {
            tdViewController.showCellEditor(getWrapperComponent(), getEditingCell(),
                  initialBounds.width, initialBounds.height, isFocusOnStart());
         }

         // The auto-size listener is attached once to whichever document the pane holds at this
         // point.
         getEditorPane().getDocument().removeDocumentListener(autoSizeListener);
         getEditorPane().getDocument().addDocumentListener(autoSizeListener);

         updateSize();
      }
      else {

         // Without auto-size, the wrapper sits in a scroll pane at the initial bounds.
         scrollPane.setViewportView(getWrapperComponent());

         if (tdViewController == null) {
            scrollPane.setVisible(true);
            scrollPane.setBounds(initialBounds);
            graphComponent.getGraphControl().add(scrollPane, 0);
         } else {
            tdViewController.showCellEditor(scrollPane, getEditingCell(),
                  initialBounds.width, initialBounds.height, isFocusOnStart());
         }
      }
      getWrapperComponent().revalidate();
      if (isFocusOnStart()) {
         boolean success = getEditorPane().requestFocusInWindow();
         // A failed focus request is only logged.
         if (!success) {
            String message ="editorPane requestFocusInWindow was not successful. This might mean that text entry isn't working properly."; 
            LOGGER.error(message);
         }
      }
      if (isHideLabel(state))
      {
         graphComponent.redraw(state);
      }
      scrollPane.repaint();
      getEditorPane().repaint();
   }

   /**
    * Applies all kit defaults, including font information,
    * @param state the state to apply.
    */
   private void applyStyleKitDefaults(mxCellState state){
      getEditorPane().getDocument().putProperty("i18n", Boolean.TRUE);
      if (getEditorPane().getEditorKit() instanceof SimpleHTMLEditorKit ) {
		   ((SimpleHTMLEditorKit) getEditorPane().getEditorKit()).setDefaultFontSize(font.getSize());
		   ((SimpleHTMLEditorKit) getEditorPane().getEditorKit()).setDefaultFontName(font.getFontName());
		   ((SimpleHTMLEditorKit) getEditorPane().getEditorKit()).setDefaultFontColour(mxUtils.getColor(state.getStyle(), mxConstants.STYLE_FONTCOLOR));
		}
         
   }

   /**
    * Applies simple style to the editor panel.
    * @param fontToUse the font to apply.
    * @param state the currentState to apply.
    */
   private void applyStyleToEditor(Font fontToUse, mxCellState state) {

         SimpleAttributeSet sas = new SimpleAttributeSet();
         int scAlign = StyleConstants.ALIGN_CENTER;
         StyleConstants.setAlignment(sas, scAlign);
         StyleConstants.setFontFamily(sas, fontToUse.getFamily());
         StyleConstants.setFontSize(sas, fontToUse.getSize());
         Color fontColor = mxUtils.getColor(state.getStyle(), mxConstants.STYLE_FONTCOLOR, Color.black);
         StyleConstants.setForeground(sas, fontColor);
         
         // replace=true drops any earlier paragraph attributes across the whole document. Text is
         // always centred.
         if (getEditorPane().getDocument() instanceof StyledDocument){
         ((StyledDocument) getEditorPane().getDocument()).setParagraphAttributes(0, getEditorPane().getDocument().getLength(), sas, true);
         }

   }
   /**
    * Called to check if editing should hide the label. Always true.
    * @param state the current state.
    * @return true to hide the label while editing.
    */
   protected final boolean isHideLabel(mxCellState state) {      
      // Always true, so the label is always redrawn hidden while editing.
      return true;
   }
   
   /**
    * Stops editing mode and stores the edited label in the cell if
    * cancel is false.
    *
    * @param cancel Boolean indicating if the result of the current editing
    * should be canceled.
    */
   public void stopEditing( boolean cancel )
   {
     
      
      if ( editingState != null )
      {
         mxCellState state = editingState;
         // editingState is cleared first, so a nested call during the teardown below returns at
         // once.
         editingState = null;
         getEditorPane().getDocument().removeDocumentListener(docListener);
         // Del style change listener for document to eliminate side effects
         
         ((Style) ((SimpleHTMLEditorKit) getEditorPane().getEditorKit()).getInputAttributes()).removeChangeListener(inputStyleListener);
         
         // Clears the style in the component panel
         currentInputStyle = null;
         // Firing the cell's own style resets listeners to it.
         fireEvent( new mxEventObject("", "cellEditorInputStyle", ((mmCell)state.getCell()).getStyle()));

         if ( !cancel )
         {

            trigger = null;
            mmUtils.verifyFontSupport( this.font, (HTMLDocument) getEditorPane().getDocument() );  

            String currentValue = getCurrentValue();           
            // The label property and the plain-text property change inside one model update.
            graphComponent.getGraph().getModel().beginUpdate();
            
            HTMLLabel label = new HTMLLabel();
            label.setHTML(currentValue);
            List<String[]> stringStyleMap = mmUtils.parseHtmlString(currentValue, ((mxCell)state.getCell()).getStyle(), 
                  graphComponent.getGraph().getView().getScale());
            // The plain text is the first field of each parsed run, joined in order.
            String plainlabel = "";
            for (String[] element : stringStyleMap) {
               plainlabel += element[0];
            }
            
            ((mmCell)state.getCell()).setProperty("com.callavo.gaia.entities.HTMLLabel", label);
          
            ((mmCell)state.getCell()).setProperty("com.callavo.gaia.cell.text", plainlabel);

            if (state.getCell() instanceof mmFlowCell) {
               // Committing text on a flow cell clears branchBoxUserSized.
               String value = String.valueOf(false);
               graphComponent.getGraph().setCellStyles("branchBoxUserSized",value, new Object[]{state.getCell()});
            }
            
            graphComponent.getGraph().getModel().endUpdate();

         } else {
            // After a cancel, the state is redrawn so the hidden label shows again.
            graphComponent.getMindMapHandler().repaintTargetHandle();
            graphComponent.redraw( state );
         }

         if (tdViewController == null) {
            // Components are removed only if they are still attached, and focus goes back to the
            // graph.
            if (scrollPane.getParent() != null) {
               scrollPane.setVisible(false);
               scrollPane.getParent().remove(scrollPane);
            }
            if (getWrapperComponent().getParent() != null) {
               getWrapperComponent().setVisible(false);
               getWrapperComponent().getParent().remove(getWrapperComponent());
            }
            graphComponent.requestFocusInWindow();
         } else {
            tdViewController.hideCellEditor();
         }
      }
   }

   /**
    * Returns the initial value to be used for in-place editing.
    */
   protected final String getInitialValue( mxCellState state, EventObject triggerIn )
   {
      return graphComponent.getEditingValue( state.getCell(), triggerIn );
   }

   /**
    * Returns the current value which should be stored in the cell after
    * the editing has stopped.
    */
   public final String getCurrentValue() {
      return getEditorPane().getText();
   }
   
   /**
    * Returns the cell that is being edited, or null.
    */
   public final Object getEditingCell() {
      if (editingState != null){
         return editingState.getCell();
         }
      return null;
      }

   /**
    * @return the minimumEditorScale
    */
   public final double getMinimumEditorScale()
   {
      return minimumEditorScale;
   }

   /**
    * @param minimumEditorScaleIn the minimumEditorScale to set
    */
   public final void setMinimumEditorScale( double minimumEditorScaleIn )
   {
      this.minimumEditorScale = minimumEditorScaleIn;
   }
   /**
    * @return the minimumWidth
    */
   public final int getMinimumWidth()
   {
      return minimumWidth;
   }

   /**
    * @param minimumWidthIn the minimumWidth to set
    */
   public final void setMinimumWidth( int minimumWidthIn )
   {
      this.minimumWidth = minimumWidthIn;
   }

   /**
    * @return the minimumHeight
    */
   public final int getMinimumHeight()
   {
      return minimumHeight;
   }

   /**
    * @param minimumHeightIn the minimumHeight to set
    */
   public final void setMinimumHeight( int minimumHeightIn )
   {
      this.minimumHeight = minimumHeightIn;
   }
   
   /**
    * Selects all the characters in the current edit box
    */
   public final void selectAll() {
      int docLength = getEditorPane().getDocument().getLength();
      if (docLength > 0 ){
         // Offset 0 is excluded from the selection. This matches overwriteExisting and
         // updateSelectionStyle, which treat offset 1 as the start of the text and a length of 1
         // as an empty label.
         getEditorPane().setSelectionStart(1);
         getEditorPane().setSelectionEnd(docLength);
      }
      initialiseForNewLabel();
   }

   /**
    * Removes the characters in the document to allow normal
    * overwrite mode when selected.
    * 
    */
   public final void overwriteExisting() {
      int docLength = getEditorPane().getDocument().getLength();
      if (docLength > 0 ){
         if (docLength > 1){
            try {
               // Everything from offset 1 to the end is removed, keeping offset 0, and the caret
               // is left at 1.
               getEditorPane().getDocument().remove(1, docLength - 1);
            } catch (BadLocationException e) {
               LOGGER.warn("Error clearing html doc info for new label entry" + e );
            }
         }
         getEditorPane().setSelectionStart(1);
         getEditorPane().setSelectionEnd(1); 
      }
      initialiseForNewLabel();
      }
   
   /**
    * -1 means no forced size.
    */
   private int forcedMaxFontSize = -1;
  
   
   /**
    * Updates the style of the current input attributes with the
    * defined definedString to the value.
    * @param definedString the defined string of the style to change.
    * @param value the new value of the style to change.
    */
   public final void updateSelectionStyle( String definedString, final String value )
   {
      boolean updated = false;
      int forceMaxFontSize = -1;
      if ( definedString.equalsIgnoreCase( mxConstants.STYLE_FONTSTYLE ) )
      {
         int styleInt = Integer.parseInt( value );
         // Only 1 (bold), 2 (italic) and 3 (both) act; other values do nothing but still count as
         // updated. A non-numeric value throws NumberFormatException.
         if ( styleInt == mxConstants.FONT_BOLD )
         {
            boldAction.actionPerformed(
                  new ActionEvent( this, 0, value ) );
         }
         else if ( styleInt == mxConstants.FONT_ITALIC )
         {
            italicAction.actionPerformed(
                  new ActionEvent( this, 0, value ) );
         }
         else if ( styleInt == (mxConstants.FONT_BOLD | mxConstants.FONT_ITALIC) )
         {
            boldAction.actionPerformed(
                  new ActionEvent( this, 0, value ) );
            italicAction.actionPerformed(
                  new ActionEvent( this, 0, value ) );
         }
         updated = true;
      }
      else if ( definedString.equalsIgnoreCase( mxConstants.STYLE_FONTCOLOR ) )
      {
         Color color = mxUtils.parseColor( value );
         // An unparsable colour is ignored but still counts as updated, so the editor is still
         // resized or rebuilt.
         if ( color != null )
         {
            foregroundAction.actionPerformed(
                  new ActionEvent(
                        this,
                        0,
                        value ) );
         }
         updated = true;
      }
      else if ( definedString.equalsIgnoreCase( mxConstants.STYLE_FONTSIZE ) )
      {
         int size = Integer.parseInt( value );
         // Sizes of 0 or less are ignored. A non-numeric value throws NumberFormatException.
         if ( size > 0 )
         {
            // The document's largest font size is taken before the new size is applied. A new size
            // above it is forced into the following resize. For example, a max of 14 and a new
            // size of 20 force 20.
            int max = mmUtils.getMaxFontSizeFromHTML(  (HTMLDocument) getEditorPane().getDocument(), font);
            fontSizeAction.actionPerformed(
                  new ActionEvent(
                        this,
                        0,
                        value ) );
            if (size > max){
               forceMaxFontSize = size;
            }
         }
         updated = true;
      } else if ( definedString.equalsIgnoreCase( mxConstants.STYLE_FONTFAMILY ) )
      {
         // A null or blank family is ignored.
         if ( value != null && value.trim().length() > 0 )
         {
            fontFamilyAction.actionPerformed(
                  new ActionEvent(
                        this,
                        0,
                        value ) );
         }
         updated = true;
      }
      
      // Check we've changed something
      if ( updated )
      {
         // With no text or everything selected, rebuild the editor from the
         // cell style; otherwise only resize it.
         
        final boolean noText =
           getEditorPane().getDocument().getLength() <= 1;
           boolean allSelected = !noText &&
              getEditorPane().getSelectionStart() <= 1 &&
              getEditorPane().getSelectionEnd() >= getEditorPane().getDocument().getLength();
              
              
         // When there is no text or everything is selected, the cell style is refreshed and the
         // editor is rebuilt from it. editingState must be set here. Otherwise only the size is
         // updated.
         if (noText || allSelected) {
            editingState.setStyle( graphComponent.getGraph().getCellStyle( editingState.getCell() ) );
            double scale = Math.max( minimumEditorScale, graphComponent.getGraph().getView().getScale());
            
            setEditorBounds(scale, editingState, getCurrentValue());
         } else {
            // The forced size applies to this single updateSize call only and is reset to -1
            // straight after.
            this.forcedMaxFontSize = forceMaxFontSize;
         	updateSize();
            this.forcedMaxFontSize = -1;
         }
      }

      getEditorPane().requestFocus();
   }
       
   
   /**
    * Moves the caret to the end
    */
   public final void moveCaretToEnd() {
      if (getEditorPane().getDocument() != null ){
      if (getEditorPane().getDocument().getLength() > 0){
         getEditorPane().setSelectionStart( getEditorPane().getDocument().getLength() );
         getEditorPane().setSelectionEnd( getEditorPane().getDocument().getLength() );
         }
      }
   }

   
   
   /**
    * Holds the current input style.
    */
   private transient String currentInputStyle;
   
   /**
    * Builds the style string of the current input attributes and
    * fires an event when it has changed.
    */
   private void updateEditingStyle() {
      String cellStyle = ((mmCell)editingState.getCell()).getStyle();

      String family;
      MutableAttributeSet attr = ((StyledEditorKit) getEditorPane().getEditorKit()).getInputAttributes();
      // Each value comes from the input attributes first, then from the cell style, then from
      // defaults of Arial, 11, black and 0.
      if (attr.isDefined(StyleConstants.FontFamily)) {
         family = (String) attr.getAttribute(StyleConstants.FontFamily);
      } else {
         family = mmUtils.getStyle(cellStyle, mxConstants.STYLE_FONTFAMILY, "Arial");
      }

      String size;
      // The "font-size" key takes precedence over StyleConstants.FontSize.
      if (attr.isDefined("font-size")) {
         size = Integer.toString(((Integer) attr.getAttribute("font-size")).intValue());
      } else if (attr.isDefined(StyleConstants.FontSize)) {
         size = Integer.toString(((Integer) attr.getAttribute(StyleConstants.FontSize)).intValue());
      } else {
         size = mmUtils.getStyle(cellStyle, mxConstants.STYLE_FONTSIZE, "11"); 
      }

      String colour;
      if(attr.isDefined(StyleConstants.Foreground)){
         colour = mxUtils.getHexColorString((Color) attr.getAttribute(StyleConstants.Foreground));
      }
      else{
         colour = mmUtils.getStyle(cellStyle, mxConstants.STYLE_FONTCOLOR, mxUtils.getHexColorString(Color.BLACK));
      }

      boolean defined = false;
      int fontStyle = 0;
      String style;

      // Bold plus italic gives 3. If neither is set to true, the cell's fontStyle is used, so an
      // input attribute of bold=false does not override a bold cell.
      if (attr.isDefined(StyleConstants.Bold)
            && (Boolean) attr.getAttribute(StyleConstants.Bold)) {
            fontStyle = mxConstants.FONT_BOLD;
            defined = true;
         }

      if (attr.isDefined(StyleConstants.Italic)
            && (Boolean) attr.getAttribute(StyleConstants.Italic)) {
            fontStyle += mxConstants.FONT_ITALIC;
            defined = true;
         }

      // If neither Bold nor Italic is set in the input attributes
      // then use fontStyle value from current style
      if (defined) {
         style = String.valueOf(fontStyle);
      } else{
         style =  mmUtils.getStyle(cellStyle, mxConstants.STYLE_FONTSTYLE, "0");
      }

      final StringBuffer inputStyle = new StringBuffer();
      inputStyle.append(mxConstants.STYLE_FONTFAMILY + "=" + family + ";");
      inputStyle.append(mxConstants.STYLE_FONTSIZE+ "=" + size + ";");
      inputStyle.append(mxConstants.STYLE_FONTCOLOR + "=" + colour + ";");
      inputStyle.append(mxConstants.STYLE_FONTSTYLE + "=" + style + ";");
      final String inputStyleStr = inputStyle.toString();

      // An event fires only when the style string changes, for example from fontSize=11 to
      // fontSize=14.
      if (!inputStyleStr.equals(currentInputStyle)) {

         fireEvent(new mxEventObject("", "cellEditorInputStyle", inputStyleStr));

      }
      currentInputStyle = inputStyleStr;
   }

   /**
    * Updates the editing style when the input attributes change.
    */
   private class StyleChangeListener implements ChangeListener {

      @Override
      public void stateChanged(ChangeEvent evt) {
         updateEditingStyle();
      }
   }

   private class RefreshDocListener implements DocumentListener {

      @Override
      public void insertUpdate(DocumentEvent evt) {
         maybeRefresh();
      }

      @Override
      public void removeUpdate(DocumentEvent evt) {
         maybeRefresh();
      }

      @Override
      public void changedUpdate(DocumentEvent evt) {
         maybeRefresh();
      }
   }

   public final void showWrapperForCell(final Object cell, final boolean visible) {

      if (visible) {
         wrapper.showPopup(cell, tdViewController, graphComponent);
      } else {
         wrapper.hidePopup();
      }
   }

   /**
    * Supplies placement of the editor in 3D mode; set to null for 2D.
    */
   public static interface I3dViewController {
      void showCellEditor(JComponent editor, Object cell, int width, int height, boolean focusOnEditor);
      void hideCellEditor();
      void updateCellEditorBounds(int width, int height);
   }
}
