/*
 * Checks the sample search extensions whose filters supply their own value, on searches over the
 * indexed sample articles. The setup reuses the SQL test's setup, which loads the rows and runs
 * the full indexing. references runs a named search as sysadmin with the given request parameters
 * and at most one constraint, then returns the sorted references.
 */
package com.galtefen.axvdocsearch.tests.ISearchExtension;

import static org.junit.Assert.assertEquals;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.extensions.base.implementation.SQLIndexJobsTest;
import com.galtefen.axvdocsearch.helpers.sdk.SearchHelper;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.vdoc.sdk.Modules;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sample search extensions whose filters give their value: their searches of cases.xml over sampleArticles. */
public class FilterCasesTest {
	@BeforeClass
	public static void rows() throws Exception {
		// Reruns the SQL script and the full agent, so this class does not depend on
		// SQLIndexJobsTest having run first.
		SQLIndexJobsTest.rowsAndFullIndexing();
	}

	static String references(String searchName, Map<String, Object> parameters, Object... constraint) {
		ISearchModule module = SearchHelper.getSearchModule(Modules.getWorkflowModule().getContextByLogin("sysadmin"), parameters, searchName);
		try {
			// The optional constraint is read as tag, operator and value; with fewer than three
			// parts the second or third access throws.
			if (constraint.length > 0) {
				module.addConstraint((String) constraint[0], (String) constraint[1], constraint[2]);
			}
			// Sorting makes the string independent of the order of the hits.
			return module.evaluate().get("default").stream().map(Document::getReference).sorted().toList().toString();
		} finally {
			SearchHelper.releaseModule(module);
		}
	}

	@Test
	public void champdateIsBeforeTodayUnlessItIsGiven() throws Exception {
		assertEquals("[ART-1]", references("caseSearchWithCustomFilters", new HashMap<>()));
		// A given date overrides the default before-today filter, so only the article dated after
		// 2030-01-01 remains.
		assertEquals("[ART-2]", references("caseSearchWithCustomFilters", new HashMap<>(), "Champdate", "after", new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-01")));
	}

	@Test
	public void champlistemultipleTakesTheRequestValueOrUne() {
		// With no request value, the filter's default value applies.
		assertEquals("[ART-1, ART-3]", references("caseSearchWithFilterGroup", new HashMap<>()));
		Map<String, Object> parameters = new HashMap<>();
		// The parameter key is the filter group name, a dot and the field, and its value is a
		// String array as a request would give.
		parameters.put("caseBasicSearchGroup1.Champlistemultiple", new String[] {"deux"});
		assertEquals("[ART-2]", references("caseSearchWithFilterGroup", parameters));
	}
}
