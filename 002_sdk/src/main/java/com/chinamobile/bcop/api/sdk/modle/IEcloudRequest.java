package com.chinamobile.bcop.api.sdk.modle;

import com.chinamobile.bcop.api.sdk.constant.HttpMethod;

import java.util.Map;

/**
 * Describes one gateway call: the parameters are signed into the query, the body is sent as JSON.
 */
public interface IEcloudRequest {

  Class getResponseClass();

  String getPath();

  HttpMethod getMethod();

  Map<String, Object> getParameters();

  Map<String, Object> getBody();
}
