// Stand-in for the host platform SDK: stream copy and close helpers; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	public static void Copy(InputStream input, OutputStream output) throws IOException {
		input.transferTo(output);
		output.flush();
	}

	public static void CopySafe(InputStream input, OutputStream output) {
		try {
			Copy(input, output);
		} catch (IOException e) {
			Logger.getLogger(StreamUtils.class).error("Stream copy failed", e);
		}
	}

	public static void CloseSafe(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.getLogger(StreamUtils.class).warn("Stream close failed", e);
			}
		}
	}
}
