/*
 * Integer constants shared by code that uses the native store API.
 */
package com.dravozo.wormapi;

public interface WormAPIConstants {
  int SWIG_IMPLEMENTATION = 1;
  int WORM_EXPORT_TAR_INCREMENTAL_STATE_SIZE = 16;
  int WORM_TSE_FW_UPDATE_MAX_CHUNK_SIZE = 496;
}
