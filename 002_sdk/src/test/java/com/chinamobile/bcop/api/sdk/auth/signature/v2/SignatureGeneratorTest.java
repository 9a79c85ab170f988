/*
 * Checks the shape of the signed query: names sorted by UTF-16 code unit, so uppercase comes
 * before lowercase and ASCII before the Chinese name. The nonce and timestamp change on each call,
 * so they are matched by pattern.
 */
package com.chinamobile.bcop.api.sdk.auth.signature.v2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SignatureGeneratorTest {

  @Test
  void canonicalQueryIsSortedAndPercentEncoded() throws Exception {
    Map<String, Object> query = new LinkedHashMap<>();
    query.put("zeta", "a b~*+/");
    query.put("Alpha", 7);
    query.put("文本", "你好!");
    String signed = new SignatureGenerator().doSignature("/api/x", new Credential("ak", "sk"), "POST", query);

    // 40 hex digits are the 20 bytes of an HMAC-SHA1, and the colons of the timestamp appear as
    // %3A.
    assertTrue(signed.matches("/api/x\\?AccessKey=ak&Alpha=7"
        + "&SignatureMethod=HmacSHA1&SignatureNonce=[0-9a-f]+&SignatureVersion=V2\\.0"
        + "&Timestamp=\\d{4}-\\d\\d-\\d\\dT\\d\\d%3A\\d\\d%3A\\d\\dZ"
        + "&zeta=a%20b~%2A%2B%2F&%E6%96%87%E6%9C%AC=%E4%BD%A0%E5%A5%BD%21"
        + "&Signature=[0-9a-f]{40}"), signed);
  }
}
