/*
 * Describes one search index: its name, lifecycle status, store path, locales, declared custom
 * tags, parameters, and full-text and backup settings. It also holds a controller and an
 * extension, each instantiated by reflection from a class name. getCCustomTag merges the declared
 * tags with tags from auto-definition extensions, which are loaded once and cached, and optionally
 * with system tags; getCustomTag searches that merged list by name. Index identity is the name
 * alone, as in hashCode and equals. The configuration is loaded lazily on first request.
 */
package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.beans.enums.LifeCycleStatus;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.extensions.interfaces.IAutoDefinitionExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.helpers.core.TagsHelper;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class Index {
	protected final static Logger log = Logger.getLogger(Index.class);
	protected LifeCycleStatus status = LifeCycleStatus.development;
	protected String name = "";
	protected String label = "";
	protected String controllerClass = "";
	protected IIndexController indexController = null;
	protected String extensionClass = "";
	protected IIndexExtension indexExtension = null;
	protected IndexConfiguration indexConfiguration = null;
	/**
	 * Extensions are queried only on the first getCCustomTag call made after at least one is
	 * registered. autoDefinitionsLoaded then stays true, so extensions added later contribute no
	 * tags.
	 */
	protected List<IAutoDefinitionExtension> lAutoDefinitionExtension = new ArrayList<>();
	protected boolean autoDefinitionsLoaded = false;
	/**
	 * Cache of auto-defined tags with the exceptions already removed. It is null until the first
	 * load.
	 */
	protected List<CustomTag> cAutoDefinitionCustomTag = null;
	protected String indexStorePath = "";
	protected String locales = "";
	protected boolean updateOnIndexedDocuments = true;
	protected List<CustomTag> cCustomTag = null;
	protected Map<String, Object> mParameters = null;
	protected FullText fullText = null;
	protected Backup backup = null;
	protected boolean indexArchives = false;

	public Index() {
		cCustomTag = new ArrayList<CustomTag>();
		mParameters = new HashMap<String, Object>();
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public IIndexController getIndexController() {
		return indexController;
	}

	public IIndexExtension getIndexExtension() {
		return indexExtension;
	}

	public String getIndexStorePath() {
		return indexStorePath;
	}
	public void setIndexStorePath(String indexStorePath) {
		this.indexStorePath = indexStorePath;
	}
	public String getLocales() {
		return locales;
	}
	public void setLocales(String locales) {
		this.locales = locales;
	}

	/**
	 * Returns a new list on each call, so changes to it do not touch the index. The order is
	 * declared tags, then cached auto-defined tags, then system tags when addCAllSystemCustomTag
	 * is true. For example, with declared tag x and one extension returning a, b and c with
	 * exception b, the result is x, a, c.
	 */
	public List<CustomTag> getCCustomTag(boolean addCAllSystemCustomTag) {
		List<CustomTag> cSytemCustomTag = new ArrayList<CustomTag>(cCustomTag);

		if(!lAutoDefinitionExtension.isEmpty()) {
			if(!autoDefinitionsLoaded) {
				this.cAutoDefinitionCustomTag = new ArrayList<>();
				for (IAutoDefinitionExtension autoDefinitionExtension : lAutoDefinitionExtension) {
					// A failing extension is logged and skipped, so the others still contribute.
					try {
						cAutoDefinitionCustomTag.addAll(autoDefinitionExtension.getAutoDefinedCustomTags());
					} catch (Exception e) {
						log.error(e);
					}
				}

				// Exceptions from all extensions are pooled and matched by exact name against
				// every auto-defined tag. A name listed by one extension therefore also removes a
				// tag of that name supplied by another.
				Set<String> exceptions = new HashSet<>();
				for (IAutoDefinitionExtension autoDefinitionExtension : lAutoDefinitionExtension) {
					exceptions.addAll(autoDefinitionExtension.getExceptions());
				}

				// Removes the auto-defined tags listed as exceptions
				for (String tagName : exceptions) {
					List<CustomTag> cTagToremove = new ArrayList<>();
					for (CustomTag tag : cAutoDefinitionCustomTag) {
						if(tag.getName().equals(tagName)) {
							cTagToremove.add(tag);
						}
					}
					cAutoDefinitionCustomTag.removeAll(cTagToremove);
				}
				autoDefinitionsLoaded = true;
			}
			if(cAutoDefinitionCustomTag != null) {
				cSytemCustomTag.addAll(cAutoDefinitionCustomTag);
			}

		}
		if (cCustomTag != null && addCAllSystemCustomTag) {
			cSytemCustomTag.addAll(TagsHelper.getCAllSystemCustomTag());
		}
		return cSytemCustomTag;
	}

	public boolean addCustomTag(CustomTag customTag) {
		return cCustomTag.add(customTag);
	}

	public void setCCustomTag(List<CustomTag> cCustomTag) {
		this.cCustomTag = cCustomTag;
	}

	/**
	 * Strips one trailing "_norm" before the lookup, so "title_norm" becomes "title" (10 minus 5
	 * characters). Other names are looked up as given.
	 */
	public CustomTag getNormalizeCustomTag(String normalizeCustomTagName) {
		if (normalizeCustomTagName.endsWith("_norm")) {
			return getCustomTag(normalizeCustomTagName.substring(0, normalizeCustomTagName.length()-"_norm".length()));
		} else {
			return getCustomTag(normalizeCustomTagName);
		}
	}

	/**
	 * Names equal to "contents" or ending in "_norm" or "_hash" give null at once. Otherwise the
	 * first non-null declared or auto-defined tag whose name matches exactly wins, with the system
	 * tag of that name as a fallback. Any exception is logged and null is returned. A call may
	 * trigger the one-time auto-definition load.
	 */
	public CustomTag getCustomTag(String customTagName) {
		if ("contents".equals(customTagName)
				|| customTagName.endsWith("_norm")
				|| customTagName.endsWith("_hash")) {
			return null;
		} else {
			CustomTag customTag = null;
			try {
				boolean found = false;
				Iterator<CustomTag> itCustomTag = getCCustomTag(false).iterator();
				while (itCustomTag.hasNext() && !found) {
					CustomTag tmpCustomTag = itCustomTag.next();
					if (tmpCustomTag != null) {
						if (tmpCustomTag.getName().equals(customTagName)) {
							customTag = tmpCustomTag;
							found = true;
						}
					}
				}	
				if (!found && IIndexController.IndexCustomTag.isSystemCustomTag(customTagName)) {
					customTag = TagsHelper.getSystemCustomTag(customTagName);
				}
			} catch (Exception e) {
				log.error(e);
			}
			return customTag;
		}
	}
	public String getControllerClass() {
		return controllerClass;
	}
	/**
	 * Stores the name, then creates a controller through the class's no-argument constructor. On
	 * any failure, including a class that does not implement IIndexController, the error is logged
	 * and the previous controller is kept.
	 */
	public void setControllerClass(String controllerClass) {
		this.controllerClass = controllerClass;
		Class controllerC;
		try {
			controllerC = Class.forName(controllerClass);
			if (controllerC != null) {
				indexController = (IIndexController)controllerC.newInstance();
			} else {
				throw new Exception("Unable to create index controller class");
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	public String getExtensionClass() {
		return extensionClass;
	}
	/**
	 * Uses the same reflective pattern as setControllerClass, for the IIndexExtension.
	 */
	public void setExtensionClass(String extensionClass) {
		this.extensionClass = extensionClass;
		Class extensionC;
		try {
			extensionC = Class.forName(extensionClass);
			if (extensionC != null) {
				indexExtension = (IIndexExtension)extensionC.newInstance();
			} else {
				throw new Exception("Unable to create index extension class");
			}
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	public boolean isUpdateOnIndexedDocuments() {
		return updateOnIndexedDocuments;
	}
	public void setUpdateOnIndexedDocuments(boolean updateOnIndexedDocuments) {
		this.updateOnIndexedDocuments = updateOnIndexedDocuments;
	}
	public Map<String, Object> getmParameters() {
		return mParameters;
	}
	public void setmParameters(Map<String, Object> mParameters) {
		this.mParameters = mParameters;
	}
	public FullText getFullText() {
		return fullText;
	}
	public void setFullText(FullText fullText) {
		this.fullText = fullText;
	}
	public Backup getBackup() {
		return backup;
	}
	public void setBackup(Backup backup) {
		this.backup = backup;
	}
	/**
	 * Loaded on the first call and kept. If loading yields null, it is attempted again on the next
	 * call.
	 */
	public IndexConfiguration getIndexConfiguration() {
		if(indexConfiguration == null) {
			indexConfiguration = IndexConfiguration.loadIndexConfiguration(this);
		}

		return indexConfiguration;
	}

	/**
	 * Registers the new instance only when creation succeeds and returns it, or logs a reflective
	 * failure and returns null. A class that does not implement IAutoDefinitionExtension raises
	 * ClassCastException to the caller. Its tags are included only if it is registered before the
	 * first getCCustomTag call.
	 */
	public IAutoDefinitionExtension addAutoDefinitionExtension(String className) {
		Class c;
		try {
			c = Class.forName(className);
			IAutoDefinitionExtension autoDefinitionExtension = (IAutoDefinitionExtension)c.newInstance();
			lAutoDefinitionExtension.add(autoDefinitionExtension);
			return autoDefinitionExtension;
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			log.error(e);
		}

		return null;
	}

	public LifeCycleStatus getStatus() {
		return status;
	}

	public void setStatus(LifeCycleStatus status) {
		this.status = status;
	}

	public boolean isIndexArchives() {
		return indexArchives;
	}

	public void setIndexArchives(boolean indexArchives) {
		this.indexArchives = indexArchives;
	}

	@Override
	public int hashCode(){
		return new HashCodeBuilder().append(name).toHashCode();
	}

	/**
	 * Equal names mean equal indexes, regardless of other settings.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if ((obj instanceof Index)) {
			Index other = (Index) obj;
			if (name.equals(other.getName()))
				return true;
		}
		return false;
	}
}
