/*
 * Checks full indexing of web sources, each served from the loopback interface while the agent
 * runs. crawl starts a small HTTP server on port 18081 over a folder, runs a command, and stops
 * the server in finally so the port is free for the next test. The Subversion and wiki tests start
 * their own servers on ports 18082 and 18083. search keys the found documents by title, so
 * assertions compare sorted title sets.
 */
package com.galtefen.axvdocsearch.core.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.standin.Host;
import com.galtefen.vdoc.standin.Run;
import com.galtefen.vdoc.standin.XWikiServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** Full indexing of a web site, a Subversion repository and an XWiki space, each from its loopback server, then searches. */
public class IndexWebSourcesJobsTest {
	static final File SAMPLES = new File("stubs/src/main/resources/vdoc.war/WEB-INF/storage/custom/configuration/axvdocsearch/samples/web");

	/** The documents found, by title. */
	static Map<String, Document> search(String searchName, String... constraints) throws Exception {
		// A TreeMap sorts the titles; two documents with the same title would keep only the last
		// one put.
		Map<String, Document> documents = new TreeMap<>();
		Run.results(searchName, constraints).get("default").forEach(document -> documents.put(document.getTitle(), document));
		return documents;
	}

	static void index(String agentName, int count) throws Exception {
		String printed = Run.agent(IndexJob.class.getName(), agentName);
		// Fails with the whole printed text as the message, so a wrong count shows what the agent
		// reported.
		assertTrue(printed, printed.contains("Count of indexed documents : " + count));
	}

	/** Indexes with the agent while the files of the folder are served on port 18081 as HTML without a charset. */
	static void crawl(File folder, String agentName, int count) throws Exception {
		crawl(folder, () -> index(agentName, count));
	}

	static void crawl(File folder, Run.Command command) throws Exception {
		// Bound to the loopback address only, on the port the sample indexes point to; a backlog
		// of 0 leaves the queue length to the system default.
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18081), 0);
		site.createContext("/", exchange -> {
			byte[] page = Files.readAllBytes(new File(folder, exchange.getRequestURI().getPath()).toPath());
			// No charset is sent, so decoding the page bytes falls to the encoding in the index
			// configuration.
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			// The response length is known in advance, so the body is sent with a fixed length
			// rather than chunked.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		site.start();
		try {
			command.run();
		} finally {
			// Stops at once, in finally, so a failing command still frees port 18081.
			site.stop(0);
		}
	}

	@Test
	public void crawlTakesThePagesUnderTheRootPathLevelByLevel() throws Exception {
		// Three pages fall inside the root path and the level limit of the sample index.
		crawl(SAMPLES, "IndexSampleWeb", 3);
		// every page says "sea": deep.html is on level 3 and outside.html is not under the root path
		Map<String, Document> found = search("sampleWebSearch", "contents=sea");
		assertEquals("[Ferry, Harbour guide, Tide tables]", found.keySet().toString());
		assertEquals("http://localhost:18081/site/boats/ferry.html", found.get("Ferry").getReference());
		// CONTENT holds the title, a newline, then the body text.
		assertEquals("Ferry\nThe ferry crosses the sea at dawn.", found.get("Ferry").getMCustomValues().get("CONTENT"));
	}

	@Test
	public void crawlTakesEachPageOnceOnItsShallowestLevelInTheConfiguredEncoding() throws Exception {
		// start links apple, pear and cafe; apple links back to start, then to pear and roots (level 3), which links cafe;
		// pear, first read on level 3, links fig, which is on level 3 from start's link to pear
		Map<String, String> links = Map.of("start", "apple pear cafe", "apple", "start pear roots", "roots", "cafe", "pear", "fig", "cafe", "", "fig", "");
		// Pages are written under target/crawl and served from target, so their addresses begin
		// with /crawl/.
		new File("target/crawl").mkdirs();
		for (String page : links.keySet()) {
			// Each word of the link list becomes an anchor, so "pear fig" turns into links to
			// pear.html and fig.html; an empty list gives a page with no links.
			Files.writeString(new File("target/crawl/" + page + ".html").toPath(), "<html><title>" + page + " crème</title><body>brûlée orchard "
					+ links.get(page).replaceAll("(\\w+)", "<a href=\"$1.html\">$1</a>") + "</body></html>");
		}
		// Six pages means every page is taken once, none twice through a cycle.
		crawl(new File("target"), "IndexSampleCrawl", 6);
		Map<String, Document> found = search("sampleCrawlSearch", "contents=orchard");
		assertEquals("[apple crème, cafe crème, fig crème, pear crème, roots crème, start crème]", found.keySet().toString());
		// The accents survive only if the configured encoding was used to read the page bytes.
		assertEquals("cafe crème\nbrûlée orchard", found.get("cafe crème").getMCustomValues().get("CONTENT"));
	}

	@Test
	public void aSecondCrawlOnTheSameExtensionTakesThePagesAgain() throws Exception {
		// Runs without a job, so the host is started and the extension initialized by hand.
		Host.start();
		Index index = XMLHelper.loadIndex("sampleWeb");
		index.getIndexExtension().initialize(index.getmParameters(), index);
		// as the job does for each locale of an index
		crawl(SAMPLES, () -> {
			// The extension is asked twice, once per locale; both calls must find all three pages,
			// so the first crawl leaves nothing that makes the second skip pages.
			assertEquals(3, index.getIndexExtension().getAllObjectsToIndex(Locale.ENGLISH).size());
			assertEquals(3, index.getIndexExtension().getAllObjectsToIndex(Locale.FRENCH).size());
		});
	}

	@Test
	public void svnTakesTheRepositoryFilesWithTheirTextFolderAndProperties() throws Exception {
		// The server script must exit with 0 before indexing starts.
		assertEquals(0, new ProcessBuilder("bash", ".ci/svn-server", "start").inheritIO().start().waitFor());
		try {
			index("IndexSampleSvn", 4);
			// The second agent reads another repository URL with the same server.
			index("IndexSampleSvnLang", 1);
		} finally {
			// Stopped in finally; its exit code is not checked.
			new ProcessBuilder("bash", ".ci/svn-server", "stop").inheritIO().start().waitFor();
		}
		assertEquals("[plan.txt]", search("sampleSvnSearch", "contents=dredging").keySet().toString());
		// A tag constraint alone finds the file whose property gives that project.
		assertEquals("[plan.txt]", search("sampleSvnSearch", "PROJECT=harbour").keySet().toString());
		Map<String, Document> docs = search("sampleSvnSearch", "FOLDER=/docs/");
		assertEquals("[buoy.gif, plan.txt]", docs.keySet().toString());
		assertEquals("Project of the plan", docs.get("plan.txt").getDescription());
		// The FILE tag starts with |, and each file adds its name, extension and address, each
		// followed by ¤.
		assertEquals("|plan.txt¤txt¤http://localhost:18082/svn/samples/docs/plan.txt¤", docs.get("plan.txt").getMCustomValues().get("FILE"));
		// a binary file is listed, but its content is not taken
		assertEquals("", docs.get("buoy.gif").getMCustomValues().get("FILE"));
		// the repository URL of sampleSvnLang ends in the folder lang(c++)
		assertEquals("[notes.txt]", search("sampleSvnLangSearch", "contents=lambdas").keySet().toString());
	}

	@Test
	public void xwikiTakesThePagesRenderedContentCommentsAndAttachments() throws Exception {
		// Serves the wiki pages from the samples folder on port 18083, behind the given user and
		// password.
		HttpServer wiki = XWikiServer.start(18083, new File(SAMPLES, "xwiki"), "reader:secret");
		try {
			index("IndexSampleWiki", 2);
		} finally {
			wiki.stop(0);
		}
		assertEquals("[Welcome aboard]", search("sampleWikiSearch", "contents=schooner").keySet().toString());
		assertEquals("[Welcome aboard]", search("sampleWikiSearch", "contents=sunset").keySet().toString());
		Map<String, Document> docs = search("sampleWikiSearch", "contents=crossings");
		assertEquals("[Welcome aboard]", docs.keySet().toString());
		// Attachments are listed in FILES in the same | and ¤ form as the FILE tags of other
		// sources.
		assertEquals("|timetable.txt¤txt¤http://localhost:18083/xwiki/bin/download/Harbour/Welcome/timetable.txt¤",
				docs.get("Welcome aboard").getMCustomValues().get("FILES"));
		assertEquals("[Moorings]", search("sampleWikiSearch", "contents=buoys").keySet().toString());
	}

	@Test
	public void xwikiTakesAUtf8PageAndAnAttachmentNamedWithASpaceAndSkipsAStrayFile() throws Exception {
		// Builds its own wiki tree under target/xwiki instead of the samples, so the added pages
		// do not change the other wiki test.
		new File("target/xwiki/Harbour/Cafe").mkdirs();
		Files.writeString(new File("target/xwiki/Harbour/Cafe/page.html").toPath(), "<html><title>Café</title><body>Café crème</body></html>");
		// A plain file directly in the space is not a page folder, and the count of 2 shows it is
		// skipped.
		Files.writeString(new File("target/xwiki/Harbour/notes.txt").toPath(), "not a page");
		// an attachment whose name holds a space
		new File("target/xwiki/Harbour/Tides/attachments").mkdirs();
		Files.writeString(new File("target/xwiki/Harbour/Tides/page.html").toPath(), "<html><title>Tides</title><body>Tides</body></html>");
		Files.writeString(new File("target/xwiki/Harbour/Tides/attachments/spring tides.txt").toPath(), "neap and spring");
		HttpServer wiki = XWikiServer.start(18083, new File("target/xwiki"), "reader:secret");
		try {
			index("IndexSampleWiki", 2);
		} finally {
			wiki.stop(0);
		}
		// The accented word is found only if the page was read as UTF-8.
		assertEquals("[Café]", search("sampleWikiSearch", "contents=crème").keySet().toString());
		// The text of an attachment whose file name holds a space is still fetched and indexed.
		assertEquals("[Tides]", search("sampleWikiSearch", "contents=neap").keySet().toString());
	}
}
