// Stand-in for the host platform UI framework: reads templates, and caches the ones loaded by name from the class path.
package com.galtefen.vdp.ui.framework.template;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TemplateFactory {
	private static final Map<String, Template> CACHE = new ConcurrentHashMap<>();

	private TemplateFactory() {
	}

	public static Template parseTemplate(Reader reader) throws IOException {
		StringWriter text = new StringWriter();
		reader.transferTo(text);
		return new Template(text.toString());
	}

	// Loads the template resource next to the given class (or at the class-path root), once.
	public static Template getTemplate(Class<?> owner, String name) throws IOException {
		String key = owner.getName() + "/" + name;
		Template template = CACHE.get(key);
		if (template == null) {
			InputStream in = owner.getResourceAsStream(name);
			if (in == null) {
				in = owner.getClassLoader().getResourceAsStream(name);
			}
			if (in == null) {
				throw new IOException("Template not found: " + name);
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				template = parseTemplate(reader);
			}
			CACHE.put(key, template);
		}
		return template;
	}

	public static void clearCache() {
		CACHE.clear();
	}
}
