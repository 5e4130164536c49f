package com.galtefen.axvdocsearch.extensions.implementation.ISecurityExtension;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IMemorySecurityIndexation;
import com.galtefen.easysite.resources.EasySiteResourceExtension;
import com.galtefen.vdoc.core.helpers.ProtocolURIHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IForumModule;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.galtefen.vdoc.sdk.modules.IModule;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.joor.Reflect;

/**
 * vDoc Default ISecurityExtension.
 */
public class VDocSecurityExtension implements IMemorySecurityIndexation
{
	/**
	 * Types of resource - one SDK module by type
	 */
	public enum SecurityType
	{
		Resource,
		Library,
		Directory,
		Site,
		Forum
	}
	
	/** Class logger **/
	protected static final Logger log = Logger.getLogger(VDocSecurityExtension.class);
	/** List of security modules we still need (initialized during calculation) **/
	protected Map<SecurityType, IModule> securityModuleList = null;
	/** Associated User **/
	protected IUser user = null; 
	/** Empty constructor */
	public VDocSecurityExtension(){ super(); }
	/** Initializes controller properties. */
	public void initialize(Map<String, Object> parameters, IUser user, Search search)
	{
		this.user = user;
		this.securityModuleList = new HashMap<SecurityType, IModule>();
	}
	/**
	 * Returns the SecurityType of given resource from its protocol URI
	 * @param protocolURI The protocol URI identifying the resource
	 * @return The SecurityType
	 * @throws ModuleException
	 */
	protected SecurityType getSecurityType(String protocolURI) throws ModuleException {
		// protocolURI can be null
		if (protocolURI == null) {
			return null;
		}
		
		String objectProtocolURI = ProtocolURIHelper.removeScheme(protocolURI);
		
		// Only URIs under vdoc/ are classified by their first path segment; anything else falls to
		// Resource.
		if (objectProtocolURI != null && objectProtocolURI.startsWith("vdoc/")) {
			objectProtocolURI = objectProtocolURI.substring("vdoc/".length());
			// Keeps the segment up to the next slash, e.g. "vdoc/document/42" gives "document". A
			// URI with no slash after that segment makes indexOf return -1 and substring throws.
			objectProtocolURI = objectProtocolURI.substring(0,objectProtocolURI.indexOf("/"));
			
			if ("forumspace".equals(objectProtocolURI) || "forum".equals(objectProtocolURI)) {
				return SecurityType.Forum;
			}
			
			if ("thumbnail".equals(objectProtocolURI) || "document".equals(objectProtocolURI) || "fileCenterFolder".equals(objectProtocolURI) || "fileCenterCategory".equals(objectProtocolURI) || "datastore".equals(objectProtocolURI) || "fileCenterResourceDefinition".equals(objectProtocolURI)) {
				return SecurityType.Library;
			}
			
			if ("user".equals(objectProtocolURI) || "organization".equals(objectProtocolURI) || "group".equals(objectProtocolURI) || "localization".equals(objectProtocolURI)) {
				return SecurityType.Directory;
			}
			
			// site resources are recognized by their URI prefix
			String[] uriPrefixes = EasySiteResourceExtension.URI_PREFIXES ;
			for (String prefix : uriPrefixes) {
				if (prefix.equals(objectProtocolURI)) {
					return SecurityType.Site;	
				}	
			}
		}
		
		// default case
		return SecurityType.Resource;
	}
	/**
	 * Returns the IModule of given resource from its type
	 * @param securityType The type of resource we need to check the security against
	 * @return The IModule
	 */
	protected IModule getModule(SecurityType securityType)
	{
		// Modules are fetched once per type and cached until uninitialize releases them.
		IModule module = this.securityModuleList.get(securityType);
		
		if (module == null) {
			switch (securityType) {
			case Directory	: 	module = Modules.getDirectoryModule();	break;
			case Forum		: 	module = Modules.getForumModule();		break;
			case Library	: 	module = Modules.getLibraryModule();	break;
			case Site		: 	module = Modules.getSiteModule();		break;
			// No default branch: a null type (null URI) throws in the switch.
			case Resource	: 	module = Modules.getWorkflowModule();	break;
			}
			this.securityModuleList.put(securityType, module);
		}
		
		return module;
	}
	/**
	 * Manager method for security controller of given module (by reflection)
	 * @param module Module holding security 
	 * @param securitySupport ISecuritySupport
	 * @return The ISecurityController
	 */
	protected ISecurityController getSecurityController(IModule module, ISecuritySupport securitySupport)
	{
		// Called by reflection because getSecurityController is not on the IModule interface.
		return Reflect.on(module).call("getSecurityController", securitySupport).get();
	}
	/**
	 * Manager method for getting Element associated to the given protocol URI (by reflection)
	 * @param module Module we must retrieve the information from
	 * @param protocolURI Protocol URI we want to identify via the vDoc SDK
	 * @return The ISecuritySupport Element
	 */
	protected IElement loadElement(IModule module, String protocolURI)
	{
		return Reflect.on(module).call("getElementByProtocolURI", protocolURI).get();
	}
	/** {@inheritDoc} */
	public boolean isAllowed(Document document) throws Exception
	{
		boolean allowed = false;
		IElement element =null;

		try
		{
			if(document == null)
				throw new Exception("AxVDocSearch document is null");
	
			// Documents without a URI have nothing to check against and are always allowed.
			if(document.getUri() == null || "".equals(document.getUri().trim()))
				return true;
		
			IModule module = getModule( getSecurityType(document.getUri()) );
			element = loadElement(module, document.getUri());
			if(element == null || module == null)
				throw new SDKException("Unable to get IProtocolSupport from document's URI");

			if(! (element instanceof ISecuritySupport) )
				throw new SDKException("Object doesn't implement ISecuritySupport; we can't apply VDocSecurityExtension");			
			ISecurityController securityController = getSecurityController( module, (ISecuritySupport)element );
			if(securityController == null)
				throw new SDKException("Unable to get ISecurityController");
	
			// Workflow and directory modules take a numeric permission level; the others take a
			// named "read" permission.
			if( (module instanceof IWorkflowModule) || (module instanceof IDirectoryModule)) 
			{
				if(securityController.checkPermission(user, 10))
				{
					allowed = true; 
				}			
			}
			else if( (module instanceof ILibraryModule) || (module instanceof ISiteModule) || (module instanceof IForumModule) )
			{
				if(securityController.checkPermission(user, null, "read"))
				{
					allowed = true; 
				}
			}
		}
		catch(Exception e)
		{
			log.error(e);
		}
		return allowed; 
	}
	/** Called by engine when initialization is not necessary anymore */
	public void uninitialize()
	{
		try {
			// Releases every module cached by getModule; called after initialize, otherwise the
			// map is null and the warning path is taken.
			for (IModule module : this.securityModuleList.values()) {
				Modules.releaseModule(module);
			}
		}
		catch (Exception e) {
			log.warn(e);			
		}
	}
}
