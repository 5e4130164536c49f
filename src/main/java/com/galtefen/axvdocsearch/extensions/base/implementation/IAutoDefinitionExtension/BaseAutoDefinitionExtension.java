/*
 * Base class for auto-definition extensions. initialize merges the caller's parameters into this
 * object's own map, keeps the index, and fills the set of custom tag names to skip from an
 * optional pipe-separated CUSTOMTAGS_EXCEPTIONS parameter; getExceptions returns that same set.
 * Repeated initialize calls add to the map and the set rather than replacing them, and
 * uninitialize leaves both as they are. Subclasses create tag beans with buildCustomTag.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.interfaces.IAutoDefinitionExtension;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseAutoDefinitionExtension implements IAutoDefinitionExtension {
    protected static Logger log = Logger.getLogger(BaseAutoDefinitionExtension.class);

    public static final String CUSTOMTAGS_EXCEPTIONS_KEY = "CUSTOMTAGS_EXCEPTIONS";

    /**
     * This is a separate map filled by putAll, so later additions to or removals from the caller's
     * map do not show here.
     */
    protected Map<String, Object> parameters = new HashMap<String, Object>();
    // Set of CustomTags to ignore while auto-filling custom tags
    protected Set<String> exceptionsCustomTagName = new HashSet<String>();

    protected Index index = null;

    /*
     * (non-Javadoc)
     * @see com.galtefen.axvdocsearch.extensions.interfaces.IAutoDefinitionExtension#getExceptions()
     */
    @Override
    public Set<String> getExceptions() {
        return exceptionsCustomTagName;
    }

    /*
     * (non-Javadoc)
     * @see com.galtefen.axvdocsearch.extensions.interfaces.IAutoDefinitionExtension#initialize(java.util.Map,
     * com.galtefen.axvdocsearch.core.beans.Index)
     */
    @Override
    public void initialize(Map<String, Object> parameters, Index index) {
        this.parameters.putAll(parameters);
        this.index = index;
        // The value must be a String, or the cast throws. split takes a regex, so the pipe is
        // escaped: "A|B|C" gives A, B and C, and duplicate names collapse in the set.
        if (!this.parameters.isEmpty() && this.parameters.containsKey(CUSTOMTAGS_EXCEPTIONS_KEY)) {
            String list = (String) this.parameters.get(CUSTOMTAGS_EXCEPTIONS_KEY);
            exceptionsCustomTagName.addAll(Arrays.asList(list.split("\\|")));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.galtefen.axvdocsearch.extensions.interfaces.IAutoDefinitionExtension#uninitialize()
     */
    @Override
    public void uninitialize() {
    }

    /**
     * Only the name, type and collection flag are set; every other field keeps the CustomTag
     * default.
     */
    protected CustomTag buildCustomTag(String name, int type, boolean collection) {
        CustomTag customTag = new CustomTag();
        customTag.setName(name);
        customTag.setType(type);
        customTag.setCollection(collection);
        return customTag;
    }
}
