package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.backups;

import com.galtefen.axvdocsearch.core.beans.Backup;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.IndexConfiguration;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StreamUtils;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.SnapshotDeletionPolicy;

/**
 * Copies the files of one snapshot commit into a timestamped backup folder, then trims old
 * backups; the snapshot is always released when run ends, even on failure.
 */
public class IndexBackupThread extends Thread {
  /** Format de date des backups (yyyy-MM-dd-HHmm-ssS). */
  public static final String BACKUP_DATE_FORMAT = "yyyy-MM-dd-HHmm-ssS";

  /** LOG. */
  protected static final Logger log = Logger.getLogger(IndexBackupThread.class);

  protected Index index = null;
  protected int accessMode = -1;
  protected IndexCommit indexCommit = null;
  protected SnapshotDeletionPolicy snapshotter = null;

  protected String path = "";
  protected String language = "";

  public IndexBackupThread(Index index, int accessMode, IndexCommit indexCommit, SnapshotDeletionPolicy snapshotter,
      String path, String language) {
    this.index = index;
    this.accessMode = accessMode;
    this.indexCommit = indexCommit;
    this.snapshotter = snapshotter;
    this.path = path;
    this.language = language;
  }

  public void run() {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(BACKUP_DATE_FORMAT);

      // On récupère les fichiers liés à l'indexCommit
      Collection<String> fileNames = indexCommit.getFileNames();

      if ((fileNames != null) && (!fileNames.isEmpty())) {
        // Index files are read from path/language; fileNames are relative to that folder.
        String indexRealPath = path + "/" + language;
        String backupPath = "";
        String configuredBackupPath = getConfiguredBackupPath();
        if (StringUtils.isEmpty(configuredBackupPath))
          backupPath = path + "/backups/";
        else
          backupPath = configuredBackupPath + "/" + index.getName() + "/";
        // Example: with no configured folder, path "/idx", language "fr" gives
        // "/idx/backups//fr/<mode folder>/2024-01-31-1405-12345"; the doubled slash comes from the
        // trailing "/" above.
        backupPath = backupPath + "/" + language + "/" + Backup.getBackupAccessModeFolder(accessMode) + "/"
            + sdf.format(new Date());

        // Vérification/création du dossier de backup
        File backupFolder = new File(backupPath);
        // The mkdirs result is not checked; a failure shows up as an exception when the first file
        // is copied.
        if (!backupFolder.exists())
          backupFolder.mkdirs();

        // Copie du fichier vDC de l'index dans le dossier backup
        backupVDCFile(index, backupPath);

        // Copie des fichiers dans le dossier de backup
        for (String fileName : fileNames) {
          FileInputStream fis = null;
          FileOutputStream fos = null;
          // Any copy failure leaves the loop, skips cleanup and is only logged; a partially filled
          // backup folder stays on disk.
          try {
            File source = new File(indexRealPath + "/" + fileName);
            File destination = new File(backupPath + "/" + fileName);
            fis = new FileInputStream(source);
            fos = new FileOutputStream(destination);
            StreamUtils.CopySafe(fis, fos);
          } finally {
            if (fis != null)
              fis.close();
            if (fos != null)
              fos.close();
          }
        }

        // On efface un backup si besoin
        cleanBackupFolder(backupFolder.getParentFile());
      }
    } catch (Exception e) {
      log.error(e);
    } finally {
      // Releasing the snapshot lets the deletion policy free the commit files again; it must run
      // even when copying fails.
      snapshotter.release();
    }
  }

  /**
   * Backup du fichier vDC de l'index.
   * @param index
   * @param backupPath
   */
  protected void backupVDCFile(Index index, String backupPath) {
    try {
      File source = new File(IndexConfiguration.getComputedIndexStorePath(index) + "/" + index.getName() + ".vdc");
      if (source.exists()) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
          File destination = new File(backupPath + "/" + index.getName() + ".vdc");
          fis = new FileInputStream(source);
          fos = new FileOutputStream(destination);

          FileChannel in = fis.getChannel(); // Canal en entrée
          FileChannel out = fos.getChannel(); // Canal en sortie
          in.transferTo(0, in.size(), out); // Copie depuis le in vers le out
        } finally {
          if (fis != null)
            fis.close();
          if (fos != null)
            fos.close();
        }
      }
    } catch (Exception e) {
      log.error(e);
    }
  }

  /**
   * On efface les backups en trop dans le dossier parentFile.
   * @param parentFile
   */
  protected void cleanBackupFolder(File parentFile) {
    try {
      // On liste les dossiers date de backup
      File[] subFolders = parentFile.listFiles();
      // listFiles returns null when the folder cannot be read; sort then throws and the exception
      // is logged, so nothing is deleted.
      Arrays.sort(subFolders, new Comparator<File>() {
        public int compare(File f1, File f2) {
          return Long.valueOf(f2.lastModified()).compareTo(Long.valueOf(f1.lastModified())); // tri inversé : le plus récent en premier
        }
      });

      // Lecture du nombre de sauvegarde à conserver
      int countAllowedBackups = Math.max(1, getCountAllowedBackups());

      // On efface le(s) backup(s) si besoin
      if (subFolders.length > countAllowedBackups) {
        // The list is sorted newest first, so the newest countAllowedBackups folders are kept and
        // every later index is deleted.
        for (int i = countAllowedBackups; i < subFolders.length; i++) {
          deleteFolder(subFolders[i]);
        }
      }
    } catch (Exception e) {
      log.error(e);
    }
  }

  // Deletes all files and subdirectories under dir.
  // Returns true if all deletions were successful.
  // If a deletion fails, the method stops attempting to delete and returns false.
  private boolean deleteFolder(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteFolder(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    // The directory is now empty so delete it
    return dir.delete();
  }

  protected int getCountAllowedBackups() {
    int count = 0;
    IPortalModule iPortalModule = Modules.getPortalModule();
    try {
      String countString = iPortalModule.getConfiguration().getStringProperty("axvdocsearch.lucene.index.backups.count");
      if (countString != null) {
        count = Integer.parseInt(countString);
      }
    } catch (Exception e) {
      log.error(e);
    } finally {
      Modules.releaseModule(iPortalModule);
    }
    return count;
  }

  protected String getConfiguredBackupPath() {
    String configuredBackupPath = null;
    IPortalModule iPortalModule = Modules.getPortalModule();
    try {
      configuredBackupPath = iPortalModule.getConfiguration().getStringProperty("axvdocsearch.lucene.index.backups.folder");
    } catch (Exception e) {
      log.error(e);
    } finally {
      Modules.releaseModule(iPortalModule);
    }
    return configuredBackupPath;
  }

}
