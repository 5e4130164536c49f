// Stand-in for the host platform: the portal translation service; only the members this plug-in calls.
package com.galtefen.vdocportal.translation.services;

import java.util.Locale;

import org.apache.turbine.services.resources.TurbineResources;

public class TranslationServiceAccess {
	/** The host's default language is Turbine's setting locale.default.language. */
	public static String getDefaultLanguage() {
		return TurbineResources.getString("locale.default.language", Locale.getDefault().getLanguage());
	}

	/** Labels are not translated here: a label is returned as it is. */
	public static String getTranslation(String label, Locale locale, int type, Object[] parameters) {
		return label;
	}
}
