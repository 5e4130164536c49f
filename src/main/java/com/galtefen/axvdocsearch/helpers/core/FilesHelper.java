package com.galtefen.axvdocsearch.helpers.core;

import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.File;

/**
 * This class helps to handle temporary files and file extensions
 * 
 *
 */
public class FilesHelper {
	protected static final Logger log = Logger.getLogger(FilesHelper.class);
	
	/**
	 * This method returns useful File tmp path folder
	 * @return
	 */
	public static String getFilesTempFolderPath() {
        String tempFolderPath = "";
        try {
            // The folder is created on first use; a failure to create it is not reported, and the
            // path is returned either way.
            tempFolderPath = System.getProperty("java.io.tmpdir") + "/axvdocsearch/";
            if ((tempFolderPath != null) && ! "".equals(tempFolderPath)) {
                File folder = new File(tempFolderPath);
                if (! folder.exists()) {
                    folder.mkdirs();          
                }
            }
        } catch (Exception e) {
        	log.error(e);
        }

        return tempFolderPath;
    }
	/**
	 * This method allows to clean temporary file
	 * @param file
	 */
	public static void cleanTmpFile(com.galtefen.axvdocsearch.core.beans.File file) {
		try {
			// After deletion the path is reset to empty, so a second call on the same bean does
			// nothing.
			if (file.getTmpFileAbsolutePath() != null && !"".equals(file.getTmpFileAbsolutePath())) {
				File ioFile = new File(file.getTmpFileAbsolutePath());
				ioFile.delete();
				file.setTmpFileAbsolutePath("");
			}
		} catch (Exception e) {
			log.error(e);
		}
	}
	/**
	 * This method returns the extension of file
	 * @param file
	 * @return
	 */
    public static String getExtension(File file) {
        return getExtension(file.getName());
    }
    /**
	 * This method returns the extension of filename
	 * @param fileName
	 * @return
	 */
    public static String getExtension(String fileName) {
        String ext = null;
        // Only a dot after the first character counts, so ".profile" and "README" both yield null,
        // and "a.tar.gz" yields "gz".
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            ext = fileName.substring(i + 1);
        }
        return ext;
    }

}
