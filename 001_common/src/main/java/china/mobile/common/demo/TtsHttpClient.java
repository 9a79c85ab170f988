/*
 * Turns text into WAV audio through the TTS HTTP service. TtsCall cuts the text into chunks of at
 * most 300 characters. It posts each chunk, with one shared session parameter set, through send to
 * a signed gateway URL, and joins the returned base64 strings in chunk order. It then decodes them
 * once and converts the PCM result to WAV. decoderBase64File is separate: it writes a base64
 * string to a file and is not called by TtsCall.
 */
package china.mobile.common.demo;

import china.mobile.common.constant.ApiUrlConstant;
import china.mobile.common.util.TtsConvertUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import stubs.misc.BASE64Decoder;

public class TtsHttpClient {
	private static String accessKey="YOUR_ACCESS_KEY";
	private static String secret="YOUR_SECRET";
	private static String url = "/api/lingxiyun/cloud/tts/v1";
	private static String gatewayAddress="https://api-wuxi-1.cmecloud.cn:8443";
	private static String iatHttpUrl; 
    
	public static class TtsReqParam{   
		/**
		 * 待合成文本
		 */
		public String text;
		/**
		 * 会话参数
		 */
		public Map<String,String> sessionParam;
	}
	
    public static byte[] TtsCall(String inputText) throws Exception{
    	// Sets a JVM-wide system property, so this trust store path, relative to the working
    	// directory, is seen by all code in the process and not just this call.
    	System.setProperty("javax.net.ssl.trustStore", "jssecacerts");
   
    	ApiUrlTest signer=new ApiUrlTest();

    	String method = "POST";
    	  
    	// Signs ApiUrlConstant.TTS_URL; from the next line on, the local url shadows the static field.
    	String urlpath=signer.doSignature(ApiUrlConstant.TTS_URL, method, accessKey, secret);

    	String url=ApiUrlConstant.GATEWAYADDRESS+urlpath;
	     
	    System.out.println("tts url="+url);
	    
        // One JSON object with one random sid is reused for every chunk, so all requests of one
        // call carry the same session id.
        JSONObject sessionParam = new JSONObject();
        //约束sessionParam 的配置
        sessionParam.put("sid", UUID.randomUUID().toString());
        sessionParam.put("audio_coding","raw");
        // This rate must match the "16000" given to the WAV conversion below.
        sessionParam.put("sample_rate",16000);
        //发音人名称
        sessionParam.put("native_voice_name","xiaoyan");
		if(inputText.length() > 9000) throw new Exception("文本长度过长！");
		
		// Chunk count is length/300+1: a 650-character text gives 3 chunks, [0,300), [300,600) and
		// [600,650), and only the last chunk takes the remainder.
		int groupLength = inputText.length()/300+1;
		String[] inputList = new String[groupLength];
		for (int i = 0;i<groupLength;i++){
			if(i!=groupLength-1){
				inputList[i] = inputText.substring(i*300, (i+1)*300);
			}else{
				inputList[i] = inputText.substring(i*300, inputText.length());
			}
		}
		
        String receiveData = "";
        for (int i=0;i<groupLength;i++){                         
        	JSONObject vo = new JSONObject();
        	vo.put("text", inputList[i]);
        	vo.put("format", "text");
        	vo.put("sessionParam", sessionParam);
        	// Each send returns base64 with newlines removed, so plain joining keeps one
        	// continuous base64 text for the single decode below.
        	receiveData = receiveData + send(url, vo);
        }
        //将pcm音频转换为wav格式，转换失败时返回原始数据
        if (StringUtils.isNotBlank(receiveData)) {
			BASE64Decoder decode = new BASE64Decoder();  
			byte[] bytes = decode.decodeBuffer(receiveData);
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			// If the conversion throws anything, the raw decoded PCM bytes are returned instead,
			// and the stream is closed on both paths.
			try {
				bytes = TtsConvertUtil.convert2ByteArray(bis, "pcm", "wav", "16000");
			} catch (Throwable e) {
				try {
					bis.close();
					return bytes;
				} catch (Exception e1) {
					System.err.println("failed to convert pcm to wav");
					throw e;
				}
			}
			try {
				bis.close();
				return bytes;
			} catch (Exception e) {
				System.err.println("failed to convert pcm to wav");
				return null;
			}
		}
		return null;
    	
    }
  //base64字符串转译为文件
    public static void decoderBase64File(String base64Code,String targetPath) throws Exception {  
        // Output always goes to 1.wav under targetPath and overwrites any earlier file of that
        // name.
        byte[] buffer = new BASE64Decoder().decodeBuffer(base64Code);  
        try (FileOutputStream out = new FileOutputStream(targetPath+"/1.wav")) {
            out.write(buffer);  
        }
    }  

    /**
     * Builds a new HttpClient for each request and reads body.data from the JSON reply; if that
     * object or field is missing, the call ends in a NullPointerException.
     */
    public static String send(String url,JSONObject vo) throws Exception{
    	HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new StringEntity(vo.toString(), ContentType.APPLICATION_JSON));
        HttpClient httpClient = HttpClientBuilder.create().build();
        HttpResponse httpResponse = httpClient.execute(httpPost);
        String response = EntityUtils.toString(httpResponse.getEntity());
        JSONObject jsonObject = JSONObject.parseObject(response);
        String data = jsonObject.getJSONObject("body").getString("data");
        data = data.replace("\n", "");
        return data;
    }
    
}
