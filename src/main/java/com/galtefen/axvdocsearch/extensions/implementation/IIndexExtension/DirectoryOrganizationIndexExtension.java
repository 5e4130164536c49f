package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.helpers.ResourceValuesGetter;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.vdoc.sdk.impl.PortalDirectoryModule;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.ISearchController;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Class to be extended in order to index vDoc organizations according to your needs.
 * The flow is simple, to create your custom indexing extension, just create a new class which
 * extends DirectoryOrganizationIndexExtension and implement getContextLogin and getParentOrganizationName in order to specify from which organization the indexing will collect the element to index.
 * If getParentOrganizationName returns null or an empty value, all organizations of the portal will be collected for indexing. 
 */
public abstract class DirectoryOrganizationIndexExtension implements IIndexExtension {

	/**
	 * Variables
	 */
	protected static final Logger log = Logger.getLogger(DirectoryOrganizationIndexExtension.class);
	/**
	 * Assigned once in initialize and read by getCustomTagValue when logging, so every method that
	 * uses it expects initialize to have run first.
	 */
	protected Index index = null;
	/**
	 * Created and owned by this extension: initialize builds it and uninitialize releases it.
	 * Every collecting and tag method goes through it, so it must not be used after uninitialize.
	 */
	protected IDirectoryModule directoryModule = null;

	/**
	 * initialize: This method is called after the creation of object.
	 * @param parameters: parameter map
	 * @param index: the index which will use the current indexing extension.
	 */
	public void initialize(Map<String, Object> parameters, Index index) {
		this.index = index;
		this.directoryModule = new PortalDirectoryModule();
		this.directoryModule.initialize(null);
	}
	
	/**
	 * getContextLogin: This method is called to get the context used to browse directory in order to find all the organizations.
	 * @return String
	 */
	public abstract String getContextLogin();
	
	/**
	 * getParentOrganizationName: This method is called to get the parent organization which child organizations will be indexed.
	 * @return String
	 */
	public abstract String getParentOrganizationName();

	/**
	 * getAllObjectsToIndex: This method is called when we fully reindex the repository. It must return all
	 * the objects to index according to you criteria (not in the current repository).
	 * @param locale
	 * @return Collection<Object>
	 */
	@SuppressWarnings("unchecked")
	public Collection<Object> getAllObjectsToIndex(Locale locale) {
		Collection<Object> cObject = new ArrayList<Object>();
		
		try {
			
			//We retrieve the context
			IContext context = directoryModule.getContextByLogin(this.getContextLogin());
			
			//Retrieve the search controller
			ISearchController searchController = directoryModule.getSearchController();
			
			//We check whether we collect all organizations or only a part of them (according to the parameter: parentOrganization)
			if (this.getParentOrganizationName() == null || "".equals(this.getParentOrganizationName().trim())) {
				// The same status list appears in the incremental query of getLastObjectsToIndex;
				// keep both in step or a partial run will pick up a different set than a full run.
				String filter = " SELECT id FROM vdoc_organization WHERE (STATUS = 1 OR STATUS = 99 OR STATUS = -1 OR STATUS = 2) ";
				// This replaces the empty list built above with the collection the search
				// controller returns.
				cObject = searchController.findElements(IOrganization.class, filter, new Object[]{});
			} else {
				//We retrieve the rootOrganization
				IOrganization parentOrganization = directoryModule.getOrganization(context, this.getParentOrganizationName());
				// An unknown parent name gives an empty list rather than an error, so a misspelt
				// name silently indexes nothing.
				if (parentOrganization != null) {
					cObject.addAll(directoryModule.getOrganizations(context, parentOrganization));
				}
			}
			
		} catch(Exception e) {
			log.error(e);
			throw new CollectSourceDataException(e);
		}

		return cObject;
	}

	/**
	 * getLastObjectsToIndex: This method is called when we partially reindex the repository. It must return all
	 * the objects to index (not in the current repository) which had updated since the last fullIndexation or
	 * partialIndexation. 
	 * To know the date of the last indexation, just call the method getLastRunIndexation of the iIndexController managed by the index.
	 * @param locale
	 * @return Collection<Object>
	 */
	@SuppressWarnings("unchecked")
	public Collection<Object> getLastObjectsToIndex(Locale locale) {
		Collection<Object> cObject = new ArrayList<Object>();
		
		try {
			//we retrieve the date of the last indexation for the locale
			IIndexController iIndexController = index.getIndexController();
			// Only controllers implementing IIncrementalSupport can report a last run date; any
			// other controller always falls back to a full collection.
			if (iIndexController instanceof IIncrementalSupport) {
				Date lastIndexationDate = ((IIncrementalSupport) iIndexController).getLastRunIndexation(locale, index);
				
				// A null date means no earlier run for this locale, so the full collection is
				// returned instead.
				if (lastIndexationDate != null) {
					//Retrieve the search controller
					ISearchController searchController = directoryModule.getSearchController();
					// The comparisons are strict, so an item stamped at exactly the last run
					// instant is skipped. One date bounds both creation and modification.
					Collection cOrganization = searchController.findElements(IOrganization.class,
							" SELECT id FROM vdoc_organization WHERE (STATUS = 1 OR STATUS = 99 OR STATUS = -1 OR STATUS = 2) AND (CREATED > ? OR MODIFIED > ?) ",
							new Object[] { new Timestamp(lastIndexationDate.getTime()), new Timestamp(lastIndexationDate.getTime())});
					
					if (cOrganization != null) {
						cObject.addAll(cOrganization);
					}
				} else {
					log.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
					// The fallback runs inside this try block, so its CollectSourceDataException
					// is caught below and wrapped a second time.
					return this.getAllObjectsToIndex(locale);
				}
			} else {
				log.error("Your index controller isn't managing incremental indexation; full indexation is run instead.");
				return this.getAllObjectsToIndex(locale);
			}
		} catch(Exception e) {
			log.error(e);
			throw new CollectSourceDataException(e);
		}
		
		return cObject;
	}

	/**
	 * getContentTagValue: Override this method to provide to the controller the content to index according to the input Object (from the method getObjectsToIndex).
	 * @param locale
	 * @param sourceObject
	 * @return Collection<Object>
	 */
	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
		return new ArrayList<Object>();
	}

	/**
	 * getIdTagValue: Override this method to provide to the controller the unique id to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return String
	 */
	public String getIdTagValue(Locale locale, Object sourceObject) {
		String id = "";
		try {
			IOrganization organization = (IOrganization) sourceObject;
			// Going through Object lets toString work whether getId returns a primitive or an
			// object; a failed cast gives an empty string.
			id = ((Object) organization.getId()).toString();
		} catch(Exception e) {
			log.error(e);
		}
		return id;
	}

	/**
	 * getCreationDateTagValue: Override this method to provide to the controller the creation timestamp to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return Timestamp
	 */
	public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
		Timestamp ts = null;
		try {
			IOrganization organization = (IOrganization) sourceObject;
			// A missing creation date ends up in the catch below, so the tag value is null.
			ts = new Timestamp(organization.getCreatedDate().getTime());
		} catch(Exception e) {
			log.error(e);
		}
		return ts;
	}

	/**
	 * getDescriptionTagValue: Override this method to provide to the controller the description to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return String
	 */
	public String getDescriptionTagValue(Locale locale, Object sourceObject) {
		String description = "";
		try {
			IOrganization organization = (IOrganization) sourceObject;
			description = organization.getDescription();
		} catch(Exception e) {
			log.error(e);
		}
		return description;
	}

	/**
	 * getReferenceTagValue: Override this method to provide to the controller the reference to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return String
	 */
	public String getReferenceTagValue(Locale locale, Object sourceObject) {
		String organizationName = "";
		try {
			IOrganization organization = (IOrganization) sourceObject;
			organizationName = organization.getName();
		} catch(Exception e) {
			log.error(e);
		}
		return organizationName;
	}

	/**
	 * getTitleTagValue: Override this method to provide to the controller the title to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return String
	 */
	public String getTitleTagValue(Locale locale, Object sourceObject) {
		String organizationLabel = "";
		try {
			IOrganization organization = (IOrganization) sourceObject;
			organizationLabel = organization.getLabel();
		} catch(Exception e) {
			log.error(e);
		}
		return organizationLabel;
	}

	/**
	 * getCustomTagValue: Override this method to provide to the controller the custom value to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return Collection<Object>
	 */
	@SuppressWarnings("unchecked")
	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag) {
		List<Object> cObject = new ArrayList<Object>();
		try {
			IOrganization organization = (IOrganization) sourceObject;
			boolean isExtendedAttribute = false;
			Object o = null;
			try {
				// The tag name is turned into a bean property name, for example "Label" becomes
				// "label".
				o = PropertyUtils.getProperty(organization, StringUtils.uncapitalize(customTag.getName()));
			} catch (IllegalAccessException re) {
				isExtendedAttribute = true;
			} catch (InvocationTargetException e) {
				isExtendedAttribute = true;
			} catch (NoSuchMethodException e) {
				isExtendedAttribute = true;
			}
			// A property that exists but returns null gives an empty list; extended attributes are
			// not consulted.
			if (o != null) {
				// Any other type, such as Long or Double, is dropped and leaves the list empty.
				if (o instanceof String || o instanceof Date || o instanceof Float || o instanceof Boolean ) {
					cObject.add(o);
				} else if (o instanceof Integer) {
					// Integers are widened to Float, so 42 is indexed as 42.0.
					cObject.add((new Float(o.toString())));
				}
			} else if (isExtendedAttribute) {
				IResource extendedAttributes = organization.getExtendedAttributes();
				if (extendedAttributes != null) {
					ResourceValuesGetter resourceValuesGetter = new ResourceValuesGetter((IWorkflowModule) extendedAttributes.getModule(), extendedAttributes, cObject);
					resourceValuesGetter.load(customTag, locale);
					cObject = resourceValuesGetter.getcObject();
				}
			}
		} catch(Exception e) {
			// Only the message is logged here, not the stack trace; a null message is replaced by
			// an empty string so the log line never ends in "null".
			String message = e.getMessage();
			if (message == null) message = "";
			log.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '" + customTag.getName() + "' for index '" + this.index.getName() + "' : " + message);
		}
		return cObject;
	}

	/**
	 * getURITagValue: Override this method to provide to the controller the URI to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return String
	 */
	public String getURITagValue(Locale locale, Object sourceObject) {
		String uri = "";
		try {
			IOrganization organization = (IOrganization) sourceObject;
			uri = directoryModule.getProtocolURI(organization);
		} catch(Exception e) {
			log.error(e);
		}
		return uri;
	}
	
	/**
	 * getHyperLinkTagValue: Override this method to provide to the controller the hyperlink to index according to the input Object (from the method getObjectsToIndex)
	 * @param locale
	 * @param sourceObject
	 * @return String
	 */	
	public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
		// No hyperlink is produced for organizations; subclasses may override this.
		return null;
	}

	
	/**
	 * uninitialize: This method is called before removing the object.
	 */	
	public void uninitialize() {
		this.directoryModule.unInitialize();
	}

	//Getter
	public Index getIndex() {
		return index;
	}

}
