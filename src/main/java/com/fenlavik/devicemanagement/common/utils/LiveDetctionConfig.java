/*
 * Account constants for the image service, held as static final String literals. The compiler
 * inlines them into callers, so changing a value means recompiling those callers.
 */
package com.fenlavik.devicemanagement.common.utils;

/**
 * 活体检测（云图片服务）账号配置，占位值，部署时替换
 */
public class LiveDetctionConfig {
    public static final String APP_ID = "APP_ID_PLACEHOLDER";
    public static final String SECRET_ID = "SECRET_ID_PLACEHOLDER";
    public static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
    public static final String BUCKET_NAME = "BUCKET_NAME_PLACEHOLDER";
}
