/*
 * Search filter field that builds a prefix one letter at a time. Render lays out one button per
 * capital letter A to Z, plus a reset button, in a TableLayout of 10. Each letter click appends
 * that letter to the accumulated value, shows the result as the field label and reruns the search
 * through the executable passed to init. Reset empties the value and reruns the search. The value
 * lives in selectedvalue and persists across renders, so each button caption shows the current
 * prefix followed by its letter.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.document.layouts.TableLayout;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchExecutable;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchFilterField;
import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.document.fields.TextBoxField;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.runtime.Container;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

public class AlphabeticalField extends TextBoxField implements ISearchFilterField
{

    protected final static Logger log = Logger.getLogger( AlphabeticalField.class );
    /**
     * Prefix accumulated from letter clicks; it starts empty, so the first render captions the
     * buttons with bare letters.
     */
    protected String selectedvalue = "";
    /**
     * Null until init is called; until then both listeners update the label but skip the search
     * rerun.
     */
    protected ISearchExecutable iSearchExecutable = null;
    protected CustomTag customTag = null;

    /**
     * buttonActionListener
     */
    protected ActionListener buttonActionListener = new ActionListener()
    {
        @Override
        public void onClick( ActionEvent event )
        {
            try
            {
                CtlButton currentButton = (CtlButton) event.getSource();
                // The param is the single letter set by buildButton, not the caption: with
                // selectedvalue "A", the button captioned "AB" carries param "B", and appending
                // gives "AB".
                String valueLinked = (String) currentButton.getParam();
                selectedvalue += valueLinked;
                setLabel( selectedvalue );
                if( iSearchExecutable != null ) iSearchExecutable.executeSearch();
            }
            catch( Exception e )
            {
                // Failures, such as a source that is not a CtlButton, are logged and swallowed, so
                // a click never propagates an error.
                log.error( e );
            }
        }
    };

    /**
     * buttonResetListener
     */
    protected ActionListener buttonResetListener = new ActionListener()
    {
        @Override
        public void onClick( ActionEvent event )
        {
            // Clearing the prefix makes the next render caption the buttons with bare letters
            // again.
            selectedvalue = "";
            setLabel( selectedvalue );
            if( iSearchExecutable != null ) iSearchExecutable.executeSearch();
        }
    };

    @Override
    public void init( ISearchExecutable iSearchExecutable, Search search, CustomTag customTag )
    {
        this.iSearchExecutable = iSearchExecutable;
        this.customTag = customTag;
    }

    @Override
    public IWritable render() throws RenderException
    {
        Container container = new Container( new TableLayout( 10 ) );
        try
        {
            // Codes 65 to 90 are the ASCII capitals A to Z; captions are built from selectedvalue
            // at render time, so with prefix "B" the buttons read "BA" to "BZ".
            for( int i = 65; i < 91; i++ )
            {
                CtlButton button = buildButton( selectedvalue + (char) i, String.valueOf( (char) i ) );
                container.add( button );
            }
            CtlButton buttonReset = new CtlButton( "reset", new CtlLocalizedText( "LG_RESET" ) );
            buttonReset.addActionListener( buttonResetListener );
            container.add( buttonReset );
        }
        catch( Exception e )
        {
            // On error the container is still returned, holding whichever buttons were added
            // before the failure.
            log.error( e );
        }
        return container;
    }

    /**
     * @param pLabel
     * @param pParam
     * @return
     */
    protected CtlButton buildButton( String pLabel, String pParam )
    {
        // On failure the error is logged and the method returns null, or a button that is only
        // partly set up.
        CtlButton button = null;
        try
        {
            button = new CtlButton( pLabel, new CtlText( pLabel ) );
            button.addActionListener( buttonActionListener );
            button.setParam( pParam );
        }
        catch( Exception e )
        {
            log.error( e );
        }
        return button;
    }

}
