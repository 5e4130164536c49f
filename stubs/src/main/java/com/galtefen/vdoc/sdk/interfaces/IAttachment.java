// Stand-in for the host platform SDK: a file attached to an element; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import com.galtefen.vdoc.sdk.supports.IUriSupport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public interface IAttachment extends IUriSupport {
	String getName();

	String getShortName();

	long getSize();

	Date getModifiedDate();

	void getContent(File file) throws IOException;

	void getContent(OutputStream outputStream) throws IOException;
}
