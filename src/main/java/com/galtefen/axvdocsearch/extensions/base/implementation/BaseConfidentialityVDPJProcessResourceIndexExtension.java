/*
 * Extends the workflow resource index extension with one custom tag,
 * confidentialityOnlyAllowedUsers, whose value is the logins of the users named as addressee or
 * fulfiller in any history event of the indexed workflow instance. Every other tag name is handed
 * to the parent class.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.vdoc.sdk.interfaces.IResourceHistory;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * BaseConfidentialityVDPJProcessResourceIndexExtension - Get the confidentialityOnlyAllowedUsers tag
 *
 */
public class BaseConfidentialityVDPJProcessResourceIndexExtension extends BaseVDPJProcessResourceIndexExtension
{

    /**
     * Adds nothing to the parent's initialization.
     */
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        super.initialize(parameters, index);
    }

    @Override
    public Collection<Object> getCustomTagValue(Locale userLocale, Object o, CustomTag customTag) 
    {
        // The name match is exact and case-sensitive, and the indexed object is cast to
        // IWorkflowInstance only on this branch.
        if("confidentialityOnlyAllowedUsers".equals(customTag.getName()))
        {
            return this.getConfidentialityOnlyAllowedUsers((IWorkflowInstance) o);
        }
        else
        {
            return super.getCustomTagValue(userLocale, o, customTag);
        }
    }

    /**
     * For example, events with addressee alice and fulfiller bob, then addressee bob, give the two
     * logins alice and bob, in HashSet order and not event order. Null users are skipped, and a
     * workflow without events gives an empty list.
     */
    private List<Object> getConfidentialityOnlyAllowedUsers(IWorkflowInstance workflow) 
    {
        // This is a Set to avoid duplicate logins
        Set<String> allowedUsers = new HashSet<String>();
        
        Collection<? extends IResourceHistory.IEvent> events    = workflow.getHistory().getEvents();
        for (IResourceHistory.IEvent event : events) 
        {
			// Add the addressee list
        	IUser user = event.getAddressee();
        	if (user != null) allowedUsers.add(user.getLogin());
        	
        	// Add the fulfiller
        	user = event.getFulfiller();
        	if (user != null) allowedUsers.add(user.getLogin());
		}

        // Finally turn the Set into a List as needed by the index API
        return new ArrayList<Object>(allowedUsers);
    }
}
