package com.chinamobile.bcop.api.sdk.auth.signature.v2;

/**
 * The access key sent with each request and the secret key that signs it.
 */
public class Credential {

  private final String accessKey;
  private final String secretKey;

  public Credential(String accessKey, String secretKey) {
    this.accessKey = accessKey;
    this.secretKey = secretKey;
  }

  public String getAccessKey() {
    return accessKey;
  }

  public String getSecretKey() {
    return secretKey;
  }
}
