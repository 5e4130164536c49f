// Stand-in for an outside server of the host platform: a small replacement of an XWiki server, which cannot be had here.
// It answers only the paths that the plug-in's XWiki index calls, on a loopback port, from a folder of sample pages
// <folder>/<Space>/<Page>/ holding page.html (the page as rendered XHTML, titled by its <title>), comments.txt (one
// comment a line) and attachments/ (the page's files). Given user:password, it answers 401 to a request without that
// Basic login; without it, reads are anonymous, as for a public space.
//   java -cp target/classes com.galtefen.vdoc.standin.XWikiServer <port> <folder> [user:password]
package com.galtefen.vdoc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XWikiServer {
	private static final String REST = "/xwiki/rest/wikis/xwiki/spaces/";
	private static final String GET = "/xwiki/bin/get/";

	private XWikiServer() {
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : null);
	}

	public static HttpServer start(int port, File folder, String login) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String wiki = "http://localhost:" + port + "/xwiki";
		String basic = login == null ? null : "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8));
		server.createContext("/xwiki/", exchange -> {
			try {
				if (basic != null && !basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"XWiki\"");
					exchange.sendResponseHeaders(401, -1);
					return;
				}
				answer(exchange, folder, wiki);
			} catch (NoSuchFileException e) {
				exchange.sendResponseHeaders(404, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File folder, String wiki) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(GET)) {
			// the "get" action: the rendered page alone
			send(exchange, "text/html; charset=UTF-8", Files.readAllBytes(new File(folder, path.substring(GET.length()) + "/page.html").toPath()));
			return;
		}
		// <space>/pages[/<page>[/comments|/attachments[/<file>]]]
		String[] part = path.startsWith(REST) ? path.substring(REST.length()).split("/") : new String[0];
		if (part.length < 2 || !"pages".equals(part[1])) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		String space = part[0];
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (part.length == 2) {
			xml.append("<pages xmlns=\"http://www.xwiki.org\">");
			String[] pages = new File(folder, space).list((dir, name) -> new File(dir, name + "/page.html").isFile());
			if (pages == null) {
				throw new NoSuchFileException(space);
			}
			Arrays.sort(pages);
			for (String page : pages) {
				// Real XWiki page summaries carry more elements, such as fullName, space and
				// version; this stub sends only id, name, title and xwikiAbsoluteUrl.
				xml.append("<pageSummary>").append(element("id", "xwiki:" + space + "." + page)).append(element("name", page))
						.append(element("title", title(new File(folder, space + "/" + page + "/page.html"))))
						.append(element("xwikiAbsoluteUrl", wiki + "/bin/view/" + space + "/" + page)).append("</pageSummary>");
			}
			send(exchange, "application/xml", xml.append("</pages>").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		File page = new File(folder, space + "/" + part[2]);
		if (part.length == 3) {
			File html = new File(page, "page.html");
			// Unlike XWiki, whose page element also holds the page content, version and author,
			// this one has no content; the text comes only through the get action.
			xml.append("<page xmlns=\"http://www.xwiki.org\">").append(element("name", part[2])).append(element("title", title(html)))
					.append(element("created", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date(html.lastModified()))))
					.append(element("syntax", "xhtml/1.0")).append(element("xwikiAbsoluteUrl", wiki + "/bin/view/" + space + "/" + part[2]))
					.append("</page>");
		} else if ("comments".equals(part[3])) {
			File comments = new File(page, "comments.txt");
			xml.append("<comments xmlns=\"http://www.xwiki.org\">");
			int id = 0;
			for (String text : comments.exists() ? Files.readAllLines(comments.toPath()) : Arrays.<String> asList()) {
				// XWiki comments also carry an author and a date; here each has only an id counted
				// from 0 in line order, with the line as its text.
				xml.append("<comment>").append(element("id", String.valueOf(id++))).append(element("text", text)).append("</comment>");
			}
			xml.append("</comments>");
		} else if (part.length == 5) {
			send(exchange, "application/octet-stream", Files.readAllBytes(new File(page, "attachments/" + part[4]).toPath()));
			return;
		} else {
			// an attachment's version is the time its file last changed
			xml.append("<attachments xmlns=\"http://www.xwiki.org\">");
			File[] files = new File(page, "attachments").listFiles();
			for (File file : files == null ? new File[0] : files) {
				// XWiki numbers attachment versions, such as 1.1; here the version is the file's
				// change time in milliseconds.
				xml.append("<attachment>").append(element("name", file.getName())).append(element("size", String.valueOf(file.length())))
						.append(element("version", String.valueOf(file.lastModified())))
						.append(element("xwikiAbsoluteUrl", wiki + "/bin/download/" + space + "/" + part[2] + "/" + file.getName()))
						.append("</attachment>");
			}
			xml.append("</attachments>");
		}
		send(exchange, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String title(File html) throws IOException {
		Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(Files.readString(html.toPath()));
		return title.find() ? title.group(1).trim() : "";
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
