// Stand-in for the host platform: a stored static list whose option labels depend on the language; only the members this plug-in calls.
package com.galtefen.vdp.lists.domain;

import com.galtefen.vdoc.sdk.interfaces.IList;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class List implements IList {
	private final Map<String, Map<String, String>> labels;

	public List(Map<String, Map<String, String>> labels) {
		this.labels = labels;
	}

	public String getValueLabel(String value, String language) {
		Map<String, String> byLanguage = labels.get(value);
		return byLanguage == null ? null : byLanguage.get(language);
	}

	public Collection<? extends IOptionList.IOption> getOptions(String language) {
		Collection<Option> options = new ArrayList<>();
		for (String key : labels.keySet()) {
			String text = getValueLabel(key, language);
			options.add(new Option(key, text == null ? key : text));
		}
		return options;
	}

	private static class Option implements IOptionList.IOption {
		private final String key;
		private String text;

		Option(String key, String text) {
			this.key = key;
			this.text = text;
		}

		@Override
		public Object getKey() {
			return key;
		}

		@Override
		public String getText() {
			return text;
		}

		@Override
		public void setText(String text) {
			this.text = text;
		}
	}
}
