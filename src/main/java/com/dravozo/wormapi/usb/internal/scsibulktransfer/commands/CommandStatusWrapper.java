/*
 * Parses a Bulk-Only status wrapper from a buffer. It reads little-endian, rejects short input or
 * a wrong signature with IOException, keeps the tag and status, and skips the data residue.
 */
package com.dravozo.wormapi.usb.internal.scsibulktransfer.commands;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommandStatusWrapper {
    public enum Status {
        CommandPassed, CommandFailed, PhaseError, Unknown
    };
    
    private final int tag;
    private final Status status;

    public CommandStatusWrapper(ByteBuffer buffer) throws IOException {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // remaining counts from the current position, so the buffer must be positioned at the
        // wrapper's first byte.
        if (buffer.remaining() < BulkOnlySCSIConstants.COMMAND_STATUS_WRAPPER_SIZE)
            throw new IOException("Invalid CSW (not enough bytes)");

        if (buffer.getInt() != BulkOnlySCSIConstants.CSW_SIGNATURE)
            throw new IOException("Invalid CSW (invalid signature).");

        tag = buffer.getInt();
        buffer.getInt(); // dCSWDataResidue
        status = parseStatus(buffer.get());
    }

    private Status parseStatus(byte bStatus) {
        // Only codes 0, 1 and 2 map to a status; any other throws IllegalArgumentException, so
        // Unknown is never produced here.
        switch (bStatus) {
            case 0:
                return Status.CommandPassed;
            case 1:
                return Status.CommandFailed;
            case 2:
                return Status.PhaseError;
            default:
                throw new IllegalArgumentException("Invalid status code: " + bStatus);
        }
    }

    public int getTag() {
        return tag;
    }

    public Status getStatus() {
        return status;
    }
}
