/*
 * Reads an XML file and sends its content to a URL, returning the response body as text.
 * runCommand joins the file's lines and passes them to getXmlByPosting. Both methods swallow every
 * exception, so an empty result can mean either an empty response or a failure at any step.
 */
package com.galtefen.axvdocsearch.tests.INavigationExtension.casePopUpNavigation.content;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Runner {

	protected String targetURL = "";

	protected String xmlFileName = "";

	public Runner(String url, String string) {
		targetURL = url;
		xmlFileName = string;
	}

	public String runCommand() {
		String commandResult = "";
		try {
			BufferedReader in = new BufferedReader(new FileReader(xmlFileName));
			String line;
			String xmlString = new String("".getBytes(), "UTF8");
			while ((line = in.readLine()) != null) {
				// Lines are joined with no separator, so the line breaks of the XML file are
				// dropped from the posted body.
				xmlString = xmlString + line;
			}
			in.close();
			commandResult = getXmlByPosting(targetURL, xmlString);
		} catch (Exception e) {
		}
		return commandResult;
	}

	protected String getXmlByPosting(String httpURL, String postData) {
		String content = "";
		int responseCode = 0;
		InputStream flux = null;
		BufferedInputStream bis = null;
		DataInputStream fluxLecture = null;

		try {
			URL u = new URL(httpURL);
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Only non-empty data switches the request to POST with a body; null or empty data
			// leaves the connection's default method and sends nothing.
			if (postData != null && !postData.equals("")) {
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				OutputStream outputStream = connection.getOutputStream();
				// getBytes with no argument encodes with the platform default charset.
				outputStream.write(postData.getBytes());
				outputStream.close();
			}

			responseCode = connection.getResponseCode();

			flux = connection.getInputStream();

			bis = new BufferedInputStream(flux);

			fluxLecture = new DataInputStream(bis);

			String ligne;
			// Each response line gets a trailing newline, so a body with lines "a" and "b" comes
			// back as "a\nb\n".
			while ((ligne = fluxLecture.readLine()) != null) {
				content += ligne + '\n';
			}

		} catch (Exception e) {
		} finally {
			// Each close has its own try because any of these streams is still null if the request
			// failed before it was created.
			try {
				fluxLecture.close();
			} catch (Exception e) {
			}
			try {
				flux.close();
			} catch (Exception e) {
			}
			try {
				bis.close();
			} catch (Exception e) {
			}
		}
		return content;
	}

}
