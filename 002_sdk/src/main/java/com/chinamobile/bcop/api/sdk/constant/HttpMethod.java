package com.chinamobile.bcop.api.sdk.constant;

/**
 * HTTP verbs a request descriptor may use; getMethod gives the verb as it is signed and sent.
 */
public enum HttpMethod {
  GET("GET"),
  POST("POST"),
  PUT("PUT"),
  DELETE("DELETE");

  private final String method;

  HttpMethod(String method) {
    this.method = method;
  }

  public String getMethod() {
    return method;
  }
}
