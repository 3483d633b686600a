package com.mxgraph.mindmap.swing;

import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;

import java.io.File;
import java.net.URL;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

import org.apache.log4j.Logger;

/*
 * This class is used to override the getImageURL() method of the ImageView
 * class. This method is used to display images within the map in a html
 * editable box like in a note.
 */
public class StreamImageView extends ImageView
{

    /** The resource name. */
    private final transient String imageResourceName;

    /** The mind map component. */
    private transient mmGraphComponent mmComponent = null;

    private static final Logger LOGGER = Logger.getLogger(StreamImageView.class);

    /**
     * Instantiates a new stream image view.
     * 
     * @param element
     *            the element
     */
    public StreamImageView(Element element)
    {
        super(element);
        imageResourceName = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
    }

    /**
     * Sets the mind map component.
     * 
     * @param mmComponentIn
     *            the mind map component in
     */
    public final void setMindMapComponent(mmGraphComponent mmComponentIn)
    {
        mmComponent = mmComponentIn;
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.text.html.ImageView#getImageURL()
     */
    @Override
    public final URL getImageURL()
    {

        // if local media
        if (!imageResourceName.contains("http")) {
            try {
                // Storage comes from the component set by setMindMapComponent.
                MapStorage mapStorage = mmComponent.getStorage();
                // Get the image file from the stream
                File file = mapStorage.readFile(imageResourceName, IMMFileType.DATA);
                // If the file does not exist return a null URL
                if (!file.exists()) {
                    return null;
                }
                return file.toURI().toURL();
            }
            catch (Exception exception) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Caught Exception", exception);
                }
            }
        }

        return super.getImageURL();
    }

}
