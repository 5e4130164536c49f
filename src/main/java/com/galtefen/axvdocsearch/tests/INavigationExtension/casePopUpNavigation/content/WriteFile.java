/*
 * Command-line entry point that posts ImportLineDataUniverse.xml to the local navigation XML
 * controller through Runner and prints the response.
 */
package com.galtefen.axvdocsearch.tests.INavigationExtension.casePopUpNavigation.content;

public class WriteFile {

	public static void main(String[] args) {
		try {
			Runner r =
					new Runner(
							"http://localhost:8080/vdoc/navigation/sdk?Controller=xml",
							"src/main/java/com/galtefen/axvdocsearch/tests/INavigationExtension/casePopUpNavigation/content/ImportLineDataUniverse.xml");
			System.out.println(r.runCommand());
		} catch (Exception e) {
		}
	}

}
