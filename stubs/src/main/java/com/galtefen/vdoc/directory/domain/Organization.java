// Stand-in for the host platform: the directory's organization entity; only the members this plug-in calls.
package com.galtefen.vdoc.directory.domain;

public class Organization {
	private final String name;

	public Organization(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
