package china.mobile.common.demo;

import china.mobile.common.constant.ApiUrlConstant;
import china.mobile.common.request.TtsRequest;

import com.chinamobile.bcop.api.sdk.client.DefaultClient;
import com.chinamobile.bcop.api.sdk.constant.Region;
import com.chinamobile.bcop.api.sdk.modle.CommonStringResponse;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Short example against the gateway stand-in: speaks a text through TtsCall into a WAV file, then
 * sends TtsRequest through the SDK's DefaultClient.
 * Usage: TtsExample https://localhost:8443 text out.wav
 */
public class TtsExample {

	public static void main(String[] args) throws Exception {
		ApiUrlConstant.GATEWAYADDRESS = args[0];
		Files.write(Paths.get(args[2]), TtsHttpClient.TtsCall(args[1]));
		Region region = new Region(args[0].replace("https://", ""));
		CommonStringResponse response = new DefaultClient(region, "YOUR_ACCESS_KEY", "YOUR_SECRET").execute(new TtsRequest());
		System.out.println(response.getState() + " " + response.getCommonResult());
	}
}
