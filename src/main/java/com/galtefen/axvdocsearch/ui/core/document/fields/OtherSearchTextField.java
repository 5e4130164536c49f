package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchExecutable;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchFilterField;
import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.document.fields.TextBoxField;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;
import com.galtefen.vdp.ui.framework.widgets.CtlImageButton;

/**
 * This class is used to display an "more" button next to a textfield.<br>
 * Example:<input name=".." value="...">([more]}<br>
 * When the more button is clicked a hidensearch is done.<br>
 * This text field must be initialised through the init method (see the
 * ISearchFilterField interface) with a "targetSearchName" parameters that 
 * correspond to a subsearch description included in the parent search.<br>
 * If the subsearch has parameter those parameters are transfered to the subsearch.
 * 
 * 
 */
public class OtherSearchTextField extends TextBoxField implements ISearchFilterField
{

    protected static Logger LOG = Logger.getLogger( OtherSearchTextField.class );

    public final static String BUTTON_MORE_IMAGE = "skins/$skins$/images/mandatory/button_more.gif";
    public final static String BUTTON_MORE_NAME = "button_more";

    public final static String BUTTON_CLEAN_IMAGE = "skins/$skins$/images/mandatory/button_reset.gif";
    public final static String BUTTON_CLEAN_NAME = "button_clean";

    public final static String TARGET_SEARCH_NAME = "targetSearchName";

    protected CustomTag customTag = null;
    protected com.galtefen.axvdocsearch.core.beans.Search search = null;
    protected ISearchExecutable searchExecutable;

    public OtherSearchTextField()
    {
        super();
    }

    @Override
    public void init( ISearchExecutable iSearchExecutable, Search search, CustomTag customTag )
    {
        this.customTag = customTag;
        this.search = search;
        this.searchExecutable = iSearchExecutable;
    }

    @Override
    public IWritable render() throws RenderException
    {

        // The plain text box is rendered first and the two buttons are placed after it in the same
        // container.
        IWritable textBoxField = super.render();

        CtlContainer container = new CtlContainer();
        container.add( textBoxField );

        final CtlImageButton buttonMore = new CtlImageButton( BUTTON_MORE_NAME );
        buttonMore.setImage( BUTTON_MORE_IMAGE );
        container.add( buttonMore );
        buttonMore.addActionListener( new ActionListener()
        {
            public void onClick( ActionEvent paramActionEvent )
            {
                NavigateContext navigateContext = new NavigateContext( "axvdocsearch", "search" );
                // init must have run with a custom tag whose parameters hold the target search
                // name; otherwise a null name or null tag reaches this point.
                navigateContext.setParameter( "searchName", customTag.getParameters().get( TARGET_SEARCH_NAME ) );
                // The current resource is handed to the sub-search so it can read the caller's
                // parameters and write a result back.
                navigateContext.setParameter( "iResource", searchExecutable.getResource() );
                // The field name tells the sub-search which field of the caller to fill in; like a
                // request parameter it is a String array (BaseSelectableSearchExtention reads [0]).
                navigateContext.setParameter( "CALLER_SEARCH_FIELD_NAME", new String[] { customTag.getName() } );
                Navigator.getNavigator().navigate( navigateContext );
            }
        } );

        final CtlImageButton buttonClean = new CtlImageButton( BUTTON_CLEAN_NAME );
        buttonClean.setImage( BUTTON_CLEAN_IMAGE );
        container.add( buttonClean );
        buttonClean.addActionListener( new ActionListener()
        {
            public void onClick( ActionEvent paramActionEvent )
            {
                // Clearing sets the resource value to null and then pushes it to the control and
                // back, so the box and the stored value agree.
                searchExecutable.getResource().setValue( customTag.getName(), null );
                updateControl();
                updateValue();
            }
        } );

        return container;
    }

    /**
     * Redraws the control from the stored value, e.g. after a sub-search has written one.
     */
    public void refresh()
    {
        updateControl();
    }
}
