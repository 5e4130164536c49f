// Stand-in for the host platform: access to the host's internal managers; here managers the runner sets.
package com.galtefen.vdoc;

import com.galtefen.vdoc.directory.domain.Organization;
import com.galtefen.vdoc.sdk.interfaces.IProject;

public class VDocManagers {
	private static IDirectoryManager directoryManager;
	private static IProjectManager projectManager;

	public static void setManagers(IDirectoryManager directory, IProjectManager project) {
		directoryManager = directory;
		projectManager = project;
	}

	public static IDirectoryManager getDirectoryManager() {
		return directoryManager;
	}

	public static IProjectManager getProjectManager() {
		return projectManager;
	}

	public interface IDirectoryManager {
		Organization getOrganizationByName(String name);
	}

	public interface IProjectManager {
		IProject getProjectByName(String name, Organization organization);
	}
}
