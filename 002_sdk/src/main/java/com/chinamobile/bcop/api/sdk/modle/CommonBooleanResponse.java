/*
 * Response whose common result is a single Boolean, which toString shows ahead of the base class's
 * own text.
 */
package com.chinamobile.bcop.api.sdk.modle;

public class CommonBooleanResponse extends AbstractEcloudResponse {

  private Boolean commonResult;

  @Override
  public Boolean getCommonResult() {
    return commonResult;
  }

  @Override
  public void setCommonResult(Object commonResult) {
    // Null passes through, and any value that is not a Boolean throws ClassCastException.
    this.commonResult = (Boolean) commonResult;
  }

  @Override
  public String toString() {
    return "CommonBooleanResponse{" +
        "commonResult=" + commonResult +"} " + super.toString();
  }
}
