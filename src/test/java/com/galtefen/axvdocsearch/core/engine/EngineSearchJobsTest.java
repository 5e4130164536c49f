/*
 * Runs the search engine over the two indexes of engine.xml, which the class setup fills before
 * any test, and checks what comes back as a map from group key to documents. The helpers paths and
 * sizes reduce such maps to sorted strings, so assertions do not depend on hit order. The paging
 * tests share the static keys array: every page call passes the stored bottom and top keys to
 * CoreIndexer.executeSearch and then replaces them with those of the page it got. The calls must
 * therefore run in sequence, and each loop resets keys before its first page.
 */
package com.galtefen.axvdocsearch.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexKey;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchResult;
import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.sdk.SearchHelper;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.standin.Run;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.lucene.search.BooleanQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/** Searches of engine.xml over one or two indexes: result groups, joins, paging, a lone excluding constraint. */
public class EngineSearchJobsTest {
	@BeforeClass
	public static void indexBoth() throws Exception {
		// Both index jobs run once for the class, the documents index first and the notes index
		// second, so every test searches the same content.
		Run.agent(IndexJob.class.getName(), "IndexEngineDocs");
		Run.agent(IndexJob.class.getName(), "IndexEngineNotes");
	}

	/**
	 * Each document becomes its FOLDER custom value followed by its reference, e.g. docs/office/
	 * and budget.xls give docs/office/budget.xls; the TreeSet sorts these strings and counts equal
	 * ones once.
	 */
	static TreeSet<String> paths(List<Document> documents) {
		TreeSet<String> paths = new TreeSet<>();
		documents.forEach(document -> paths.add(document.getMCustomValues().get("FOLDER") + document.getReference()));
		return paths;
	}

	/**
	 * The TreeMap lists group keys in natural order in toString, which is why ** comes ahead of
	 * engineDocs in the expected strings: an asterisk sorts before letters.
	 */
	static Map<String, Integer> sizes(Map<String, List<Document>> groups) {
		Map<String, Integer> sizes = new TreeMap<>();
		groups.forEach((key, documents) -> sizes.put(key, documents.size()));
		return sizes;
	}

	@Test
	public void resultGroupsAreOneForAllOnePerIndexOrOnePerValueOfTheCustomTag() throws Exception {
		// walrus is in budget.xls, and the notes about its folder are found by the full-text join
		assertEquals("{default=3}", sizes(Run.results("engineSearch", "contents=walrus")).toString());
		// There is one group per index plus a ** group holding all hits: 1 hit from engineDocs and
		// 2 from engineNotes make up the 3 of **.
		assertEquals("{**=3, engineDocs=1, engineNotes=2}", sizes(Run.results("engineIndexesSearch", "contents=walrus")).toString());
		Map<String, List<Document>> byFolder = Run.results("engineFoldersSearch", "contents=walrus");
		assertEquals("{docs/archives/=0, docs/odf/=0, docs/office/=3, docs/text/=0}", sizes(byFolder).toString());
		assertEquals("[docs/office/budget.xls, docs/office/lighthouse.txt, docs/office/review.txt]", paths(byFolder.get("docs/office/")).toString());
	}

	@Test
	public void aLoneNotEqualsKeepsEveryOtherDocument() throws Exception {
		// The only constraint is a negative one, and it is expected to return the 18 documents
		// whose EXTENSION is not pdf.
		assertEquals(18, Run.results("engineDocsSearch", "EXTENSION:notequals=pdf").get("default").size());
	}

	@Test
	public void joinsFindTheNotesOfTheFoldersWhoseDocumentsMatchUpToTheForeignResultsCount() throws Exception {
		// A criterion on a documents tag reaches the notes through the join: the pdf documents
		// select their folder, and that folder's note is the one hit.
		assertEquals("[docs/text/review.txt]", paths(Run.results("engineNotesSearch", "EXTENSION=pdf").get("default")).toString());
		assertEquals("[docs/odf/review.txt]", paths(Run.results("engineNotesSearch", "contents=badger").get("default")).toString());
		// a foreign value that matches no document finds no note; one that only excludes still finds the folders of
		// the other documents, each folder here
		assertEquals(0, Run.results("engineNotesSearch", "FOLDER:startsWith=docs", "EXTENSION=nosuch").get("default").size());
		assertEquals(6, Run.results("engineNotesSearch", "FOLDER:startsWith=docs", "EXTENSION:notequals=pdf").get("default").size());
		// p* matches documents of docs/office/ and docs/text/; one foreign result keeps the notes of one folder
		assertEquals(3, Run.results("engineNotesSearch", "EXTENSION:startsWith=p").get("default").size());
		IUser sysadmin = Modules.getWorkflowModule().getContextByLogin("sysadmin").getUser();
		// A MAX_FOREIGN_RESULTS_COUNT of 1 lets one foreign result into the join, so the notes of
		// one folder remain, where the same search without the setting returned 3 notes.
		ISearchModule module = SearchHelper.getSearchModule(() -> sysadmin, new HashMap<>(Map.of("MAX_FOREIGN_RESULTS_COUNT", "1")), "engineNotesSearch");
		module.addConstraint("EXTENSION", "startsWith", "p");
		TreeSet<Object> folders = new TreeSet<>();
		module.evaluate().get("default").forEach(document -> folders.add(document.getMCustomValues().get("FOLDER")));
		SearchHelper.releaseModule(module);
		assertEquals(1, folders.size());
	}

	@Test
	public void foreignKeysBeyondTheClauseLimitStillJoin() throws Exception {
		IUser sysadmin = Modules.getWorkflowModule().getContextByLogin("sysadmin").getUser();
		// o is in the extensions of docs/odf/, docs/office/ and docs/text/: three keys for two clauses
		ISearchModule module = SearchHelper.getSearchModule(() -> sysadmin, new HashMap<>(Map.of("LUCENEQUERY_MAX_CLAUSE_COUNT", "2")), "engineNotesSearch");
		module.addConstraint("EXTENSION", "contents", "o");
		// BooleanQuery's maximum clause count is static and shared by every query in the JVM, so
		// its value is read before evaluate and put back in the finally block.
		int limit = BooleanQuery.getMaxClauseCount();
		List<Document> found;
		try {
			found = module.evaluate().get("default");
		} finally {
			// the search sets the static limit: later queries get it back
			BooleanQuery.setMaxClauseCount(limit);
		}
		SearchHelper.releaseModule(module);
		// All four notes of the three folders come back, so the key that did not fit in the two
		// clauses still joined.
		assertEquals("[docs/odf/review.txt, docs/office/lighthouse.txt, docs/office/review.txt, docs/text/review.txt]", paths(found).toString());
	}

	/**
	 * This is the paging cursor shared by the page calls: slot 0 holds the bottom key and slot 1
	 * the top key of the page last fetched, and both are passed back as anchors on the next call.
	 */
	static SearchIndexKey[] keys = new SearchIndexKey[2];

	static List<String> page(boolean nextPage, boolean ascending) throws Exception {
		return page("REFERENCE", nextPage, ascending);
	}

	static List<String> page(String column, boolean nextPage, boolean ascending) throws Exception {
		IUser sysadmin = Modules.getWorkflowModule().getContextByLogin("sysadmin").getUser();
		Search search = XMLHelper.loadSearch("engineSearch");
		SearchElement folder = new SearchElement();
		folder.setOperator("startsWith");
		folder.setValue(new ArrayList<>(List.of("docs/")));
		// Runs engineSearch through CoreIndexer with the single FOLDER startsWith docs/ criterion
		// and pages of 5. The stored keys are the anchors, nextPage picks the page after or before
		// them, and the given column and direction set the sort.
		SearchResult result = new CoreIndexer(search).executeSearch(sysadmin, null, new HashMap<>(), search, null, null,
				new HashMap<>(Map.of("FOLDER", folder)), 5, keys[0], keys[1], nextPage, column, ascending).get("default");
		// 25 documents of both indexes lie under docs/, and the total must read 25 on every page,
		// not only the first.
		assertEquals(25, result.getTotalDocumentsCount());
		// The keys are replaced on every call, so a backward request right after a forward one
		// steps back from the page just shown.
		keys = new SearchIndexKey[] {result.getSearchIndexKeyBottom(), result.getSearchIndexKeyTop()};
		List<String> page = new ArrayList<>();
		// Rows pair reference and id, so documents with the same reference in different indexes
		// stay distinct in the duplicate check.
		result.getcDocument().forEach(document -> page.add(document.getReference() + " " + document.getId()));
		return page;
	}

	@Test
	public void pagesOfSeveralIndexesFollowEachOtherInOneOrderWithoutRepeats() throws Exception {
		for (boolean ascending : new boolean[] {true, false}) {
			keys = new SearchIndexKey[] {new SearchIndexKey(null), new SearchIndexKey(null)};
			List<String> shown = new ArrayList<>();
			List<String> page;
			// The loop stops at the first empty page; the 50-row cap ends it should paging never
			// run dry.
			while (!(page = page(true, ascending)).isEmpty() && shown.size() < 50) {
				shown.addAll(page);
				// the page before, then this one again
				if (shown.size() == 15) {
					assertEquals(shown.subList(5, 10), page(false, ascending));
					assertEquals(page, page(true, ascending));
				}
			}
			List<String> sorted = new ArrayList<>(shown);
			// Order is checked on the reference alone, the text before the space, since the id
			// only tells rows apart.
			Comparator<String> byReference = Comparator.comparing(reference -> reference.split(" ")[0]);
			sorted.sort(ascending ? byReference : byReference.reversed());
			assertEquals(sorted, shown);
			assertEquals(25, new HashSet<>(shown).size());
		}
	}

	@Test
	public void documentsOfBothIndexesWithTheSameFolderAtTheSamePositionOrWithoutASizeAreAllShown() throws Exception {
		// the notes have no SIZE
		for (String column : new String[] {"FOLDER", "SIZE"}) {
			keys = new SearchIndexKey[] {new SearchIndexKey(null), new SearchIndexKey(null)};
			List<String> shown = new ArrayList<>();
			List<String> page;
			while (!(page = page(column, true, true)).isEmpty() && shown.size() < 50) {
				shown.addAll(page);
			}
			assertEquals(column, 25, shown.size());
			assertEquals(column, 25, new HashSet<>(shown).size());
		}
	}
}
