/*
 * Checks that the factory looks for the TSE in the app's first external files folder. Without
 * TSE_INFO.DAT it throws TSENeedsRemountException and leaves one directory behind. With the file
 * present it opens a store that reports the file's first 32 bytes as serial. A folder path that
 * runs through a regular file is rejected with a RuntimeException.
 */
package com.epson.epsontse;

import static org.junit.Assert.*;

import android.content.Context;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TSEStoreFactoryTest {
  @Test
  public void findsTheTseInTheAppsExternalFolder() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File dir = ContextCompat.getExternalFilesDirs(context, null)[0];
    assertTrue(dir.isDirectory() || dir.mkdirs());
    // The first attempt has no TSE_INFO.DAT to find, so it must throw the remount exception.
    try {
      TSEStoreFactory.createTSEStore(context);
      fail();
    } catch (TSENeedsRemountException expected) {
    }
    // The failed attempt leaves exactly one entry in the folder, and it is a directory.
    File[] marker = dir.listFiles();
    assertEquals(1, marker.length);
    assertTrue(marker[0].isDirectory());

    byte[] info = new byte[512];
    byte[] serial = new byte[32];
    Arrays.fill(serial, (byte) 0x5a);
    System.arraycopy(serial, 0, info, 0, 32);
    Files.write(new File(dir, "TSE_INFO.DAT").toPath(), info);
    TSEStore store = TSEStoreFactory.createTSEStore(context);
    assertArrayEquals(serial, store.info().tseSerialNumber());
    store.close();

    File plain = new File(dir, "plain");
    assertTrue(plain.createNewFile());
    try {
      // A path under a regular file can never be a directory, so the two-argument form throws.
      TSEStoreFactory.createTSEStore(context, new File(plain, "tse"));
      fail();
    } catch (RuntimeException expected) {
    }
  }
}
