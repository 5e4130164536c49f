// Stand-in for the host platform SDK: host settings; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IConfiguration {
	String getProperty(String name);

	String getStringProperty(String name);

	String getStringProperty(String name, String defaultValue);

	boolean getBooleanProperty(String name, boolean defaultValue);

	int getIntegerProperty(String name, int defaultValue);
}
