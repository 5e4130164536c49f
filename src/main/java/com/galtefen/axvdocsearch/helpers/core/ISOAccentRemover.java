package com.galtefen.axvdocsearch.helpers.core;

/**
 * Replaces the accented letters of ISO-8859-1 (plus the ISO-8859-15 additions) by their plain
 * ASCII letters, e.g. "Élève à Noël" gives "Eleve a Noel" and "cœur" gives "coeur". Other
 * characters are kept.
 */
public class ISOAccentRemover {
	/**
	 * Parallel tables: the character at index i of ACCENTED becomes the one at index i of PLAIN,
	 * so both must keep the same length.
	 */
	private static final String ACCENTED = "ÀÁÂÃÄÅÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝŠŽŸàáâãäåçèéêëìíîïðñòóôõöøùúûüýÿšž";
	private static final String PLAIN    = "AAAAAACEEEEIIIIDNOOOOOOUUUUYSZYaaaaaaceeeeiiiidnoooooouuuuyysz";

	/**
	 * Returns null for null.
	 */
	public static String getString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			int pos = ACCENTED.indexOf(c);
			if (pos >= 0) {
				sb.append(PLAIN.charAt(pos));
			} else {
				// Ligatures and ß become two letters, so the output can be longer than the input.
				switch (c) {
				case 'Æ': sb.append("AE"); break;
				case 'æ': sb.append("ae"); break;
				case 'Œ': sb.append("OE"); break;
				case 'œ': sb.append("oe"); break;
				case 'ß': sb.append("ss"); break;
				default: sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
