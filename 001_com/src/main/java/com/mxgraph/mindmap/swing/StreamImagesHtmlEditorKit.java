package com.mxgraph.mindmap.swing;

import javax.swing.text.html.HTMLEditorKit;

/**
 * This class overrides the getViewFactory() method by instantiating a
 * StreamImagesHtmlFactory object. This allows Images to be displayed from a
 * stream instead of just using a file or URL to retrieve them.
 */
public class StreamImagesHtmlEditorKit extends HTMLEditorKit
{
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 425278444758165664L;

    /** The mind map component. */
    private final transient mmGraphComponent mmComponent;

    /**
     * Instantiates a new stream images HTML editor kit.
     * 
     * @param mmComponentIn
     *            the mind map component in
     */
    public StreamImagesHtmlEditorKit(mmGraphComponent mmComponentIn)
    {
        mmComponent = mmComponentIn;
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.text.html.HTMLEditorKit#getViewFactory()
     */
    @Override
    public StreamImagesHtmlFactory getViewFactory()
    {
        // Each call builds a new factory bound to the same component, so every image view from
        // this kit reads that component's storage.
        return new StreamImagesHtmlFactory(mmComponent);
    }
}
