package com.mxgraph.mindmap.util;

import com.mxgraph.mindmap.swing.view.html.SimpleHTMLEditorKit;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;

/**
 * Specialized lightweight JEditorPane for use with MindMap application, based
 * on SimpleHTMLEditorKit
 */
public class mmLightweightEditor extends JEditorPane {

	public mmLightweightEditor() 
	{
	    setEditorKit(new SimpleHTMLEditorKit());

	    setFont(new Font(mxConstants.DEFAULT_FONTFAMILY, Font.PLAIN, mxConstants.DEFAULT_FONTSIZE));
	    // Asks Swing to use its internationalised text layout for this document, needed for
	    // bidirectional or complex scripts.
	    getDocument().putProperty("i18n", Boolean.TRUE);
	  }


	/**
	 * Applies input style to editor. Method covers only font and paragraph alignment at
	 * this time.
	 * 
 	 * @param fontToUse The font
	 * @param style The style 
	 */
	public final void applyStyleToEditor(Font fontToUse, Map<String, Object> style) {
		SimpleAttributeSet sas = new SimpleAttributeSet();
		
		// A missing alignment and any value other than left or right both end up centred.
		Object align = mxUtils.getString(style, mxConstants.STYLE_ALIGN,
				mxConstants.ALIGN_CENTER);

		/**
		 * Default is Center alignment
		 */
		int scAlign = StyleConstants.ALIGN_CENTER;

		if (align.equals(mxConstants.ALIGN_LEFT)) {
			scAlign = StyleConstants.ALIGN_LEFT;
		} else if (align.equals(mxConstants.ALIGN_RIGHT)) {
			scAlign = StyleConstants.ALIGN_RIGHT;
		}

		StyleConstants.setAlignment(sas, scAlign);
		StyleConstants.setFontFamily(sas, fontToUse.getFamily());
		StyleConstants.setFontSize(sas, fontToUse.getSize());
		Color fontColor = mxUtils.getColor(style, mxConstants.STYLE_FONTCOLOR,
				Color.black);
		StyleConstants.setForeground(sas, fontColor);

		((StyledDocument) this.getDocument()).
			setParagraphAttributes(0, this.getDocument().getLength(), sas, true);
	} 

	/**
	 * Returns the maximum line width for contents as a dimension
	 * @return the width of the widest word plus insets, and that word's height
	 */
	public final Dimension getMaxLineWidth() {	
		Dimension maxLineDim = new Dimension();
		
		/**
		 * Split the document text into words and measure the width of each
		 */
		String text;
		try {
			text = ((HTMLDocument) this.getDocument()).getText(0, (
					(HTMLDocument) this.getDocument()).getLength());
			// Splits on runs of whitespace including the ideographic space U+3000; leading
			// whitespace gives an empty first word of width zero.
			String[] split = text.split("(\\s|\u3000)+");

			for (String word : split) {
				FontMetrics fm = mxUtils.getFontMetrics(this.getFont());
				int length = fm.stringWidth(word);
				// Height is only set when a word is wider than the current maximum, so empty text
				// leaves height 0 and width just the insets.
				if (length > maxLineDim.width) {
					maxLineDim.width = length;
					maxLineDim.height = fm.getHeight();
				}
			}
			/* Accounts for insets */
			maxLineDim.width += 2 * mxConstants.LABEL_INSET;

		} catch (BadLocationException e) {
		}
			
		// If reading the text fails, an empty dimension is returned.
		return maxLineDim;
	}
}
