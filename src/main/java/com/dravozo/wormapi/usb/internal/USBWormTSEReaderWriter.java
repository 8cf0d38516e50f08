package com.dravozo.wormapi.usb.internal;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dravozo.wormapi.WormError;
import com.dravozo.wormapi.WormTSEReaderWriter;
import com.dravozo.wormapi.WormUSB;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.BulkTransferDevice;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.SCSIBulkTransfer;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.commands.ReadDataCommand;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.commands.TestUnitReadyCommand;
import com.dravozo.wormapi.usb.internal.scsibulktransfer.commands.WriteDataCommand;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.MessageFormat;

/**
 * Talks to the TSE as a USB mass-storage device over SCSI bulk transfers. The info, command and
 * store files are accessed at offsets read from the device at construction.
 */
public class USBWormTSEReaderWriter extends WormTSEReaderWriter implements BulkTransferDevice {
  private enum TransferMode {READ, WRITE};
	private static final int BULK_TRANSFER_TIMEOUT = 5000;
  private static final int MAX_CHUNK_SIZE = 16 * 1024;

  private final UsbInterface tseInterface;
  private final UsbDeviceConnection connection;
  private final UsbEndpoint readEndpoint;
  private final UsbEndpoint writeEndpoint;
	private final SCSIBulkTransfer scsiBulkTransfer;

  /***
   * Holds the file offsets of the TimeInfo, Command and Store files. Is filled when the TSE interface
   * is claimed and then used for memory access.
   */
  private long tseInfoFileOffset;
  private long tseCommFileOffset;
  private long tseStoreFileOffset;

  /**
   * Initializes the USB-TSE reader-writer instance.
   * @param usbDevice The USB device. Might be a TSE.
   * @param usbManager A USB manager instance.
   * @throws IOException On error.
   * @throws IllegalArgumentException If the device is not a TSE or can't be accessed.
   */
  public USBWormTSEReaderWriter(UsbDevice usbDevice, UsbManager usbManager) throws IOException {
    // Interface and endpoints are resolved before the device is opened, so a missing one throws
    // IllegalArgumentException with no connection open.
    tseInterface = getTseInterface(usbDevice);
    readEndpoint = getEndpoint(tseInterface, UsbConstants.USB_DIR_IN);
    writeEndpoint = getEndpoint(tseInterface, UsbConstants.USB_DIR_OUT);
    connection = usbManager.openDevice(usbDevice);
		if (connection == null) throw new IOException("Could not open connection to TSE.");
    // With force set to true, Android detaches any kernel driver that holds the interface.
    if (!connection.claimInterface(tseInterface, true)) {
      connection.close();
      throw new IOException("Can't claim interface.");
    }
		scsiBulkTransfer = new SCSIBulkTransfer(this);

		// Check if the device is ready
		if (!isDeviceReady()) {
			// close() releases the interface and connection before the exception leaves the
			// constructor.
			close();
			throw new IOException("USB device is not ready.");
		}
    if (!readFileOffsets()) {
			close();
      throw new IOException("Can't read TSE file offsets.");
    }
  }

  /**
   * @param usbDevice The USB device.
   * @return The TSE interface of 'usbDevice'.
   * @throws IllegalArgumentException If the device has no TSE interface.
   */
  private UsbInterface getTseInterface(UsbDevice usbDevice) {
    for (int i = 0; i < usbDevice.getInterfaceCount(); ++i) {
      UsbInterface usbInterface = usbDevice.getInterface(i);
      if (isTseInterface(usbInterface)) {
        return usbInterface;
      }
    }
    throw new IllegalArgumentException("USB TSE interface not found.");
  }

  /**
   * @param usbInterface The USB interface to test.
   * @return <b>true</b> if 'usbInterface' is a TSE interface.
   */
  private boolean isTseInterface(UsbInterface usbInterface) {
    // Check interface class fields: Mass Storage Device, SCSI/Bulk, Bulk-Only Mass Storage Control
    return ((usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) &&
            (usbInterface.getInterfaceSubclass() == 6) && (usbInterface.getInterfaceProtocol() == 80));
  }

  /**
   * @param usbInterface The USB interface.
   * @param direction The required endpoint direction (UsbConstants.USB_DIR_IN / UsbConstants.USB_DIR_OUT).
   * @return The USB endpoint.
   * @throws IllegalArgumentException If the interface has no endpoint 'direction'.
   */
  private UsbEndpoint getEndpoint(UsbInterface usbInterface, int direction) {
    for (int i = 0; i < usbInterface.getEndpointCount(); ++i) {
      UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
      // The first endpoint with the requested direction is used.
      if (usbEndpoint.getDirection() == direction) {
        return usbEndpoint;
      }
    }
    throw new IllegalArgumentException(MessageFormat.format("USB TSE endpoint {0} not found.", direction));
  }

	/**
	 * @return <b>true</b> if USB TSE is in a ready state.
	 */
	private boolean isDeviceReady() {
		return (scsiBulkTransfer.sendCommand(new TestUnitReadyCommand(), true) == WormError.WORM_ERROR_NOERROR);
	}

  /**
   * Reads the file offsets of the TimeInfo, Command and Store files.
   * @return <b>true</b> on success, <b>false</b> on error.
   */
  private boolean readFileOffsets() {

    // Read one block of data from TSE.
    ByteBuffer buffer = ByteBuffer.allocate(TSEConstants.BLOCK_SIZE);
    ReadDataCommand readCommand = new ReadDataCommand(TSEConstants.ADDRESS_INFO_BLOCK_OFFSET, buffer);
    WormError error = scsiBulkTransfer.sendCommand(readCommand, true);
    if (error != WormError.WORM_ERROR_NOERROR) {
      return false;
    } else {
      // Read file offsets as unsigned 32-bit values
      buffer.order(ByteOrder.BIG_ENDIAN);
      tseInfoFileOffset = buffer.getInt() & 0xFFFFFFFFL;
      tseCommFileOffset = buffer.getInt() & 0xFFFFFFFFL;
      tseStoreFileOffset = buffer.getInt() & 0xFFFFFFFFL;
      return true;
    }
  }

  @Override
	public int writeToDevice(ByteBuffer data) {
		return bulkTransfer(data, TransferMode.WRITE);
	}

	@Override
	public int readFromDevice(ByteBuffer data) {
		return bulkTransfer(data, TransferMode.READ);
	}

	private int bulkTransfer(ByteBuffer data, TransferMode mode) {
		int result;
    UsbEndpoint endpoint = (mode == TransferMode.WRITE) ? writeEndpoint : readEndpoint;
    // Transfers are split into chunks of at most 16 KiB; a 40 KiB buffer goes as 16 + 16 + 8 KiB.
    byte chunk[] = new byte[MAX_CHUNK_SIZE];

    // Always starts at position 0, so the whole buffer is transferred whatever position the caller
    // left it at.
    for (data.position(0); data.remaining() > 0;) {

			// Determine chunk size
			int chunkSize = Math.min(data.remaining(), MAX_CHUNK_SIZE);

			// Copy chunk
			if (mode == TransferMode.WRITE) data.get(chunk, 0, chunkSize);

			// Transfer the chunk
			result = connection.bulkTransfer(endpoint, chunk, chunkSize, BULK_TRANSFER_TIMEOUT);
			// A negative result from the connection is passed straight back as the return value.
			if (result < 0) {
				// Transfer failed, hence return
				return result;
			} else if (mode == TransferMode.WRITE && result < chunkSize) {

				// Move back to the first byte of the chunk that was not sent
				data.position(data.position() - chunkSize + result);
			}

			// Store the bytes received
			if (mode == TransferMode.READ) data.put(chunk, 0, result);
		}
		// After reading, the buffer is rewound so the caller reads the data from its start.
		if (mode == TransferMode.READ) {
			data.position(0);
		}
		// On success the buffer's capacity is returned, not a count of transferred bytes.
		return data.capacity();
	}

  @Override
  public void resetDevice() {
		// The interface is released before the reset and claimed again afterwards.
		connection.releaseInterface(tseInterface);
		WormUSB.resetDevice(connection.getFileDescriptor());
    connection.claimInterface(tseInterface, true);
  }

  @Override
  public WormError readInfo(byte[] data) {
    return read(tseInfoFileOffset, data);
  }

  @Override
  public WormError readComm(byte[] data) {
    return read(tseCommFileOffset, data);
  }

  @Override
  public WormError readStore(long offsetInBytes, byte[] data) {
    WormError error;
		// An empty store read returns success without any device access.
		if (data.length == 0) {
			error = WormError.WORM_ERROR_NOERROR;
		} else {
			// Store offsets are relative to the start of the store file.
			error = read(tseStoreFileOffset + offsetInBytes, data);
		}
    return error;
  }

	private WormError read(long offset, byte[] data) {
		ReadDataCommand readCommand = new ReadDataCommand(offset, ByteBuffer.wrap(data));
		return scsiBulkTransfer.sendCommand(readCommand, true);
	}

  @Override
  public WormError writeComm(byte[] data) {
    return write(tseCommFileOffset, data);
  }

  @Override
  public WormError writeStore(long offsetInBytes, byte[] data) {
    return write(tseStoreFileOffset + offsetInBytes, data);
  }

	private WormError write(long offset, byte[] data) {
		WriteDataCommand writeCommand = new WriteDataCommand(offset, ByteBuffer.wrap(data));
		return scsiBulkTransfer.sendCommand(writeCommand, false);
	}

	@Override
	public void close() {
		super.close();
		connection.releaseInterface(tseInterface);
		connection.close();
	}
}
