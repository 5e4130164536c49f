/*
 * Number widget that can swap in a FloatFormattedInputComponent, so that input follows a given
 * DecimalFormat pattern, and that orders instances by their float values.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.axvdocsearch.ui.core.document.components.FloatFormattedInputComponent;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.widgets.CtlNumber;

public class CtlFormattedFloat extends CtlNumber implements Comparable<CtlFormattedFloat>
{

    private static Logger LOG = Logger.getLogger( CtlFormattedFloat.class );

    /**
     * Constructor
     * 
     */
    public CtlFormattedFloat()
    {
        super();
    }

    /**
     * Constructor
     * 
     */
    public CtlFormattedFloat( final String pattern )
    {
        super();
        // Replaces the input component the parent constructor set up; the no-argument constructor
        // keeps the parent's default component.
        this.inputComponent = new FloatFormattedInputComponent( pattern );
    }

    @Override
    public int compareTo( CtlFormattedFloat o )
    {
        // Ordering delegates to the compareTo of the objects returned by getFloatValue, so two
        // widgets holding the same number compare as 0.
        return this.getFloatValue().compareTo( o.getFloatValue() );
    }
}
