// Stand-in for the host platform: the site (EasySite) module; the web sites, topics and pages it holds.
package com.galtefen.vdoc.standin;

import com.galtefen.easysite.dao.domain.impl.PageImpl;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IPageContainer;
import com.galtefen.vdoc.sdk.interfaces.ISite;
import com.galtefen.vdoc.sdk.interfaces.ITopic;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;

import java.util.Collection;

import org.w3c.dom.Element;

public class SiteModule extends ContentModule implements ISiteModule {
	@Override
	public String getProtocolURI(IPageContainer pageContainer) {
		return ((Held) pageContainer).getProtocolURI();
	}

	@Override
	public ISite getSiteByName(IContext context, String name) {
		return Host.find("site", name);
	}

	@Override
	public Collection<ITopic> getTopics(IContext context, ISite site) {
		return ((Held) site).children("topic");
	}

	@Override
	public Collection<ITopic> getTopics(IContext context, ITopic topic) {
		return ((Held) topic).children("topic");
	}

	@Override
	public Collection<IPageContainer> getPageContainers(IContext context, ISite site) {
		return ((Held) site).children("page");
	}

	@Override
	public Collection<IPageContainer> getPageContainers(IContext context, ITopic topic) {
		return ((Held) topic).children("page");
	}

	/** The EasySite side of the current request: the site's address, the request parameters, the page's markers (given with the request). */
	@Override
	public ISiteExecutionContext getExecutionContext() {
		InternalExecutionContext request = Navigator.getNavigator().getExecutionContext();
		return new ISiteExecutionContext() {
			@Override
			public String getBaseSiteUrl() {
				return request.getRequest().getBaseUrl() + "/easysite";
			}

			@Override
			public IRequest getRequest() {
				return request::getParameters;
			}

			@Override
			public IMarkerModel getMarkerModel() {
				return name -> request.getRequest().getParameter(name);
			}
		};
	}

	/** The text of the page held at this address (/www/news/launch), or null. */
	public static String content(String uri) {
		for (Page page : Host.<Page>all("page")) {
			if (page.getURI().equals(uri)) {
				return page.text("content");
			}
		}
		return null;
	}

	public static class Page extends Held implements IPageContainer {
		Page(Element element, String id) {
			super(element, id);
		}

		@Override
		public boolean isActive() {
			return !"false".equals(attr("active"));
		}

		@Override
		public boolean isIncludedToIndex() {
			return !"false".equals(attr("indexed"));
		}

		/** The stored page, whose parent node is its topic (or site). */
		@Override
		public Object getNativeObject() {
			return new PageImpl(((HostNode) Host.held(element.getParentNode())).getPath());
		}

		@Override
		public String getURI() {
			return ((HostNode) Host.held(element.getParentNode())).getPath() + "/" + getName();
		}
	}
}
