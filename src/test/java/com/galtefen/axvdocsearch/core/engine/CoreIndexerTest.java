/*
 * Checks CoreIndexer.normalizeTermValue: it lower-cases terms, strips accents and ligatures, and
 * turns and/or/not into upper-case operators; with true the result is wrapped in spaces, a float
 * keeps its decimal text, and null gives null.
 */
package com.galtefen.axvdocsearch.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Term normalization, shared by indexing and searching. */
public class CoreIndexerTest {
	@Test
	public void termsAreLowerCasedStrippedOfAccentsAndKeepTheirOperators() {
		assertEquals("eleve AND cafe garcon", CoreIndexer.normalizeTermValue("Élève and Café GARÇON"));
		assertEquals(" coeur AND aeronef OR ete NOT noel ", CoreIndexer.normalizeTermValue("Cœur and Æronef or Été not Noël", true));
		assertEquals(" 12.5 ", CoreIndexer.normalizeTermValue(12.5f, true));
		assertNull(CoreIndexer.normalizeTermValue(null));
	}
}
