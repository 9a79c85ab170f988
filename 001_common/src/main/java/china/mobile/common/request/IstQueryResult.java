/*
 * Implements IEcloudRequest with every method returning null, so a caller gets no response class,
 * path, HTTP method, parameters or body, and the class keeps no fields.
 */
package china.mobile.common.request;

import com.chinamobile.bcop.api.sdk.constant.HttpMethod;
import com.chinamobile.bcop.api.sdk.modle.IEcloudRequest;

import java.util.Map;

public class IstQueryResult implements IEcloudRequest {

    @Override
    public Class getResponseClass() {

        return null;
    }

    @Override
    public String getPath() {

        return null;
    }

    @Override
    public HttpMethod getMethod() {

        return null;
    }

    @Override
    public Map<String, Object> getParameters() {

        return null;
    }

    @Override
    public Map<String, Object> getBody() {

        return null;
    }

}
