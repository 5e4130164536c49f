/*
 * Checks how the configuration loader treats unknown names: an unknown job yields no indexes, an
 * unknown search yields null, and an unknown index throws XMLHelperException.
 */
package com.galtefen.axvdocsearch.helpers.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.vdoc.standin.Host;

import org.junit.BeforeClass;
import org.junit.Test;

/** Loading the configuration folder: indexes, searches and jobs. */
public class XMLHelperTest {
	@BeforeClass
	public static void start() throws Exception {
		// Loading reads the configuration through the host, so it starts once for the class.
		Host.start();
	}

	@Test
	public void unknownNames() throws Exception {
		assertTrue(XMLHelper.loadIndexesFromJob("NoSuchAgent").isEmpty());
		assertNull(XMLHelper.loadSearch("noSuchSearch"));
		try {
			XMLHelper.loadIndex("noSuchIndex");
			// Reached only when no exception was thrown, and fails the test.
			throw new AssertionError("an unknown index is refused");
		} catch (XMLHelperException expected) {
			// refused
		}
	}
}
