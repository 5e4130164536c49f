/*
 * Indexes the engine notes, takes the top hit of a search as the source document and asks
 * MoreLikeThisController for documents similar to it. The controller's JSON is reduced to a
 * path-to-score map and compared as one string.
 */
package com.galtefen.axvdocsearch.ui.core.controllers;

import static org.junit.Assert.assertEquals;

import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.vdoc.standin.Run;

import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

/** The controller of similar documents, run by the runner's controller command on the notes of engine.xml. */
public class MoreLikeThisControllerTest {
	@Test
	public void answersTheMostSimilarDocumentsOfTheSearchWithTheirWeights() throws Exception {
		Run.agent(IndexJob.class.getName(), "IndexEngineNotes");
		// The source is the first document of the "default" result group for the word keeper.
		String source = Run.results("engineNotesSearch", "contents=keeper").get("default").get(0).getId();
		String printed = Run.controller(MoreLikeThisController.class.getName(), "searchName=engineNotesSearch", "documentId=" + source,
				"documentLinkedIndexName=engineNotes");
		JSONArray documents = new JSONObject(printed).getJSONArray("documents");
		// countDocuments="3"; the source note about the lighthouse is left out
		Map<String, String> weights = new TreeMap<>();
		for (int i = 0; i < documents.length(); i++) {
			JSONObject document = documents.getJSONObject(i);
			String hyperlink = document.getString("hyperlink");
			// The key starts at "docs/": indexOf("/docs/") + 1 skips the leading slash, so
			// ".../docs/odf/review.txt" becomes "docs/odf/review.txt". The TreeMap sorts by path,
			// so the check does not depend on the order of the answer. Scores are compared as the
			// strings the JSON holds.
			weights.put(hyperlink.substring(hyperlink.indexOf("/docs/") + 1), document.getString("score"));
		}
		assertEquals("{docs/odf/review.txt=2.5, docs/office/review.txt=2.4, docs/text/review.txt=1.4}", weights.toString());
	}
}
