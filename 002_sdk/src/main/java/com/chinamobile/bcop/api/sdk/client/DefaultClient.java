/*
 * Signs an API request, sends it over HTTPS to the regional endpoint and turns the JSON reply into
 * the caller's response object. execute builds the signed URL with the stored credential and picks
 * a GET, POST, PUT or DELETE sender from the request's method. It then decodes the reply envelope.
 * The common wrapper responses are read with Gson, and their body is stored as one result value.
 * Other response types are read with Jackson, and when the body is not already of the response
 * type its values are copied in from a map, with BeanUtils or the reflective parser. The
 * envelope's state, request id and error fields are then copied onto the response.
 */
package com.chinamobile.bcop.api.sdk.client;

import com.chinamobile.bcop.api.sdk.auth.signature.ISignature;
import com.chinamobile.bcop.api.sdk.auth.signature.v2.Credential;
import com.chinamobile.bcop.api.sdk.auth.signature.v2.SignatureGenerator;
import com.chinamobile.bcop.api.sdk.constant.Region;
import com.chinamobile.bcop.api.sdk.exception.ClientException;
import com.chinamobile.bcop.api.sdk.exception.ServerException;
import com.chinamobile.bcop.api.sdk.http.DeleteRequest;
import com.chinamobile.bcop.api.sdk.http.GetRequest;
import com.chinamobile.bcop.api.sdk.http.HttpResult;
import com.chinamobile.bcop.api.sdk.http.IRequest;
import com.chinamobile.bcop.api.sdk.http.PostRequest;
import com.chinamobile.bcop.api.sdk.http.PutRequest;
import com.chinamobile.bcop.api.sdk.modle.AbstractEcloudResponse;
import com.chinamobile.bcop.api.sdk.modle.ApiReturnMessage;
import com.chinamobile.bcop.api.sdk.modle.CommonBooleanResponse;
import com.chinamobile.bcop.api.sdk.modle.CommonListResponse;
import com.chinamobile.bcop.api.sdk.modle.CommonStringResponse;
import com.chinamobile.bcop.api.sdk.modle.IEcloudRequest;
import com.chinamobile.bcop.api.sdk.modle.ListContainerResponse;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.collections.CollectionUtils;

public class DefaultClient implements IEcloudClient {

  private Region region;
  /**
   * Passed to the signature generator on every call; the first constructor builds it from the
   * access and secret key.
   */
  private Credential credential;

  private static final String HTTPS_PREFIX = "https://";
  private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * Prefix stripped from the string form of a List setter's parameter type, leaving the element
   * class name.
   */
  private static final String LIST_TYPE_REGEX = "java.util.List<";
  /**
   * State and HTTP code written onto a response when no envelope could be decoded and the sender
   * gave no code.
   */
  private static final String HTTP_STATUE_EXCEPTION = "EXCEPTION";
  private static final int HTTP_STATUE_EXCEPTION_CODE = 500;
  /**
   * Date values made only of digits are treated as epoch milliseconds.
   */
  private static final String REGEX_NUMBER = "[0-9]+";

  public DefaultClient(Region region, String accessKey, String secretKey) {
    this.region = region;
    credential = new Credential(accessKey, secretKey);
  }

  public DefaultClient(Region region, Credential credential) {
    this.region = region;
    this.credential = credential;
  }

  /**
   * Returns the response filled from the reply. An unsupported HTTP method, or failure to
   * instantiate the response class, raises ClientException. A failed bean introspection in the
   * fallback parser raises ServerException.
   */
  @Override
  public <T extends AbstractEcloudResponse> T execute(IEcloudRequest request) throws ClientException, ServerException {
    ISignature signature = new SignatureGenerator();
    Map query = request.getParameters();
    // The signer returns the path with its signed query string, which is then appended to the
    // scheme and regional host.
    String url = signature.doSignature(request.getPath(), credential, request.getMethod().getMethod() , query);
    url = HTTPS_PREFIX + region.toUrl() + url;
    System.out.println(url);
    IRequest iRequest;
    HttpResult httpResult = null;
    switch (request.getMethod()) {
      case GET:
        iRequest = new GetRequest();
        httpResult = iRequest.doRequest(url);
        break;
      case POST:
        iRequest = new PostRequest();
        // POST, PUT and DELETE all send the request body; GET sends only the URL.
        httpResult = iRequest.doRequest(url, request.getBody());
        break;
      case PUT:
        iRequest = new PutRequest();
        httpResult = iRequest.doRequest(url, request.getBody());
        break;
      case DELETE:
        iRequest = new DeleteRequest();
        httpResult = iRequest.doRequest(url, request.getBody());
        break;
      default:
        throw new ClientException("method not found");
    }

    Gson gson = new Gson();
    T result = null;
    try {
      // Created before decoding so the HTTP code and any error state have somewhere to go even
      // when the body cannot be read.
      result = (T)request.getResponseClass().newInstance();
    } catch (InstantiationException e) {
      throw new ClientException(e);
    } catch (IllegalAccessException e) {
      throw new ClientException(e);
    }
    if (null != httpResult.getCode() && null != result) {
      result.setHttpCode(httpResult.getCode());
    }
    ObjectMapper mapper = new ObjectMapper();
    // Accepts a single value where an array is expected, reads "" as a null object, and ignores
    // fields the response class lacks.
    mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,true);
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // These wrapper types carry one untyped value, so their body is read with Gson into an
    // envelope of the matching element type and passed to setCommonResult.
    boolean isCommonType = (result instanceof CommonStringResponse || result instanceof CommonBooleanResponse
            || result instanceof CommonListResponse || result instanceof ListContainerResponse);
    if(isCommonType){
      ApiReturnMessage message = null;
      Type jsonType = null;
      try {
      if(result instanceof CommonStringResponse) {
        jsonType = new TypeToken<ApiReturnMessage<String>>(){
        }.getType();
        message = gson.fromJson(httpResult.getResult(), jsonType);
        if(null != message){
          result.setCommonResult(message.getBody());
        }
      } else if(result instanceof CommonBooleanResponse) {
        jsonType = new TypeToken<ApiReturnMessage<Boolean>>(){
        }.getType();
        message = gson.fromJson(httpResult.getResult(), jsonType);
        if(null != message){
          result.setCommonResult(message.getBody());
        }
      } else if(result instanceof CommonListResponse) {
        jsonType = new TypeToken<ApiReturnMessage<List<T>>>(){
        }.getType();
        message = gson.fromJson(httpResult.getResult(), jsonType);
        if(null != message){
          result.setCommonResult(message.getBody());
        }
      } else {
        jsonType = new TypeToken<ApiReturnMessage<ListContainerResponse<T>>>(){
        }.getType();
        message = gson.fromJson(httpResult.getResult(), jsonType);
        if(null != message){
          result.setCommonResult(message.getBody());
        }
    }
      } catch (JsonSyntaxException e) {
        // A body that is not the JSON envelope is reported as a failed call.
        result.setState(HTTP_STATUE_EXCEPTION);
        result.setErrorMessage(e.getMessage());
      }
      // Envelope fields take precedence; only if nothing was decoded and no HTTP code exists is
      // the response marked EXCEPTION with code 500.
      if(null != message) {
        result.setState(message.getState());
        result.setRequestId(message.getRequestId());
        result.setErrorCode(message.getErrorCode());
        result.setErrorMessage(message.getErrorMessage());
      }else if(null == result.getHttpCode()){
        result.setHttpCode(HTTP_STATUE_EXCEPTION_CODE);
        result.setState(HTTP_STATUE_EXCEPTION);
      }
    } else {
      ApiReturnMessage message = null;
      try{
        // The envelope's body is the response itself; if it comes back already of the response
        // type, that object replaces the pre-made instance.
        message = mapper.readValue(httpResult.getResult(), new TypeReference<ApiReturnMessage<T>>(){
        });
        result = (T)message.getBody();

      }catch (IOException e){
        // A body that is not the JSON envelope is reported as a failed call.
        result.setState(HTTP_STATUE_EXCEPTION);
        result.setErrorMessage(e.getMessage());
      }catch (ClassCastException e){
        // Reached when the decoded body is not of the response type, for example a map; its
        // entries are then copied onto the pre-made response.
        if(null != message && null != message.getBody()) {
          // Registers a Date converter with BeanUtils so copyProperties can fill Date properties:
          // a digits-only value such as "12345" becomes a Date 12345 ms after the epoch, anything
          // else is parsed as yyyy-MM-dd HH:mm:ss, and an unparseable value yields null.
          ConvertUtils.register(new Converter() {
            @Override
            public Object convert(Class aClass, Object o) {
              if(o.toString().matches(REGEX_NUMBER)){
                return new Date(Long.valueOf(o.toString()));
              }else {
                SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
                try {
                  return sdf.parse(o.toString());
                } catch (ParseException e1) {
                  e1.printStackTrace();
                }
                return null;
              }
            }
          }, Date.class);
          try {
            BeanUtils.copyProperties(result, message.getBody());
          } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException | ClassCastException e1){
            // When the flat copy fails, for instance because a property holds an inner class or a
            // list of them, the body map is walked by parser, starting at the response class with
            // no inner-class list yet.
            Map body = (Map) message.getBody();
            if(null == result){
              try {
                result = (T)request.getResponseClass().newInstance();
              } catch (InstantiationException e2) {
                throw new ClientException(e2);
              } catch (IllegalAccessException e2) {
                throw new ClientException(e2);
              }
            }
            try {
              result = (T)parser(body, result.getClass(), null, result, result);
            } catch (IntrospectionException e2) {
              e1.printStackTrace();
              throw new ServerException(e2.getMessage());
            }
          }
        }
      }
      // A null body leaves result null, so a blank instance is created to carry the envelope
      // state.
      if(null == result){
        try {
          result = (T)request.getResponseClass().newInstance();
        } catch (InstantiationException e) {
          throw new ClientException(e);
        } catch (IllegalAccessException e) {
          throw new ClientException(e);
        }
      }
      // Same state copy as in the common-type branch.
      if(null != message) {
        result.setState(message.getState());
        result.setRequestId(message.getRequestId());
        result.setErrorCode(message.getErrorCode());
        result.setErrorMessage(message.getErrorMessage());
      }else if(null == result.getHttpCode()){
        result.setState(HTTP_STATUE_EXCEPTION);
        result.setHttpCode(HTTP_STATUE_EXCEPTION_CODE);
      }
    }

    return result;
  }

  /**
   * Fills result from map by walking the writable bean properties of clazz, skipping those whose
   * key is absent or null. On the first call inners is null and is set to the classes declared in
   * clazz. That same list is passed down, so only classes declared directly in the top-level
   * response type are built recursively. Each is created by passing root to its first declared
   * constructor, where root serves as the enclosing instance. A reflection or parse failure on one
   * property is printed, and the remaining properties are still processed.
   */
  private static Object parser(Map map, Class clazz, List<Class> inners, Object result, Object root) throws IntrospectionException {
    if(null == inners) {
      Class[] classes = clazz.getDeclaredClasses();
      inners = new LinkedList<Class>();
      CollectionUtils.addAll(inners, classes);
    }
    BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
    PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
    for(PropertyDescriptor propertyDescriptor : propertyDescriptors){
      Method writeMethod = propertyDescriptor.getWriteMethod();
      if(null == writeMethod || null == map.get(propertyDescriptor.getName())){
        continue;
      }
      // A Date value that does not match the format is printed and the property is left unset.
      if(Date.class == propertyDescriptor.getPropertyType()){
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        try {
          writeMethod.invoke(result, sdf.parse(map.get(propertyDescriptor.getName()).toString()));
        } catch (ParseException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      } else if(List.class == propertyDescriptor.getPropertyType()) {
        List li = new LinkedList();
        // The element class comes from the setter's generic parameter:
        // "java.util.List<com.x.Item>" loses its last character and the prefix, leaving
        // "com.x.Item" for Class.forName; a nested class appears as Outer$Inner, which forName
        // accepts.
        String genericClass = propertyDescriptor.getWriteMethod().getGenericParameterTypes()[0].toString();
        genericClass = genericClass.substring(0, genericClass.length() - 1).replaceFirst(LIST_TYPE_REGEX, "");
        Class clz = null;
        try {
          clz = Class.forName(genericClass);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
        // Elements become new inner-class instances only when the element class is one of the
        // collected inner classes; otherwise the decoded elements are copied into the new list
        // unchanged.
        if(null != clz && inners.contains(clz)){
          for(Object o : (List) map.get(propertyDescriptor.getName())){
            // each list element gets its own inner instance
            Object object = null;
            try {
              // A failed construction skips just that element, so the list can come back shorter
              // than the input.
              object = clz.getDeclaredConstructors()[0].newInstance(root);
            } catch (InstantiationException e) {
              e.printStackTrace();
              continue;
            } catch (IllegalAccessException e) {
              e.printStackTrace();
              continue;
            } catch (InvocationTargetException e) {
              e.printStackTrace();
              continue;
            }
            // Each element is cast to a map, since it becomes the next level's source.
            li.add(parser((Map) o, clz, inners, object, root));
          }
        } else {
          li.addAll((List)map.get(propertyDescriptor.getName()));
        }

        try {
          writeMethod.invoke(result, li);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      } else if(inners.contains(propertyDescriptor.getPropertyType())) {
        try {
          Object object = propertyDescriptor.getPropertyType().getDeclaredConstructors()[0].newInstance(root);
          writeMethod.invoke(result, parser((Map) map.get(propertyDescriptor.getName()), propertyDescriptor.getPropertyType(),inners, object, root));
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      } else {
        try {
          // The value is converted to the property type, so a small number read as an Integer
          // can fill a Long property.
          writeMethod.invoke(result, ConvertUtils.convert(map.get(propertyDescriptor.getName()), propertyDescriptor.getPropertyType()));
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
    // Returns the same object it was given, now filled.
    return result;
  }
}
