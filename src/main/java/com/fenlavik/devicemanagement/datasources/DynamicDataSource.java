/*
 * Routes each connection request to one of several registered data sources, chosen by a per-thread
 * key that callers set and clear.
 */
package com.fenlavik.devicemanagement.datasources;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源：按当前线程设置的名称（DataSourceNames）选用数据源，未设置时用默认的 FIRST
 */
public class DynamicDataSource extends AbstractRoutingDataSource {
    /**
     * Each request thread chooses its data source on its own. A pooled thread keeps its value
     * until clearDataSource removes it.
     */
    private static final ThreadLocal<String> CONTEXT_HOLDER = new ThreadLocal<>();

    public DynamicDataSource(DataSource defaultTargetDataSource, Map<Object, Object> targetDataSources) {
        super.setDefaultTargetDataSource(defaultTargetDataSource);
        super.setTargetDataSources(targetDataSources);
        // Turns the target map into the lookup table at once, so routing works as soon as the
        // object is constructed.
        super.afterPropertiesSet();
    }

    @Override
    protected Object determineCurrentLookupKey() {
        // The key is read whenever a connection is obtained; a null key selects the default
        // target.
        return getDataSource();
    }

    public static void setDataSource(String dataSource) {
        CONTEXT_HOLDER.set(dataSource);
    }

    public static String getDataSource() {
        return CONTEXT_HOLDER.get();
    }

    public static void clearDataSource() {
        CONTEXT_HOLDER.remove();
    }
}
