// Stand-in for the host platform SDK: something that writes itself to a writer; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces.ui;

import java.io.IOException;
import java.io.Writer;

public interface IWritable {
	void write(Writer out) throws IOException;
}
