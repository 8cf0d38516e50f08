/*
 * Holds the fixed values of the Bulk-Only framing: the wrapper signatures and sizes, plus the
 * unsigned 32- and 16-bit bounds used to check command fields.
 */
package com.dravozo.wormapi.usb.internal.scsibulktransfer.commands;

public class BulkOnlySCSIConstants {
    // CBW = Command Block Wrapper
    public static final int CBW_SIGNATURE = 0x43425355;
    public static final long MAX_INT = 4294967295L;

    // CSW = Command Status Wrapper
    public static final int CSW_SIGNATURE = 0x53425355;
    public static final long MAX_SHORT = 65535L;

    public static final int COMMAND_BLOCK_WRAPPER_SIZE = 31;
    public static final int COMMAND_STATUS_WRAPPER_SIZE = 13;

    private BulkOnlySCSIConstants() {
    }
}
