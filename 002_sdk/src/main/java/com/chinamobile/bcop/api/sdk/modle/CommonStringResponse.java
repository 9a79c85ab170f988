package com.chinamobile.bcop.api.sdk.modle;

/**
 * DefaultClient fills it through the Gson branch for common types, not through Jackson.
 */
public class CommonStringResponse extends AbstractEcloudResponse {

  private Boolean commonResult;

  @Override
  public Boolean getCommonResult() {
    return commonResult;
  }

  public void setCommonResult(Boolean commonResult) {
    this.commonResult = commonResult;
  }

  @Override
  public String toString() {
    return "CommonStringResponse{" +
        "commonResult=" + commonResult +"} " + super.toString();
  }
}
