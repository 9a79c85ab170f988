package com.chinamobile.bcop.api.sdk.http;

import com.chinamobile.bcop.api.sdk.exception.ClientException;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Sends one HTTP request; the body, if any, goes out as JSON. A reply of any status comes back as
 * an HttpResult. TLS trust is the JDK default, set through the javax.net.ssl system properties.
 */
public interface IRequest {

  HttpResult doRequest(String url, Object body) throws ClientException;

  default HttpResult doRequest(String url) throws ClientException {
    return doRequest(url, null);
  }

  static HttpResult send(String method, String url, Object body) throws ClientException {
    HttpRequest.BodyPublisher publisher = null == body ? HttpRequest.BodyPublishers.noBody()
        : HttpRequest.BodyPublishers.ofString(new Gson().toJson(body));
    HttpRequest request = HttpRequest.newBuilder(URI.create(url))
        .header("Content-Type", "application/json;charset=UTF-8")
        .method(method, publisher)
        .build();
    try {
      HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
      return new HttpResult(response.statusCode(), response.body());
    } catch (IOException e) {
      throw new ClientException(e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ClientException(e);
    }
  }
}
