package china.mobile.common.demo;

import com.chinamobile.bcop.api.sdk.auth.signature.v2.Credential;
import com.chinamobile.bcop.api.sdk.auth.signature.v2.SignatureGenerator;

import java.util.HashMap;

/**
 * Signs a gateway path with the SDK's V2 signature, with no parameters of its own, and returns
 * the path with its signed query.
 */
public class ApiUrlTest {

	public String doSignature(String path, String method, String accessKey, String secret) throws Exception {
		return new SignatureGenerator().doSignature(path, new Credential(accessKey, secret), method, new HashMap<>());
	}
}
