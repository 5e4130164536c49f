// Stand-in for the host platform: turns a label into a system name (ASCII letters, digits and underscores).
package com.galtefen.commons.utils.sysname;

import java.text.Normalizer;

public class SystemNameGenerator {
	public static String generateSysName(String label) {
		String ascii = Normalizer.normalize(label, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return ascii.trim().replaceAll("[^A-Za-z0-9_]", "_");
	}
}
