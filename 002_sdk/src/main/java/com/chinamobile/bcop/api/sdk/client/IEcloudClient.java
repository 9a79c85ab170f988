package com.chinamobile.bcop.api.sdk.client;

import com.chinamobile.bcop.api.sdk.exception.ClientException;
import com.chinamobile.bcop.api.sdk.exception.ServerException;
import com.chinamobile.bcop.api.sdk.modle.AbstractEcloudResponse;
import com.chinamobile.bcop.api.sdk.modle.IEcloudRequest;

/**
 * Sends a request descriptor and returns the reply mapped onto its response class.
 */
public interface IEcloudClient {

  <T extends AbstractEcloudResponse> T execute(IEcloudRequest request) throws ClientException, ServerException;
}
