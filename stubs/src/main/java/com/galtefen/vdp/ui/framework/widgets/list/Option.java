// Stand-in for the host platform UI framework: an option of a list (key, text, param); options are equal when their keys are.
package com.galtefen.vdp.ui.framework.widgets.list;

import java.util.Objects;

public class Option {
	private final Object key;
	private String text;
	private Object param;

	public Option(Object key, String text) {
		this.key = key;
		this.text = text;
	}

	public Object getKey() {
		return key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Option && Objects.equals(key, ((Option) other).key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}

	@Override
	public String toString() {
		return key + "=" + text + (param == null ? "" : " (" + param + ")");
	}
}
