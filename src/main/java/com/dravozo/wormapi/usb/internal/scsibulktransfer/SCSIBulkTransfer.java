/*
 * Runs one command over the USB mass-storage Bulk-Only transport in three phases. A 31-byte
 * command wrapper goes out, then an optional data phase runs in the direction the command names,
 * then a 13-byte status wrapper comes back and its tag and status are checked. Any IOException in
 * these phases becomes WORM_ERROR_IO, after which sendCommand resets the device and, if asked,
 * tries again. The two wrapper buffers and the tag counter are shared by every call, which is why
 * sendCommand is synchronized.
 */
package com.dravozo.wormapi.usb.internal.scsibulktransfer;

import com.dravozo.wormapi.WormError;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.commands.BulkOnlySCSIConstants;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.commands.CommandStatusWrapper;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.commands.SCSICommand;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.MessageFormat;
import java.util.Arrays;

public class SCSIBulkTransfer {
    private final BulkTransferDevice device;
    private static final int MAX_RETRIES = 5;

    // Reusable buffers to avoid allocation
    private final ByteBuffer cbwBuffer = ByteBuffer.allocate(BulkOnlySCSIConstants.COMMAND_BLOCK_WRAPPER_SIZE);
    private final ByteBuffer cswBuffer = ByteBuffer.allocate(BulkOnlySCSIConstants.COMMAND_STATUS_WRAPPER_SIZE);

    private int tagCounter = 0;

    public SCSIBulkTransfer(BulkTransferDevice device) {
        this.device = device;
    }

    /*
     * Send a command via the Mass Storage Class, Bulk-Only protocol.
     *
     * Returns WORM_ERROR_NOERROR on success.
     */
    public synchronized WormError sendCommand(SCSICommand command, boolean autoRetry) {

        WormError rc = WormError.WORM_ERROR_NOERROR;
        // With autoRetry, every failure is followed by a reset and a new attempt, so five straight
        // failures mean five attempts and five resets; without it, the first failure still
        // triggers one reset before returning.
        for (int retry = 0; retry < MAX_RETRIES; ++retry) {
            rc = sendCommandAndDoTransfer(command);

            if (rc == WormError.WORM_ERROR_NOERROR)
                break;

            device.resetDevice();

            if (!autoRetry)
                break;
        }
        return rc;
    }

    private WormError sendCommandAndDoTransfer(SCSICommand command) {
        try {
            // Each attempt takes a fresh tag, retries included; the counter wraps past
            // Integer.MAX_VALUE, which still compares correctly because the same 32 bits go out
            // and come back.
            final int cswTag = tagCounter++;

            // 1. Send CBW (Command Block Wrapper)
            sendCommandBlock(command, cswTag);

            // 2. Data transfer
            ByteBuffer data = command.getTransferData();
            if (data != null) {
                if (command.isTransferToDevice())
                    sendDataToDevice(data);
                else
                    receiveDeviceData(data);
            }

            // 3. Get CSW (Command Status Wrapper) and check result
            receiveAndCheckCSW(cswTag);
            return WormError.WORM_ERROR_NOERROR;
        } catch (IOException e) {
            return WormError.WORM_ERROR_IO;
        }
    }

    private void sendCommandBlock(SCSICommand command, int cswTag) throws IOException {
        writeCommandBlockWrapper(command, cswTag);
        command.writeCommand(cbwBuffer);

        int rc = device.writeToDevice(cbwBuffer);
        if (rc != BulkOnlySCSIConstants.COMMAND_BLOCK_WRAPPER_SIZE)
            throw new IOException("Writing CBW failed.");
    }

    private void writeCommandBlockWrapper(SCSICommand command, int cswTag) {
        ((Buffer) cbwBuffer).clear();
        // clear only resets position and limit, so the array is zeroed to leave the command bytes
        // past the command's own length at zero.
        Arrays.fill(cbwBuffer.array(), (byte) 0);

        // Set on every call because a command's writeCommand switches this same buffer to
        // big-endian.
        cbwBuffer.order(ByteOrder.LITTLE_ENDIAN);
        cbwBuffer.putInt(BulkOnlySCSIConstants.CBW_SIGNATURE); // Signature
        cbwBuffer.putInt(cswTag); // Tag
        cbwBuffer.putInt(command.getTransferData() != null ? command.getTransferData().capacity() : 0); // dCBWDataTransferLength
        // 0x80 marks a device-to-host data phase, and 0 a host-to-device one.
        cbwBuffer.put(command.isTransferToDevice() ? (byte) 0 : (byte) 0x80); // bmCBWFlags
        cbwBuffer.put((byte) 0); // bCBWLUN
        cbwBuffer.put((byte) command.getCommandLength()); // bCBWCBLength
    }

    private void sendDataToDevice(ByteBuffer buffer) throws IOException {
        int rc = device.writeToDevice(buffer);
        if (rc != buffer.capacity())
            throw new IOException("Writing transfer data failed.");
    }

    private void receiveDeviceData(ByteBuffer buffer) throws IOException {
        int pos = 0;
        // Sums each read until the buffer's capacity is covered, e.g. 512 then 512 for a 1024-byte
        // buffer; any negative return aborts the command.
        while (pos < buffer.capacity()) {
            int rc = device.readFromDevice(buffer);
            if (rc < 0)
                throw new IOException("Reading transfer data failed.");

            pos += rc;
        }
    }

    private void receiveAndCheckCSW(int cswTag) throws IOException {
        ((Buffer) cswBuffer).clear();
        Arrays.fill(cswBuffer.array(), (byte) 0);

        // Read
        int rc = device.readFromDevice(cswBuffer);
        if (rc != BulkOnlySCSIConstants.COMMAND_STATUS_WRAPPER_SIZE)
            throw new IOException(MessageFormat.format("Command Error: Reading CSW failed ({0}).", rc));

        // Check
        CommandStatusWrapper csw = new CommandStatusWrapper(cswBuffer);
        // The tag must echo the one sent in this exchange, so a status meant for another command
        // is rejected.
        if (csw.getTag() != cswTag)
            throw new IOException("Command failed: Wrong CSW tag.");

        if (csw.getStatus() != CommandStatusWrapper.Status.CommandPassed)
            throw new IOException(MessageFormat.format("Command failed ({0}).", csw.getStatus()));
    }
}
