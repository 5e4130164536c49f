/*
 * Checks the agents that index the host's own content: directory, site pages, library, forum and
 * workflow resources. Each test runs an agent and reads from its printed text how many documents
 * each index took, then searches those indexes and compares references and stored tags. One agent
 * can fill several indexes, so count finds the block printed for one index name. The security and
 * incremental tests first run a full agent themselves, because they do not rely on the order in
 * which the tests run.
 */
package com.galtefen.axvdocsearch.core.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.standin.Run;

import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The host's own content, indexed through the stand-in host's modules by the agents, then searched through the caller's API. */
public class IndexHostContentJobsTest {
	static int count(String printed, String index) {
		// Matches a block such as "Start indexing : 'hostUsers'", then an "At : ..." line, then
		// "Count of indexed documents : 3", and captures the 3; the index name goes into the
		// pattern unescaped, so it must hold no regex metacharacters.
		Matcher count = Pattern.compile("Start indexing : '" + index + "'\\s+At : [^\\n]*\\s+Count of indexed documents : (\\d+)").matcher(printed);
		// Fails with the whole printed text as the message when the block is missing; find takes
		// the first block for that name.
		assertTrue(printed, count.find());
		return Integer.parseInt(count.group(1));
	}

	static List<Document> search(String searchName, String... constraints) throws Exception {
		return Run.results(searchName, constraints).get("default");
	}

	static String references(List<Document> documents) {
		TreeSet<String> references = new TreeSet<>();
		documents.forEach(document -> references.add(document.getReference()));
		return references.toString();
	}

	/**
	 * Returns null when the document has no value for the tag, and the assertEquals calls then
	 * fail on that null.
	 */
	static Object tag(Document document, String tag) {
		return document.getMCustomValues().get(tag);
	}

	@Test
	public void directoryUsersOrganizationsAndLocalizations() throws Exception {
		String printed = Run.agent(IndexJob.class.getName(), "IndexHostDirectory");
		// The directory agent prints one block per index it fills: users, organizations and
		// localizations.
		assertEquals(3, count(printed, "hostUsers"));
		assertEquals(3, count(printed, "hostOrganizations"));
		assertEquals(2, count(printed, "hostLocalizations"));
		// "budgets" is an extended attribute of the user, a tag its definition sys_User gives
		Document anna = search("hostUsersSearch", "contents=budgets").get(0);
		assertEquals("asmith", anna.getReference());
		assertEquals("acme", tag(anna, "ORGANIZATION.NAME"));
		assertEquals("france/paris/", tag(anna, "LOCALIZATION.PATH"));
		assertEquals("anna.smith@acme.test", tag(anna, "email"));
		// The photo tag stores an address under navigation/attachment/, not the image itself.
		assertTrue(((String) tag(search("hostUsersSearch", "contents=jdoe").get(0), "PHOTO")).startsWith("navigation/attachment/"));
		assertEquals("/acme/acme-rd", tag(search("hostOrganizationsSearch", "contents=laboratory").get(0), "Path"));
		// postCode is a property of the localization type City, a child of the type Country
		assertEquals("75001", tag(search("hostLocalizationsSearch", "contents=paris").get(0), "postCode"));
	}

	@Test
	public void sitePagesOfTheTopicsThatAreActiveAndIncludedToIndex() throws Exception {
		assertEquals(3, count(Run.agent(IndexJob.class.getName(), "IndexHostSite"), "hostSitePages"));
		// the inactive draft also tells of a rocket
		assertEquals("[launch]", references(search("hostSitePagesSearch", "contents=rocket")));
		assertEquals("www/news/archive", tag(search("hostSitePagesSearch", "contents=lake").get(0), "TOPIC"));
	}

	@Test
	public void libraryFilesWithTheTextOfTheirAttachmentsAndIncrementallyTheNewerOnes() throws Exception {
		assertEquals(2, count(Run.agent(IndexJob.class.getName(), "IndexHostLibrary"), "hostLibrary"));
		Document budget = search("hostLibrarySearch", "contents=greenhouse").get(0);
		assertEquals("budget 2024", budget.getReference());
		assertEquals("/Acme/reports/", tag(budget, "FOLDER"));
		assertEquals("Finance/Budget/", tag(budget, "CATEGORIES"));
		assertEquals("Report", tag(budget, "TYPNAME"));
		assertEquals("Anna Smith", tag(budget, "CREATEDBY"));
		assertEquals("final", tag(budget, "Status"));
		// Resolves the indexed document's URI back to the library resource so it can be changed.
		IResource charter = (IResource) Modules.getLibraryModule().getElementByProtocolURI(search("hostLibrarySearch", "contents=honesty").get(0).getUri());
		// Saving updates the resource's modification, so the next incremental run takes it.
		charter.save(null);
		// Only the saved file is newer than the last run, so one document of the two.
		assertEquals(1, count(Run.agent(IndexLastJob.class.getName(), "IndexHostLibrary"), "hostLibrary"));
	}

	@Test
	public void forumDiscussionsWithTheirPostsAndAttachments() throws Exception {
		assertEquals(2, count(Run.agent(IndexJob.class.getName(), "IndexHostForum"), "hostForum"));
		// kayak is in the attachment of the reply
		Document welcome = search("hostForumSearch", "contents=kayak").get(0);
		assertEquals("Welcome aboard", welcome.getReference());
		assertEquals("/general", tag(welcome, "FORUMS"));
		assertEquals("John Doe", tag(welcome, "FIRSTPOSTCREATEDBY"));
		assertEquals("/general/help", tag(search("hostForumSearch", "contents=printer").get(0), "FORUMS"));
	}

	@Test
	public void aForumAttachmentNamedWithoutExtensionKeepsTheNextAttachmentsOfItsDiscussion() throws Exception {
		// Runs the forum agent itself so the test does not depend on
		// forumDiscussionsWithTheirPostsAndAttachments having run first.
		Run.agent(IndexJob.class.getName(), "IndexHostForum");
		// the printer post holds jamlog, then fix.txt
		assertEquals("[Printer jam]", references(search("hostForumSearch", "contents=lever")));
	}

	@Test
	public void workflowResourcesTheirTableRowsStorageRecordsAndHistory() throws Exception {
		String printed = Run.agent(IndexJob.class.getName(), "IndexHostResources");
		assertEquals(2, count(printed, "hostRequests"));
		assertEquals(2, count(printed, "hostConfidentialRequests"));
		assertEquals(3, count(printed, "hostRequestLines"));
		assertEquals(1, count(printed, "hostSuppliers"));
		assertEquals(3, count(printed, "hostRequestHistory"));
		// northwind is in the quote attached to the request
		Document laptops = search("hostRequestsSearch", "contents=northwind").get(0);
		assertEquals("REQ-1", laptops.getReference());
		assertEquals("intranet", tag(laptops, "PROJECTNAME"));
		assertEquals("High", tag(laptops, "Priority"));
		assertEquals("John Doe", tag(laptops, "Requester"));
		assertEquals("Anna Smith", tag(laptops, "CREATEDBY"));
		// the default filter of this search is Priority = ${list.value(uri://vdoc/list/priorities,2)}
		assertEquals("[REQ-1]", references(search("hostHighPriorityRequestsSearch")));
		// The tag holds logins joined by |; splitting and sorting them makes the check independent
		// of their stored order.
		assertEquals("asmith|jdoe", String.join("|", new TreeSet<>(List.of(((String) tag(search("hostConfidentialRequestsSearch", "contents=laptops").get(0), "confidentialityOnlyAllowedUsers")).split("\\|")))));
		String chairsId = search("hostRequestsSearch", "contents=chairs").get(0).getId();
		Document chair = search("hostRequestLinesSearch", "contents=chair").get(0);
		assertEquals("REQ-2", chair.getReference());
		// A table row is indexed as its own document, and PARENTID ties it to the id of the
		// request that holds it.
		assertEquals(chairsId, tag(chair, "PARENTID"));
		// History events carry the id of their request in PARENTID in the same way.
		assertEquals(laptops.getId(), tag(search("hostRequestHistorySearch", "contents=approved").get(0), "PARENTID"));
		assertEquals("[SUP-1]", references(search("hostSuppliersSearch", "contents=lyon")));
	}

	@Test
	public void theSecurityExtensionShowsEachUserOnlyTheRequestsAndFilesTheHostLetsHimRead() throws Exception {
		// Both indexes are filled first, since the secure search spans requests and library files.
		Run.agent(IndexJob.class.getName(), "IndexHostLibrary");
		Run.agent(IndexJob.class.getName(), "IndexHostResources");
		// Without a login property, the search sees all four documents.
		assertEquals("[REQ-1, REQ-2, budget 2024, charter]", references(search("hostSecureSearch", "contents=acme")));
		System.setProperty("login", "jdoe");
		try {
			// As the second user, only the request and the file the host lets that user read
			// remain.
			assertEquals("[REQ-1, charter]", references(search("hostSecureSearch", "contents=acme")));
		} finally {
			// Cleared in finally so the login does not leak into later searches.
			System.clearProperty("login");
		}
	}

	@Test
	public void incrementalResourceRunsTakeWhatWasModifiedSinceTheLastRun() throws Exception {
		Run.agent(IndexJob.class.getName(), "IndexHostResources");
		((IResource) Modules.getWorkflowModule().getElementByProtocolURI(search("hostRequestsSearch", "contents=chairs").get(0).getUri())).save(null);
		String printed = Run.agent(IndexLastJob.class.getName(), "IndexHostResources");
		assertEquals(1, count(printed, "hostRequests"));
		assertEquals(1, count(printed, "hostRequestLines"));
		assertEquals(1, count(printed, "hostRequestHistory"));
		// The supplier was not touched, yet a block with count 0 is still printed, which count
		// needs to find.
		assertEquals(0, count(printed, "hostSuppliers"));
		// the events of the modified request keep the ids of the full run: the submissions of REQ-1 and REQ-2
		assertEquals(2, search("hostRequestHistorySearch", "contents=submitted").size());
	}
}
