// Example: makes a folder a TSE (stand-in), signs one transaction and exports the TSE's log.
// Run after the build: java -cp target/classes -Djava.library.path=target/native example/WormExample.java FOLDER
import com.dravozo.wormapi.WormExportTarCallback;
import com.dravozo.wormapi.WormInformation;
import com.dravozo.wormapi.WormInitializationState;
import com.dravozo.wormapi.WormStore;
import com.dravozo.wormapi.WormTransactionResponse;
import com.dravozo.wormapi.WormUserId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * Prepares a folder with a 512-byte TSE_INFO.DAT, opens it as a WormStore and runs setup only on
 * an uninitialized store. It then logs in as admin, sets the time, signs one start-and-finish
 * transaction and prints its hex signature. A tar export is streamed into export.tar, and its size
 * is printed with counters from a second info() call. Try-with-resources frees the store's native
 * object on exit.
 */
public class WormExample {
  private static final String CLIENT = "till-1";

  public static void main(String[] args) throws IOException {
    File folder = new File(args.length > 0 ? args[0] : "tse-example");
    File infoFile = new File(folder, "TSE_INFO.DAT");
    // The file is written only when missing, so a rerun keeps the serial bytes and, once the store
    // is initialized, also skips setup.
    if (!infoFile.exists()) {
      folder.mkdirs();
      // Only the first 32 bytes become random; the other 480 stay zero.
      byte[] infoArea = new byte[512];
      byte[] serial = new byte[32];
      new SecureRandom().nextBytes(serial);
      System.arraycopy(serial, 0, infoArea, 0, serial.length);
      Files.write(infoFile.toPath(), infoArea);
    }
    byte[] adminPin = "12345".getBytes();
    try (WormStore store = new WormStore(folder.getPath())) {
      if (store.info().initializationState() == WormInitializationState.WORM_INIT_UNINITIALIZED) {
        store.tse_setup("seed".getBytes(), "123456".getBytes(), adminPin, "54321".getBytes(), CLIENT);
      }
      store.user_login(WormUserId.WORM_USER_ADMIN, adminPin);
      // Integer division drops the milliseconds, e.g. 5999 ms gives 5 seconds.
      store.tse_updateTime(System.currentTimeMillis() / 1000);

      WormTransactionResponse start = store.transaction_start(CLIENT, "receipt".getBytes(), "Receipt");
      // Finish takes the number that start returned, so both calls address one transaction.
      WormTransactionResponse finish = store.transaction_finish(CLIENT, start.transactionNumber(), "total 4.20".getBytes(), "Receipt");
      StringBuilder signature = new StringBuilder();
      // Negative bytes print as unsigned, e.g. -1 as ff.
      for (byte b : finish.signature()) signature.append(String.format("%02x", b));
      System.out.println("transaction " + finish.transactionNumber() + ", signature counter "
          + finish.signatureCounter() + ", signature " + signature);

      File tar = new File(folder, "export.tar");
      try (OutputStream out = new FileOutputStream(tar)) {
        store.export_tar(new WormExportTarCallback() {
          @Override
          public int onNewData(byte[] data) {
            try {
              out.write(data);
              return 0;
            } catch (IOException e) {
              // A non-zero return stops the export; the IOException itself is dropped.
              return 1;
            }
          }
        });
      }
      WormInformation info = store.info();
      System.out.println("export " + tar.getPath() + ": " + tar.length() + " bytes; signatures "
          + info.createdSignatures() + ", started transactions " + info.startedTransactions()
          + ", registered clients " + info.registeredClients());
    }
  }
}
