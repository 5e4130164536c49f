// Stand-in for the host platform: the portal module, whose configuration is the host settings file read by Turbine.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IConfiguration;
import com.galtefen.vdoc.sdk.modules.IPortalModule;

import org.apache.turbine.services.resources.TurbineResources;

public class PortalModule implements IPortalModule, IConfiguration {
	@Override
	public IConfiguration getConfiguration() {
		return this;
	}

	/** Labels are not translated here: a key is its own label. */
	@Override
	public String getStaticString(String key) {
		return key;
	}

	@Override
	public String getProperty(String name) {
		return TurbineResources.getString(name);
	}

	@Override
	public String getStringProperty(String name) {
		return TurbineResources.getString(name);
	}

	@Override
	public String getStringProperty(String name, String defaultValue) {
		return TurbineResources.getString(name, defaultValue);
	}

	@Override
	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return TurbineResources.getBoolean(name, defaultValue);
	}

	@Override
	public int getIntegerProperty(String name, int defaultValue) {
		return TurbineResources.getInt(name, defaultValue);
	}
}
