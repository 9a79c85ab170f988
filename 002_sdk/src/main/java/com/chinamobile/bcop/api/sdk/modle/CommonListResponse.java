/*
 * Response whose common result is a raw List, which toString shows ahead of the base class's own
 * text.
 */
package com.chinamobile.bcop.api.sdk.modle;

import java.util.List;

public class CommonListResponse extends AbstractEcloudResponse {

  private List commonResult;

  @Override
  public List getCommonResult() {
    return commonResult;
  }

  @Override
  public void setCommonResult(Object commonResult) {
    // Null passes through, and any value that is not a List throws ClassCastException; the list
    // itself is stored, so later changes to it show here.
    this.commonResult = (List) commonResult;
  }

  @Override
  public String toString() {
    return "CommonListResponse{" +
        "commonResult=" + commonResult +"} " + super.toString();
  }
}
