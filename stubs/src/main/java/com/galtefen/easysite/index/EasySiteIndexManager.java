// Stand-in for the host platform EasySite module: gives the text to index of a page by reading the page at its URL.
// The index mode (anonymous or connected) is sent as the request header X-EasySite-Index-Mode.
package com.galtefen.easysite.index;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public final class EasySiteIndexManager {
	private EasySiteIndexManager() {
	}

	public static String getContentToIndexForUrl(String url, String indexMode) {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setRequestProperty("X-EasySite-Index-Mode", indexMode);
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
