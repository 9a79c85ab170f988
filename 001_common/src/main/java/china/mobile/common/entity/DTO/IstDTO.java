/*
 * Holds one request's session parameters as a nested bean, with a data string and an end flag.
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString for both classes.
 */
package china.mobile.common.entity.DTO;

import lombok.Data;

@Data
public class IstDTO {
    private SessionParamBean sessionParam;
    private String data;
    /**
     * Primitive int, so an unset flag reads as 0, unlike the nullable Integer endFlag in IatReqVO.
     */
    private int endFlag;

    @Data
    public static class SessionParamBean {
        /**
         * session Id
         */
        private String sid;
        /**
         * audio coding
         */
        private String aue;
        private String rst;
        /**
         * 后端点从终端用户接收到音频数据后超时未检测到语音时，取消本次自由说操作的参数；
         */
        private String eos;
        /**
         * 前端点超时门限，即终端删除上行音频流的阈值；
         */
        private String bos;
        private String dwa;
        /**
         * audio sampling rate
         */
        private String rate;
        private String hotword;
    }
}
