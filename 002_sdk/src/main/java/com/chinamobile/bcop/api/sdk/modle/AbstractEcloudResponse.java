/*
 * Holds the status fields of a gateway reply, plus the HTTP code and the result, behind plain
 * getters and setters that JSON mappers can fill. Subclasses narrow commonResult by overriding its
 * getter and setter with a cast, so a value of the wrong type fails there with ClassCastException.
 */
package com.chinamobile.bcop.api.sdk.modle;

/**
 * Status fields of the gateway envelope. httpCode stays null until a reply has been received.
 */
public abstract class AbstractEcloudResponse {

  private String state;
  private String requestId;
  private String errorCode;
  private String errorMessage;
  private Integer httpCode;
  /**
   * This is typed as Object so subclasses can narrow it. The subclasses shown keep their own
   * field, so this one stays null once a subclass setter is used.
   */
  private Object commonResult;

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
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

  public Integer getHttpCode() {
    return httpCode;
  }

  public void setHttpCode(Integer httpCode) {
    this.httpCode = httpCode;
  }

  public Object getCommonResult() {
    return commonResult;
  }

  public void setCommonResult(Object commonResult) {
    this.commonResult = commonResult;
  }

  @Override
  public String toString() {
    // commonResult is left out here, and the subclasses shown append their own.
    return "AbstractEcloudResponse{" +
        "state='" + state + '\'' +
        ", requestId='" + requestId + '\'' +
        ", errorCode='" + errorCode + '\'' +
        ", errorMessage='" + errorMessage + '\'' +
        ", httpCode=" + httpCode + '}';
  }
}
