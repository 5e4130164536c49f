/*
 * Float input component whose inherited format field is replaced by a DecimalFormat built from the
 * caller's pattern, using the decimal and grouping symbols of the portal's default language.
 */
package com.galtefen.axvdocsearch.ui.core.document.components;

import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdocportal.translation.services.TranslationServiceAccess;
import com.galtefen.vdp.ui.framework.widgets.components.sys.forms.FloatInputComponent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FloatFormattedInputComponent extends FloatInputComponent
{

    private static Logger LOG = Logger.getLogger( FloatFormattedInputComponent.class );

    /**
     * Constructor
     * 
     */
    public FloatFormattedInputComponent( String format )
    {
        super();
        // Runs after super(), so it overwrites any format the parent constructor assigned; an
        // invalid pattern makes DecimalFormat throw IllegalArgumentException.
        this.format = new DecimalFormat( format, DecimalFormatSymbols.getInstance( new Locale( TranslationServiceAccess.getDefaultLanguage() ) ) );
    }

}
