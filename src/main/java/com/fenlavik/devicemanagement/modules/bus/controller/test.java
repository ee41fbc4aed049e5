/*
 * Sends fixed XML requests to remote SOAP services and to an HTTP open API, and prints each reply.
 * Each SOAP method follows the same path: it reads a request template through ReadXmlConfigFile,
 * gets a generated stub from its locator, sends the XML, prints the reply and returns it. Failures
 * in the LTECard and write-card calls are rethrown as DDCException, while failures in the ESB
 * calls are rethrown as junit AssertionFailedError; both carry the caught exception's text.
 * testHeader builds a signed request head, fills XML nodes by path and posts the result with
 * OkHttp. The only shared state is the client field and the media type constant.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.MD5Util;
import com.fenlavik.devicemanagement.common.utils.XMLUtil;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001.ESBServiceSoapBindingQSService1Locator;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001.ESBServiceSoapBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.LTECard.LTECardHttpBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.LTECard.LTECardLocator;
import com.fenlavik.devicemanagement.modules.bus.axis.util.ReadXmlConfigFile;
import com.fenlavik.devicemanagement.modules.bus.axis.writeCardService.WriteCardServiceServiceLocator;
import com.fenlavik.devicemanagement.modules.bus.axis.writeCardService.WriteCardServiceSoapBindingStub;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import junit.framework.AssertionFailedError;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class test {
	
	/**
	 * Sent as the content type of the POST body in testHeader, even though that body is XML.
	 */
	public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");
	/**
	 * A single client per instance, reused for every call that testHeader makes.
	 */
	private final OkHttpClient client = new OkHttpClient();
	
	private String EncAssemDynData(){
        String strxml = ReadXmlConfigFile.readFormXml("EncAssemDynData.xml");
        String value = null;
        try {
        	LTECardHttpBindingStub binding;
            // The cast to the concrete stub gives access to the typed operation method; a failed
            // cast is caught below and wrapped like any other failure.
            binding = (LTECardHttpBindingStub) new LTECardLocator().getLTECardHttpPort();
            // 发送请求，接受返回对象
            value = binding.encAssemDynData(strxml);
            System.out.println(value);
            return value;
        } catch (Exception jre) {
       	  // The catch takes every Exception, so locator, remote and runtime failures all reach
       	  // callers as the same unchecked type, with the cause only in the message text.
       	  throw new DDCException("JAX-RPC ServiceException caught: " + jre);
        }
	}
	
	private String getImsi(){
		String strxmlWriteCard = ReadXmlConfigFile.readFormXml("getImsi.xml");
		String rexmlWriteCard = null;
        try {
        	WriteCardServiceSoapBindingStub bindingWriteCardService;
        	// A new locator and stub are built on every call; nothing is cached between requests.
        	bindingWriteCardService = (WriteCardServiceSoapBindingStub) new WriteCardServiceServiceLocator().getWriteCardService();
            // 发送请求，接受返回对象
        	rexmlWriteCard = bindingWriteCardService.getImsi(strxmlWriteCard);
            System.out.println(rexmlWriteCard);
            return rexmlWriteCard;
        } catch (Exception e) {
      	 	// The message carries the exception's toString, not the exception itself, so the
      	 	// original stack trace is lost.
      	 	throw new DDCException("获取手机号匹配的IMSI数据异常，错误信息："+e);
        }
	}
	
	private String setImsi(){
		String strxmlWriteCard = ReadXmlConfigFile.readFormXml("setImsi.xml");
		String rexmlWriteCard = null;
        try {
        	WriteCardServiceSoapBindingStub bindingWriteCardService;
        	bindingWriteCardService = (WriteCardServiceSoapBindingStub) new WriteCardServiceServiceLocator().getWriteCardService();
            // 发送请求，接受返回对象
        	rexmlWriteCard = bindingWriteCardService.setImsi(strxmlWriteCard);
            System.out.println(rexmlWriteCard);
            return rexmlWriteCard;
        } catch (Exception e) {
      	 	throw new DDCException("回写状态异常，错误信息："+e);
        }
	}
	
	private String writeCardStatus(){
		  String strxml = ReadXmlConfigFile.readFormXml("WriteCardStatus.xml");
	      String value = null;
	      try {
	    	  	LTECardHttpBindingStub binding;
		        binding = (LTECardHttpBindingStub) new LTECardLocator().getLTECardHttpPort();
		        // 发送请求，接受返回对象
		        value = binding.writeCardStatus(strxml);
		        System.out.println(value);
		        return value;
	      } catch (Exception jre) {
	         throw new DDCException("JAX-RPC ServiceException caught: " + jre);
	      }
	}
	
	private String getWuZhiHuaQingDan(){
		  String strxml = ReadXmlConfigFile.readFormXml("ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001.xml");
	      String value = null;
	      try {
	    	  	ESBServiceSoapBindingStub binding;
		        binding = (ESBServiceSoapBindingStub) new ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
		        // 发送请求，接受返回对象
		        value = binding.ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001(strxml);
		        System.out.println(value);
		        return value;
	      } catch (Exception jre) {
	         // AssertionFailedError is an Error, not an Exception, so callers that catch Exception
	         // will not intercept failures from the ESB methods.
	         throw new AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
	      }
	}
	
	/**
	 * Fully qualified because the content-query stub and locator share their simple names with the
	 * imported record-query ones.
	 */
	private String getWuZhiHuaNeiRong(){
		  String strxml = ReadXmlConfigFile.readFormXml("ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001.xml");
	      String value = null;
	      try {
	    	  	com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001.ESBServiceSoapBindingStub binding;
		        binding = (com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001.ESBServiceSoapBindingStub) new com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001.ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
		        // 发送请求，接受返回对象
		        value = binding.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001(strxml);
		        System.out.println(value);
		        return value;
	      } catch (Exception jre) {
	         throw new AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
	      }
	}
	
	/**
	 * 人脸认证的接口
	 */
	private String getFaceChkIsSuccess(){
		  String strxml = ReadXmlConfigFile.readFormXml("ESB_CM_CM_CM_FACEQRY_001.xml");
	      String value = null;
	      try {
	    	  	com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001.ESBServiceSoapBindingStub binding;
		        binding = (com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001.ESBServiceSoapBindingStub) new com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001.ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
		        // 发送请求，接受返回对象
		        value = binding.ESB_CM_CM_CM_FACEQRY_001(strxml);
		        System.out.println(value);
		        return value;
	      } catch (Exception jre) {
	         throw new AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
	      }
	}
	/**
	 * The face-query request, the same one getFaceChkIsSuccess sends; prints the reply and returns it.
	 */
	private String faceqry () {
		// Delegates unchanged, so it prints and returns the same reply and throws the same
		// AssertionFailedError.
		return getFaceChkIsSuccess();
	}
	
	private String testHeader(){
		// Milliseconds since the epoch as a decimal string; expire_time adds 100000 ms, which is
		// 100 seconds later.
		String req_time=String.valueOf(new Date().getTime());
		String expire_time=String.valueOf(new Date().getTime()+100000);
		// A random UUID has 36 characters; removing its 4 hyphens leaves a 32-character hex
		// transaction number.
		String req_trans_no = UUID.randomUUID().toString().replace("-", "");
		StringBuilder signature=new StringBuilder();
		// The signed text joins name and value pairs in a fixed order, then the body fragments,
		// the agent name and the secret, with no separators; the digest depends on this exact
		// order and text.
		signature
				.append("agent_no").append("agentuser")
				.append("agent_dep_no").append("agentuser")
				.append("username").append("agentuser")
				.append("userpass").append("PASSWORD_PLACEHOLDER")
				.append("req_time").append(req_time)
				.append("req_trans_no").append(req_trans_no)
				.append("body")
				.append("<packageid>8ace47b960e0a1660160f87c0bbb47ff</packageid>").append("<citycode>571</citycode>").append("<coderange>1521018</coderange>")
				.append("agentuser")
				.append("SECRET_PLACEHOLDER");
		System.out.println(signature.toString());
		// sign goes into the request head with the values it was computed from.
		String sign=MD5Util.MD5(signature.toString());
		String postBody=ReadXmlConfigFile.readFormXml("TShopserviceATMNumQuery.xml");
		// Keys are slash-separated paths into the request XML, and values are the node texts to
		// write there.
		Map map = new HashMap();
		map.put("request/head/agent_no", "agentuser");
		map.put("request/head/agent_dep_no", "agentuser");
		map.put("request/head/username", "agentuser");
		map.put("request/head/signature", sign);
		map.put("request/head/req_time", req_time);
		map.put("request/head/req_time_limit", expire_time);
		map.put("request/head/req_trans_no", req_trans_no);
		map.put("request/body/packageid", "8ace47b960e0a1660160f87c0bbb47ff");
		map.put("request/body/citycode", "571");
		// Replaces the template text with the filled XML that is posted below.
		postBody = XMLUtil.setNodesText(postBody, map);
		Request request = new Request.Builder()
				.url("http://203.0.113.10/openapi/openServlet")
				.post(RequestBody.create(MEDIA_TYPE_MARKDOWN, postBody))
				.build();

		// Try-with-resources closes the response; a non-2xx status is turned into an IOException
		// so that it takes the same catch path as network errors.
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful())
				throw new IOException("Unexpected code " + response);

			// string() reads the whole body into memory, and the body can be read only once.
			System.out.println(response.body().string());
		} catch (IOException e) {
			// The failure is printed and swallowed, so the method returns normally.
			e.printStackTrace();
		}
		// Always returns null; the reply reaches only the console.
		return null;
	}
	
	public static void main(String [] args){
		// Only the face query runs, and its return value is discarded.
		new test().faceqry();
	}
}
