/*
 * Sends POST through IRequest.send, with the body as JSON, or no body when null.
 */
package com.chinamobile.bcop.api.sdk.http;

import com.chinamobile.bcop.api.sdk.exception.ClientException;

public class PostRequest implements IRequest {

  @Override
  public HttpResult doRequest(String url, Object body) throws ClientException {
    return IRequest.send("POST", url, body);
  }
}
