/*
 * Component controller whose model preparation and event handling are both empty, so it adds
 * nothing to the render model and ignores every event.
 */
package com.galtefen.axvdocsearch.ui.easysite.controllers;

import com.galtefen.vdoc.sdk.impl.base.BaseComponentController;
import com.galtefen.vdoc.sdk.interfaces.IRenderModel;

public class VDocSearchController extends BaseComponentController {
	private static final long serialVersionUID = 3820254802741868766L;

	@Override
	protected void prepareModel(IRenderModel renderModel) throws Exception {
	}

	@Override
	protected void processEvent(String eventName, String referenceId)
			throws Exception {
	}
}
