/*
 * Checks the string form of the Lucene clause that LuceneController.searchElementToQuery adds for
 * one tag and one search element: text operators, numeric ranges, whole-day date ranges and the
 * time-zone shift of the day bounds. The host is started once before any test, and each assertion
 * builds a fresh tag named "T" and a fresh query through the query helper.
 */
package com.galtefen.axvdocsearch.core.controllers.implementation;

import static org.junit.Assert.assertEquals;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.vdoc.standin.Host;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import org.apache.lucene.search.BooleanQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Lucene clause built for each search operator and tag type. */
public class LuceneControllerQueryTest {
	/**
	 * Shared by every test; created only after the host has started.
	 */
	static LuceneController controller;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
		controller = new LuceneController();
	}

	/**
	 * The type codes used here are 0 for text, 1 for date and 2 for number, and the varargs become
	 * the element's list of values.
	 */
	static String query(int type, String operator, boolean normalized, Object... values) throws Exception {
		CustomTag tag = new CustomTag();
		tag.setName("T");
		tag.setType(type);
		SearchElement element = new SearchElement();
		element.setOperator(operator);
		element.setNormalized(normalized);
		element.setValue(Arrays.asList(values));
		// A fresh query per call means the returned string holds only the clause for this one
		// element.
		BooleanQuery query = new BooleanQuery();
		controller.searchElementToQuery(query, tag, element);
		return query.toString();
	}

	@Test
	public void textOperators() throws Exception {
		assertEquals("+T:ab", query(0, "equals", false, "ab"));
		// A normalized element is matched on the tag's "_norm" field instead of the tag itself.
		assertEquals("+T_norm:ab", query(0, "equals", true, "ab"));
		assertEquals("-T:ab", query(0, "notequals", false, "ab"));
		assertEquals("+T:*ab*", query(0, "contents", false, "ab"));
		assertEquals("+T:ab*", query(0, "startsWith", false, "ab"));
		assertEquals("+T:*ab", query(0, "endsWith", false, "ab"));
		// Two values become an optional group that is required as a whole, so either value
		// matches.
		assertEquals("+(T:a T:b)", query(0, "equals", false, "a", "b"));
	}

	@Test
	public void numberRangesAreExclusiveExceptBetween() throws Exception {
		// The minor and major comparisons use exclusive braces with an open end, whereas between
		// uses inclusive brackets.
		assertEquals("+T:{* TO p00000000000002d00000000}", query(2, "minor", false, 2));
		assertEquals("+T:{p00000000000002d00000000 TO *}", query(2, "major", false, 2));
		assertEquals("+T:[p00000000000001d00000000 TO p00000000000003d00000000]", query(2, "between", false, 1, 3));
		assertEquals("+T:p00000000000002d50000000", query(2, "equals", false, 2.5f));
	}

	@Test
	public void datesCoverWholeDays() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// A single day becomes a range from 000000 to 235959 of that day; before and after keep
		// one end open.
		assertEquals("+T:[20260310000000 TO 20260310235959]", query(1, "equals", false, day.parse("2026-03-10")));
		assertEquals("+T:[* TO 20260310235959]", query(1, "before", false, day.parse("2026-03-10")));
		assertEquals("+T:[20260310000000 TO *]", query(1, "after", false, day.parse("2026-03-10")));
		assertEquals("+T:[20260301000000 TO 20260310235959]", query(1, "between", false, day.parse("2026-03-01"), day.parse("2026-03-10")));
	}

	@Test
	public void dayBoundsAreInGmtLikeTheStoredDates() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is changed so that the parsed midnight is local time in Paris, and it
		// is restored in finally so that other tests keep the zone of the JVM.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try {
			// Paris is one hour ahead of GMT at that time of year, so the local day runs from
			// 23:00:00 of the previous day to 22:59:59 in GMT.
			assertEquals("+T:[20260309230000 TO 20260310225959]", query(1, "equals", false, new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-10")));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
