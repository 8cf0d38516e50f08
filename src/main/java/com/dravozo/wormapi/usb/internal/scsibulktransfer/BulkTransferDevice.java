package com.dravozo.wormapi.usb.internal.scsibulktransfer;

import java.nio.ByteBuffer;

/**
 * Byte-level transport beneath SCSIBulkTransfer. Implementations return a byte count or a negative
 * value for errors, and the caller checks for exact sizes.
 */
public interface BulkTransferDevice {
    /**
     * Writes to a bulk out endpoint.
     *
     * @return Number of bytes written to the device. Negative for errors.
     */
    int writeToDevice(ByteBuffer buffer);

    /**
     * Reads from a bulk in endpoint.
     *
     * @param buffer Buffer to put data into. Starts at position 0.
     * @return Number of bytes received from the device. Negative for errors.
     */
    int readFromDevice(ByteBuffer buffer);

    /**
     * Recovers from an error by an USB reset.
     */
    void resetDevice();
}
