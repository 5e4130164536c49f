package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.File;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.common.AbstractCommonIndexExtension;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.common.ResourceCommonIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.common.ICommonIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport;
import com.galtefen.axvdocsearch.helpers.core.FilesHelper;
import com.galtefen.vdoc.core.exceptions.MissingObjectException;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.ICategory;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IList;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.ISearchController;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdocportal.translation.services.TranslationServiceAccess;
import com.galtefen.vdp.ui.framework.Constants;
import com.galtefen.webdrive.jdo.beans.JDOCategoryNode;
import com.galtefen.webdrive.om.DocumentNode;
import com.galtefen.webdrive.om.DocumentProperty;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class FileCenterIndexExtension implements IIndexExtension, IFileHashSupport{

  /**
   * All system keys managed by this impementation extension of IIndexExtension.
   */
  public static final Collection<String> cSystemKey  = new HashSet<String>();
  
  /**
   * All common index extensions used by this extension.<br/>
   * It's used to run through common extensions search if one of them has the key passed as parameter for the getCustomTagValue method. 
   */
  public static Collection<ICommonIndexExtension> cCommonIndexExtension  = new HashSet<ICommonIndexExtension>();
  
  /**
   * Logger.
   */
  protected static final Logger log = Logger.getLogger(FileCenterIndexExtension.class);
  
  /**
   * Library Module.
   */
  protected ILibraryModule iLibraryModule = null;
  
  /**
   * The index.
   */
  protected Index index = null;
  
  /**
   * The context. 
   */
  protected IContext context = null;
   
  /**
   * Used with initialize method.<br/>
   * Map with all property names by Resource Definition Name.
   */
  protected Map<String, Set<String>> propertyCache = null;
  
  /**
   * Used with initialize method.<br/>
   * Map with all options Labels by option Key / property Name / Resource Definition Name.
   */
  protected Map<String, Map<String, Map<String, String>>> optionCache = null;
  
  /**
   * Used with initialize method.<br/>
   * Represent a boolean to know if we have to use System Names (true) or Names in the default language (false) when it's a IOptionList.<br/>
   * Default value is false;
   */
  protected boolean attributesValues_Use_SystemNames = false;
  
  @Override
  public void initialize(Map<String, Object> parameters, Index index) {
    
    // Caches are new for each initialize call, so values cached for an earlier index are not
    // reused.
    propertyCache = new HashMap<String, Set<String>>();
    optionCache = new HashMap<String, Map<String, Map<String, String>>>();

    // Init static variables
    cCommonIndexExtension = new HashSet<ICommonIndexExtension>();
    cCommonIndexExtension.add(new ResourceCommonIndexExtension());
    // Init static system keys list
    cSystemKey.add("LIBRARYNAME");
    cSystemKey.add("TYPNAME");
    cSystemKey.add("CATEGORIES");
    cSystemKey.add("FOLDER");
    cSystemKey.add("FILES");
    cSystemKey.add("EXTENSION");
    cSystemKey.add("ICON");
    cSystemKey.addAll(AbstractCommonIndexExtension.getSystemKeys(cCommonIndexExtension));
    
    // Init module and context.
    iLibraryModule = Modules.getLibraryModule();
    iLibraryModule.initialize(null);
    // All reads go through the context of the login given by getContextLogin.
    this.context = iLibraryModule.getContextByLogin(this.getContextLogin());  
    
    // Deal with parameter : Attributes values to use.
    String attributesValues_Use_SystemNames_String = (String)parameters.get("ATTRIBUTES_VALUES_USE_SYSTEMNAMES");
    // Only a value equal to "true", ignoring case, turns system names on; any other or missing
    // value keeps the default false.
    if(attributesValues_Use_SystemNames_String != null && "true".equalsIgnoreCase(attributesValues_Use_SystemNames_String)){
      attributesValues_Use_SystemNames = true;
    }

    this.index = index;
  }
  
  @Override
  public Collection<Object> getAllObjectsToIndex(Locale locale) {
    List<Object> cObject = new ArrayList<Object>();
    try{
      // Check if the Index have parameters.
      if(this.getLibraryName() != null && !"".equals(this.getLibraryName())){
        // There is parameter in the Index, so we browse only Library referenced as parameter.
        Collection<ILibrary> cLibrary = this.getCLibrary();
        for (ILibrary iLibrary : cLibrary) {
          if(iLibrary != null){
            // We got the Library, we browse all files.
            Collection<IFile> cFile = iLibraryModule.getFiles(this.context, iLibrary);
            if(cFile != null && !cFile.isEmpty()){
              cObject.addAll(cFile);
            }
            // And we Browse all folders.
            Collection<IFolder> cFolder = iLibraryModule.getFolders(this.context, iLibrary);
            for(IFolder folder : cFolder){
              browseFolder(folder, cObject);
            }
          }
        }
      }else{
        // There is no parameters in the Index, so we browse all Libraries.
        Collection<ILibrary> cLibrary = iLibraryModule.getLibraries(this.context);
        for (ILibrary library : cLibrary) {
          if(library != null){
            // We got the Library, we browse all files.
            Collection<IFile> cFile = iLibraryModule.getFiles(this.context, library);
            if(cFile != null && !cFile.isEmpty()){
              cObject.addAll(cFile);
            }
            // And we Browse all folders.
            Collection<IFolder> cFolder = iLibraryModule.getFolders(this.context, library);
            for(IFolder folder : cFolder){
              browseFolder(folder, cObject);
            }
          }
        }
      }
    }catch(Exception e){
      this.log.error(e);
      throw new CollectSourceDataException(e);
    }
    return cObject;
  }
  
  /**
   * Return Library which have the name contained in "this.getLibraryName()" string.
   * This Array is filled using this.iLibraryModule and this.context.
   * @return Collection<ILibrary> containing all Library.
   */
  protected Collection<ILibrary> getCLibrary(){
    List<ILibrary> cLibrary = new ArrayList<ILibrary>();
    try{
      if(this.getLibraryName() != null){
        // We get all Library names between the delimiter (PIPE).
        String[] tLibraryName = this.getLibraryName().split("\\|");
        // We look for each Library name to get its ILibrary object.
        for (String libraryName : tLibraryName) {
          if(libraryName != null && !"".equals(libraryName)){
            ILibrary iLibrary = iLibraryModule.getLibrary(this.context, libraryName);
            if(iLibrary != null){
              // We store the Library we found.
              cLibrary.add(iLibrary);
            }
          }
        }
      }
    }catch(Exception e){
      this.log.error(e);
    }
    return cLibrary;
  }
  
  /**
   * Browse folders and sub-folders and add IFile object in the Array.<br>
   * This method use the iLibraryModule and the context attributes of this object.
   * @param folder - Folder we want to browse all File of this one and the sub one.
   * @param cObject - Array of Object to fill with all the IFile object as Object.
   * @throws Exception - Thrown by the API methods getting files and folders.
   */
  protected void browseFolder(IFolder folder, List<Object> cObject) throws Exception{
    try{
      if(folder != null){
        // We got the Folder, we browse all files.
        Collection<IFile> cFile = iLibraryModule.getFiles(this.context, folder);
        if(cFile != null && !cFile.isEmpty()){
          cObject.addAll(cFile);
        }
        // We Browse all sub-folders.
        Collection<IFolder> cSubFolder = iLibraryModule.getFolders(this.context, folder);
        for(IFolder subFolder : cSubFolder){
          browseFolder(subFolder, cObject);
        }
      }
    }catch(Exception e){
      this.log.error(e);
      throw e;
    }
  }
  
  @Override
  public Collection<Object> getLastObjectsToIndex(Locale locale) {
    Collection<Object> cObject = new ArrayList<Object>();
    try{
      // We check if the Index Controller is managing Incremental.
      IIndexController iIndexController = this.index.getIndexController();
      // We check with the controller if that is the first indexation or not.
      if(iIndexController instanceof IIncrementalSupport){
        // A null date means no earlier run, so a full indexation is done instead.
        Date lastIndexationDate = ((IIncrementalSupport)iIndexController).getLastRunIndexation(locale, this.index);
        if (lastIndexationDate != null){
          // This is a incremental indexation.
          // We look for all files created or modified since the last indexation.
          ISearchController sc = iLibraryModule.getSearchController();
          // The same date is bound to both parameters, so files created or modified strictly after
          // the last run are returned.
          Collection<IFile> cFile = sc.findElements(IFile.class, "( (created > pCreated) || (modified > pModified) )",
              "pCreated,pModified", new Object[]{new Timestamp(lastIndexationDate.getTime()),new Timestamp(lastIndexationDate.getTime())},
              null);
          if(cFile != null){
            if(StringUtils.isEmpty(this.getLibraryName())){
              cObject.addAll(cFile);
            }else{
              Collection<ILibrary> wantedLibraries = this.getCLibrary();
              for (IFile iFile : cFile) {
                // With a library filter, changed files are kept only when their library is one of
                // the configured ones; this depends on ILibrary equality.
                if(wantedLibraries.contains(iFile.getLibrary())){
                  cObject.add(iFile);
                }
              }
            }
          }
        }else{
          this.log.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
          return this.getAllObjectsToIndex(locale);
        }
      }else{
        this.log.error("Your index controller isn't managing incremental indexation; full indexation is run instead.");
        return this.getAllObjectsToIndex(locale);
      }
    }catch(Exception e){
      this.log.error(e);
      throw new CollectSourceDataException(e);
    }
    return cObject;
  }
  
  /**
   ***** GET PARAMETERS *****
   */
  /**
   * Return the extension parameter. 
   * @return
   */
  public abstract String getContextLogin();
  
  /**
   * Return the extension parameter. 
   * @return
   */
  public abstract String getLibraryName();
  
  /**
   ***** GET VALUES *****
   */
  /**
   * @deprecated
   */
  @Deprecated
  @Override
  public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
    return new ArrayList<Object>();
  }
  
  @Override
  public Map<String, String> getCustomTagFilesHash(Locale locale, Object sourceObject, CustomTag customTag) {
    InputStream inputStream = null;
    DigestInputStream digestInputStream = null;
    Map<String, String> mHash = new HashMap<String, String>();
    try{
      // The attachment name and size are used as hash.
      IFile file = (IFile)sourceObject;
      Collection<IAttachment> cAttachment = iLibraryModule.getAttachments(file);
      IAttachment iAttachment = cAttachment.iterator().next();
      mHash.put(iAttachment.getName(), Long.toString(iAttachment.getSize()));
      
    }catch(Exception e){
      this.log.error(e);
    }finally{
      // Both streams stay null in this method, so these closes throw and the empty catches ignore
      // it.
      try{
        digestInputStream.close();
      }catch(Exception e1){}
      try{
        inputStream.close();
      }catch(Exception e1){}
    }
    return mHash;
  }
  
  @Override
  public File addInputStreamToFile(Locale locale, Object sourceObject, File existingFile) {
    try{
      IFile file = (IFile)sourceObject;
      IAttachment attachment = (IAttachment)existingFile.getmHashSupportParameter().get("attachment");
      // The temp path is the temp folder plus the id with no separator, so
      // FilesHelper.getFilesTempFolderPath must end with a separator.
      String tmpFileAbsolutePath = FilesHelper.getFilesTempFolderPath() + file.getId().toString();
      existingFile.setTmpFileAbsolutePath(tmpFileAbsolutePath);
      java.io.File tmpFile = new java.io.File(tmpFileAbsolutePath);
      FileOutputStream fos = new FileOutputStream(tmpFile);
      attachment.getContent(fos);
      fos.close();
      existingFile.setInputStream(new FileInputStream(tmpFile));
    }catch(Exception e){
      this.log.error(e);
    }
    return existingFile;
  }
  
  @Override
  public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag) {
    List<Object> cObject = new ArrayList<Object>();
    try{
      IFile file = (IFile)sourceObject;
      if("LIBRARYNAME".equals(customTag.getName())){
        cObject.add(file.getLibrary().getName());
      }else if("TYPNAME".equals(customTag.getName())){
        cObject.addAll(this.getCustomTagTYPNAME(file));
      }else if("CATEGORIES".equals(customTag.getName())){
        cObject.addAll(this.getCustomTagCATEGORIES(file));
      }else if("FOLDER".equals(customTag.getName())){
        cObject.addAll(this.getCustomTagFOLDER(file));
      }else if("FILES".equals(customTag.getName())){
        Collection<IAttachment> cAttachment = iLibraryModule.getAttachments(file);
        for (IAttachment attachment : cAttachment) {
          // Attachments whose short name gives no extension are not indexed as files.
          String fileExtension = FilesHelper.getExtension(attachment.getShortName());
          if(fileExtension != null && !"".equals(fileExtension)){
            File axFile = new File();
            axFile.setFileName(attachment.getName());
            axFile.setExtension(fileExtension);
            axFile.setHashSupport(true);
            // The attachment is stored here so that addInputStreamToFile can read its content
            // later.
            axFile.getmHashSupportParameter().put("attachment", attachment);
            axFile.setHyperLink("portal" + attachment.getURI());
            cObject.add(axFile);
          }
        }
      }else if("EXTENSION".equals(customTag.getName())){
        Collection<IAttachment> cAttachment = iLibraryModule.getAttachments(file);
        // The extension is indexed only when the file has exactly one attachment; with none or
        // several, nothing is added.
        if(cAttachment != null && cAttachment.size() == 1) {
          IAttachment iAttachment = cAttachment.iterator().next();
          String fileExtension = FilesHelper.getExtension(iAttachment.getShortName());
          if(org.apache.commons.lang.StringUtils.isNotEmpty(fileExtension)) {
            cObject.add(fileExtension.toLowerCase());
          }
        }
      }else if("ICON".equals(customTag.getName())){
        // Only the first attachment is used for the icon, and its full name rather than its short
        // name gives the extension.
        Collection<IAttachment> cAttachment = iLibraryModule.getAttachments(file);
        if(cAttachment != null && !cAttachment.isEmpty()){
          IAttachment iAttachment = cAttachment.iterator().next();
          String fileExtension = FilesHelper.getExtension(iAttachment.getName());
          String ext = "";
          if(fileExtension != null && !"".equals(fileExtension.trim())){
            String fileExtensionPath = Constants.DEFAULT_STORAGE + "/../../images/icons/small/" + fileExtension.toLowerCase() + ".png";
            java.io.File testFileExtension = new java.io.File(fileExtensionPath);
            if(testFileExtension.exists()){
              cObject.add(fileExtensionPath);
              ext = "png";
            }else{
              fileExtensionPath = Constants.DEFAULT_STORAGE + "/../../images/icons/small/" + fileExtension.toLowerCase() + ".gif";
              testFileExtension = new java.io.File(fileExtensionPath);
              if(testFileExtension.exists()){
                cObject.add(fileExtensionPath);
                ext = "gif";
              }
            }
          }
          // When no icon file exists, a default icon path is used; ext is still "" in that case,
          // so the path ends with "docdefault.".
          if(cObject.isEmpty()){
            cObject.add("images/icons/small/docdefault." + ext);
          }
        }
      }else if(!AbstractCommonIndexExtension.handleSystemKey(cCommonIndexExtension, customTag.getName())){
        IResourceDefinition resourceDefinition = file.getDefinition();
        if(resourceDefinition != null){
          // The cache is filled again whenever the property name is missing for this definition,
          // so a name that does not exist on the definition triggers a new lookup for every file.
          if(this.propertyCache.get(resourceDefinition.getName()) == null || 
              !this.propertyCache.get(resourceDefinition.getName()).contains(customTag.getName())){
            this.fillPropertyCache(file.getLibrary(), resourceDefinition, customTag.getName());
          }
          // The value is read only when the property is known to exist on the definition; unknown
          // tag names give an empty result.
          if(this.propertyCache.get(resourceDefinition.getName()) != null && 
              this.propertyCache.get(resourceDefinition.getName()).contains(customTag.getName())){
            Object value = file.getValue(customTag.getName());
            if(value != null){
              if (value instanceof String){
                // Attention lorsque le type de la propriété est un IList
                // Il faut alors récupérer le label de la valeur stockée via le cache
                // Et non la valeur brute stockée dans la propriété de la ressource
                cObject.add(this.getListItemValue(file.getLibrary(), resourceDefinition.getName(), customTag.getName(), value));
              } else if (value instanceof Date){
                // the date is shifted by 12 hours
              	Date d = (Date)value;
              	// Date values are moved forward 43200000 ms, which is exactly 12 hours; for
              	// example 2020-03-01 00:00 is indexed as 2020-03-01 12:00.
              	Timestamp timeStamp = new Timestamp(d.getTime()+43200000);
              	cObject.add(timeStamp);
              } else if (value instanceof Float){
                // Float properties are read from the raw stored value
                DocumentNode documentNode = (DocumentNode)file.getNativeObject();
                DocumentProperty documentProperty = (DocumentProperty)documentNode.getDocumentProperties(customTag.getName()).iterator().next();
                String floatAsString = documentProperty.getValue();
                Float f = Float.valueOf(floatAsString);
                cObject.add(f);
              } else if (value instanceof Collection){
                Collection c = (Collection)value;
                if(!c.isEmpty()){
                  for(Object o : c){
                    cObject.add(this.getListItemValue(file.getLibrary(), resourceDefinition.getName(), customTag.getName(), o));
                  }
                }
              } 
            }
          }
        }
      }else{
        // The return skips the catch-and-log path below, so errors from the common extensions are
        // handled by that method.
        return AbstractCommonIndexExtension.getCustomTagValue(cCommonIndexExtension, locale, sourceObject, customTag);
      }
    }catch(Exception e){
      // Any failure for one tag is only logged as a warning and the values collected so far are
      // returned, so one bad tag does not stop indexing of the file.
      this.log.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '" + customTag.getName() +
          "' for index '" + this.index.getName() + "'", e);
    }
    return cObject;
  }
  
  /**
   * Internal method.<br/>
   * Complete propertyCache and optionCache caches used to not get the same value again and again.<br/>
   * Nothing is cached if the property does not exist in the RD.
   * @param library - Library which is probably containing a Resource.
   * @param resourceDefinition - RD of document we are processing.
   * @param propertyName - Name of the property to cache.
   */
  private void fillPropertyCache(ILibrary library, IResourceDefinition resourceDefinition, String propertyName){
    // A missing property is logged as a warning, and nothing is cached for it.
    IProperty property = null;
    // we determine if the property exists
    try{
      property = resourceDefinition.getProperty(propertyName);
    }catch(MissingObjectException moe){
      this.log.warn(moe);
    }
    // if the property exists
    if(property != null){
      Set<String> properties = this.propertyCache.get(resourceDefinition.getName());
      if(properties == null){
        properties = new HashSet<String>();
        this.propertyCache.put(resourceDefinition.getName(), properties);
      }
      // the property exists and has been added in the cache
      properties.add(propertyName);
      // we check is the property has options to store the options by key
      IList list = null;
      try{
        list = property.getList(library);
      }catch(Exception e){
        this.log.warn(e);
      }
      // Only IOptionList properties get an option map; other lists or no list leave optionCache
      // unchanged for this property.
      if(list != null && list instanceof IOptionList){
        Map<String,Map<String,String>> resourceDefinitionOptions = optionCache.get(resourceDefinition.getName());
        if(resourceDefinitionOptions == null){
          // the RD has no options in cache, we create the first one to add to the optionCache.
          resourceDefinitionOptions = new HashMap<String,Map<String,String>>();
          optionCache.put(resourceDefinition.getName(), resourceDefinitionOptions);
        }
        // the list to associate to the property
        Map<String,String> newOptionsMap = new HashMap<String,String>();
        // we add options to the list
        IOptionList optionList = (IOptionList) list;
        for(IOptionList.IOption option : optionList.getOptions()){
          // Keys are stored as strings, so lookups in getListItemValue work only with values whose
          // equals matches a String key.
          newOptionsMap.put(option.getKey().toString(), option.getText());
        }
        // We add the new options list in the optionCache object.
        resourceDefinitionOptions.put(propertyName, newOptionsMap);
      }
    }
  }
  
  /**
   * Method which use global Map to select the correct value and return it.<br>
   * This map return the "display" value.
   * @param iLibrary
   * @param resourceDefinitionName
   * @param propertyName
   * @param value
   * @return
   * @throws Exception
   */
  @SuppressWarnings("deprecation")
  protected Object getListItemValue(ILibrary iLibrary, String resourceDefinitionName, String propertyName, Object value) throws Exception{
    // With system names on, the raw stored value is always indexed and the cache is not read.
    if(!this.attributesValues_Use_SystemNames){
      // We have to use "Names" for the data to be indexed.
      // Else it is directly "Name".
      // We search if the option exist in the Cache.
      Map<String, Map<String, String>> resourceDefinitionCache = this.optionCache.get(resourceDefinitionName);
      if (resourceDefinitionCache != null){
        Map<String, String> propertyListCache = resourceDefinitionCache.get(propertyName);
        if (propertyListCache != null){
          String optionLabel = propertyListCache.get(value);
          if(!StringUtils.isEmpty(optionLabel)){
            String defaultLanguage = TranslationServiceAccess.getDefaultLanguage();
            Locale locale = new Locale(defaultLanguage);
            // The label is translated into the default language, not into the locale of the
            // indexation.
            return TranslationServiceAccess.getTranslation(optionLabel, locale, 1, null);
          }
        }
      }
    }
    return value;
  }
  
  protected List<Object> getCustomTagTYPNAME(IFile file){
    List<Object> cObject = new ArrayList<Object>();
    try{
      if(file.getDefinition() != null){
        String definitionLabel = file.getDefinition().getLabel();  
        String defaultLanguage = TranslationServiceAccess.getDefaultLanguage();
        Locale locale = new Locale(defaultLanguage);
        definitionLabel = TranslationServiceAccess.getTranslation(definitionLabel, locale, 1, null);
        cObject.add(definitionLabel);
      }
    }catch(Exception e){
      this.log.error(e);
    }
    return cObject;
  }
  
  protected List<Object> getCustomTagCATEGORIES(IFile file){
    List<Object> cObject = new ArrayList<Object>();
    try{
      Collection<ICategory> cCategory = file.getCategories();
      if(cCategory != null && !cCategory.isEmpty()){
        for (ICategory category : cCategory) {
          JDOCategoryNode jdoCategoryNode = (JDOCategoryNode)category.getNativeObject();
          String path = (String)this.getNamePath(jdoCategoryNode);
          if(path != null && !"".equals(path.trim())){
            // The leading slash is removed and a trailing slash is kept, so every category path
            // has the form "A/B/".
            if(path.startsWith("/")){
              path = path.substring(1, path.length());
            }
            if(!path.endsWith("/")){
              path = path + "/";
            }
            cObject.add(path);
          }
        }
      }
    }catch(Exception e){
      this.log.error(e);
    }
    return cObject;
  }
  
  protected List<Object> getCustomTagFOLDER(IFile file){
    List<Object> cObject = new ArrayList<Object>();
    try{
      IFolder parentFolder = file.getParentFolder();
      // The parent folder is assumed not to be null; otherwise the error is logged and the list is
      // empty.
      String path = parentFolder.getPath();
      if(path != null && !"".equals(path.trim())){
        // A trailing "/-" is removed before the slashes are normalised.
        if(path.endsWith("/-")){
          // we remove the "/-" which is added to the path as suffix.
          path = path.substring(0, path.length() - 2);
        }
        if(path.startsWith("/")){
          path = path.substring(1, path.length());
        }
        if(!path.endsWith("/")){
          path = path + "/";
        }
        // After the trailing "/" is added, split drops the last empty element; for "lib/a/b/" the
        // parts are [lib, a, b] and the result becomes "/<organization label>/a/b/".
        String[] splitedPath = path.split("/");
        // The first element is replaced with the organization label of the library.
        splitedPath[0] = parentFolder.getLibrary().getOrganization().getLabel();
        StringBuilder pathBuilder = new StringBuilder("/");
        for (String pathElement : splitedPath) {
          pathBuilder.append(pathElement).append('/');
        }
        // We store the full path.
        cObject.add(pathBuilder.toString());
      }
    }catch(Exception e){
      this.log.error(e);
    }
    return cObject;
  }
  
  /**
   ***** PRIVATE TOOLS *****
   */
  
  protected Object getNamePath(JDOCategoryNode jdoCategoryNode) throws Exception{
    StringBuilder path = new StringBuilder();
    try{
      // The name path is built from the leaf up to the root, each name followed by "/"; for root R
      // with child C the result is "R/C/".
      while(jdoCategoryNode != null){
        path.insert(0, jdoCategoryNode.getName() +  "/");
        jdoCategoryNode = (JDOCategoryNode)(Object)jdoCategoryNode.getParent();
      }
    }catch(Exception e){
      this.log.error(e);
      throw e;
    }
    return path.toString();
  }
  
  @Override
  public String getIdTagValue(Locale locale, Object sourceObject) {
    // On any error an empty string is returned instead of null.
    String id = "";
    try{
      IFile file = (IFile)sourceObject;
      id = file.getId().toString();
    }catch(Exception e){
      this.log.error(e);
    }
    return id;
  }
  
  @Override
  public String getReferenceTagValue(Locale locale, Object sourceObject) {
    String reference = "";
    try{
      IFile file = (IFile)sourceObject;
      reference = file.getName();
    }catch(Exception e){
      this.log.error(e);
    }
    return reference;
  }
  
  @Override
  public String getTitleTagValue(Locale locale, Object sourceObject) {
    String title = "";
    try{
      IFile file = (IFile)sourceObject;
      title = file.getName();
    }catch(Exception e){
      this.log.error(e);
    }
    return title;
  }
  
  @Override
  public String getDescriptionTagValue(Locale locale, Object sourceObject) {
    String description = "";
    try{
      IFile file = (IFile)sourceObject;
      description = file.getDescription();
    }catch(Exception e){
      this.log.error(e);
    }
    return description;
  }
  
  @Override
  public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
    // Null is returned when the file has no creation date or an error occurs.
    Timestamp ts = null;
    try{
      IFile file = (IFile)sourceObject;
      if(file.getCreatedDate() != null){
        ts = new Timestamp(file.getCreatedDate().getTime());
      }
    }catch(Exception e){
      this.log.error(e);
    }
    return ts;
  }
  
  @Override
  public String getURITagValue(Locale locale, Object sourceObject) {
    String uri = "";
    try{
      IFile file = (IFile)sourceObject;
      uri = iLibraryModule.getProtocolURI(file);
    }catch(Exception e){
      this.log.error(e);
    }
    return uri;
  }
  
  @Override
  public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
    String hyperLink = "";
    try{
      IFile file = (IFile)sourceObject;
      // The hyperlink is the file URI prefixed with "portal"; a null URI gives "portalnull".
      hyperLink = "portal" + file.getURI();
    }catch(Exception e){
      this.log.error(e);
    }
    return hyperLink;
  }
  
  @Override
  public void uninitialize() {
    // Releases the module taken in initialize; the extension must be initialized again before
    // further use.
    Modules.releaseModule(this.iLibraryModule);
  }
  
  /**
   * Getter.
   * @return iLibraryModule
   */
  public ILibraryModule getLibraryModule(){
    return this.iLibraryModule;
  }
  
  /**
   * Getter.
   * @return index
   */
  public Index getIndex(){
    return this.index;
  }
  
  /**
   * Getter.
   * @return context
   */
  public IContext getContext(){
    return this.context;
  }
  
}
