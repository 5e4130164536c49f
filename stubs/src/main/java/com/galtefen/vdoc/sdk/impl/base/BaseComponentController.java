// Stand-in for the host platform SDK: base of the controllers of EasySite components.
package com.galtefen.vdoc.sdk.impl.base;

import com.galtefen.vdoc.sdk.interfaces.IRenderModel;

public abstract class BaseComponentController {
	protected abstract void prepareModel(IRenderModel renderModel) throws Exception;

	protected abstract void processEvent(String eventName, String referenceId) throws Exception;
}
