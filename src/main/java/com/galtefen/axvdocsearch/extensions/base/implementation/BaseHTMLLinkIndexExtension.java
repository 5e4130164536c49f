/*
 * HTML link index extension configured by a start URL, a root path, a page encoding and a link
 * depth. The initialize method reads all four before the parent's initialize runs, and the getters
 * return them unchanged.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.HTMLLinkIndexExtension;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Map;

/**
 * BaseHTMLLinkIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>HTTP_LINK: The http web URL (ex http://www.yahoo.fr)<br/>
 * <li>HTTP_LINK_ROOT_PATH: Following the http link (ex /sdk/index.html)<br/>
 * <li>LEVELS_COUNT: Depth level when browsing children links<br/>
 * <li>ENCODING: ISO-8859-1 or UTF-8<br/>
 *
 */
public class BaseHTMLLinkIndexExtension extends HTMLLinkIndexExtension
{
    private static Logger LOG = Logger.getLogger( BaseHTMLLinkIndexExtension.class );
    
    protected String HTTP_LINK      = null;
    protected String HTTP_LINK_ROOT_PATH  = null;
    protected String ENCODING 		= null;
    /**
     * -1 is held only until initialize stores the parsed LEVELS_COUNT.
     */
    protected int LEVELS_COUNT 		= -1;
	
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        this.HTTP_LINK = (String)parameters.get("HTTP_LINK");
        this.ENCODING = (String)parameters.get("ENCODING");
        // LEVELS_COUNT is required: a missing key gives parseInt a null, and that null or a
        // non-numeric value throws NumberFormatException. Either throw leaves HTTP_LINK_ROOT_PATH
        // unset and the parent uninitialized.
        this.LEVELS_COUNT = Integer.parseInt((String)parameters.get("LEVELS_COUNT"));
        this.HTTP_LINK_ROOT_PATH = (String)parameters.get("HTTP_LINK_ROOT_PATH");
        
        super.initialize(parameters, index);
    }

    @Override
    public String getHTTPLink() 
    {
        return this.HTTP_LINK;
    }

	@Override
	public String getEncoding() 
	{
		return ENCODING;
	}	

	@Override
	public int getLevelsCount() 
	{
		return LEVELS_COUNT;
	}
	
    @Override
    public String getHTTPLinkRootPath() 
    {
        return this.HTTP_LINK_ROOT_PATH;
    }
}
