/*
 * Stand-in for the slide library's slide (package com.aspose.slides), which cannot be had: a POI slide on which
 * picture frames are placed (positions and sizes in points).
 */
package com.aspose.slides;

import java.awt.geom.Rectangle2D;

import org.apache.poi.xslf.usermodel.XSLFSlide;

public class Slide {

	private final Presentation presentation;
	private final XSLFSlide slide;
	private final Shapes shapes = new Shapes();

	Slide(Presentation presentation, XSLFSlide slide) {
		this.presentation = presentation;
		this.slide = slide;
	}

	public Shapes getShapes() {
		return shapes;
	}

	/** The shapes of the slide. */
	public class Shapes {
		public PictureFrame addPictureFrame(int pictureIndex, int x, int y, int width, int height) {
			slide.createPicture(presentation.getPictures().data.get(pictureIndex))
					.setAnchor(new Rectangle2D.Double(x, y, width, height));
			return new PictureFrame();
		}
	}
}
