/*
 * Indexes the resources of a workflow catalog. initialize obtains the workflow, project and
 * directory modules and a context for the subclass login, then stores the index. After that, each
 * getter casts the source object to a resource and derives one index value: its id, name, title,
 * creation date, URI, hyperlink, custom tag values, attachment hashes or attachment content.
 * Subclasses supply the project, organization, login, catalog and definition names. initialize
 * must run before any getter, because the getters read the modules and index it sets; uninitialize
 * releases the modules.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.File;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.helpers.ResourceValuesGetter;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.common.AbstractCommonIndexExtension;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.common.ResourceCommonIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.common.ICommonIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport;
import com.galtefen.axvdocsearch.helpers.core.FilesHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IProjectModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.supports.IUriSupport;
import com.galtefen.vdoc.sdk.utils.DateUtils;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class VDPJResourceIndexExtension implements
		IIndexExtension, IFileHashSupport {

	/**
	 * Tag names treated as system keys: the four fixed names handled in getCustomTagValue plus
	 * those of the common extensions. Because it is a static HashSet, repeated initialization adds
	 * no duplicate names.
	 */
	public static final Collection<String> cSystemKey = new HashSet<String>();
	
	protected static final Logger log = Logger
	.getLogger(VDPJResourceIndexExtension.class);

	/**
	 * Common extensions consulted for system keys not handled directly; static, so every instance
	 * shares it and each initialize replaces it.
	 */
	public static Collection<ICommonIndexExtension> cCommonIndexExtension = new HashSet<ICommonIndexExtension>();
	
	protected IWorkflowModule iWorkflowModule = null;
	protected IProjectModule iProjectModule = null;
	protected IDirectoryModule iDirectoryModule = null;
	protected Index index = null;

	protected IContext context = null;
	
	public VDPJResourceIndexExtension() {
		super();
	}

	public void initialize(Map<String, Object> parameters, Index index) {
		// Rebuilt before the system keys are read from it, so getSystemKeys sees only the resource
		// common extension.
		cCommonIndexExtension = new HashSet<ICommonIndexExtension>();
		cCommonIndexExtension.add(new ResourceCommonIndexExtension());
		
		cSystemKey.add("CATALOGNAME");
		cSystemKey.add("RESOURCEDEFINITIONNAME");
		cSystemKey.add("ORGANIZATIONNAME");
		cSystemKey.add("PROJECTNAME");
		cSystemKey.addAll(AbstractCommonIndexExtension
				.getSystemKeys(cCommonIndexExtension));
		
		iWorkflowModule = Modules.getWorkflowModule();
		iProjectModule = Modules.getProjectModule();
		iDirectoryModule = Modules.getDirectoryModule();
		
		// The context comes from the subclass login, so getContextLogin must already answer when
		// initialize is called.
		context = iWorkflowModule.getContextByLogin(getContextLogin());
		
		this.index = index;
	}
	
	public abstract String getProjectName();

	public abstract String getOrganizationName();

	public abstract String getContextLogin();
	
	public abstract String getCatalogName();

	public abstract int getCatalogType();
	
	public abstract Collection<String> getCResourceDefinitionName();

	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale,
			Object sourceObject) {
		return new ArrayList<Object>();
	}

	/**
	 * Returns the values for one custom tag. The four fixed names are resolved through the
	 * resource definition and its catalog's project and organization, names claimed by a common
	 * extension are delegated, and any other name is loaded by ResourceValuesGetter. Any exception
	 * is logged as a warning and the list built so far is returned, usually empty, so indexing of
	 * other tags goes on.
	 */
	public Collection<Object> getCustomTagValue(Locale locale,
			Object sourceObject, CustomTag customTag) {
		List<Object> cObject = new ArrayList<Object>();
		try {
			IResource resource = (IResource) sourceObject;
			
			if ("ORGANIZATIONNAME".equals(customTag
					.getName())) {
				cObject.add(getWorkflowModule().getCatalog(
						resource.getDefinition()).getProject()
						.getOrganization().getName());
				return cObject;
			} else if ("PROJECTNAME"
					.equals(customTag.getName())) {
				cObject.add(getWorkflowModule().getCatalog(
						resource.getDefinition()).getProject().getName());
				return cObject;
			} else if ("CATALOGNAME"
					.equals(customTag.getName())) {
				cObject.add(getWorkflowModule().getCatalog(
						resource.getDefinition()).getName());
				return cObject;
			} else if ("RESOURCEDEFINITIONNAME"
					.equals(customTag.getName())) {
				cObject.add(resource.getDefinition().getName());
				return cObject;
			} else if (AbstractCommonIndexExtension.handleSystemKey(
					cCommonIndexExtension, customTag.getName())) {
				return AbstractCommonIndexExtension.getCustomTagValue(
						cCommonIndexExtension, locale, sourceObject, customTag);
			}
			// The getter fills values from the resource's own properties; the result is read back
			// through getcObject rather than from the list passed in.
			ResourceValuesGetter resourceValuesGetter = new ResourceValuesGetter(
					iWorkflowModule, resource, cObject); 
			resourceValuesGetter.load(customTag, locale);
			cObject = resourceValuesGetter.getcObject();
			
		} catch (Exception e) {
			log
					.warn(
							"[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '"
									+ customTag.getName()
									+ "' for index '"
									+ this.index.getName()
									+ "' : ", e);
		}
		return cObject;
	}

	/**
	 * For a non-resource source or a failing call, the error is logged and the empty default is
	 * returned.
	 */
	public String getIdTagValue(Locale locale, Object sourceObject) {
		String id = "";
		try {
			IResource resource = (IResource) sourceObject;
			id = resource.getId().toString();
		} catch (Exception e) {
			log.error(
					"[VDoc Search Exception][Indexing] : Error in getting ID to index for index '"
							+ this.index.getName(), e);
		}
		return id;
	}

	public String getReferenceTagValue(Locale locale, Object sourceObject) {
		String reference = "";
		try {
			IResource resource = (IResource) sourceObject;
			reference = resource.getName();
		} catch (Exception e) {
			log
					.error(
							"[VDoc Search Exception][Indexing] : Error in getting reference to index for index '"
									+ this.index.getName(), e);
		}
		return reference;
	}

	public String getTitleTagValue(Locale locale, Object sourceObject) {
		String title = "";
		try {
			IResource resource = (IResource) sourceObject;
			// A non-String sys_Title makes the cast fail and keeps the empty default; a missing
			// value is returned as null.
			title = (String) resource.getValue("sys_Title");
		} catch (Exception e) {
			log
					.error(
							"[VDoc Search Exception][Indexing] : Error in getting title to index for index '"
									+ this.index.getName(), e);
		}
		return title;
	}

	public String getDescriptionTagValue(Locale locale, Object sourceObject) {
		return "";
	}

	/**
	 * Returns null when the resource has no creation date or the lookup fails.
	 */
	public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
		Timestamp creationDate = null;
		try {
			IResource resource = (IResource) sourceObject;
			Date d = resource.getCreatedDate();
			if (d != null) {
				creationDate = new Timestamp(d.getTime());
			}
		} catch (Exception e) {
			log
					.error(
							"[VDoc Search Exception][Indexing] : Error in getting description to index for index '"
									+ this.index.getName(), e);
		}
		return creationDate;
	}

	public String getURITagValue(Locale locale, Object sourceObject) {
		String uri = "";
		try {
			IResource resource = (IResource) sourceObject;
			uri = iWorkflowModule.getProtocolURI(resource);
		} catch (Exception e) {
			log
					.error(
							"[VDoc Search Exception][Indexing] : Error in getting URI to index for index '"
									+ this.index.getName(), e);
		}
		return uri;
	}

	/**
	 * Builds a navigation link from the object's URI, needing only IUriSupport. For example,
	 * /res/42 gives navigation/res/42?backurl=module.process, while /res?id=42 already has a query
	 * and gives navigation/res?id=42&backurl=module.process.
	 */
	public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
		String hyperLink = "";
		try {
			IUriSupport resource = (IUriSupport) sourceObject;
			String resourceUri = resource.getURI();
			String querySeparator = "?";
			if (!StringUtils.isEmpty(resourceUri)
					&& resourceUri.contains("?")) {
				querySeparator ="&";
			}
			hyperLink = "navigation" + resourceUri + querySeparator + "backurl="
					+ "module.process";
		} catch (Exception e) {
			log
					.error(
							"[VDoc Search Exception][Indexing] : Error in getting hyperlink to index for index '"
									+ this.index.getName(), e);
		}
		return hyperLink;
	}

	/**
	 * Maps each attachment name to its modification date string, so callers can tell which files
	 * changed. Only attachment properties whose first value is an IAttachment contribute; other
	 * tags give an empty map. Two attachments with the same name keep the later one's date. A
	 * missing property or null value ends in the logged warning and an empty map.
	 */
	public Map<String, String> getCustomTagFilesHash(Locale locale,
			Object sourceObject, CustomTag customTag) {
		Map<String, String> mHash = new HashMap<String, String>();
		try {
			IResource resource = (IResource) sourceObject;
			IProperty property = resource.getDefinition().getProperty(
					customTag.getName());
			Object value = resource.getValue(customTag.getName());
			// 100: attachment property type
			if (property.getType() == 100) {
				Collection cValue = (Collection) value;
				if (!cValue.isEmpty()
						&& cValue.iterator().next() instanceof IAttachment) {
					Iterator iteratorValue = cValue.iterator();
					while (iteratorValue.hasNext()) {
						IAttachment iAttachment = (IAttachment) iteratorValue
								.next();
						mHash.put(iAttachment.getName(), DateUtils
								.dateToString(iAttachment.getModifiedDate()));
					}
				}
			}
		} catch (Exception e) {
			log
					.warn(
							"[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '"
									+ customTag.getName()
									+ "' for index '"
									+ this.index.getName()
									+ "' : ", e);
		}
		return mHash;
	}

	/**
	 * Fills an existing File with content. Its hash-support parameters must carry attachmentName
	 * and customTag, which select the attachment. The content is written to a file in the temp
	 * folder named after the attachment, that path is recorded, and an input stream on it is set.
	 * On failure, the error is logged and the File is returned as far as it was filled.
	 */
	public File addInputStreamToFile(Locale locale, Object sourceObject,
			File existingFile) {
		try {
			IResource resource = (IResource) sourceObject;
			String attachmentName = (String) existingFile
					.getmHashSupportParameter().get("attachmentName");

			CustomTag customTag = (CustomTag) existingFile
					.getmHashSupportParameter()
					.get("customTag");
			IAttachment attachment = iWorkflowModule.getAttachment(resource,
					customTag.getName(),
					attachmentName);

			// The attachment name becomes part of a temp path, so names with directory parts, . or
			// .. are refused before anything is written.
			if (!isPlainFileName(attachment.getName())) {
				throw new IllegalArgumentException(
						"Invalid attachment name '" + attachment.getName()
								+ "'");
			}
			String tmpFileAbsolutePath = FilesHelper.getFilesTempFolderPath()
					+ attachment.getName();
			existingFile.setTmpFileAbsolutePath(tmpFileAbsolutePath);
			java.io.File tmpFile = new java.io.File(tmpFileAbsolutePath);
			attachment.getContent(tmpFile);
			attachment.getContent(tmpFile);
			existingFile.setInputStream(new FileInputStream(
					tmpFile));

		} catch (Exception e) {
			log.error(e);
		}
		return existingFile;
	}

	/**
	 * True only for a non-null name with no path part. java.io.File.getName drops any directory,
	 * so a/b.txt yields b.txt and fails the equality test.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !".".equals(name) && !"..".equals(name)
				&& new java.io.File(name).getName().equals(name);
	}

	/**
	 * Releases the three modules obtained in initialize, in reverse order.
	 */
	public void uninitialize() {
		Modules.releaseModule(iDirectoryModule);
		Modules.releaseModule(iProjectModule);
		Modules.releaseModule(iWorkflowModule);
	}

	public IWorkflowModule getWorkflowModule() {
		return this.iWorkflowModule;
	}
	
	public Index getIndex() {
		return this.index;
	}
	
	public IContext getContext() {
		return this.context;
	}
}
