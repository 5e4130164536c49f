package com.galtefen.axvdocsearch.helpers.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFileIndexExtension;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.vdoc.standin.Host;

import org.junit.BeforeClass;
import org.junit.Test;

/** Loading the configuration folder: indexes, searches and jobs. */
public class XMLHelperTest {
	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	@Test
	public void indexSearchAndJobAreFilledFromTheConfigurationFolder() throws Exception {
		Index index = XMLHelper.loadIndex("sampleFiles");
		assertTrue(index.getIndexExtension() instanceof BaseFileIndexExtension);
		assertEquals("en|fr", index.getLocales());
		assertEquals("txt;pdf;docx", index.getmParameters().get("EXTENSIONS"));
		assertEquals(3, index.getCustomTag("FILE").getType());
		Search search = XMLHelper.loadSearch("sampleFilesSearch");
		assertEquals("sampleFiles", search.getCIndex().get(0).getName());
		assertEquals("sampleFiles", XMLHelper.loadIndexesFromJob("IndexSampleFiles").get(0).getName());
	}

	@Test
	public void unknownNames() throws Exception {
		assertTrue(XMLHelper.loadIndexesFromJob("NoSuchAgent").isEmpty());
		assertNull(XMLHelper.loadSearch("noSuchSearch"));
		try {
			XMLHelper.loadIndex("noSuchIndex");
			throw new AssertionError("an unknown index is refused");
		} catch (XMLHelperException expected) {
			// refused
		}
	}
}
