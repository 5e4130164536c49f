/*
 * Collects the indexable values of one resource. Each load call reads the value of a custom tag's
 * property, converts it according to the property's type code, and appends the result to the list
 * given at construction, which getcObject returns. Strings may be mapped through list options or
 * resolved as resource URIs, byte content is parsed as HTML into plain text, and attachments
 * become File beans. Linked resources, users, groups and similar objects become labels. The
 * workflow module supplies list options and URI lookups, and the list is only appended to across
 * calls.
 */
package com.galtefen.axvdocsearch.extensions.helpers;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.File;
import com.galtefen.axvdocsearch.core.beans.enums.ListIndexingMode;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IDynamicLocalizationsWrapper;
import com.galtefen.vdoc.sdk.interfaces.IGroup;
import com.galtefen.vdoc.sdk.interfaces.IList;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.structs.ExternalElement;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.lucene.demo.html.HTMLParser;

public class ResourceValuesGetter {
    /**
     * Key of the CustomTag parameter that names the linked-resource property used as its label;
     * sys_Title is used when the parameter is absent or empty.
     */
    public static final String LINKEDRESOURCE_PROPERTY_NAME = "LINKEDRESOURCE_PROPERTY_NAME";

    private static final Logger LOG = Logger.getLogger(ResourceValuesGetter.class);

    protected IWorkflowModule iWorkflowModule = null;

    /**
     * Caller-owned output list. It must be non-null and mutable because load only appends to it.
     */
    protected List<Object> cObject = null;

    protected IResource iResource = null;

    public ResourceValuesGetter(IWorkflowModule iWorkflowModule, IResource iResource, List<Object> cObject) {
        this.cObject = cObject;
        this.iResource = iResource;
        this.iWorkflowModule = iWorkflowModule;
    }

    public void load(CustomTag customTag, Locale locale) throws Exception {
        // The property is dereferenced without a null check, so the tag name must match a property
        // of the resource's definition.
        Object value = this.iResource.getValue(customTag.getName());

        IProperty property = this.iResource.getDefinition().getProperty(customTag.getName());

        // An unset value of property type 12 on a tag of type 4 is indexed as false instead of
        // being skipped; it then reaches the type 12 branch below.
        if (value == null && property.getType() == 12 && customTag.getType() == 4) {
            value = Boolean.FALSE;
        }

        // Any other null value adds nothing.
        if (value == null) {
            return;
        }
        if (property.getType() == 3) {
            if (property.getList() != null) {
                handleTypeStringList(customTag, property, cObject, value, locale);
            } else {
                handleTypeString(customTag, cObject, value, locale);
            }

        } else if (property.getType() == 1) {
            // Type 1 values are turned into a label according to their runtime class. A value that
            // matches none of the checks reaches the Long cast, which throws ClassCastException
            // out of load.
            if (value instanceof Long) {
                cObject.add(value);
            } else if (value instanceof IUser) {
                cObject.add(((IUser) value).getFullName());
            } else if (value instanceof IOrganization) {
                cObject.add(((IOrganization) value).getLabel());
            } else if (value instanceof ILocalization) {
                cObject.add(((ILocalization) value).getLabel());
            } else if (value instanceof IGroup) {
                cObject.add(((IGroup) value).getLabel());
            } else if (value instanceof IResource) {
                IResource linkedResource = (IResource) value;
                cObject.add(getResourceDisplayLabel(linkedResource, customTag, locale));
            } else if (value instanceof IDynamicLocalizationsWrapper) {
                IDynamicLocalizationsWrapper dynamicLocalizationsWrapper = (IDynamicLocalizationsWrapper) value;
                cObject.add(dynamicLocalizationsWrapper.getLabel(locale.getLanguage()));
            } else {
                Long l = (Long) value;
                cObject.add(l);
            }

        } else if (property.getType() == 12) {
            // Values that are not Boolean are ignored for this type.
            if (value instanceof Boolean) {
                cObject.add(value);
            }
        } else if (property.getType() == 5) {
            handleTypeBytes(cObject, value);

        } else if (property.getType() == 4) {
            // The cast is unchecked, so a value of another class throws ClassCastException out of
            // load.
            Date d = (Date) value;
            cObject.add(d);

        } else if (property.getType() == 2 ||
                property.getType() == 13 ||
                property.getType() == 16) {

            // Types 2, 13 and 16 are added as the Number itself, not converted to text.
            Number n = (Number) value;
            cObject.add(n);
        } else if (property.getType() == 7) {
            ExternalElement externalElement = (ExternalElement) value;
            if (externalElement.getLabel() != null) {
                cObject.add(externalElement.getLabel());
            }
        } else if (property.getType() == 100) {
            // get value contained in Collection
            Collection cValue = (Collection) value;

            // do nothing if the collection is empty
            if (cValue.isEmpty()) {
                return;
            }

            // The kind of element is decided from the first element only; if that element is null
            // or of an unlisted class, nothing is added. In the external element, user,
            // organization, localization, group and resource branches, every element is cast
            // without a catch, so a mixed collection throws ClassCastException out of load. The
            // attachment branch catches such failures for each element.
            if (cValue.iterator().next() instanceof IAttachment) {
                handleTypeAttachment(customTag, cObject, cValue);
            } else if (cValue.iterator().next() instanceof String) {

                // iterate on collection
                for (Object object : cValue) {
                    // Each string element gets the same list or plain-string handling as a single
                    // type 3 value.
                    if (property.getList() != null) {
                        handleTypeStringList(customTag, property, cObject, object, locale);
                    } else {
                        handleTypeString(customTag, cObject, object, locale);
                    }

                }

            } else if (cValue.iterator().next() instanceof ExternalElement) {
                // iterate on collection
                for (Object currentObject : cValue) {
                    ExternalElement externalElement = (ExternalElement) currentObject;
                    // Null elements are skipped here, as in the branches below.
                    if (externalElement != null && externalElement.getLabel() != null) {
                        cObject.add(externalElement.getLabel());
                    }
                }
            } else if (cValue.iterator().next() instanceof IUser) {
                // iterate on collection

                for (Object currentObject : cValue) {
                    IUser iUser = (IUser) currentObject;

                    if (iUser != null) {
                        cObject.add(iUser.getFullName());
                    }
                }

            } else if (cValue.iterator().next() instanceof IOrganization) {
                // iterate on collection

                for (Object currentObject : cValue) {
                    IOrganization iOrganization = (IOrganization) currentObject;

                    if (iOrganization != null) {
                        cObject.add(iOrganization.getLabel());
                    }
                }

            } else if (cValue.iterator().next() instanceof ILocalization) {
                // iterate on collection
                for (Object currentObject : cValue) {
                    ILocalization iLocalization = (ILocalization) currentObject;
                    if (iLocalization != null) {
                        cObject.add(iLocalization.getLabel());
                    }

                }
            } else if (cValue.iterator().next() instanceof IGroup) {
                // iterate on collection

                for (Object currentObject : cValue) {
                    IGroup iGroup = (IGroup) currentObject;

                    if (iGroup != null) {
                        cObject.add(iGroup.getLabel());
                    }
                }
            } else if (cValue.iterator().next() instanceof IResource) {
                // iterate on collection
                for (Object currentObject : cValue) {
                    // This local shadows the iResource field, so the label comes from the element,
                    // not from the resource being indexed.
                    IResource iResource = (IResource) currentObject;
                    if (iResource != null) {
                        cObject.add(getResourceDisplayLabel(iResource, customTag, locale));
                    }

                }
            }

        }

    }

    /**
     * Get the label of the resource according to the property found in the CustomTag's parameters
     * (the CustomTag must have a "LINKEDRESOURCE_PROPERTY_NAME" parameter, otherwise default value used
     * is : sys_Title)
     * It will work too for collection of resources.
     * 
     * @param iResource iResource
     * @param customTag
     * @return Label of the resource
     */
    protected String getResourceDisplayLabel(IResource iResource, CustomTag customTag, Locale locale) {
        // A null resource gives an empty label, which callers still add to the list.
        if (iResource == null) {
            return "";
        }
        String propertyName = "sys_Title";
        // With getParameters() we can get from the CustomTag the property name
        // which has to be shown
        if (!StringUtils.isEmpty((String) customTag.getParameters().get(LINKEDRESOURCE_PROPERTY_NAME))) {
            propertyName = (String) customTag.getParameters().get(LINKEDRESOURCE_PROPERTY_NAME);
        }

        Object value = iResource.getValue(propertyName);

        // Manage "type String" result
        if (value instanceof String) {
            return (String) iResource.getValue(propertyName);
        }

        // Manage "type Dynamic Label" result
        if (value instanceof IDynamicLocalizationsWrapper) {
            return ((IDynamicLocalizationsWrapper) value).getLabel(locale.getLanguage());
        }

        // Manage another "type" result as a String, otherwise an empty String
        if (value != null) {
            return value.toString();
        }

        return "";
    }

    /**
     * Looks up this property's options for the indexed resource and adds one entry for the first
     * option whose key equals the value. For a vdp domain list, VALUE mode adds the label for the
     * locale's language (nothing if there is none), and other modes add the key. Other lists add
     * the option text. When no option matches, or there are no options, the value is handled as a
     * plain string.
     */
    protected void handleTypeStringList(CustomTag customTag, IProperty property, List<Object> cObject,
            Object value, Locale locale) throws ModuleException {
        // get the list options of the property
        Collection<? extends IOptionList.IOption> cListValues = iWorkflowModule.getList(iResource, property.getName());
        IList list = property.getList();

        if (cListValues != null && !cListValues.isEmpty()) {

            boolean found = false;
            for (IOptionList.IOption iOption : cListValues) {

                if (iOption.getKey().equals(value)) {
                    found = true;
                    if ((Object) list instanceof com.galtefen.vdp.lists.domain.List) {
                        if (customTag.getListIndexingMode().equals(ListIndexingMode.VALUE)) {
                            String valueForLanguage = ((com.galtefen.vdp.lists.domain.List) (Object) list).getValueLabel(
                                    (String) value, locale.getLanguage());
                            if (valueForLanguage != null) {
                                cObject.add(valueForLanguage);
                            }

                        } else {
                            cObject.add(iOption.getKey());
                        }
                    } else {
                        cObject.add(iOption.getText());
                    }

                    // The loop stops at the first matching key, so duplicate keys add only one
                    // entry.
                    break;
                }
            }
            if (!found) {
                handleTypeString(customTag, cObject, value, locale);
            }
        } else {
            handleTypeString(customTag, cObject, value, locale);
        }
    }

    /**
     * Adds the value's text. For strings starting with "uri:/" or "uril:/", it first adds the
     * label of the resource the URI points to, so these values give two entries: the label and the
     * raw URI. A URI that cannot be resolved gives an empty label. A Float is formatted with no
     * decimals, so 3.7f becomes "4".
     */
    protected void handleTypeString(CustomTag customTag, List<Object> cObject, Object value, Locale locale)
            throws ModuleException {
        IResource resource = null;
        String s = value.toString();

        // TODO : How we detecte if it is a IReference ?
        try {
            if (s.startsWith("uri:/") || s.startsWith("uril:/")) {

                // Support to index the title present in the IResource pointed by the URI.
                // get iResource :
                try {
                    // A failed lookup, including an element that fails the IResource cast, is
                    // logged and leaves resource null.
                    resource = (IResource) iWorkflowModule.getElementByProtocolURI(s);
                } catch (Exception e) {
                    LOG.error(e);
                }

                cObject.add(getResourceDisplayLabel(resource, customTag, locale));
            } else {

                // if value is Float convert it to integer
                if (value instanceof Float) {
                    Float fValue = (Float) value;
                    DecimalFormat df = new DecimalFormat("0");
                    s = df.format(fValue.doubleValue());
                }
            }
        } catch (Exception e) {
            LOG.error(e);
        }

        cObject.add(s);

    }

    /**
     * Extracts the text of HTML stored as bytes and adds it as a single string.
     */
    protected void handleTypeBytes(List<Object> cObject, Object value) throws IOException {
        String encoding = "UTF-8";
        try {
            // Decodes once only to test that UTF-8 is supported. The string is discarded, and if
            // the test fails the parser's own default encoding is used.
            new String((byte[]) value, encoding);
        } catch (UnsupportedEncodingException e) {
            LOG.warn("unable to load property using UTF-8 encoding, using default encoding: ", e);
            encoding = null;
        }
        InputStream htmlIs = new ByteArrayInputStream((byte[]) value);

        HTMLParser parser = null;
        if (StringUtils.isNotEmpty(encoding)) {
            parser = new HTMLParser(htmlIs, encoding);
        } else {
            parser = new HTMLParser(htmlIs);
        }
        Reader reader = parser.getReader();
        BufferedReader htmlBr = new BufferedReader(reader);
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        int c;
        // Reads the parser's text one character at a time until the end of the stream; read errors
        // propagate as IOException.
        while ((c = htmlBr.read()) != -1) {
            charArrayWriter.write(c);
        }

        htmlIs.close();

        cObject.add(charArrayWriter.toString());

    }

    /**
     * Builds one File bean for each non-null attachment. It stores the attachment name and the
     * custom tag as hash-support parameters and links the bean to "navigation" followed by the
     * attachment URI. A failure on one attachment, such as a name without an extension, is logged
     * and only that attachment is skipped.
     */
    protected void handleTypeAttachment(CustomTag customTag, List<Object> cObject, Collection cValue) {
        // iterate on collection
        for (Object attachmentObject : cValue) {
            try {
                IAttachment iAttachment = (IAttachment) attachmentObject;
                if (iAttachment != null) {
                    File axFile = new File();
                    axFile.setFileName(iAttachment.getName());
                    axFile.setExtension(getFileExtension(iAttachment.getName()));

                    axFile.setHashSupport(true);
                    axFile.getmHashSupportParameter().put("attachmentName", iAttachment.getName());

                    axFile.getmHashSupportParameter().put("customTag", customTag);

                    axFile.setHyperLink("navigation" + iAttachment.getURI());

                    cObject.add(axFile);

                }

            } catch (Exception ee) {
                LOG.error(ee);
            }
        }
    }

    /**
     * Returns the text after the last dot: "report.tar.gz" gives "gz" and "a." gives an empty
     * string. A name with no dot, or one starting with a dot such as ".a.cfg", throws after the
     * error is logged.
     */
    protected String getFileExtension(String fileName) throws Exception {
        String extension = "";
        try {
            if (fileName.indexOf(".") > 0) {
                extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            } else {
                throw new Exception("No extension in file name");
            }
        } catch (Exception e) {
            LOG.error(e);
            throw e;
        }

        return extension;
    }

    /**
     * Returns the same list that was passed to the constructor, holding everything load has
     * appended.
     */
    public List<Object> getcObject() {
        return cObject;
    }

}
