/*
 * Builds the list of directory users to index and turns each user into index tag values.
 * initialize must run first, because it sets the index and directory module that every later call
 * uses. A full run picks users by organization, by organization subtree, by group or by a database
 * query, depending on which abstract getters a subclass fills. An incremental run asks the index
 * controller for the last run date and queries users created or modified after it, and falls back
 * to the full run if it can't. The per-tag getters cast the source object to IUser, and custom
 * tags resolve either fixed organization and localization fields, a bean property of the user, or
 * the user's extended attributes.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.helpers.ResourceValuesGetter;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IGroup;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.ISearchController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Index extension to manage an index of users, for Directory Module.
 * 
 * This class indexes :
 * <ul>
 * <li>ID</li>
 * <li>REFERENCE (login)</li>
 * <li>TITLE (full name)</li>
 * <li>DESCRIPTION</li>
 * <li>HYPERLINK (portal user page)</li>
 * <li>CREATION_DATE</li>
 * <li>any directory user field</li>
 * <li>ORGANIZATION.ID</li>
 * <li>ORGANIZATION.NAME</li>
 * <li>ORGANIZATION.LABEL</li>
 * </ul>
 * 
 * This class accepts 4 parameters :
 * <ul>
 * <li>contextLogin : user login who will be the current context for the
 * indexation</li>
 * <li>organizationName : name of organization for which users will be indexed.
 * If no organization is submmited, users of all organizations will be indexed.</li>
 * <li>organizationNameWithChildren : name of organization for which users of the
 * organization and of all its sub-organizations will be indexed.</li>
 * <li>groupName : name of group for wich users will be indexed.
 * An organization must be submitted for this parameter.
 * If no group is submmited, users of all groups in organization will be indexed.</li>
 * </ul>
 * 
 *
 */
public abstract class DirectoryUserIndexExtension implements IIndexExtension {

    /**
     * Static set shared by every instance of every subclass, holding the custom tag names that
     * getCustomTagValue answers from built-in branches rather than from a property lookup; being a
     * HashSet, repeated initialize calls add no duplicates.
     */
    public final static Collection<String> cSystemKey = new HashSet<String>();
    
    private static final Logger LOG = Logger.getLogger(DirectoryUserIndexExtension.class);

    /**
     * Both fields stay null until initialize, so calling any collecting or tag method before it
     * fails on a null reference.
     */
    protected Index index = null;
    protected IDirectoryModule directoryModule = null;
    
    /**
     * Initializes this index extension
     */
    @Override
    public void initialize(Map<String, Object> parameters, Index index) {
    	cSystemKey.add("PHOTO");
	    cSystemKey.add("ORGANIZATION.ID");
	    cSystemKey.add("ORGANIZATION.NAME");
	    cSystemKey.add("ORGANIZATION.LABEL");
	    cSystemKey.add("ORGANIZATION.PATH");
	    cSystemKey.add("LOCALIZATION.ID");
	    cSystemKey.add("LOCALIZATION.NAME");
	    cSystemKey.add("LOCALIZATION.LABEL");
	    cSystemKey.add("LOCALIZATION.PATH");
	    
        this.index = index;
        // The module obtained here is held for the life of the extension and handed back in
        // uninitialize.
        directoryModule = Modules.getDirectoryModule();
    }
    
    @Override
    public Collection<Object> getAllObjectsToIndex(Locale locale) {
    	Collection<Object> cObject = new ArrayList<Object>();
        try {
            // The context for the configured login is used for every organization and group lookup
            // below.
            IContext context = directoryModule.getContextByLogin(getContextLogin());
            ISearchController searchController = directoryModule.getSearchController();
            // The first matching branch wins: with organizationName "Sales" and a blank group this
            // branch runs, even if organizationNameWithChildren is also set; with organizationName
            // "Sales" and group "Managers" the third branch runs, unless
            // organizationNameWithChildren is non-blank.
            if(getOrganizationName() != null && !"".equals(getOrganizationName().trim()) && StringUtils.isBlank(getGroupName())) {
        		IOrganization organization = directoryModule.getOrganization(context, getOrganizationName());
        		// An unknown organization name leaves the result empty rather than failing.
        		if(organization != null)
        			cObject.addAll(organization.getMembers());
            } else if (StringUtils.isNotBlank(getOrganizationNameWithChildren())){
                IOrganization organization = directoryModule.getOrganization(context, getOrganizationNameWithChildren());
                if (organization != null) {
                	// Gathers members of the whole subtree depth-first, parent members before
                	// those of each child.
                	cObject.addAll(getMembersRecursively(organization));
                }
            } else if(getGroupName() != null && getOrganizationName() != null && !"".equals(getOrganizationName().trim())) {
        		IOrganization organization = directoryModule.getOrganization(context, getOrganizationName());
        		if(organization != null){
        			IGroup group = directoryModule.getGroup(context, organization, getGroupName());
        			if(group != null)
        				cObject.addAll(group.getAllMembers());
        		}
        		
            } else{
        		// Fallback when no usable scope is configured: every user whose login is neither
        		// sysadmin nor anonymous and whose status is one of the listed values.
        		String filter = " SELECT id FROM vdoc_user WHERE LOGIN <> 'sysadmin' AND LOGIN <> 'anonymous' AND (STATUS = 1 OR STATUS = 99 OR STATUS = -1 OR STATUS = 2) ";
                // This replaces the empty list created above with the search result.
                cObject = searchController.findElements(IUser.class, filter, new Object[]{});
            }
            return cObject;

        } catch (Exception e) {
            // Any failure while collecting is logged and rethrown wrapped in
            // CollectSourceDataException, so the caller sees one exception type.
            LOG.error(e);
            throw new CollectSourceDataException(e);
        }
    }

    /**
     * Collects the members of the organization and of all its sub-organizations.
     * @param organization
     */
	private Collection<Object> getMembersRecursively(final IOrganization organization){
		// The result is a list, so a user returned by more than one organization appears once per
		// occurrence.
		Collection<Object> users = new ArrayList<Object>();
		users.addAll(organization.getMembers());
		for(IOrganization subOrganization : organization.getOrganizations()){
			users.addAll(getMembersRecursively(subOrganization));
		}
		return users;
	}

    @Override
    public Collection<Object> getLastObjectsToIndex(Locale locale) {
    	Collection<Object> cObject = new ArrayList<Object>();

        try {
            IIndexController iIndexController = index.getIndexController();
            // Incremental collection needs a controller that records the date of its last run;
            // otherwise the full set is returned.
            if (iIndexController instanceof IIncrementalSupport) {
                Date lastIndexationDate = ((IIncrementalSupport) iIndexController).getLastRunIndexation(locale, index);
                if (lastIndexationDate != null) {
                	ISearchController searchController = directoryModule.getSearchController();
                	// Both placeholders get the same timestamp, so a user qualifies if either its
                	// creation or its modification time is strictly later than the last run.
                	Collection cUser = searchController.findElements(IUser.class,
                			" SELECT id FROM vdoc_user WHERE (STATUS = 1 OR STATUS = 99 OR STATUS = -1 OR STATUS = 2) AND (CREATED > ? OR MODIFIED > ?) ",
                			new Object[]{new Timestamp(lastIndexationDate.getTime()), new Timestamp(lastIndexationDate.getTime())});
                	if (cUser != null) {
                		cObject.addAll(cUser);
                	}
                	return cObject;
                } else {
                    LOG.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
                    // A null date means no earlier run is recorded, so the full set is collected
                    // instead.
                    return getAllObjectsToIndex(locale);
                }

            } else {
                LOG.error("Your index controller isn't managing incremental indexation; full indexation is run instead.");
                return getAllObjectsToIndex(locale);
            }

        } catch (Exception e) {
            LOG.error(e);
            throw new CollectSourceDataException(e);
        }
        
    }

    @Override
    public String getIdTagValue(Locale locale, Object sourceObject) {
    	// This getter and the ones after it return an empty string, or null for the date, when the
    	// cast or the read fails; the failure is only logged.
    	String id = "";
		try {
			IUser user = (IUser) sourceObject;
			id = user.getId().toString();
        } catch (Exception e) {
        	LOG.error(e);
        }
		return id;
    }

    @Override
    public String getReferenceTagValue(Locale locale, Object sourceObject) {
    	String login = "";
		try {
			IUser user = (IUser) sourceObject;
			login = user.getLogin();
        } catch (Exception e) {
        	LOG.error(e);
        }
		return login;
    }

    @Override
    public String getTitleTagValue(Locale locale, Object sourceObject) {
    	String title = "";
		try {
			IUser user = (IUser) sourceObject;
			title = user.getFullName();
        } catch (Exception e) {
        	LOG.error(e);
        }
		return title;
    }

    @Override
    public String getDescriptionTagValue(Locale locale, Object sourceObject) {
    	String description = "";
		try {
			IUser user = (IUser) sourceObject;
			description = user.getDescription();
        } catch (Exception e) {
        	LOG.error(e);
        }
		return description;
    }

    @Override
    public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
		Timestamp ts = null;
		try {
			IUser user = (IUser) sourceObject;
			ts = new Timestamp(user.getCreatedDate().getTime());
        } catch (Exception e) {
        	LOG.error(e);
        }
        return ts;
    }

    @Override
    public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
    	String hyperLink = "";
		try {
			IUser user = (IUser) sourceObject;
			// Builds a relative portal link from the login; login jdoe ends the link with
			// "&login=jdoe".
			hyperLink = "portal/app/portal/template/portal-ContactPopup/action/ContactAction?eventSubmit_doDetail=1&login="+user.getLogin();
        } catch (Exception e) {
        	LOG.error(e);
        }
		return hyperLink;
    }

    @Override
    public String getURITagValue(Locale locale, Object sourceObject) {
    	String uri = "";
		try {
			IUser user = (IUser) sourceObject;
			// The protocol URI comes from the directory module rather than being built here.
			uri = directoryModule.getProtocolURI(user);
        } catch (Exception e) {
        	LOG.error(e);
        }
		return uri;
    }

    @Deprecated
    @Override
    public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
        // Not used by this implementation
        return new ArrayList<Object>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag) {

        // The returned list holds zero or one value for the built-in tags and whatever the
        // extended-attribute loader adds otherwise.
        List<Object> cObject = new ArrayList<Object>();

        try {
        	IUser user = (IUser) sourceObject;
            if ("PHOTO".equals(customTag.getName())) {
            	if(user.getAvatar() != null){
            		IAttachment avatarAttachment = user.getAvatar();
                    // The avatar URI is prefixed with "navigation" to form the photo link; a user
                    // without avatar yields an empty list.
                    String photoHTTPUrl = "navigation" + avatarAttachment.getURI();
                    cObject.add(photoHTTPUrl);
            	}
            } else if(customTag.getName().startsWith("ORGANIZATION.")){
        		// The suffix after the prefix picks the field, tested in the order ID, NAME,
        		// LABEL, PATH; a user without organization throws here and ends in the warning
        		// below with an empty list.
        		if(customTag.getName().endsWith("ID")){
        			cObject.add(user.getOrganization().getId().toString());
        		} else if(customTag.getName().endsWith("NAME")){
        			cObject.add(user.getOrganization().getName());
        		} else if(customTag.getName().endsWith("LABEL")){
        			cObject.add(user.getOrganization().getLabel());
        		} else if(customTag.getName().endsWith("PATH")){
        			String path = user.getOrganization().getPath();
        			// The path is normalised to no leading and one trailing slash: "/corp/sales"
        			// becomes "corp/sales/", "corp/sales/" stays as is, and a blank path adds
        			// nothing.
        			if(path != null && !"".equals(path.trim())){
        				if(path.startsWith("/")){
    						path = path.substring(1, path.length());
    					}
    					if(!path.endsWith("/")){
    						path = path + "/";
    					}
    					cObject.add(path);
        			}
        		}
        	} else if(customTag.getName().startsWith("LOCALIZATION.")){
				// Unlike organization, a missing localization is checked and simply yields no
				// value.
				if(user.getLocalization() != null){
	        		if(customTag.getName().endsWith("ID")){
	        			cObject.add(user.getLocalization().getId().toString());
	        		} else if(customTag.getName().endsWith("NAME")){
	        			cObject.add(user.getLocalization().getName());
	        		} else if(customTag.getName().endsWith("LABEL")){
	        			cObject.add(user.getLocalization().getLabel());
	        		} else if(customTag.getName().endsWith("PATH")){
	        			String path = user.getLocalization().getPath();
	        			// Same normalisation as for the organization path.
	        			if(path != null && !"".equals(path.trim())){
	        				if(path.startsWith("/")){
	    						path = path.substring(1, path.length());
	    					}
	    					if(!path.endsWith("/")){
	    						path = path + "/";
	    					}
	    					cObject.add(path);
	        			}
	        		}
				}
        	} else {
        		boolean isExtendedAttribute = false;
        		Object o = null;
        		try {
            		// Any other tag name is read as a bean property of the user after lowering its
            		// first letter, so tag "Email" reads property "email" through getEmail().
            		o = PropertyUtils.getProperty(user, StringUtils.uncapitalize(customTag.getName()));
            	} catch (IllegalAccessException re) {
            		// A property that cannot be read by reflection is treated as an extended
            		// attribute of the user instead.
            		isExtendedAttribute = true;
            	} catch (InvocationTargetException re) {
            		isExtendedAttribute = true;
            	} catch (NoSuchMethodException re) {
            		isExtendedAttribute = true;
            	}
            	if(o != null){
            		// Only String, Date, Float and Boolean values are kept as they are; Integer 42
            		// is stored as Float 42.0, and any other type adds nothing.
            		if(o instanceof String || o instanceof Date || o instanceof Float || o instanceof Boolean){
                		cObject.add(o);
                    }else if(o instanceof Integer){
                    	cObject.add(new Float(o.toString()));
                    }
            	} else if(isExtendedAttribute) {
            		IResource extendedAttributes = user.getExtendedAttributes();
            		if (extendedAttributes != null) {
            			// The resource's module is cast to the workflow module that the value
            			// loader needs.
            			IWorkflowModule workflowModule = (IWorkflowModule) extendedAttributes.getModule();
            			ResourceValuesGetter resourceValuesGetter = new ResourceValuesGetter(workflowModule, extendedAttributes, cObject);
            			resourceValuesGetter.load(customTag, locale);
            			// The loader receives the list and hands back the list to return, which
            			// replaces the local one.
            			cObject = resourceValuesGetter.getcObject();
            		}
            	}	
            }

        } catch (Exception e) {
            // Unlike the collecting methods, a failure here is only logged as a warning, and
            // whatever was gathered so far is returned.
            LOG.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '"
                    + customTag.getName() + "' for index '" + index.getName() + "' : ", e);
        }

        return cObject;
    }

    @Override
    public void uninitialize() {
    	// Returns the module taken in initialize; the extension should not be used after this.
    	Modules.releaseModule(directoryModule);
    }
    
    /**
     * Abstract method to get contextLogin.
     * @return the contextLogin.
     */
    public abstract String getContextLogin();
    
    /**
     * Abstract method to get organizationName.
     * @return the organizationName.
     */
    public abstract String getOrganizationName();
    
    /**
     * Abstract method to get organizationNameWithChildren.
     * @return the organizationName.
     */
    public abstract String getOrganizationNameWithChildren();
    
    /**
     * Abstract method to get groupName.
     * @return the groupName.
     */
    public abstract String getGroupName();

	/**
	 * Method to get index.
	 * @return the index.
	 */
	public Index getIndex() {
		return index;
	}
    
}
