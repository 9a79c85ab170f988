/*
 * Response type whose whole result is one string: execute reads the envelope body as a String and
 * stores it here through setCommonResult, which casts it.
 */
package com.chinamobile.bcop.api.sdk.modle;

public class CommonStringResponse extends AbstractEcloudResponse {

  private String commonResult;

  @Override
  public String getCommonResult() {
    return commonResult;
  }

  @Override
  public void setCommonResult(Object commonResult) {
    this.commonResult = (String) commonResult;
  }

  @Override
  public String toString() {
    return "CommonStringResponse{" +
        "commonResult=" + commonResult +"} " + super.toString();
  }
}
