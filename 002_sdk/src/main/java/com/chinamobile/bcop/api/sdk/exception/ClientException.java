package com.chinamobile.bcop.api.sdk.exception;

/**
 * A request could not be built, signed or sent.
 */
public class ClientException extends Exception {

  public ClientException(String message) {
    super(message);
  }

  public ClientException(Throwable cause) {
    super(cause);
  }
}
