/*
 * Holds fixed endpoint addresses as public static final strings, for the ESB, 4A, LTE card and
 * write-card web service clients.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.util;

/**
 * ESB、4A平台、LTECard配置
 * 公共资源
 */
public class AxisConfig {

    public static final String esbUrl="http://esb.example";  //(与ESB对接接口)

    /**
     * Only this value carries a WSDL query suffix.
     */
    public static final String fourAUrl="http://portal.example/uac/services/FourALoginAuthenWebService?wsdl";//（与4A对接接口）

    public static final String LteUrl="http://card.example:80/LTECard/services/LTECard";//（与号卡对接接口）

    public static final String writeCard="http://writecard.example:42900/services/WriteCardService";//（与开卡对接接口）

}
