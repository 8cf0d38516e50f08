/*
 * Exercises the folder-backed WormStore from end to end. A temporary folder holding TSE_INFO.DAT
 * stands for the card. One test sets up the TSE, runs interleaved transactions for two clients,
 * walks the log, checks full, filtered and incremental tar exports against a small ustar reader,
 * and reopens the folder to show that counters carry over. The other test covers the errors for a
 * missing card, PIN blocking and unblocking, unknown clients and transactions, and an export
 * refused by its callback.
 */
package com.dravozo.wormapi;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WormStoreTest {
    /**
     * Setup credentials in the order tse_setup takes them: seed, PUK, admin PIN, time-admin PIN.
     */
    static final byte[] SEED = {1, 2, 3}, PUK = "123456".getBytes(), PIN = "12345".getBytes(), TPIN = "54321".getBytes();
    /**
     * A 32-byte serial; the store reports the first 32 bytes of TSE_INFO.DAT as its serial number.
     */
    static final byte[] SERIAL = "0123456789abcdef0123456789ABCDEF".getBytes();
    static final WormUserId ADMIN = WormUserId.WORM_USER_ADMIN;
    /**
     * Time given to tse_updateTime, in seconds; logged times are then checked to be no earlier.
     */
    static final long T0 = 1700000000L;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects every chunk of a full export, then returns result; a nonzero result makes
     * export_tar fail with EXPORT_FAILED, as keepsErrorRules shows with 1.
     */
    static class Sink extends WormExportTarCallback {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int result;

        @Override
        public int onNewData(byte[] data) {
            out.write(data, 0, data.length);
            return result;
        }
    }

    /**
     * Ignores the signature-counter range passed with each chunk and always returns 0, so the
     * export goes on.
     */
    static class IncSink extends WormExportTarIncrementalCallback {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        @Override
        public int onNewData(byte[] data, long first, long last) {
            out.write(data, 0, data.length);
            return 0;
        }
    }

    /**
     * Makes a new folder whose TSE_INFO.DAT is SERIAL zero-padded to 512 bytes; without that file
     * the constructor fails with NO_WORM_CARD.
     */
    String tse() throws Exception {
        File dir = tmp.newFolder();
        byte[] info = Arrays.copyOf(SERIAL, 512);
        Files.write(new File(dir, "TSE_INFO.DAT").toPath(), info);
        return dir.getPath();
    }

    /** Files of a ustar archive, by name. */
    static Map<String, byte[]> untar(byte[] tar) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        // Walks 512-byte headers and stops at the end of the array or at a header whose first byte
        // is zero, which marks the end-of-archive blocks.
        for (int p = 0; p + 512 <= tar.length && tar[p] != 0; ) {
            // The name field is 100 bytes, cut at its first NUL.
            String name = new String(tar, p, 100).replaceAll("\0.*", "");
            // The size is 11 octal digits at offset 124, e.g. "00000001274" gives 700.
            int size = Integer.parseInt(new String(tar, p + 124, 11).trim(), 8);
            files.put(name, Arrays.copyOfRange(tar, p + 512, p + 512 + size));
            // Data is padded to whole blocks: a size of 700 rounds up to 1024, so the next header
            // starts 1536 bytes on.
            p += 512 + (size + 511) / 512 * 512;
        }
        return files;
    }

    static void assertError(WormError expected, ThrowingRunnable call) {
        assertEquals(expected, assertThrows(WormException.class, call).error());
    }

    @Test
    public void operatesFolderTse() throws Exception {
        String dir = tse();
        long last;
        try (WormStore store = new WormStore(dir)) {
            store.tse_setup(SEED, PUK, PIN, TPIN, "POS1");
            store.user_login(ADMIN, PIN);
            store.tse_updateTime(T0);
            store.tse_registerClient("POS2");
            // Clients come back in registration order, starting with the one named at setup.
            assertEquals(Arrays.asList("POS1", "POS2"), Arrays.asList(store.tse_listRegisteredClients()));

            WormTransactionResponse a = store.transaction_start("POS1", "a".getBytes(), "receipt");
            WormTransactionResponse b = store.transaction_start("POS2", "b".getBytes(), "receipt");
            // Consecutive starts from different clients get consecutive numbers, so numbering and
            // signing are shared by the whole store, not kept per client.
            assertEquals(a.transactionNumber() + 1, b.transactionNumber());
            assertEquals(a.signatureCounter() + 1, b.signatureCounter());
            assertFalse(Arrays.equals(a.signature(), b.signature()));
            assertArrayEquals(SERIAL, b.serialNumber());
            assertTrue(b.logTime() >= T0);
            // Without an argument the list covers every started transaction; with a client name
            // only that client's.
            assertArrayEquals(new long[] {a.transactionNumber(), b.transactionNumber()}, store.transaction_listStartedTransactions());
            assertArrayEquals(new long[] {b.transactionNumber()}, store.transaction_listStartedTransactions("POS2"));
            store.transaction_update("POS1", a.transactionNumber(), "a2".getBytes(), "receipt");
            WormTransactionResponse fa = store.transaction_finish("POS1", a.transactionNumber(), "a3".getBytes(), "receipt");
            WormTransactionResponse fb = store.transaction_finish("POS2", b.transactionNumber(), "b2".getBytes(), "receipt");
            assertEquals(fa.signatureCounter(), store.transaction_lastResponse("POS1").signatureCounter());
            assertEquals(fb.signatureCounter(), store.transaction_lastResponse().signatureCounter());
            assertEquals(0, store.transaction_listStartedTransactions().length);

            StringBuilder data = new StringBuilder();
            int n = 0;
            // n counts every log entry, but only transaction entries have their process data
            // collected, in signing order.
            for (WormEntry e = store.firstEntry(); e.isValid(); e.next(), n++) {
                assertTrue(e.logMessageLength() > 0);
                assertEquals(e.logMessageLength(), e.readLogMessage().length);
                if (e.type() == WormEntryType.WORM_ENTRY_TYPE_TRANSACTION) data.append(new String(e.readProcessData())).append(',');
            }
            assertEquals("a,b,a2,a3,b2,", data.toString());
            WormInformation info = store.info();
            // Each log entry carries one signature, so createdSignatures equals the entry count.
            assertEquals(n, info.createdSignatures());
            assertEquals(2, info.registeredClients());
            assertEquals(0, info.startedTransactions());
            assertArrayEquals(SERIAL, info.tseSerialNumber());

            Sink whole = new Sink(), one = new Sink();
            store.export_tar(whole);
            // tarExportSize predicts the exact byte length of the full export.
            assertEquals(info.tarExportSize(), whole.out.size());
            Map<String, byte[]> files = untar(whole.out.toByteArray());
            // One file per log entry plus one more, which holds the log-message certificate.
            assertEquals(n + 1, files.size());
            byte[] cert = store.getLogMessageCertificate();
            assertTrue(files.values().stream().anyMatch(f -> Arrays.equals(f, cert)));
            store.export_tar_filtered_transaction(a.transactionNumber(), a.transactionNumber(), null, one);
            // Transaction a alone gives its start, update and finish entries plus the certificate.
            assertEquals(3 + 1, untar(one.out.toByteArray()).size());

            IncSink inc = new IncSink();
            // With 4096 as the limit this first call leaves entries unexported; its newState is
            // passed to the next call.
            WormExportTarIncrementalResponse part = store.export_tar_incremental_ex(new byte[16], 4096, inc);
            assertFalse(part.allDataExported());
            WormExportTarIncrementalResponse rest = store.export_tar_incremental(part.newState(), inc);
            // The second call resumes right after the first call's last counter and ends at the
            // final signature.
            assertEquals(part.lastSignatureCounter() + 1, rest.firstSignatureCounter());
            assertEquals(fb.signatureCounter(), rest.lastSignatureCounter());
            assertTrue(rest.allDataExported());
            // Once everything is exported, a further call with the latest state fails with NO_DATA
            // instead of returning an empty part.
            assertError(WormError.WORM_ERROR_INCREMENTAL_EXPORT_NO_DATA, () -> store.export_tar_incremental(rest.newState(), inc));
            last = fb.signatureCounter();
        }
        // Reopening the same folder continues from the stored state: the next counter follows the
        // last one, and transaction numbers go on after a and b.
        try (WormStore again = new WormStore(dir)) {
            WormTransactionResponse c = again.transaction_start("POS2", "c".getBytes(), "receipt");
            assertEquals(last + 1, c.signatureCounter());
            assertEquals(3, c.transactionNumber());
        }
    }

    @Test
    public void keepsErrorRules() throws Exception {
        // A folder without TSE_INFO.DAT is not taken as a card.
        assertError(WormError.WORM_ERROR_NO_WORM_CARD, () -> new WormStore(tmp.newFolder().getPath()));
        try (WormStore store = new WormStore(tse())) {
            store.tse_setup(SEED, PUK, PIN, TPIN, "POS1");
            byte[] wrong = "00000".getBytes(), newPin = "99999".getBytes();
            // Two wrong PINs fail with AUTHENTICATION_FAILED and the third blocks the PIN; after
            // that even the correct PIN gets PIN_BLOCKED until the PUK sets a new PIN.
            assertError(WormError.WORM_ERROR_AUTHENTICATION_FAILED, () -> store.user_login(ADMIN, wrong));
            assertError(WormError.WORM_ERROR_AUTHENTICATION_FAILED, () -> store.user_login(ADMIN, wrong));
            assertError(WormError.WORM_ERROR_AUTHENTICATION_PIN_BLOCKED, () -> store.user_login(ADMIN, wrong));
            assertError(WormError.WORM_ERROR_AUTHENTICATION_PIN_BLOCKED, () -> store.user_login(ADMIN, PIN));
            store.user_unblock(ADMIN, PUK, newPin);
            store.user_login(ADMIN, newPin);
            store.tse_updateTime(T0);
            assertError(WormError.WORM_ERROR_CLIENT_NOT_REGISTERED, () -> store.transaction_start("POS9", new byte[0], "receipt"));
            // Transaction 42 was never started.
            assertError(WormError.WORM_ERROR_TRANSACTION_NOT_STARTED, () -> store.transaction_finish("POS1", 42, new byte[0], "receipt"));
            Sink refusing = new Sink();
            refusing.result = 1;
            assertError(WormError.WORM_ERROR_EXPORT_FAILED, () -> store.export_tar(refusing));
        }
    }
}
