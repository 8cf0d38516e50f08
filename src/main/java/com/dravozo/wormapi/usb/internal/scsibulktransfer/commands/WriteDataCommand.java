/*
 * Builds a WRITE(10) command that sends the caller's buffer, a whole number of blocks, to the
 * device starting at a block offset.
 */
package com.dravozo.wormapi.usb.internal.scsibulktransfer.commands;

import com.dravozo.wormapi.usb.internal.TSEConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WriteDataCommand implements SCSICommand {
    private final int blockOffset;
    private final short numBlocks;
    private final ByteBuffer transferData;

    public WriteDataCommand(long blockOffset, ByteBuffer transferData) {
        if (transferData.capacity() % TSEConstants.BLOCK_SIZE != 0)
            throw new IllegalArgumentException("Invalid transfer data size.");

        if (blockOffset > BulkOnlySCSIConstants.MAX_INT)
            throw new IllegalArgumentException("Block offset out of bounds.");

        // The block count is capacity divided by BLOCK_SIZE, so a buffer of three blocks yields 3;
        // this check runs after the offset check, unlike in the read command.
        final int numBlocks = transferData.capacity() / TSEConstants.BLOCK_SIZE;
        if (numBlocks > BulkOnlySCSIConstants.MAX_SHORT)
            throw new IllegalArgumentException("Number of blocks out of bounds.");

        // As in the read command, the casts keep the unsigned bits, so offset 4294967295 and count
        // 65535 go out as all-one bytes.
        this.blockOffset = (int) blockOffset;
        this.numBlocks = (short) numBlocks;
        this.transferData = transferData;
    }

    @Override
    public void writeCommand(ByteBuffer buffer) {
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0x2A); // write-10
        buffer.put((byte) 0); // flags
        buffer.putInt(blockOffset);
        buffer.put((byte) 0); // reserved
        buffer.putShort(numBlocks);
    }

    @Override
    public ByteBuffer getTransferData() {
        return transferData;
    }

    @Override
    public int getCommandLength() {
        return 10;
    }

    @Override
    public boolean isTransferToDevice() {
        return true;
    }
}
