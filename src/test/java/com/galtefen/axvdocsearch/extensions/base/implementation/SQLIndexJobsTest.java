/*
 * Checks indexing of the rows of a SQL query: the setup loads the sample articles into the host's
 * data source and runs the full agent. One test checks that the tag types come from the query and
 * that rows can be searched by text and by price. The other updates a row and runs the incremental
 * agent. FilterCasesTest calls the setup too, so it must stay public and static.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.core.jobs.IndexLastJob;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.sdk.SearchHelper;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.standin.Host;
import com.galtefen.vdoc.standin.Run;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rows of a SQL query on the host's data source (MariaDB), indexed in full and incrementally. */
public class SQLIndexJobsTest {
	@BeforeClass
	public static void rowsAndFullIndexing() throws Exception {
		// The host must be running before its data source can give a connection.
		Host.start();
		// The script is read as UTF-8 and run statement by statement through sql.
		sql(new String(Files.readAllBytes(Paths.get("stubs/src/main/resources/vdoc.war/WEB-INF/storage/custom/configuration/axvdocsearch/samples/sql/articles.sql")), "UTF-8"));
		String printed = Run.agent(IndexJob.class.getName(), "IndexSampleArticles");
		assertTrue(printed, printed.contains("Count of indexed documents : 6"));
	}

	static void sql(String statements) throws Exception {
		try (Connection connection = Modules.getWorkflowModule().getJdbcReference(null, "vdoc-ds").getConnection();
				Statement statement = connection.createStatement()) {
			// Lines starting with -- are removed in multiline mode, then the text is split on
			// every ;, so a statement must hold no ; inside a string literal.
			for (String sql : statements.replaceAll("(?m)^--.*$", "").split(";")) {
				// The blank piece after the last ; and the blank pieces left by comments are
				// skipped.
				if (!sql.trim().isEmpty()) {
					statement.execute(sql);
				}
			}
		}
	}

	static List<Document> search(String tag, String operator, Object value) {
		// The search runs as sysadmin with no request parameters.
		ISearchModule module = SearchHelper.getSearchModule(Modules.getWorkflowModule().getContextByLogin("sysadmin"), new HashMap<>(), "sampleArticlesSearch");
		try {
			module.addConstraint(tag, operator, value);
			return module.evaluate().get("default");
		} finally {
			// The module is released in finally, even when evaluate fails.
			SearchHelper.releaseModule(module);
		}
	}

	@Test
	public void tagsComeFromTheQueryMetadataAndRowsAreSearchable() throws Exception {
		Index index = XMLHelper.loadIndex("sampleArticles");
		// Each tag type is read from the column metadata of the index query, one per column kind.
		assertEquals(0, index.getCustomTag("BODY").getType());
		assertEquals(2, index.getCustomTag("PRICE").getType());
		assertEquals(1, index.getCustomTag("CREATED").getType());
		List<Document> found = search("contents", "equals", "harbours");
		assertEquals("ART-2", found.get(0).getReference());
		// PRICE is stored as a number, so it is compared as a float within 0.001.
		assertEquals(19.9f, ((Number) found.get(0).getMCustomValues().get("PRICE")).floatValue(), 0.001);
		// A numeric constraint with the major operator keeps only the article priced above 50.
		assertEquals("ART-3", search("PRICE", "major", 50f).get(0).getReference());
	}

	@Test
	public void incrementalIndexingTakesTheRowsModifiedSinceTheLastRun() throws Exception {
		// Waits over a second so the new MODIFIED time is later than the last run even at
		// one-second precision.
		Thread.sleep(1100);
		sql("UPDATE SAMPLE_ARTICLE SET TITLE = 'Deck lantern', MODIFIED = CURRENT_TIMESTAMP WHERE ID = 3");
		String printed = Run.agent(IndexLastJob.class.getName(), "IndexSampleArticles");
		// one row, in each of the two locales
		assertTrue(printed, printed.contains("Count of indexed documents : 2"));
		assertEquals("Deck lantern", search("contents", "equals", "lantern").get(0).getTitle());
	}
}
