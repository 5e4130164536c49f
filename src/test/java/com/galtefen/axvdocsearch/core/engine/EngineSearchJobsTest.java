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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Searches of engine.xml over one or two indexes: result groups, joins, paging, security by result. */
public class EngineSearchJobsTest {
	@BeforeClass
	public static void indexBoth() throws Exception {
		Run.agent(IndexJob.class.getName(), "IndexEngineDocs");
		Run.agent(IndexJob.class.getName(), "IndexEngineNotes");
	}

	static TreeSet<String> paths(List<Document> documents) {
		TreeSet<String> paths = new TreeSet<>();
		documents.forEach(document -> paths.add(document.getMCustomValues().get("FOLDER") + document.getReference()));
		return paths;
	}

	static Map<String, Integer> sizes(Map<String, List<Document>> groups) {
		Map<String, Integer> sizes = new TreeMap<>();
		groups.forEach((key, documents) -> sizes.put(key, documents.size()));
		return sizes;
	}

	@Test
	public void resultGroupsAreOneForAllOnePerIndexOrOnePerValueOfTheCustomTag() throws Exception {
		// walrus is in budget.xls, and the notes about its folder are found by the full-text join
		assertEquals("{default=3}", sizes(Run.results("engineSearch", "contents=walrus")).toString());
		assertEquals("{**=3, engineDocs=1, engineNotes=2}", sizes(Run.results("engineIndexesSearch", "contents=walrus")).toString());
		Map<String, List<Document>> byFolder = Run.results("engineFoldersSearch", "contents=walrus");
		assertEquals("{docs/archives/=0, docs/odf/=0, docs/office/=3, docs/text/=0}", sizes(byFolder).toString());
		assertEquals("[docs/office/budget.xls, docs/office/lighthouse.txt, docs/office/review.txt]", paths(byFolder.get("docs/office/")).toString());
	}

	@Test
	public void joinsFindTheNotesOfTheFoldersWhoseDocumentsMatchUpToTheForeignResultsCount() throws Exception {
		assertEquals("[docs/text/review.txt]", paths(Run.results("engineNotesSearch", "EXTENSION=pdf").get("default")).toString());
		assertEquals("[docs/odf/review.txt]", paths(Run.results("engineNotesSearch", "contents=badger").get("default")).toString());
		// p* matches documents of docs/office/ and docs/text/; one foreign result keeps the notes of one folder
		assertEquals(3, Run.results("engineNotesSearch", "EXTENSION:startsWith=p").get("default").size());
		IUser sysadmin = Modules.getWorkflowModule().getContextByLogin("sysadmin").getUser();
		ISearchModule module = SearchHelper.getSearchModule(() -> sysadmin, new HashMap<>(Map.of("MAX_FOREIGN_RESULTS_COUNT", "1")), "engineNotesSearch");
		module.addConstraint("EXTENSION", "startsWith", "p");
		TreeSet<Object> folders = new TreeSet<>();
		module.evaluate().get("default").forEach(document -> folders.add(document.getMCustomValues().get("FOLDER")));
		SearchHelper.releaseModule(module);
		assertEquals(1, folders.size());
	}

	@Test
	public void pagesOfSeveralIndexesFollowEachOtherInOneOrderWithoutRepeats() throws Exception {
		IUser sysadmin = Modules.getWorkflowModule().getContextByLogin("sysadmin").getUser();
		Search search = XMLHelper.loadSearch("engineSearch");
		SearchIndexKey bottom = new SearchIndexKey(null);
		SearchIndexKey top = new SearchIndexKey(null);
		List<String> references = new ArrayList<>();
		Set<String> ids = new HashSet<>();
		for (int page = 0; page < 3; page++) {
			SearchElement folder = new SearchElement();
			folder.setOperator("startsWith");
			folder.setValue(new ArrayList<>(List.of("docs/")));
			SearchResult result = new CoreIndexer(search).executeSearch(sysadmin, null, new HashMap<>(), search, null, null,
					new HashMap<>(Map.of("FOLDER", folder)), 10, bottom, top, true, "REFERENCE", true).get("default");
			assertEquals(25, result.getTotalDocumentsCount());
			assertEquals(page < 2 ? 10 : 5, result.getcDocument().size());
			
			for (Document document : result.getcDocument()) {
				references.add(document.getReference());
				ids.add(document.getId());
			}
			bottom = result.getSearchIndexKeyBottom();
			top = result.getSearchIndexKeyTop();
		}
		List<String> sorted = new ArrayList<>(references);
		sorted.sort(null);
		assertEquals(sorted, references);
		assertEquals(25, ids.size());
	}
}
