// Stand-in for the host platform utilities: stream helpers; only the members this plug-in calls.
package com.galtefen.vdp.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
	private StreamUtils() {
	}

	public static void CloseSafe(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// closing quietly is the point of this helper
			}
		}
	}
}
