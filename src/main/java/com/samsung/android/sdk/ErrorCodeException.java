/*
 * Checked exception that pairs a message with an integer error code, kept in a private field.
 */
package com.samsung.android.sdk;

public class ErrorCodeException extends Exception
{
  private int errorCode;

  public ErrorCodeException(String message, int code)
  {
    super(message);
    this.errorCode = 0;
    this.errorCode = code;
  }
}
