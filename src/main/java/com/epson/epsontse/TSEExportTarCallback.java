package com.epson.epsontse;

/**
 * Callers of the export_tar methods implement this to receive the tar data chunk by chunk.
 */
public interface TSEExportTarCallback {
  /**
   * Passes a chunk of tar data of the detailed audit log dump to user.
   */
  int onNewData(byte[] content);
}
