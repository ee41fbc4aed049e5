/*
 * Holds the two fixed data source keys, "first" and "second", as shared constants.
 */
package com.fenlavik.devicemanagement.datasources;

/**
 * 配置多数据源的名称(前缀)
 *
 */
public interface DataSourceNames {
    String FIRST = "first";
    String SECOND = "second";
}
