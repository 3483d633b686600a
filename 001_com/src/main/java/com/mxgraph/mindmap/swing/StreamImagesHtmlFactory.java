package com.mxgraph.mindmap.swing;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This class overrides the create() method of the HTMLFactory class from which
 * it extends by instantiating a StreamImageView object. This is only needed if
 * the element passed into the method represents an image so if so a new
 * StreamImageView is used and also updates the mind map component in the image
 * view, otherwise the call is passed to the superclass method.
 */
public class StreamImagesHtmlFactory extends HTMLEditorKit.HTMLFactory
{

    /** The mind map component. */
    private final transient mmGraphComponent mmComponent;

    /**
     * Instantiates a new stream images html factory.
     * 
     * @param mmComponentIn
     *            the mind map component in
     */
    public StreamImagesHtmlFactory(mmGraphComponent mmComponentIn)
    {
        mmComponent = mmComponentIn;
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.text.html.HTMLEditorKit.HTMLFactory#create(javax.swing.text.Element)
     */
    @Override
    public View create(Element element)
    {
        Object attributeName = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
        // Only IMG elements get a StreamImageView. HTML.Tag constants are shared instances, so an
        // identity comparison matches them. All other elements use the standard views.
        if (attributeName instanceof HTML.Tag && attributeName == HTML.Tag.IMG) {
            StreamImageView iv = new StreamImageView(element);
            // The view resolves its image through this component's storage, so the component is
            // attached before the view is returned.
            iv.setMindMapComponent(mmComponent);
            return iv;
        }
        return super.create(element);
    }
}
