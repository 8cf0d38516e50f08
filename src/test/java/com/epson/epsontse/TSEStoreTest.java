/*
 * Runs the TSEStore binding against a folder TSE, once through a normal sequence and once through
 * its error paths. Setup writes a 512-byte TSE_INFO.DAT, sets up the TSE and logs in as admin. One
 * test registers a client, starts and finishes a transaction, reads the information, flash health
 * and first log entry, and exports a tar. The other test checks that login reports failure as a
 * code, while other calls throw TSEException.
 */
package com.epson.epsontse;

import static com.epson.epsontse.TSEUserId.TSE_USER_ADMIN;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TSEStoreTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private TSEStore store;
  private final byte[] data = "Beleg^10.00_0.00_0.00_0.00_0.00^10.00:Bar".getBytes(StandardCharsets.UTF_8);

  @Before
  public void setUp() throws Exception {
    File dir = tmp.getRoot();
    Files.write(new File(dir, "TSE_INFO.DAT").toPath(), new byte[512]);
    store = new TSEStore(dir.getPath());
    // The setup arguments are PUK, admin PIN, time-admin PIN and client; the login below uses the
    // second of them.
    store.tse_setup("123456", "12345", "54321", "admin");
    // user_login returns 0 on success rather than throwing.
    assertEquals(0, store.user_login(TSE_USER_ADMIN, "12345"));
  }

  @Test
  public void operatesTheTse() {
    store.tse_updateTime(BigInteger.valueOf(1700000000L));
    store.tse_registerClient("POS-1");
    StringVector clients = store.tse_listRegisteredClients();
    boolean found = false;
    // StringVector is read by index; any entry equal to POS-1 counts.
    for (int i = 0; i < clients.size(); i++) found |= clients.get(i).equals("POS-1");
    assertTrue(found);

    TSETransactionResponse start = store.transaction_start("POS-1", data, "Kassenbeleg-V1");
    TSETransactionResponse end = store.transaction_finish("POS-1", start.transactionNumber(), data, "Kassenbeleg-V1");
    assertEquals(start.transactionNumber(), end.transactionNumber());
    // The signature counters are BigIntegers, and finishing signs after starting.
    assertTrue(end.signatureCounter().compareTo(start.signatureCounter()) > 0);
    assertTrue(end.logTime().longValue() >= 1700000000L);

    TSEInformation info = store.info();
    assertEquals(TSEInitializationState.TSE_INIT_INITIALIZED, info.initializationState());
    assertEquals(0, info.startedTransactions());
    assertFalse(store.flashHealthSummary().needsReplacement());
    TSEEntry entry = store.firstEntry();
    assertTrue(entry.isValid());
    assertTrue(entry.readLogMessage().length > 0);

    ByteArrayOutputStream tar = new ByteArrayOutputStream();
    // The callback returns 0 for each chunk, so the export goes on to the end.
    store.export_tar(chunk -> {
      tar.write(chunk, 0, chunk.length);
      return 0;
    });
    // Bytes 257 to 261 of the first header hold the "ustar" magic.
    assertEquals("ustar", new String(tar.toByteArray(), 257, 5, StandardCharsets.US_ASCII));
    store.close();
  }

  @Test
  public void errorsReachTheCaller() {
    store.tse_updateTime(BigInteger.valueOf(1700000000L));
    // A wrong PIN comes back as the error's swigValue instead of an exception.
    assertEquals(TSEError.TSE_ERROR_AUTHENTICATION_FAILED.swigValue(), store.user_login(TSE_USER_ADMIN, "99999"));
    assertError(TSEError.TSE_ERROR_CLIENT_NOT_REGISTERED, () -> store.transaction_start("nobody", data, "Kassenbeleg-V1"));
    // A callback that returns 1 aborts the export with EXPORT_FAILED.
    assertError(TSEError.TSE_ERROR_EXPORT_FAILED, () -> store.export_tar(chunk -> 1));
  }

  /**
   * fail() throws an AssertionError, which is not an Exception, so it escapes the catch below; any
   * exception that is caught must be a TSEException carrying the expected error.
   */
  private static void assertError(TSEError expected, Runnable call) {
    try {
      call.run();
      fail();
    } catch (Exception e) {
      assertTrue(e instanceof TSEException);
      assertEquals(expected, ((TSEException) e).getTSEError());
    }
  }
}
