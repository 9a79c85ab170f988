package com.chinamobile.bcop.api.sdk.modle;

/**
 * The JSON envelope of every gateway reply; read by Gson through its fields and by Jackson
 * through its setters.
 */
public class ApiReturnMessage<T> {

  private String state;
  private T body;
  private String requestId;
  private String errorCode;
  private String errorMessage;

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public T getBody() {
    return body;
  }

  public void setBody(T body) {
    this.body = body;
  }

  public String getRequestId() {
    return requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
