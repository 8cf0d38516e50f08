/*
 * Builds a READ(10) command that fills the caller's buffer with whole blocks, starting at a block
 * offset, with data flowing from the device.
 */
package com.dravozo.wormapi.usb.internal.scsibulktransfer.commands;

import com.dravozo.wormapi.usb.internal.TSEConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReadDataCommand implements SCSICommand {
    private final int blockOffset;
    private final short numBlocks;
    private final ByteBuffer transferBuffer;

    public ReadDataCommand(long blockOffset, ByteBuffer transferBuffer) {
        if (transferBuffer.capacity() % TSEConstants.BLOCK_SIZE != 0)
            throw new IllegalArgumentException("Invalid transfer buffer size.");

        final int numBlocks = transferBuffer.capacity() / TSEConstants.BLOCK_SIZE;
        if (numBlocks > BulkOnlySCSIConstants.MAX_SHORT)
            throw new IllegalArgumentException("Number of blocks out of bounds.");

        if (blockOffset > BulkOnlySCSIConstants.MAX_INT)
            throw new IllegalArgumentException("Block offset out of bounds.");

        // Both casts keep the unsigned bits: an offset of 4294967295 becomes int -1 and a count of
        // 65535 becomes short -1, yet putInt and putShort still write FF FF FF FF and FF FF.
        this.blockOffset = (int) blockOffset;
        this.numBlocks = (short) numBlocks;
        this.transferBuffer = transferBuffer;
    }

    @Override
    public void writeCommand(ByteBuffer buffer) {
        // Opcode, flags, four-byte offset, reserved byte and two-byte count fill nine of the ten
        // declared bytes; the last stays zero from the caller's fill.
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0x28); // read-10
        buffer.put((byte) 0); // flags
        buffer.putInt(blockOffset);
        buffer.put((byte) 0); // reserved
        buffer.putShort(numBlocks);
    }

    @Override
    public ByteBuffer getTransferData() {
        return transferBuffer;
    }

    @Override
    public int getCommandLength() {
        return 10;
    }

    @Override
    public boolean isTransferToDevice() {
        return false;
    }
}
