/*
 * Generic CRUD contract for DAOs; ids are plain Object so one mapping can take String or Long
 * keys, and the delete methods return the affected row count.
 */
package com.fenlavik.devicemanagement.modules.sys.dao;

import java.util.List;
import java.util.Map;

/**
 * DAO 基类，各方法的 SQL 在 resources/mapper 下同名的映射文件中
 */
public interface BaseDao<T> {

    void save(T t);

    void update(T t);

    int delete(Object id);

    int deleteBatch(Object[] ids);

    T queryObject(Object id);

    List<T> queryList(Map<String, Object> map);

    int queryTotal(Map<String, Object> map);
}
