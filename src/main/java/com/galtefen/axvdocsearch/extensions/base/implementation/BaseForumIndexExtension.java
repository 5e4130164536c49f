/*
 * Forum index extension configured by two string parameters, CONTEXT_LOGIN and FORUMSPACE_NAME.
 * The initialize method stores them before the parent's initialize runs, and the getters return
 * them unchanged.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.ForumIndexExtension;

import java.util.Map;

/**
 * BaseForumIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>CONTEXT_LOGIN: The allowed context<br/>
 * <li>FORUMSPACE_NAME: The forumspace allowed
 */
public class BaseForumIndexExtension extends ForumIndexExtension
{

    protected String CONTEXT_LOGIN              = null;
    protected String FORUMSPACE_NAME            = null;
    
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        // A missing key leaves the field null, and a value that is not a String fails the cast.
        this.CONTEXT_LOGIN       = (String)parameters.get("CONTEXT_LOGIN");
        this.FORUMSPACE_NAME         = (String)parameters.get("FORUMSPACE_NAME");
        // Because the fields are set first, the parent's initialization sees the configured values
        // through the getters.
        super.initialize(parameters, index);
    }
    
    @Override
    public String getContextLogin() 
    {
        return this.CONTEXT_LOGIN;
    }

    @Override
    public String getForumSpaceName() 
    {
        return this.FORUMSPACE_NAME;
    }
}
