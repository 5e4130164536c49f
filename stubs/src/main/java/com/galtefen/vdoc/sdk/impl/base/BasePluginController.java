// Stand-in for the host platform SDK: base of the controllers of EasySite plugins. The host hands the controller its
// plugin (setPlugin): the plugin's scope (a resource holding its settings) and its configuration element.
package com.galtefen.vdoc.sdk.impl.base;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IPluginRequest;
import com.galtefen.vdoc.sdk.interfaces.IRenderModel;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IVirtualPage;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import org.w3c.dom.Element;

import java.util.Collection;

public abstract class BasePluginController {
	public static class Plugin {
		private final IResource scope;
		private final Configuration configuration;

		public Plugin(IResource scope, Element searchElement) {
			this.scope = scope;
			this.configuration = new Configuration(searchElement);
		}

		public IResource getScope() {
			return scope;
		}

		public Configuration getConfiguration() {
			return configuration;
		}
	}

	public static class Configuration {
		private final Element searchElement;

		Configuration(Element searchElement) {
			this.searchElement = searchElement;
		}

		public Element getSearchElement() {
			return searchElement;
		}
	}

	private Plugin plugin;
	private ISiteModule siteModule;

	public Plugin getPlugin() {
		return plugin;
	}

	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
	}

	public ISiteModule getSiteModule() {
		if (siteModule == null) {
			siteModule = Modules.getSiteModule();
		}
		return siteModule;
	}

	protected abstract void buildModel(Object object, IRenderModel renderModel) throws Exception;

	protected abstract void completePage(IVirtualPage virtualPage) throws Exception;

	protected abstract Object getObject(IPluginRequest pluginRequest) throws Exception;

	protected abstract String getObjectUniqueIdentifier(IPluginRequest pluginRequest) throws Exception;

	protected abstract IPluginRequest getPluginRequest(Object object) throws Exception;

	protected abstract IPluginRequest getPluginRequest(String uniqueIdentifier) throws Exception;

	protected abstract String preparePage(IPluginRequest pluginRequest, IRenderModel renderModel) throws Exception;

	protected abstract Collection search(String pattern, int limit) throws Exception;
}
