/*
 * Checks the helpers that read tag values from the engine.xml indexes and those that turn filter
 * groups and formulas into criteria, after the class setup indexes both sources and fetches the
 * sysadmin user. TagsHelper.getAllTagValues supplies facet counts, distinct values and tree
 * branches. FiltersHelper resolves named filter groups into search elements that a search module
 * or CoreIndexer applies, and FormulasHelper evaluates the default values of custom tags. The
 * criterion helper builds the one-tag criteria map these calls take, and keys and folders reduce
 * results to sorted strings.
 */
package com.galtefen.axvdocsearch.helpers.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.extensions.implementation.ISecurityExtension.VDocDocumentManagementSecurityExtension;
import com.galtefen.axvdocsearch.helpers.sdk.SearchHelper;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.axvdocsearch.ui.core.framework.widgets.list.CountedOption;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.standin.Run;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tag values (facets, distinct values, trees), filter groups and formulas on the searches of engine.xml. */
public class EngineTagsAndFiltersTest {
	/**
	 * Set in the class setup and read by the tests that evaluate modules, filters and formulas.
	 */
	static IUser sysadmin;

	@BeforeClass
	public static void indexBoth() throws Exception {
		Run.agent(IndexJob.class.getName(), "IndexEngineDocs");
		Run.agent(IndexJob.class.getName(), "IndexEngineNotes");
		sysadmin = Modules.getWorkflowModule().getContextByLogin("sysadmin").getUser();
	}

	/**
	 * Both the map and the value list are mutable copies of Map.of and List.of, so a test can add
	 * a second tag with putAll, as the facet test does.
	 */
	static Map<String, SearchElement> criterion(String tag, String operator, Object value) {
		SearchElement element = new SearchElement();
		element.setOperator(operator);
		element.setValue(new ArrayList<>(List.of(value)));
		return new HashMap<>(Map.of(tag, element));
	}

	/**
	 * Keys are cast to String and gathered in a TreeSet, so the expected strings are sorted and
	 * have no repeats.
	 */
	static TreeSet<String> keys(java.util.Collection<IOptionList.IOption> options) {
		TreeSet<String> keys = new TreeSet<>();
		options.forEach(option -> keys.add((String) option.getKey()));
		return keys;
	}

	@Test
	public void facetsCountTheHitsOfEachValueUnderTheOtherCriteria() throws Exception {
		Search search = XMLHelper.loadSearch("engineDocsSearch");
		Index docs = search.getCIndex().get(0);
		Map<String, Integer> counts = new TreeMap<>();
		// Faceting comes from the search itself, and the FOLDER criterion limits the counted hits
		// to documents under docs/o, that is docs/odf/ and docs/office/.
		for (IOptionList.IOption option : TagsHelper.getAllTagValues(docs, search, "EXTENSION", "en", search.getFaceting(),
				criterion("FOLDER", "startsWith", "docs/o"), null)) {
			counts.put((String) option.getKey(), ((CountedOption) option).getHitCount());
		}
		// Each extension occurs in one document of those two folders, hence every count is 1.
		assertEquals("{doc=1, docx=1, odg=1, odp=1, ods=1, odt=1, ppt=1, pptx=1, vsd=1, vsdx=1, xls=1, xlsx=1}", counts.toString());
		// a criterion on the faceted tag itself is dropped, so the counts are those of the other values
		Map<String, SearchElement> both = criterion("FOLDER", "equals", "docs/archives/");
		both.putAll(criterion("EXTENSION", "equals", "zip"));
		assertEquals("[7z, tar, zip]", keys(TagsHelper.getAllTagValues(docs, search, "EXTENSION", "en", search.getFaceting(), both, null)).toString());
	}

	@Test
	public void distinctValuesSplitCollectionsAndFilterTreeBranches() throws Exception {
		Search search = XMLHelper.loadSearch("engineDocsSearch");
		Index docs = search.getCIndex().get(0);
		// With no faceting, no criteria and no branch, every distinct FOLDER value is listed once.
		assertEquals("[docs/archives/, docs/odf/, docs/office/, docs/text/]", keys(TagsHelper.getAllTagValues(docs, search, "FOLDER", "en", null, null, null)).toString());
		// a tree tag is browsed by the branch typed so far
		assertEquals("[docs/odf/, docs/office/]", keys(TagsHelper.getAllTagValues(docs, search, "FOLDER", "en", null, null, "docs/o")).toString());
		// the files of a collection tag are stored joined by '|': each one is a value
		TreeSet<String> files = keys(TagsHelper.getAllTagValues(docs, search, "FILE", "en", null, null, null));
		// There are 19 distinct values once the joined strings are split; each value keeps its
		// fields separated by ¤, as the first one in sort order shows.
		assertEquals(19, files.size());
		assertTrue(files.first(), files.first().startsWith("Main.java¤java¤file:"));
	}

	/**
	 * Releases the module after reading its result, so this must be the last use of that module.
	 * The callers evaluate in the argument list, which Java runs before the body.
	 */
	static TreeSet<String> folders(ISearchModule module, Map<String, List<Document>> result) {
		TreeSet<String> folders = new TreeSet<>();
		result.get("default").forEach(document -> folders.add(document.getMCustomValues().get("FOLDER") + document.getReference()));
		SearchHelper.releaseModule(module);
		return folders;
	}

	@Test
	public void filterGroupsNarrowTheSearchWithFixedFormulaAndRequestValuesUnlessTheUserSetTheTag() throws Exception {
		ISearchModule module = SearchHelper.getSearchModule(() -> sysadmin, new HashMap<>(), "engineFiltersSearch");
		// With no request values and no user constraint, the filter groups of engineFiltersSearch
		// alone cut the result to two documents of docs/office/.
		assertEquals("[docs/office/lighthouse.txt, docs/office/review.txt]", folders(module, module.evaluate()).toString());

		module = SearchHelper.getSearchModule(() -> sysadmin, new HashMap<>(), "engineFiltersSearch");
		// The user's FOLDER value takes the place of the filter's own, so the result moves to
		// docs/text/.
		module.addConstraint("FOLDER", "docs/text/");
		assertEquals("[docs/text/review.txt]", folders(module, module.evaluate()).toString());

		// filtergroup names the group to apply, and byFolder.FOLDER gives that group its FOLDER
		// value; both are passed as String arrays.
		Map<String, Object> request = new HashMap<>(Map.of("filtergroup", new String[] {"byFolder"}, "byFolder.FOLDER", new String[] {"docs/odf/"}));
		module = SearchHelper.getSearchModule(() -> sysadmin, request, "engineFiltersSearch");
		Search search = XMLHelper.loadSearch("engineFiltersSearch");
		FilterGroup byFolder = FiltersHelper.getFilterGroupByName(search, search.getSearchExtension(), "byFolder");
		assertEquals("[docs/odf/review.txt]", folders(module, module.evaluate(byFolder)).toString());

		// ${date.computeDate(-1,DAY)} becomes the date a day ago of a date filter
		FilterGroup recent = FiltersHelper.getFilterGroupByName(search, search.getSearchExtension(), "recent");
		// The date is the first value of the CREATIONDATE element that the recent group yields.
		Date dayAgo = (Date) FiltersHelper.getCFilterAsCSearchElement(sysadmin, new HashMap<>(), search, search.getSearchExtension(), recent,
				new HashMap<>()).get("CREATIONDATE").getValue().get(0);
		// The seconds elapsed since that date must be 86400 within 60, leaving time for the
		// evaluation before the check.
		assertEquals(24 * 3600, (System.currentTimeMillis() - dayAgo.getTime()) / 1000, 60);
	}

	@Test
	public void aFilterThatCannotBeBuiltRefusesTheSearchInsteadOfDroppingIt() throws Exception {
		// the custom value of byFolder comes from the search extension: without one the filter cannot be built
		Search search = XMLHelper.loadSearch("engineFiltersSearch");
		FilterGroup byFolder = FiltersHelper.getFilterGroupByName(search, search.getSearchExtension(), "byFolder");
		// With null as the search extension, building byFolder throws a RuntimeException, which
		// the test expects in place of criteria that merely lack the group.
		assertThrows(RuntimeException.class, () -> FiltersHelper.getCFilterAsCSearchElement(sysadmin, new HashMap<>(), search, null, byFolder, new HashMap<>()));
	}

	@Test
	public void aUserCriterionOnTheTagOfASecurityFilterDoesNotReplaceIt() throws Exception {
		Search search = XMLHelper.loadSearch("engineDocsSearch");
		search.setSecurityExtensionName(VDocDocumentManagementSecurityExtension.class.getName());
		IUser jdoe = Modules.getWorkflowModule().getContextByLogin("jdoe").getUser();
		// With the document-management security extension set, finalizing for jdoe leaves READACL
		// at jdoe, although the user criterion asked for sysadmin.
		assertEquals(List.of("jdoe"), new CoreIndexer(search).finalizeSearchParameters(jdoe, new HashMap<>(), search, search.getSearchExtension(), null,
				criterion("READACL", "equals", "sysadmin")).get("READACL").getValue());
	}

	@Test
	public void formulasOfCustomTagDefaultValuesReadTheUserAndTheClock() throws Exception {
		Search search = XMLHelper.loadSearch("engineFiltersSearch");
		// Evaluated for sysadmin, the FOLDER default formula gives docs/en/.
		assertEquals("docs/en/", FormulasHelper.evaluateFormulas(search, search.getCustomTag("FOLDER"), sysadmin, new HashMap<>()).getDefaultValue());
		// The CREATIONDATE default is an interval of two yyyyMMddHHmmss stamps joined by '|';
		// split takes a regex, hence the escaped bar.
		String[] interval = ((String) FormulasHelper.evaluateFormulas(search, search.getCustomTag("CREATIONDATE"), sysadmin, new HashMap<>())
				.getDefaultValue()).split("\\|");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// The two ends are seven days apart, within 5 seconds.
		assertEquals(7 * 24 * 3600, (format.parse(interval[1]).getTime() - format.parse(interval[0]).getTime()) / 1000, 5);
	}
}
