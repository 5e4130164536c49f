// Stand-in for the host platform: access to the directory structure managers; here a manager the runner sets.
package com.galtefen.vdoc.directory.classes;

import java.util.Collection;

public class StructureHelper {
	private static ILocalizationManager localizationManager;

	public static void setLocalizationManager(ILocalizationManager manager) {
		localizationManager = manager;
	}

	public static ILocalizationManager getLocalizationManager() {
		return localizationManager;
	}

	public interface ILocalizationManager {
		Collection<String> getChilds(String parentTypeName);
	}
}
