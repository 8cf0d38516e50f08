/*
 * Checked exception whose message may end in a numeric TSEError code. The constructor stores the
 * message and, when it finds a matching code, resolves it and appends the constant's name.
 */
package com.epson.epsontse;

@SuppressWarnings({"serial"})
public final class TSEException extends Exception {

  /**
   * Returns the error details if available, otherwise null.
   */
  public TSEError getTSEError() {
    return _error;
  }

  @Override
  public String getMessage() {
    return _message;
  }

  public TSEException(String message) {
    analyzeMessage(message);
  }

  private void analyzeMessage(String message) {
    _message = message;

    // Parses decimal text from index 9 on: "ErrorCode3" gives 3, which is TSE_ERROR_IO, and the
    // message "ErrorCode3: TSE_ERROR_IO". Unparsable text keeps -1, which no constant has, so
    // _error stays null. A null message throws NullPointerException.
    if (message.length() > 9) {
      int errorType = -1;
      try {
        errorType = Integer.parseInt(message.substring(9));
      } catch (NumberFormatException ignored) {
      }

      _error = fromValue(errorType);
      if (null != _error) {
        _message += ": " + _error.toString();
      }
    }
  }

  private static TSEError[] _cachedTSEErrorValues;

  private static TSEError fromValue(int value) {
    if (_cachedTSEErrorValues == null) {
      _cachedTSEErrorValues = TSEError.values();
    }

    for (TSEError error : _cachedTSEErrorValues) {
      if (error.swigValue() == value) return error;
    }

    return null;
  }

  private TSEError _error;
  private String _message;

}
