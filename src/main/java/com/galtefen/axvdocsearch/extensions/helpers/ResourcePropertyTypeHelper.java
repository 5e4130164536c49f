/*
 * Reports whether a property's foreign domain class can be assigned to sdkClass. Any exception,
 * such as the property not being a Property or having no foreign class, yields false.
 */
package com.galtefen.axvdocsearch.extensions.helpers;

import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdp.resource.domain.Property;

public class ResourcePropertyTypeHelper {

    public static boolean canWeStore(IProperty iProperty, Class sdkClass) {
        boolean canWe = false;
        try {
            canWe = sdkClass.isAssignableFrom(((Property) iProperty).getForeignDomainClass());

        } catch (Exception e) {
        }

        return canWe;
    }

}
