/*
 * Supplies the pieces of one POST request through IEcloudRequest: CommonStringResponse as the
 * response type, ApiUrlConstant.TTS_URL as the path, and two payloads. getParameters and getBody
 * build identical content: a nested sessionParam map with a fixed sid, raw audio coding and a
 * fixed voice name, plus a fixed text entry. Each call returns new maps and the class has no
 * fields, so a caller changing a returned map affects neither later calls nor the other payload.
 */
package china.mobile.common.request;

import china.mobile.common.constant.ApiUrlConstant;

import com.chinamobile.bcop.api.sdk.constant.HttpMethod;
import com.chinamobile.bcop.api.sdk.modle.CommonStringResponse;
import com.chinamobile.bcop.api.sdk.modle.IEcloudRequest;

import java.util.HashMap;
import java.util.Map;

public class TtsRequest implements IEcloudRequest {

    @Override
    public Class getResponseClass() {

        return CommonStringResponse.class;
    }

    @Override
    public String getPath() {

        return ApiUrlConstant.TTS_URL;
    }

    @Override
    public HttpMethod getMethod() {

        return HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getParameters() {
        Map<String, Object> parameters = new HashMap();
        Map<String, String> sessionParam = new HashMap();
        sessionParam.put("sid", "test00001");
        sessionParam.put("audio_coding", "raw");
        sessionParam.put("native_voice_name", "小红");
        parameters.put("sessionParam", sessionParam);
        parameters.put("text", "你好!");
        return parameters;
    }

    @Override
    public Map<String, Object> getBody() {
        Map<String, Object> parameters = new HashMap();
        Map<String, String> sessionParam = new HashMap();
        sessionParam.put("sid", "test00001");
        sessionParam.put("audio_coding", "raw");
        sessionParam.put("native_voice_name", "小红");
        parameters.put("sessionParam", sessionParam);
        parameters.put("text", "你好!");
        return parameters;
    }

}
