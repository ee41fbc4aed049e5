/*
 * Declares two pooled Hikari data sources, each bound from its own property prefix, and wraps them
 * in the primary routing data source. That routing source is what any injection of a DataSource
 * receives.
 */
package com.fenlavik.devicemanagement.datasources;

import com.zaxxer.hikari.HikariDataSource;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * 数据源配置：spring.datasource.first 与 spring.datasource.second，程序与 MyBatis 使用二者之上的动态数据源
 */
@Configuration
public class DynamicDataSourceConfig {

    @Bean
    @ConfigurationProperties("spring.datasource.first")
    public DataSource firstDataSource() {
        // Only the pool type is set here; the URL, credentials and pool settings are bound from
        // the @ConfigurationProperties prefix after the object is created.
        return DataSourceBuilder.create().type(HikariDataSource.class).build();
    }

    @Bean
    @ConfigurationProperties("spring.datasource.second")
    public DataSource secondDataSource() {
        return DataSourceBuilder.create().type(HikariDataSource.class).build();
    }

    @Bean
    @Primary
    public DynamicDataSource dataSource() {
        Map<Object, Object> targetDataSources = new HashMap<>();
        targetDataSources.put(DataSourceNames.FIRST, firstDataSource());
        targetDataSources.put(DataSourceNames.SECOND, secondDataSource());
        // Calling firstDataSource() again returns the same singleton bean, because @Configuration
        // classes proxy their @Bean methods; the FIRST entry and the default are therefore one
        // pool.
        return new DynamicDataSource(firstDataSource(), targetDataSources);
    }
}
