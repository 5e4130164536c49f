/*
 * Runs the indexing agents for two indexes once, then checks through full-text searches on
 * "engineSearch" that extracted text reaches the index, that unit indexing and removal work with
 * and without a background run, and that backups are written per mode and limited to the
 * configured count. Later tests run the agents again, so the index contents are shared and may
 * change between tests. Each background result is awaited by polling up to 50 times every 200 ms,
 * about 10 seconds in all.
 */
package com.galtefen.axvdocsearch.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.helpers.FileExtractorsHelper;
import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.core.jobs.IndexLastJob;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.sdk.IndexingHelper;
import com.galtefen.vdoc.standin.Run;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.sf.sevenzipjbinding.IOutCreateArchive7z;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutItem7z;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.OutItemFactory;
import net.sf.sevenzipjbinding.util.ByteArrayStream;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.io.FileUtils;
import org.apache.turbine.Turbine;
import org.junit.BeforeClass;
import org.junit.Test;

/** Indexing jobs of engine.xml: text of every extractor, unit indexing and removal for callers, index backups. */
public class EngineIndexingJobsTest {
	@BeforeClass
	public static void indexBoth() throws Exception {
		// The counts pin the fixture: 19 documents in one index and 6 notes in the other.
		assertTrue(Run.agent(IndexJob.class.getName(), "IndexEngineDocs").contains("Count of indexed documents : 19"));
		assertTrue(Run.agent(IndexJob.class.getName(), "IndexEngineNotes").contains("Count of indexed documents : 6"));
	}

	/** References of the documents of an index found by a full-text search over both indexes. */
	static TreeSet<String> found(String index, String... constraints) throws Exception {
		// A sorted set gives a stable text such as "[a.txt, b.doc]" for the assertions to compare.
		TreeSet<String> references = new TreeSet<>();
		// Results come from both indexes, so only the hits of the requested index are kept.
		for (Document document : Run.results("engineSearch", constraints).get("default")) {
			if (document.getIndexName().equals(index)) {
				references.add(document.getReference());
			}
		}
		return references;
	}

	@Test
	public void theTextOfEveryFormatAndOfArchiveEntriesReachesTheIndex() throws Exception {
		// the entries of bundle.zip and bundle.7z are in a sub-folder that the archives hold no entry for
		String[] wordAndFile = {"sample report.doc", "walrus budget.xls", "pelican slides.ppt", "random diagram.vsd", "narwhal memo.docx",
				"otter sheet.xlsx", "puffin deck.pptx", "fancy diagram.vsdx", "heron letter.odt", "badger table.ods", "lynx talk.odp",
				"marmot drawing.odg", "gazelle guide.pdf", "iguana plan.txt", "jackal Main.java", "koala app.properties",
				"ocelot bundle.zip", "tapir bundle.tar", "wombat bundle.7z"};
		for (String pair : wordAndFile) {
			String[] split = pair.split(" ");
			// Each word occurs in one file only, so a result of exactly that file shows that its
			// format was extracted; the word is used as the message so that a failure names the
			// format.
			assertEquals(split[0], "[" + split[1] + "]", found("engineDocs", "contents=" + split[0]).toString());
		}
		// entry names of an archive are indexed too, and archives are read only when the index says so
		assertEquals("[bundle.7z]", found("engineDocs", "contents=wombat.txt").toString());
		// 7z content counts as parsable only when the second argument is true.
		assertTrue(FileExtractorsHelper.isAbleToParseContentForFileExtension("7z", true));
		assertFalse(FileExtractorsHelper.isAbleToParseContentForFileExtension("7z", false));
	}

	@Test
	public void aSevenZipEntryLongerThanOneChunkOfTheUnpackerIsReadToItsEnd() throws Exception {
		// 7-Zip hands an entry's bytes out in chunks of 4 MB
		byte[] text = ("filler ".repeat(700000) + "quokka").getBytes();
		ByteArrayStream archive = new ByteArrayStream(1 << 20);
		// The writer is closed before the bytes are read, so the archive is complete by then.
		try (IOutCreateArchive7z out = SevenZip.openOutArchive7z()) {
			out.createArchive(archive, 1, new IOutCreateCallback<IOutItem7z>() {
				public IOutItem7z getItemInformation(int index, OutItemFactory<IOutItem7z> factory) {
					IOutItem7z item = factory.createOutItem();
					item.setDataSize((long) text.length);
					item.setPropertyPath("long.txt");
					return item;
				}
				public ISequentialInStream getStream(int index) {
					return new ByteArrayStream(text, false);
				}
				public void setOperationResult(boolean operationResultOk) {}
				public void setTotal(long total) {}
				public void setCompleted(long complete) {}
			});
		}
		FileExtracted extracted = new FileExtracted();
		// Goes through the helper, so the extractor is chosen from the "7z" extension.
		FileExtractorsHelper.parse(new ByteArrayInputStream(archive.getBytes()), "7z", extracted);
		assertTrue(extracted.getStringContent().contains("quokka"));
	}

	@Test
	public void unitIndexingAddsADocumentSynchronouslyOrNotAndUnitRemovingDropsIt() throws Exception {
		// a new note of the index's folder gets the FOLDER that a full run gives
		File note = new File(XMLHelper.loadIndex("engineNotes").getmParameters().get("FOLDER_PATH") + "/office/zeppelin.txt");
		Files.writeString(note.toPath(), "A note about a zeppelin over the harbour.");
		note.deleteOnExit();
		List<Object> notes = new ArrayList<>(List.of(note));
		// With the third argument false the note can be searched as soon as the call returns, as
		// the next line expects.
		IndexingHelper.unitIndexing("engineNotes", notes, false, null, true);
		List<Document> found = Run.results("engineSearch", "contents=zeppelin").get("default");
		assertEquals(1, found.size());
		assertEquals("docs/office/", found.get(0).getMCustomValues().get("FOLDER"));

		// The note is removed by the id of its hit, and the following check expects it gone at
		// once.
		IndexingHelper.unitRemoving("engineNotes", List.of(found.get(0).getId()));
		assertEquals("[]", found("engineNotes", "contents=zeppelin").toString());

		// With true the indexing runs in the background, hence the polling below.
		IndexingHelper.unitIndexing("engineNotes", notes, true, null, true);
		for (int wait = 0; wait < 50 && found("engineNotes", "contents=zeppelin").isEmpty(); wait++) {
			Thread.sleep(200);
		}
		assertEquals("[zeppelin.txt]", found("engineNotes", "contents=zeppelin").toString());
		IndexingHelper.unitRemoving("engineNotes", List.of(found.get(0).getId()));
		note.delete();
	}

	@Test
	public void writersBackUpTheLastCommitAndTheLastRunFileAsConfiguredAndKeepTheConfiguredCount() throws Exception {
		File backups = new File("target/indexes/engineNotes/backups/en");
		FileUtils.deleteDirectory(backups);
		// Three complete runs with a count of 2 leave exactly two complete backups.
		for (int run = 0; run < 3; run++) {
			Run.agent(IndexJob.class.getName(), "IndexEngineNotes");
		}
		Run.agent(IndexLastJob.class.getName(), "IndexEngineNotes");
		// Removing an id that matches nothing still leads to a unit backup.
		IndexingHelper.unitRemoving("engineNotes", List.of("no such document"));
		// the backup threads copy in the background; axvdocsearch.lucene.index.backups.count=2
		File complete = new File(backups, "complete");
		for (int wait = 0; wait < 50 && (complete.list() == null || complete.list().length != 2 || !new File(backups, "unit").exists()); wait++) {
			Thread.sleep(200);
		}
		assertEquals(2, complete.list().length);
		for (File backup : complete.listFiles()) {
			assertTrue(new File(backup, "engineNotes.vdc").exists());
			// A single segments_ file means each backup holds one commit.
			assertTrue(backup.list((folder, name) -> name.startsWith("segments_")).length == 1);
		}
		assertTrue(new File(backups, "unit").exists());
		// <backup incremental="false">, and no <backup> nor backups settings for engineDocs
		assertFalse(new File(backups, "incremental").exists());
		assertFalse(new File("target/indexes/engineDocs/backups").exists());
	}

	@Test
	public void withoutBackupElementTheSettingsEnableBackupsPerModeIntoTheConfiguredFolder() throws Exception {
		File folder = new File("target/backups");
		FileUtils.deleteDirectory(folder);
		Configuration settings = Turbine.getConfiguration();
		// Without a <backup> element these settings enable complete backups into the given folder;
		// finally clears them so that later tests keep their defaults.
		settings.setProperty("axvdocsearch.lucene.index.backups.complete.enable", "true");
		settings.setProperty("axvdocsearch.lucene.index.backups.folder", folder.getPath());
		try {
			Run.agent(IndexJob.class.getName(), "IndexEngineDocs");
			Run.agent(IndexLastJob.class.getName(), "IndexEngineDocs");
		} finally {
			settings.clearProperty("axvdocsearch.lucene.index.backups.complete.enable");
			settings.clearProperty("axvdocsearch.lucene.index.backups.folder");
		}
		File complete = new File(folder, "engineDocs/en/complete");
		// The wait ends once the first backup holds at least three files, the segments file and
		// the .vdc file among them.
		for (int wait = 0; wait < 50 && (complete.list() == null || complete.listFiles()[0].list().length < 3); wait++) {
			Thread.sleep(200);
		}
		assertTrue(new File(complete.listFiles()[0], "engineDocs.vdc").exists());
		// Only complete backups were enabled, so the last-run job writes no incremental backup.
		assertFalse(new File(folder, "engineDocs/en/incremental").exists());
	}
}
