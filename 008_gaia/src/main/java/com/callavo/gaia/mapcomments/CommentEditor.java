package com.callavo.gaia.mapcomments;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.callavo.gaia.mapcomments.actions.CommentFonts;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class CommentEditor {
	
	private final JTextArea textArea;
	private final JScrollPane scrollPane;
	private CommentBubble item;
	private static final String inputActionKey = "";
		
	public CommentEditor() {
		int generation = CommentLayouter.generation;
		textArea = new JTextArea();
		textArea.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		textArea.setOpaque(false);
	    textArea.setFont(CommentFonts.font );
	    textArea.setLineWrap(true);
	    textArea.setWrapStyleWord(true);

		scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(false);
		
		textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK),inputActionKey);
		textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK),inputActionKey);
		
		if (generation != 0) {
			MapCommentsController.verbose = !MapCommentsController.verbose;
		}
	}
	
	/**
	 * Prepares the editor for a given item, setting editor position, and shows existing comment text.
	 * 
	 * @param viewPortPosition
	 */
	private JComponent prepareEditor(Point viewPortPosition)
	{
		// Set initial height/width of the editor. Required so that the coordinate
		// system in the editor can be set up before we show the editor. This enables
		// mouse clicks on the editor to move the caret to the correct position.
		setEditorPosition(viewPortPosition);
		
		textArea.setText( item.getComment().getText() );
		
		// We want this here, as it sets the caret back to 0
		textArea.setCaretPosition(0);
		
		if (textArea.getCaret() != null)
			textArea.getCaret().setVisible(true);
		
		return scrollPane;
	}
	
	public void setEditorPosition( Point viewPosition )
	{
		if ( item == null ) return;
		
		int height = Math.max(40, item.getBodyHeight());
		scrollPane.setBounds(viewPosition.x + item.getDrawX(),
				viewPosition.y + item.getDrawY(), item.getDrawWidth(), height);
	}
	
	/**
	 * Shows the editor for the given bubble
	 * 
	 * @param graphComponent
	 * @param bubble
	 */
	public void show(mmGraphComponent graphComponent, CommentBubble bubble) {
		item = bubble;
		
		JComponent editorComponent = prepareEditor(graphComponent.getViewport().getViewPosition());
		item.setComponent(editorComponent);
		editorComponent.setVisible(true);
		
		graphComponent.getGraphControl().add(editorComponent);
		editorComponent.revalidate();
	}
	
	/**
	 * Accept any text in the text area as the currently visible comments edits then tell the bubble that it needs
	 * to remeasure itself
	 */
	public CommentBubble hide() {
		if(item == null) {
			return null;
		}
		
		scrollPane.getParent().remove(scrollPane);
		String newText = textArea.getText();
		item.setComponent(null);
		item.getComment().setText( newText );
		item.invalidateMeasure();
		
		CommentBubble returnBubble = item;
		item = null;
		return returnBubble;
	}
	
	public CommentBubble getItem() {
		return item;
	}

	/**
	 * If the editor has a bubble assigned, paint the editor.
	 * 
	 * @param g2d
	 */
	public void paint(Graphics2D g2d) {
		if(item != null) {
			g2d.translate(scrollPane.getX(), scrollPane.getY());
			scrollPane.paint(g2d);
		}
	}
}
