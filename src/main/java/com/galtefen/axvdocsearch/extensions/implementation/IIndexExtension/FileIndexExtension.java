package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport;
import com.galtefen.axvdocsearch.helpers.core.FilesHelper;
import com.galtefen.vdoc.sdk.utils.DateUtils;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class FileIndexExtension
implements IIndexExtension, IFileHashSupport {

	public static final Collection<Object> cSystemKey = new HashSet<Object>();
	
	private static final Logger LOG = Logger.getLogger(FileIndexExtension.class);
	
	protected Index index = null;
	
	protected String pathToDelete = "";
	
	protected FileFilter fileFilter = null;
	
	/**
	 * Gets the extension of the specified file
	 * @param file File
	 * @return Extension of file
	 */
	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * Gets the extension of the specified file name
	 * @param fileName String
	 * @return Extension of the file name
	 */
	public static String getExtension(String fileName) {
		int index = fileName.lastIndexOf('.'); 
		// A leading dot, as in ".profile", gives index 0 and so returns null. A found extension
		// keeps its dot, for example ".txt".
		if (index > 0) return fileName.substring(index); 
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#initialize(java.util.Map, com.galtefen.axvdocsearch.core.beans.Index)
	 */
	@Override
	public void initialize(Map<String, Object> parameters, Index index) {
		// The set is static and shared by all instances. Repeated initialization is harmless
		// because it is a HashSet, so the names are stored once.
		FileIndexExtension.cSystemKey.add("FILE");
		FileIndexExtension.cSystemKey.add("FOLDER");
		FileIndexExtension.cSystemKey.add("SIZE");
		FileIndexExtension.cSystemKey.add("EXTENSION");
		
		this.index = index;
		// FOLDER values are relative to the parent of the root folder on unit indexing too, which collects no
		// files (see genericGetObjectsToIndex).
		if(this.getFolderPath()!=null && new File(this.getFolderPath()).getParent()!=null) this.pathToDelete = new File(this.getFolderPath()).getParent();
		
		// The filter is built only when extensions are configured, so with a null or empty list
		// listFiles gets a null filter and every file is accepted.
		if(this.getExtensions()!=null && !"".equals(this.getExtensions())){
			this.fileFilter = new FileFilter() {
		    		@Override
					public boolean accept(File file) {
		    			// Directories always pass so that recursion can reach files below folders
		    			// whose own names carry no listed extension.
		    			if(file.isDirectory()) return true;
		    			if(file.getName().contains(".")){
		    				String extension = file.getName().substring(file.getName().lastIndexOf(".")+1,file.getName().length());
		    				// The match is a substring test against the configured list with a ';'
		    				// appended to the extension, so each entry, the last one included,
		    				// must end with ';'. For example "pdf;doc;" accepts "a.pdf" but
		    				// "pdf;doc" rejects "b.doc".
		    				if(FileIndexExtension.this.getExtensions().contains(extension+";")) return true;
		    			}
		    			return false;
		    		}
			};
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getAllObjectsToIndex(java.util.Locale)
	 */
	@Override
	public Collection<Object> getAllObjectsToIndex(Locale locale) {
		return this.genericGetObjectsToIndex(locale,false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getLastObjectsToIndex(java.util.Locale)
	 */
	@Override
	public Collection<Object> getLastObjectsToIndex(Locale locale){
		return this.genericGetObjectsToIndex(locale,true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getIdTagValue(java.util.Locale, java.lang.Object)
	 */
	@Override
	public String getIdTagValue(Locale locale, Object obj) {
		File file = (File) obj;
		return this.getMD5(file.getPath());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getReferenceTagValue(java.util.Locale, java.lang.Object)
	 */
	@Override
	public String getReferenceTagValue(Locale locale, Object obj) {
		File file = (File) obj;
		return file.getName();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getTitleTagValue(java.util.Locale, java.lang.Object)
	 */
	@Override
	public String getTitleTagValue(Locale locale, Object obj){
		File file = (File) obj;
		return file.getName();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getDescriptionTagValue(java.util.Locale, java.lang.Object)
	 */
	@Override
	public String getDescriptionTagValue(Locale locale, Object obj){
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getCreationDateTagValue(java.util.Locale, java.lang.Object)
	 */
	@Override
	public Timestamp getCreationDateTagValue(Locale locale, Object obj) {
		File file = (File) obj;
		// The last-modified time is used as the creation date, and it reads 0 (epoch) when the
		// file is missing.
		return new Timestamp(file.lastModified());
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getHyperLinkTagValue(java.util.Locale, java.lang.Object)
	 */
	@Override
	public String getHyperLinkTagValue(Locale locale, Object obj){
		File file = (File) obj;
		try {
			return file.toURL().toString();
		} catch (Exception ex) {
			LOG.error(ex);
			return "";
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getURITagValue(java.util.Locale, java.lang.Object)
	 */
	@Override
	public String getURITagValue(Locale locale, Object obj) {
		File file = (File) obj;
		return file.toURI().toString();
	}
    
	@Deprecated
	@Override
	public Collection<Object> getContentTagValue(Locale locale, Object obj) {
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getCustomTagValue(java.util.Locale, java.lang.Object, com.galtefen.axvdocsearch.core.beans.CustomTag)
	 */
	@Override
	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customtag) {
		List<Object> cObject = new ArrayList<Object>();

		try {
			File file = (File) sourceObject;
			if ("FILE".equals(customtag.getName())) {
				cObject.addAll(this.getCustomTagFILE(locale, file));
			} else if ("FOLDER".equals(customtag.getName())) {
				cObject.addAll(this.getCustomTagFOLDER(file));
			} else if ("SIZE".equals(customtag.getName())) {
				// Integer division runs before the Float conversion, so the size is in whole KiB
				// rounded down. For example, 1500 bytes gives 1.0 and 1023 bytes gives 0.0.
				cObject.add(new Float( file.length() / 1024 ));
			} else if ("EXTENSION".equals(customtag.getName())) {
				String ext = FilesHelper.getExtension(file);
				if(StringUtils.isNotEmpty(ext)) {
					cObject.add(ext);
				}
			}
		} catch (Exception ex) {
			// Any failure yields an empty collection for this tag rather than stopping the
			// indexing of the object.
			LOG.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '"+customtag.getName()+"' for index '"+this.index.getName()+"'", ex);
		}

		return cObject;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#uninitialize()
	 */
	@Override
	public void uninitialize(){
		this.index = null;
		// pathToDelete becomes null here, so getCustomTagFOLDER must not run again before initialize
		// sets it.
		this.pathToDelete = null;
	}
	
	public abstract String getFolderPath();
	
	public abstract String getExtensions();

	/**
	 * This method is used to get All or the last of objects to index more easily.
	 * AllObjects means All files from the root source folder and Last means 
	 * all files modified since the last indexation for the current index. 
	 * @param locale Locale
	 * @param incremental true to only get the files modified since the last indexation
	 * @return A collection of objects to index
	 */
	public Collection<Object> genericGetObjectsToIndex(Locale locale, boolean incremental) {
		List<Object> cObject = new ArrayList<Object>();

		try {
			Date lastIndexationDate = null;

			IIndexController iIndexController = this.index.getIndexController();
			if(incremental && iIndexController instanceof IIncrementalSupport){
				lastIndexationDate = ((IIncrementalSupport)iIndexController).getLastRunIndexation(locale,this.index);
			}
			String path = this.getFolderPath();
			// A bare drive such as "C:" is turned into "C:/" so that it names the drive root
			// rather than the current folder on that drive.
			if(path.endsWith(":")) path += "/";
			File root = new File(path);
			// The parent of the root is stored so that FOLDER values are made relative to it and
			// start with the root folder's own name. For example, with root "/data/docs",
			// "/data/docs/a/x.txt" gives "docs/a/".
			if(root.getParent()!= null) this.pathToDelete = root.getParent();

			cObject.addAll(this.getFiles(root,lastIndexationDate));
			
		} catch (Exception ex) {
			LOG.error(ex);
			// Unlike the per-file errors, failures at this level, such as a null folder path or
			// controller, stop collection by throwing.
			throw new CollectSourceDataException(ex);
		}
		
		return cObject;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension#getCustomTagFilesHash(java.util.Locale, java.lang.Object, com.galtefen.axvdocsearch.core.beans.CustomTag)
	 */
	@Override
	public Map<String, String> getCustomTagFilesHash(Locale locale, Object sourceObject, CustomTag customTag) {
		Map<String, String> mHash = new HashMap<String, String>();
		try{
			File file = (File) sourceObject;
			mHash.put(file.getName(), DateUtils.dateToString(new Date(file.lastModified())));
		} catch (Exception e) {
			LOG.error(e);
		}
		return mHash;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport#addInputStreamToFile(java.util.Locale, java.lang.Object, com.galtefen.axvdocsearch.core.beans.File)
	 */
	@Override
	public com.galtefen.axvdocsearch.core.beans.File addInputStreamToFile(Locale locale, Object sourceObject, com.galtefen.axvdocsearch.core.beans.File existingFile) {
		try{
			File file = (File) sourceObject;
			// The temp copy is named after the path hash, so two indexings of the same file share
			// and overwrite one temp file.
			String tmpFileAbsolutePath = FilesHelper.getFilesTempFolderPath() + this.getIdTagValue(locale, file);
			File tmpFile = new File(tmpFileAbsolutePath);
			
			FileChannel in = new FileInputStream(file).getChannel();
			FileChannel out = new FileOutputStream(tmpFile).getChannel();
			in.transferTo(0,  in.size(), out);
			in.close();
			out.close();
			
			existingFile.setTmpFileAbsolutePath(tmpFileAbsolutePath);
			// The stream handed to the bean reads the temp copy rather than the source file. It
			// stays open here, and its path is recorded alongside it.
			existingFile.setInputStream(new FileInputStream(tmpFile));
		} catch (Exception e) {
			LOG.error(e);
		}
		return existingFile;
	}
	
	
	/*******************************************************************************
	 ** PRIVATE METHODS
	 *******************************************************************************/
	
	/**
	 * This method is only for ID tag value.
	 * We use an MD5 hash of the file path to create a unique ID.
	 * @param key String
	 * @return MD5 of the key String.
	 */
	private String getMD5(String key) {
		// The ID is derived only from the path string, so moving or renaming a file yields a new
		// ID, while rewriting it in place keeps the same ID.
		byte[] uniqueKey = key.getBytes();
		byte[] hash = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			hash = md.digest(uniqueKey);
		} catch (Exception ex) {
			LOG.error(ex);
		}

		StringBuilder hashString = new StringBuilder();
		// Integer.toHexString sign-extends negative bytes, so 0xAB gives "ffffffab"; keeping the
		// last two characters yields "ab". A single digit such as 0x0A gives "a", which is padded
		// to "0a", so every byte becomes exactly two hex characters.
		for(byte hashByte : hash) {
			String hex = Integer.toHexString(hashByte);
			if(hex.length() == 1) {
				hashString.append('0');
				hashString.append(hex.charAt(hex.length()-1));
			} else {
				hashString.append(hex.substring(hex.length()-2));
			}
		}
		return hashString.toString();
	}
	
	/**
	 * Gets all the files contained in the specified root folder list.
	 * @param file File
	 * @param lastIndexationDate Date for incremental indexation; Can be null if full indexation.
	 * @return a ArrayList<File> containing all the files to index. 
	 */
	protected List<File> getFiles(File file, Date lastIndexationDate) {
		List<File> cFiles = new ArrayList<File>();
		try {
			// When the root itself is a file it is returned even in incremental mode, with no date
			// check. listFiles then returns null for it, and the resulting exception is only
			// logged.
			if(file.isFile()) {
				cFiles.add(file);
			}
			File[] files = file.listFiles(this.fileFilter);
			
			if(files != null) {
				for (File childFile : files) {
					if (childFile.isDirectory()) {
						cFiles.addAll(this.getFiles(childFile, lastIndexationDate));
					} else if (childFile.isFile()) {
						if (lastIndexationDate == null) {
							cFiles.add(childFile);
						} else if(Long.valueOf(childFile.lastModified()).compareTo(lastIndexationDate.getTime()) > 0	) {
							cFiles.add(childFile);
						}
					}
				}
			}else{
				// This exception is caught just below and logged, so an unreadable folder drops
				// only its own subtree and does not stop the whole collection.
				throw new CollectSourceDataException("Unable to get sub folders : listFiles return null");
			}
			
		} catch (Exception ex) {
			LOG.error("Error in FileIndexExtension getFiles method in '"+file.getAbsolutePath()+"',",ex);
		}
		return cFiles;
	}
	
	protected List<String> getCustomTagFOLDER(File file){
		List<String> cObject = new ArrayList<String>();
		try {
			File parentFolder = file.getParentFile();
			String path = parentFolder.getPath();
			if(!"".equals(path.trim())){
				// This replaces every occurrence of the prefix, not only the leading one. An empty
				// pathToDelete, which happens when the root has no parent, leaves the path
				// unchanged.
				path = path.replace(this.pathToDelete, "");
				path = path.replace("\\", "/");
				if(path.startsWith("/")) path = path.substring(1,path.length());
				// Non-empty results always end with '/' and never start with one, so "docs" and
				// "docs/a" come out as "docs/" and "docs/a/".
				if(!path.endsWith("/")) path +="/";
			}
			cObject.add(path);
			
		} catch (Exception ex) {
			LOG.error(ex);
		}
		return cObject;
	}
	
	
	protected List<com.galtefen.axvdocsearch.core.beans.File> getCustomTagFILE(Locale locale, File file){
		List<com.galtefen.axvdocsearch.core.beans.File> cObject = new ArrayList<com.galtefen.axvdocsearch.core.beans.File>();
		try {
			if(file.isFile()){
				com.galtefen.axvdocsearch.core.beans.File axFile = new com.galtefen.axvdocsearch.core.beans.File();
				axFile.setFileName(file.getName());
				if(file.getName().lastIndexOf(".")>0) axFile.setExtension(file.getName().substring(file.getName().lastIndexOf(".")+1));
				axFile.setHashSupport(true);
				axFile.setHyperLink(file.toURL().toString());
				cObject.add(axFile);
			}
		} catch (Exception ex) {
			LOG.error(ex);
		}
		return cObject;
	}

}
