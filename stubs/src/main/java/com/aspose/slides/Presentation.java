/*
 * Stand-in for the slide library's presentation (package com.aspose.slides), which cannot be had: only the members
 * that the slides exporters call. It hands on to Apache POI and writes a real .pptx. Like the library's, a new
 * presentation holds one empty slide; slide sizes are in points.
 */
package com.aspose.slides;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;

public class Presentation {

	final XMLSlideShow show = new XMLSlideShow();
	private final Slides slides = new Slides();
	private final Pictures pictures = new Pictures();
	private final DocumentProperties properties = new DocumentProperties();

	public Presentation() {
		addEmptySlide();
	}

	public Slide addEmptySlide() {
		return new Slide(this, show.createSlide());
	}

	public Slides getSlides() {
		return slides;
	}

	public Pictures getPictures() {
		return pictures;
	}

	public DocumentProperties getDocumentProperties() {
		return properties;
	}

	public Point getSlideSize() {
		Dimension size = show.getPageSize();
		return new Point(size.width, size.height);
	}

	public void write(OutputStream out) throws IOException {
		show.write(out);
	}

	/** The slides of the presentation. */
	public class Slides {
		public void removeAt(int index) {
			show.removeSlide(index);
		}
	}

	/** The pictures that picture frames show, by index. */
	public class Pictures {
		final List<XSLFPictureData> data = new ArrayList<XSLFPictureData>();

		public int add(Picture picture) {
			data.add(show.addPicture(picture.data, picture.type));
			return data.size() - 1;
		}
	}

	/** The document's core and extended properties. */
	public class DocumentProperties {
		private POIXMLProperties.CoreProperties core() {
			return show.getProperties().getCoreProperties();
		}

		public void setAuthor(String author) {
			core().setCreator(author);
		}

		public void setCreatedTime(Date date) {
			core().setCreated(Optional.ofNullable(date));
		}

		public void setTotalEditingTime(long minutes) {
			show.getProperties().getExtendedProperties().getUnderlyingProperties().setTotalTime((int) minutes);
		}

		public void setLastSavedBy(String name) {
			core().setLastModifiedByUser(name);
		}

		public void setLastSavedTime(Date date) {
			core().setModified(Optional.ofNullable(date));
		}

		public void setRevisionNumber(int revision) {
			core().setRevision(Integer.toString(revision));
		}
	}
}
