/*
 * Checks indexing of the sample files folder and searches over the result. The class-level setup
 * runs the full IndexJob agent once, and each test then reads the index files it wrote, the tags
 * stored per document, or how constraints narrow a search. The incremental test adds a file and
 * runs IndexLastJob. It ends by running the full indexing again, so that the other tests, in
 * whatever order they run, see the same six documents. search and references turn a search name
 * and "tag=value" constraint strings into the sorted references of the "default" result group.
 */
package com.galtefen.axvdocsearch.core.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.vdoc.standin.Run;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Full and incremental indexing of the sample folder by the agents, then searches through the caller's API. */
public class IndexFolderJobsTest {
	/**
	 * Relative to the working directory, so the tests must run from the project root; the
	 * incremental test writes a file into this folder and removes it again.
	 */
	static final File FOLDER = new File("stubs/src/main/resources/vdoc.war/WEB-INF/storage/custom/configuration/axvdocsearch/samples/files");

	@BeforeClass
	public static void fullIndexing() throws Exception {
		String printed = Run.agent(IndexJob.class.getName(), "IndexSampleFiles");
		// The printed count is the only check that the run took every sample file, and the later
		// tests rely on those six documents.
		assertTrue(printed, printed.contains("Count of indexed documents : 6"));
	}

	static Map<String, List<Document>> search(String... constraints) throws Exception {
		return Run.results("sampleFilesSearch", constraints);
	}

	static TreeSet<String> references(Map<String, List<Document>> result) {
		// A TreeSet sorts the references and drops duplicates, so the string compared in the tests
		// does not depend on hit order.
		TreeSet<String> references = new TreeSet<>();
		result.get("default").forEach(document -> references.add(document.getReference()));
		return references;
	}

	@Test
	public void fullIndexingWritesOneLuceneIndexPerLocaleAndTheLastRunFile() {
		for (String language : new String[] {"en", "fr"}) {
			// Each locale gets its own index folder under the index name, and the segments.gen
			// file shows an index was committed there.
			assertTrue(new File("target/indexes/sampleFiles/" + language + "/segments.gen").exists());
		}
		assertTrue(new File("target/indexes/sampleFiles/sampleFiles.vdc").exists());
	}

	@Test
	public void theFileTagsAreStored() throws Exception {
		Document pdf = search("contents=budget").get("default").get(0);
		assertEquals("files/reports/", pdf.getMCustomValues().get("FOLDER"));
		assertEquals("pdf", pdf.getMCustomValues().get("EXTENSION"));
		assertTrue(pdf.getMCustomValues().get("SIZE") instanceof Number);
		// The FILE tag joins the file name, its extension and its address with ¤, so only the
		// readable start of the value is checked.
		assertTrue(((String) pdf.getMCustomValues().get("FILE")).contains("annual.pdf¤pdf¤file:"));
	}

	@Test
	public void aTagConstraintNarrowsAndABareStarIsDropped() throws Exception {
		// Both the docx and the pdf mention lighthouse, so only the EXTENSION constraint picks one
		// or the other.
		assertEquals("[minutes.docx]", references(search("contents=lighthouse", "EXTENSION=docx")).toString());
		assertEquals("[annual.pdf]", references(search("contents=lighthouse", "EXTENSION:notequals=docx")).toString());
		// a bare * is removed from the criteria: alone it leaves no criterion, so no document
		assertEquals("[]", references(search("contents= * ")).toString());
		// With a tag constraint next to it, the dropped star still leaves a criterion, and only
		// the pdf matches.
		assertEquals("[annual.pdf]", references(search("contents=*", "EXTENSION=pdf")).toString());
	}

	@Test
	public void incrementalIndexingTakesOnlyTheFilesChangedSinceTheLastRun() throws Exception {
		File fresh = new File(FOLDER, "fresh.txt");
		Files.writeString(fresh.toPath(), "A fresh note about seagulls.");
		try {
			String printed = Run.agent(IndexLastJob.class.getName(), "IndexSampleFiles");
			// one new file, in each of the two locales
			assertTrue(printed, printed.contains("Count of indexed documents : 2"));
			assertEquals("[fresh.txt]", references(search("contents=seagulls")).toString());
		} finally {
			fresh.delete();
			// Runs in finally so the folder and the index are restored even when an assertion
			// above fails; fullIndexing again asserts six documents, which shows fresh.txt was not
			// taken.
			fullIndexing();
		}
		// After the full run without the file, the word is no longer found, which shows a full run
		// rebuilds the index rather than adding to it.
		assertEquals("[]", references(search("contents=seagulls")).toString());
	}
}
