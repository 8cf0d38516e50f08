/*
 * Describes a command with no data phase whose writeCommand writes no bytes, leaving the zeroed
 * wrapper bytes as its 5-byte block.
 */
package com.dravozo.wormapi.usb.internal.scsibulktransfer.commands;

import java.nio.ByteBuffer;

public class TestUnitReadyCommand implements SCSICommand {

    @Override
    public void writeCommand(ByteBuffer buffer) {
    }

    @Override
    public ByteBuffer getTransferData() {
        return null;
    }

    @Override
    public int getCommandLength() {
        return 5;
    }

    @Override
    public boolean isTransferToDevice() {
        return false;
    }
}
