package com.chinamobile.bcop.api.sdk.constant;

/**
 * The gateway host of a region, as host:port; DefaultClient puts it behind https://.
 */
public class Region {

  private final String url;

  public Region(String url) {
    this.url = url;
  }

  public String toUrl() {
    return url;
  }
}
