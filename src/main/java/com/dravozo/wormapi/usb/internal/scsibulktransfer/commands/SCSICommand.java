package com.dravozo.wormapi.usb.internal.scsibulktransfer.commands;

import java.nio.ByteBuffer;

/**
 * Interface representing a SCSI Command. Used by SCSIBulkTransfer class
 */
public interface SCSICommand {

	/**
	 * Interface to write the command to the buffer.
	 */
	void writeCommand(ByteBuffer buffer);

	/**
	 * Get the buffer containing data to be transfered to or from the device.
	 */
	ByteBuffer getTransferData();

	/**
	 * Get the length of the SCSI command.
	 */
	int getCommandLength();

	/**
	 * Check whether the command sends data to the device or expects a response.
	 */
	boolean isTransferToDevice();
}
