/*
 * Checks the LAN store: listing its TSEs, selecting one, balanced lock and unlock, and the errors
 * for an extra unlock, an unknown TSE and an empty API token.
 */
package com.dravozo.wormapi;

import static com.dravozo.wormapi.WormStoreTest.assertError;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WormStoreLanTest {
    static final String URL = "http://localhost:8000";

    @Test
    public void selectsAndLocksLanTse() {
        // try-with-resources closes the store before the last check, which builds a separate
        // store.
        try (WormStoreLan lan = new WormStoreLan(URL, "token")) {
            byte[][] tses = lan.tse_listConnectedTses();
            assertEquals(1, tses.length);
            lan.tse_select(tses[0]);
            assertArrayEquals(tses[0], lan.info().tseSerialNumber());
            lan.lock();
            lan.unlock();
            // The second unlock has no matching lock, so it fails with UNBALANCED_LOCKS.
            assertError(WormError.WORM_ERROR_LAN_UNBALANCED_LOCKS, lan::unlock);
            assertError(WormError.WORM_ERROR_TSE_NOT_FOUND, () -> lan.tse_select(new byte[32]));
        }
        // An empty token is rejected by the constructor itself, before any call is made.
        assertError(WormError.WORM_ERROR_LAN_INVALID_API_TOKEN, () -> new WormStoreLan(URL, ""));
    }
}
