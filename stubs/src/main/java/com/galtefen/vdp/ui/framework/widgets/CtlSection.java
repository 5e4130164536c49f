// Stand-in for the host platform UI framework: a section of a screen: named entries (label + widgets), sub-sections
// and an optional content widget. Entries are looked up in the sub-sections too.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdp.ui.framework.composites.base.ISection;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Entries sit in a list and sub-sections in a linked list; a name lookup checks this section's
 * entries first, then each sub-section in order. Removal searches the sub-sections only when the
 * entry is not held here.
 */
public class CtlSection extends Widget implements ISection {
	public static class Entry extends Widget {
		private final String name;
		private final CtlText text;
		private final List<Widget> widgets = new ArrayList<>();
		private String title;

		Entry(String name, CtlText text, Widget widget) {
			this.name = name;
			this.text = text;
			widgets.add(widget);
		}

		public String getName() {
			return name;
		}

		public CtlText getText() {
			return text;
		}

		public Collection<Widget> getWidgets() {
			return widgets;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return name + (title == null ? "" : " (" + title + ")");
		}
	}

	private final List<Entry> entries = new ArrayList<>();
	private LinkedList<CtlSubSection> subSections = new LinkedList<>();
	private String name;
	private int cols = 1;
	private boolean loaded;
	private Widget content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// the system name is the name sections are found by
	public void setSysname(String sysname) {
		this.name = sysname;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	// an entry replaces the one of the same name
	public Entry addEntry(String name, CtlText label, Widget widget) {
		entries.removeIf(existing -> existing.getName().equals(name));
		Entry entry = new Entry(name, label, widget);
		entries.add(entry);
		return entry;
	}

	public Entry getEntryByName(String name) {
		for (Entry entry : entries) {
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		for (CtlSubSection subSection : subSections) {
			Entry entry = subSection.getEntryByName(name);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	public void removeEntry(Entry entry) {
		if (!entries.remove(entry)) {
			for (CtlSubSection subSection : subSections) {
				subSection.removeEntry(entry);
			}
		}
	}

	public LinkedList<CtlSubSection> getSubSections() {
		return subSections;
	}

	public void setSubSections(LinkedList<CtlSubSection> subSections) {
		// A null list becomes an empty one, so the lookups never loop over null.
		this.subSections = subSections == null ? new LinkedList<>() : subSections;
	}

	public CtlSubSection getSubSectionByName(String name) {
		for (CtlSubSection subSection : subSections) {
			if (name.equals(subSection.getName())) {
				return subSection;
			}
		}
		return null;
	}

	public Widget getContent() {
		return content;
	}

	public void setContent(Widget content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "section " + name + " cols " + cols + (loaded ? " loaded" : "");
	}
}
