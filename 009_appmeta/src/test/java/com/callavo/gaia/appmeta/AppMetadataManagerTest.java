/*
 * Points the instance area at a temporary folder. It checks that a new manager has no LastVersion
 * element and that saving writes appmeta/appmeta.xml under that area. It then checks that a second
 * manager reads the element back.
 */
package com.callavo.gaia.appmeta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.callavo.gaia.appmeta.impl.AppMetadataManagerImpl;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;

/** Elements put and saved to the user's appmeta.xml are found again by a new manager, by name in any case. */
class AppMetadataManagerTest {

	@Test
	void putSaveAndGetAgain(@TempDir File area) {
		System.setProperty("osgi.instance.area", area.getPath());
		final AppMetadataManager manager = new AppMetadataManagerImpl(new FileAccessService());
		assertNull(manager.getElement("LastVersion"));
		manager.putElement(new Element("LastVersion").setText("1.0"));
		manager.save();
		assertTrue(new File(area, "appmeta/appmeta.xml").isFile());

		final AppMetadataManager reloaded = new AppMetadataManagerImpl(new FileAccessService());
		// Stored as LastVersion and found as lastversion: the lookup ignores case.
		assertEquals("1.0", reloaded.getElement("lastversion").getText());
		// The document's root element is found by name too, under the name in ROOT_TAG.
		assertEquals(AppMetadataManagerImpl.ROOT_TAG, reloaded.getElement("appmetadata").getName());
	}
}
