/*
 * Sends GET through IRequest.send; a non-null body is still serialised and sent.
 */
package com.chinamobile.bcop.api.sdk.http;

import com.chinamobile.bcop.api.sdk.exception.ClientException;

public class GetRequest implements IRequest {

  @Override
  public HttpResult doRequest(String url, Object body) throws ClientException {
    return IRequest.send("GET", url, body);
  }
}
