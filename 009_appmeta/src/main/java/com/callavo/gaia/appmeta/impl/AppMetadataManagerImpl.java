/*
 * Holds the application metadata as one in-memory JDOM document, loaded once in the constructor
 * from the user file "appmeta/appmeta.xml" supplied by the file access service. If that file is
 * missing or cannot be parsed, the manager starts from an empty AppMetadata root. Lookups search
 * the root and then its descendants by name, ignoring case. Puts append under the root, and
 * nothing reaches disk until save() rewrites the whole file.
 */
package com.callavo.gaia.appmeta.impl;

import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.callavo.gaia.appmeta.AppMetadataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Implementation of application metadata manager using xml file.
 * 
 */
public class AppMetadataManagerImpl implements AppMetadataManager {

	private static final transient Logger LOG = Logger
			.getLogger(AppMetadataManagerImpl.class);

	public static final String ROOT_TAG = "AppMetadata";

	private static final String APP_METADATA_FILE_NAME = "appmeta"+ File.separator + "appmeta.xml";

	private final transient File appMetadataFile;

	/**
	 * Never null once the constructor returns, because both fallbacks in loadAppMetaDataFile build
	 * an empty root; getElement and putElement rely on this.
	 */
	private transient Document appMetadata;

	public AppMetadataManagerImpl(FileAccessService fileAccessServiceIn) {
		// Runs first so a null service fails with a clear message instead of a
		// NullPointerException from getUserFile.
		validateAppMetadataManagerImpl(fileAccessServiceIn);
		this.appMetadataFile = fileAccessServiceIn.getUserFile(APP_METADATA_FILE_NAME); 
		this.loadAppMetaDataFile();
	}

	private void validateAppMetadataManagerImpl(
			FileAccessService fileAccessServiceIn) {
		if (fileAccessServiceIn == null) {
			throw new IllegalArgumentException(
					"File access service can't be null!");
		}
	}

	private void loadAppMetaDataFile() {
		if (!this.appMetadataFile.exists()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Application meta data file does not exist, Create new one!");
			}
			this.appMetadata = new Document(new Element(ROOT_TAG));
			return;
		}

		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities while parsing
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			this.appMetadata = builder.build(this.appMetadataFile);
		} catch (Exception e) {
			LOG.error("Parse application meta data file failed!", e);
		}

		// The catch above leaves the field null when parsing fails. An unreadable file is
		// therefore replaced by an empty document in memory, and the next save overwrites it.
		if (this.appMetadata == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Application meta data file destroyed,create a new document to store app meta data.");
			}
			this.appMetadata = new Document(new Element(ROOT_TAG));
		}
	}

	@Override
	public final Element getElement(String elementName) {
		this.validateGetElement(elementName);
		Element root = this.appMetadata.getRootElement();
		// The root name is matched too, so getElement("appmetadata") returns the root itself.
		if (root.getName().equalsIgnoreCase(elementName)) {
			return root;
		} else {
			// Walks every descendant depth-first, including text nodes. The instanceof filter
			// skips non-elements. The first match in document order wins, so with duplicate names
			// the earliest element is returned; with no match the result is null.
			Iterator<Object> it = root.getDescendants();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof Element) {
					Element element = (Element) obj;
					if (element.getName().equalsIgnoreCase(elementName)) {
						return element;
					}
				}
			}
			return null;
		}
	}

	private void validateGetElement(String elementName) {
		if (elementName == null) {
			throw new IllegalArgumentException("Element name can't be null!");
		}

		if (elementName.trim().equals("")) {
			throw new IllegalArgumentException("Element name can't be empty!");
		}
	}

	@Override
	public final void putElement(Element value) {
		this.validatePutElement(value);
		Element root = this.appMetadata.getRootElement();
		// Always appends and never replaces. Putting a second "Foo" leaves getElement("Foo")
		// returning the older one.
		root.addContent(value);
	}

	private void validatePutElement(Element value) {
		if (value == null) {
			throw new IllegalArgumentException("Element  can't be null!");
		}
	}

	@Override
	public final void save() {
		XMLOutputter outputter = new XMLOutputter();

		FileOutputStream out = null;
		try {
			if (!this.appMetadataFile.exists()) {
				File folder = this.appMetadataFile.getParentFile();
				folder.mkdirs();
			}

			// Opening the stream truncates the file, so the full document is rewritten. Failures
			// are only logged, so callers cannot tell that a save was lost.
			out = new FileOutputStream(this.appMetadataFile);
			outputter.output(this.appMetadata, out);
		} catch (Exception e) {
			LOG.error("Save application metadata  failed!", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LOG.warn("close application metadata file stream failed!",
							e);
				}
			}
		}
	}
}
