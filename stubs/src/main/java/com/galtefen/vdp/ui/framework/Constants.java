// Stand-in for the host platform UI framework: shared constants; only the members this plug-in uses.
package com.galtefen.vdp.ui.framework;

import java.io.File;
import java.net.URL;

public final class Constants {
	// The host's storage folder: the class-path folder vdoc.war/WEB-INF/storage when it is there.
	public static final String DEFAULT_STORAGE = storage();

	public enum ContainerFamily {
		PORTAL, EASYSITE
	}

	private Constants() {
	}

	private static String storage() {
		URL url = Constants.class.getClassLoader().getResource("vdoc.war/WEB-INF/storage");
		try {
			return url == null ? "vdoc.war/WEB-INF/storage" : new File(url.toURI()).getPath();
		} catch (Exception e) {
			return url.getPath();
		}
	}
}
