package com.chinamobile.bcop.api.sdk.auth.signature;

import com.chinamobile.bcop.api.sdk.auth.signature.v2.Credential;
import com.chinamobile.bcop.api.sdk.exception.ClientException;

import java.util.Map;

/**
 * Signs a path and its query parameters; returns the path with the signed query behind it.
 */
public interface ISignature {

  String doSignature(String path, Credential credential, String method, Map query) throws ClientException;
}
