/*
 * Sends PUT through IRequest.send, with the body as JSON, or no body when null.
 */
package com.chinamobile.bcop.api.sdk.http;

import com.chinamobile.bcop.api.sdk.exception.ClientException;

public class PutRequest implements IRequest {

  @Override
  public HttpResult doRequest(String url, Object body) throws ClientException {
    return IRequest.send("PUT", url, body);
  }
}
