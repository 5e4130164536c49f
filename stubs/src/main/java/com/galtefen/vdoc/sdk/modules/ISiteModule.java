// Stand-in for the host platform SDK: the site module (sites, topics, pages); only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IPageContainer;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.interfaces.ISite;
import com.galtefen.vdoc.sdk.interfaces.ITopic;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.Collection;
import java.util.Map;

public interface ISiteModule extends IBaseSiteModule {
	IContext getContextByLogin(String login);

	IUser getLoggedOnUser();

	IElement getElementByProtocolURI(String protocolURI);

	String getProtocolURI(IPageContainer pageContainer);

	ISite getSiteByName(IContext context, String name);

	Collection<ITopic> getTopics(IContext context, ISite site);

	Collection<ITopic> getTopics(IContext context, ITopic topic);

	Collection<IPageContainer> getPageContainers(IContext context, ISite site);

	Collection<IPageContainer> getPageContainers(IContext context, ITopic topic);

	ISiteExecutionContext getExecutionContext();

	ISecurityController getSecurityController(ISecuritySupport element);

	interface ISiteExecutionContext {
		String getBaseSiteUrl();

		IRequest getRequest();

		IMarkerModel getMarkerModel();

		interface IRequest {
			Map<String, Object> getParameterMap();
		}

		interface IMarkerModel {
			Object getValue(String name);
		}
	}
}
