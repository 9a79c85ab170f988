package com.chinamobile.bcop.api.sdk.http;

/**
 * The HTTP status and the reply text, whatever the status.
 */
public class HttpResult {

  private final Integer code;
  private final String result;

  public HttpResult(Integer code, String result) {
    this.code = code;
    this.result = result;
  }

  public Integer getCode() {
    return code;
  }

  public String getResult() {
    return result;
  }
}
