package com.chinamobile.bcop.api.sdk.auth.signature.v2;

import com.chinamobile.bcop.api.sdk.auth.signature.ISignature;
import com.chinamobile.bcop.api.sdk.exception.ClientException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * V2 signature: the request's parameters plus AccessKey, Timestamp, SignatureMethod,
 * SignatureNonce and SignatureVersion are sorted by name and percent-encoded into the canonical
 * query. The string to sign is method, encoded path and the SHA-256 hex of that query, one per
 * line; its HMAC-SHA1 under "BC_SIGNATURE&" + secret key is appended as Signature.
 */
public class SignatureGenerator implements ISignature {

  private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  private static final String SIGNATURE_METHOD = "HmacSHA1";
  private static final String SIGNATURE_VERSION = "V2.0";
  private static final String KEY_PREFIX = "BC_SIGNATURE&";
  private static final SecureRandom RANDOM = new SecureRandom();

  @Override
  public String doSignature(String path, Credential credential, String method, Map query) throws ClientException {
    Map<String, String> parameters = new TreeMap<>();
    if (null != query) {
      for (Object entry : query.entrySet()) {
        Map.Entry e = (Map.Entry) entry;
        parameters.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
      }
    }
    SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    byte[] nonce = new byte[16];
    RANDOM.nextBytes(nonce);
    parameters.put("AccessKey", credential.getAccessKey());
    parameters.put("Timestamp", sdf.format(new Date()));
    parameters.put("SignatureMethod", SIGNATURE_METHOD);
    parameters.put("SignatureNonce", HexFormat.of().formatHex(nonce));
    parameters.put("SignatureVersion", SIGNATURE_VERSION);

    StringJoiner canonical = new StringJoiner("&");
    for (Map.Entry<String, String> e : parameters.entrySet()) {
      canonical.add(percentEncode(e.getKey()) + "=" + percentEncode(e.getValue()));
    }
    try {
      String queryHash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
          .digest(canonical.toString().getBytes(StandardCharsets.UTF_8)));
      String stringToSign = method + "\n" + percentEncode(path) + "\n" + queryHash;
      Mac mac = Mac.getInstance(SIGNATURE_METHOD);
      mac.init(new SecretKeySpec((KEY_PREFIX + credential.getSecretKey()).getBytes(StandardCharsets.UTF_8), SIGNATURE_METHOD));
      String signature = HexFormat.of().formatHex(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
      return path + "?" + canonical + "&Signature=" + signature;
    } catch (GeneralSecurityException e) {
      throw new ClientException(e);
    }
  }

  /**
   * UTF-8 percent-encoding that keeps only A-Z a-z 0-9 - _ . ~ and writes a space as %20.
   */
  private static String percentEncode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8)
        .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
  }
}
