/*
 * Wraps methods that carry the DataSource annotation so their database work runs against the named
 * routing key, then puts back the key the caller had.
 */
package com.fenlavik.devicemanagement.datasources.aspect;

import com.fenlavik.devicemanagement.datasources.DataSourceNames;
import com.fenlavik.devicemanagement.datasources.DynamicDataSource;
import com.fenlavik.devicemanagement.datasources.annotation.DataSource;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * 标注 @DataSource 的方法在执行期间切换到指定的数据源（名称为空时用 FIRST），结束后恢复原来的
 */
@Aspect
@Component
public class DataSourceAspect {

    /**
     * The pointcut binds the annotation instance to the dataSource parameter by name.
     */
    @Around("@annotation(dataSource)")
    public Object around(ProceedingJoinPoint point, DataSource dataSource) throws Throwable {
        // Saving the previous key lets nested calls unwind: an outer SECOND method that calls an
        // inner FIRST method is back on SECOND once the inner call returns.
        String previous = DynamicDataSource.getDataSource();
        DynamicDataSource.setDataSource(StringUtils.isBlank(dataSource.name()) ? DataSourceNames.FIRST : dataSource.name());
        try {
            return point.proceed();
        } finally {
            // The finally block runs even when the method throws, and removing the entry instead
            // of storing null leaves nothing behind on a pooled thread.
            if (previous == null) {
                DynamicDataSource.clearDataSource();
            } else {
                DynamicDataSource.setDataSource(previous);
            }
        }
    }
}
