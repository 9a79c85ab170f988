/*
 * Calls DefaultClient's private static parser by reflection on a reply map, to check that an
 * Integer 5 fills a Long property of a subclass and that state still reaches the base class.
 */
package com.chinamobile.bcop.api.sdk.client;

import com.chinamobile.bcop.api.sdk.modle.AbstractEcloudResponse;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DefaultClientTest {

  /**
   * The property is a Long while the map holds an Integer, so the parser must convert the value
   * rather than assign it as it is.
   */
  public static class SizeResponse extends AbstractEcloudResponse {
    private Long size;

    public Long getSize() {
      return size;
    }

    public void setSize(Long size) {
      this.size = size;
    }
  }

  /**
   * Jackson reads a small number of the envelope body as an Integer.
   */
  @Test
  void parserConvertsASmallNumberForALongProperty() throws Exception {
    Method parser = DefaultClient.class.getDeclaredMethod("parser", Map.class, Class.class, List.class, Object.class, Object.class);
    parser.setAccessible(true);
    SizeResponse response = new SizeResponse();
    // The receiver is null because parser is static, and the same response object is passed in
    // both target positions.
    parser.invoke(null, Map.of("size", 5, "state", "OK"), SizeResponse.class, null, response, response);
    assertEquals(5L, response.getSize());
    assertEquals("OK", response.getState());
  }
}
