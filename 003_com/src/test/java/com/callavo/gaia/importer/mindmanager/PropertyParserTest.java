/*
 * Checks that PropertyParser turns the Document.xml resource into a Map whose topic texts, view
 * flag, colour byte, image reference and relationship count match the fixture.
 */
package com.callavo.gaia.importer.mindmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilenex.schemas.mindmanager.application._2003.Map;
import com.prilenex.schemas.mindmanager.application._2003.Topic;

import java.io.File;

import org.junit.jupiter.api.Test;

class PropertyParserTest {

	@Test
	void parsesCentralTopicSubtopicsAndRelationship() throws Exception {
		Map map = new PropertyParser().parse(new File(getClass().getResource("Document.xml").toURI()));
		Topic central = map.f().b();
		// The text comes from the PlainText attribute via Topic.k().
		assertEquals("Project plan", central.k().getPlainText());
		Topic budget = central.f().b().get(0);
		assertEquals("Budget", budget.k().getPlainText());
		assertTrue(budget.j().get(0).c().b());
		// & 0xff turns the signed byte into the range 0 to 255, so a stored -64 compares as 192,
		// which is 0xc0.
		assertEquals(0xc0, budget.l().c()[1] & 0xff);
		assertEquals("mmarch://bin/logo.png", central.f().b().get(1).i().b().g().c().getValue());
		assertEquals("Ideas", central.g().b().get(0).k().getPlainText());
		assertEquals(1, map.g().getRelationship().size());
		assertEquals("Ann Lee", map.j().e().b());
	}
}
