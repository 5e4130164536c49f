package com.galtefen.axvdocsearch.extensions.implementation.INavigationExtension;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.extensions.base.implementation.BaseNavigationExtension;
import com.galtefen.vdoc.sdk.utils.HTMLUtils;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

/**
 * \class com.galtefen.axvdocsearch.extensions.implementation.INavigationExtension.PopUpNavigationExtension 
 * \brief This class represents a specific implementation for the concrete interface INavigationExtension
 */
public class PopUpNavigationExtension extends BaseNavigationExtension{
	
	protected static final Logger log = Logger.getLogger( PopUpNavigationExtension.class );
	
	/**
     * \brief Opens a popup window on the target URL or search, filled with filter values taken from the document custom tags
     * \param document input object 
     */ 
	@Override
	public void navigate(Document document) {
		
		// Built as a base plus query string; each branch below ends so that later parameters can
		// start with "&".
		StringBuilder url = new StringBuilder();
		
		if( parameters != null){
		
			// If a custom view is provided as target URL
			if(	parameters.get("targetURL") != null && !"".equals(parameters.get("targetURL")) ){
				// The trailing "?" means the first filter parameter appended below begins "?&", an
				// empty first pair.
				url.append( (String)parameters.get("targetURL") ).append("?");
			// If we just expect a search name to be launched
			} else {
				// Without a non-empty targetURL the search servlet of this application is called
				// with the escaped targetSearchName.
				url.append( Navigator.getNavigator().getExecutionContext().getRequest().getBaseUrl() );
				url.append("/process?class=axvdocsearch&method=search&searchName=").append( HTMLUtils.URLParamEscape((String)parameters.get("targetSearchName") ));
			}
			
			// If we also expect a filter group to be launched
			if(	parameters.get("targetFilterGroupName") != null && parameters.get("targetFilters") != null  ){
				url.append("&").append("filtergroup=").append(HTMLUtils.URLParamEscape( (String)parameters.get("targetFilterGroupName") ));
				String targetFilters = (String)parameters.get("targetFilters");
				// Split on a literal pipe; for example "status|owner" gives two filters, each
				// mapped through "targetFilter.<name>.localCustomTagName".
				String[] tTargetFilters= targetFilters.split("\\|");
				for ( int i=0; i < tTargetFilters.length; i++ ) {
					String targetFilterName = tTargetFilters[i];
					String localCustomTagName = (String)parameters.get( "targetFilter." + targetFilterName + ".localCustomTagName" );
					if( localCustomTagName != null && !"".equals( localCustomTagName  )){
						// Note : access to the custom tag values has to be done via the document getMCustomValues() method
						// Non set custom tags for this document will result in a null value	
						Object value = document.getMCustomValues().get(localCustomTagName);
						// Tags not set on the document are skipped rather than sent empty, so the
						// target sees no constraint for them.
						if( value != null ){
							// The parameter has the form "<group>.<filter>=<escaped value>", for
							// example "grp.status=open".
							StringBuilder filterParameter = new StringBuilder( (String)parameters.get("targetFilterGroupName"));
							filterParameter.append(".").append(targetFilterName);
							filterParameter.append( "=" );
							filterParameter.append( HTMLUtils.URLParamEscape( value.toString() ));
							url.append("&").append(filterParameter);
						}
					} else {
						log.error("PopUpNavigationExtension : Unable to get a local customtag name to fill target filter." );
					}
				}
			}
			// The popup opens only when parameters exist; with null parameters nothing is shown.
			Navigator.getNavigator().showPopup( url.toString() );
		}
	}
}
