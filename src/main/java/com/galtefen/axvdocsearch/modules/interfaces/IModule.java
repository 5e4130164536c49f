/*
 * Base contract for the search and favorite modules, which only requires an uninitialize call.
 */
package com.galtefen.axvdocsearch.modules.interfaces;

public interface IModule {

	void uninitialize();
}
