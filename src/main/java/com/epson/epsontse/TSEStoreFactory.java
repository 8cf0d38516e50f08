/*
 * Finds a folder holding the store's info file and opens a TSEStore on it. On Android versions
 * before KitKat it tries the storage environment paths first, then each app-specific external
 * files folder. A folder without the info file gets a marker directory, and
 * TSENeedsRemountException is thrown.
 */
package com.epson.epsontse;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.File;

public class TSEStoreFactory {
  public static TSEStore createTSEStore(Context context) throws TSENeedsRemountException {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      // On older OS versions look for the store via the storage environment variables first
      String secondary_path = System.getenv("SECONDARY_STORAGE");
      if (secondary_path != null && (new File(secondary_path, "TSE_INFO.DAT")).exists()) {
        return new TSEStore(secondary_path);
      }
      String external_path = System.getenv("EXTERNAL_STORAGE");
      if (external_path != null && (new File(external_path, "TSE_INFO.DAT")).exists()) {
        return new TSEStore(external_path);
      }
    }
    // Only TSENeedsRemountException moves on to the next folder; a RuntimeException from an
    // unusable folder ends the loop. If every folder is null or needs a remount,
    // TSENeedsRemountException is thrown.
    File[] external_dirs = ContextCompat.getExternalFilesDirs(context, null);
    for (File external_dir : external_dirs) {
      if (external_dir == null) {
        // storage currently not available
        continue;
      }
      try {
        return createTSEStore(context, external_dir);
      } catch (TSENeedsRemountException ex) {
        // try other candidates
      }
    }
    throw new TSENeedsRemountException();
  }

  /**
   * Checks only the given folder, with no search.
   */
  public static TSEStore createTSEStore(Context context, File apps_folder) throws TSENeedsRemountException {
    return do_createWormStore(apps_folder.getAbsolutePath());
  }

  private static TSEStore do_createWormStore(String path) throws TSENeedsRemountException {
    File marker_file = new File(path, ".SwissbitWorm");
    // Deleting first means mkdirs is true only when it creates the directory now; it returns false
    // for an existing one, which would send a writable folder to the RuntimeException.
    marker_file.delete();

    {
      File info_file = new File(path, "TSE_INFO.DAT");
      if (!info_file.exists()) {
        if (marker_file.mkdirs()) {
          throw new TSENeedsRemountException();
        } else {
          // this specific path does not work for us
          throw new RuntimeException("Could not initialize TSEStore at '" + path + "'");
        }
      }
    }
    return new TSEStore(path);
  }
}
