package com.chinamobile.bcop.api.sdk.exception;

/**
 * The gateway's reply could not be mapped onto the response class.
 */
public class ServerException extends Exception {

  public ServerException(String message) {
    super(message);
  }
}
