package com.chinamobile.bcop.api.sdk.modle;

/**
 * DefaultClient reads the envelope body as a ListContainerResponse and keeps it as the common
 * result of this response.
 */
public class ListContainerResponse<T> extends AbstractEcloudResponse {
}
