// Stand-in for the host platform: the library's stored document; only the members this plug-in calls.
package com.galtefen.webdrive.om;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class DocumentNode {
	private final Map<String, Collection<DocumentProperty>> properties;

	public DocumentNode(Map<String, Collection<DocumentProperty>> properties) {
		this.properties = properties;
	}

	public Collection<DocumentProperty> getDocumentProperties(String name) {
		return properties.getOrDefault(name, Collections.emptyList());
	}
}
