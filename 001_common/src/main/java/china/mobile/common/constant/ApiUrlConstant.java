/*
 * Holds the service endpoint paths as public static strings that are not final, so any code may
 * reassign them; callers put GATEWAYADDRESS in front of a signed path to form the request URL.
 */
package china.mobile.common.constant;

public class ApiUrlConstant {

	public static String IAT_SEND_URL = "/api/lingxiyun/cloud/iat/send_request/v1";
	public static String IAT_QUERY_URL = "/api/lingxiyun/cloud/iat/query_result/v1";
	public static String ASRC_URL="/api/lingxiyun/cloud/asrc/v1";


	public static String IST_SEND_URL="/api/lingxiyun/cloud/ist/send_request/v1";
	public static String IST_QUERY_URL="/api/lingxiyun/cloud/ist/query_result/v1";

	public static String TTS_URL="/api/lingxiyun/cloud/tts/v1";
	public static String NLU_URL="/api/lingxiyun/cloud/nlu/v1";
	public static String NLU_SKILL_LIST_URL="/api/lingxiyun/cloud/nlu/getSkillList";
	public static String NLU_SAVE_SKILL_LIST_URL="/api/lingxiyun/cloud/nlu/saveUserSkillConfig";
	/**
	 * Scheme, host and port only, with no trailing slash, since each path above starts with one.
	 */
	public static String GATEWAYADDRESS="https://api-wuxi-1.cmecloud.cn:8443";
	public static String UPLOAD_ASRC="/api/lingxiyun/cloud/file/multipart/upload";
}
