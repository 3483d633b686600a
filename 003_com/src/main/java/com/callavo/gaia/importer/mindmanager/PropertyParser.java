package com.callavo.gaia.importer.mindmanager;

import com.prilenex.schemas.mindmanager.application._2003.Map;
import com.prilenex.schemas.mindmanager.application._2003.ObjectFactory;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads a map document (the XML inside a MindManager file) into its model.
 */
public class PropertyParser {

	/**
	 * Unmarshals the map document.
	 * @param mapFile the extracted map document
	 * @return the map model
	 * @throws JAXBException if the file can't be read or isn't a map document
	 */
	public Map parse(final File mapFile) throws JAXBException {
		final JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		return context.createUnmarshaller().unmarshal(new StreamSource(mapFile), Map.class).getValue();
	}
}
