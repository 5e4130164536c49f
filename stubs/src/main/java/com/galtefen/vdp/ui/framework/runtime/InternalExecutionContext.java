// Stand-in for the host platform UI framework: the execution context of one request, built by the runner from a base
// URL, a locale, the request parameters, the session attributes (a map kept across requests) and the response stream.
package com.galtefen.vdp.ui.framework.runtime;

import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdp.localization.interfaces.IFormatService;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class InternalExecutionContext implements IExecutionContext {
	public final Map<String, String> headers = new LinkedHashMap<>();
	private final URI baseUrl;
	private final Locale locale;
	private final Map<String, Object> parameters;
	private final Map<String, Object> session;
	private final OutputStream out;
	private PrintWriter writer;

	public interface IRequest extends IExecutionContext.IRequest {
		String getScheme();

		String getServerName();

		int getServerPort();

		String getContextPath();

		String getBaseUrl();
	}

	public InternalExecutionContext(String baseUrl, Locale locale, Map<String, Object> parameters, Map<String, Object> session, OutputStream out) {
		this.baseUrl = URI.create(baseUrl);
		this.locale = locale;
		this.parameters = parameters;
		this.session = session;
		// closing the response must not close the runner's stream
		this.out = new FilterOutputStream(out) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				this.out.write(b, off, len);
			}

			@Override
			public void close() throws IOException {
				flush();
			}
		};
	}

	// the request parameters, for the site module's view of the request
	public Map<String, Object> getParameters() {
		return parameters;
	}

	public Locale getLocale() {
		return locale;
	}

	// The stand-in has no application format service.
	public IFormatService getApplicationFormat() {
		return null;
	}

	@Override
	public IRequest getRequest() {
		return new IRequest() {
			@Override
			public String getParameter(String name) {
				Object value = parameters.get(name);
				if (value instanceof String[]) {
					String[] values = (String[]) value;
					return values.length == 0 ? null : values[0];
				}
				return value == null ? null : value.toString();
			}

			@Override
			public ISession getSession() {
				return new ISession() {
					@Override
					public Object getAttribute(String name) {
						return session.get(name);
					}

					@Override
					public void setAttribute(String name, Object value) {
						session.put(name, value);
					}

					@Override
					public void removeAttribute(String name) {
						session.remove(name);
					}
				};
			}

			@Override
			public String getScheme() {
				return baseUrl.getScheme();
			}

			@Override
			public String getServerName() {
				return baseUrl.getHost();
			}

			@Override
			public int getServerPort() {
				return baseUrl.getPort() < 0 ? 80 : baseUrl.getPort();
			}

			@Override
			public String getContextPath() {
				return baseUrl.getPath();
			}

			@Override
			public String getBaseUrl() {
				return baseUrl.toString();
			}
		};
	}

	@Override
	public IResponse getResponse() {
		return new IResponse() {
			@Override
			public OutputStream getOutputStream() {
				return out;
			}

			@Override
			public PrintWriter getWriter() {
				if (writer == null) {
					writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true) {
						@Override
						public void write(String s, int off, int len) {
							super.write(s, off, len);
							flush();
						}
					};
				}
				return writer;
			}

			@Override
			public void setContentType(String contentType) {
				headers.put("Content-Type", contentType);
			}

			@Override
			public void setHeader(String name, String value) {
				headers.put(name, value);
			}
		};
	}
}
