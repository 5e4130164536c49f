// Stand-in for the host platform SDK: the request, response and session of one call; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces.runtime;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public interface IExecutionContext {
	IRequest getRequest();

	IResponse getResponse();

	interface IRequest {
		String getParameter(String name);

		ISession getSession();
	}

	interface IResponse {
		OutputStream getOutputStream() throws IOException;

		PrintWriter getWriter() throws IOException;

		void setContentType(String contentType);

		void setHeader(String name, String value);
	}

	interface ISession {
		Object getAttribute(String name);

		void setAttribute(String name, Object value);

		void removeAttribute(String name);
	}
}
