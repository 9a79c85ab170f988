/*
 * Carries the same request shape, but with session parameters as a free-form string map.
 */
package china.mobile.common.entity.VO;

import java.util.Map;

import lombok.Data;

@Data
public class IatReqVO {
    private Map<String, String> sessionParam;
    private String data;
    private Integer endFlag;

}
