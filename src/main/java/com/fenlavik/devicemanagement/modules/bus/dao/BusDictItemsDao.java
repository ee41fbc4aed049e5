package com.fenlavik.devicemanagement.modules.bus.dao;

import com.fenlavik.devicemanagement.modules.bus.entity.BusDictItemsEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
    * 数据字典项表
	*/
@Mapper
public interface BusDictItemsDao extends BaseDao<BusDictItemsEntity> {

    /**
     * 根据groupCode 查询字典集合
     */
    List<BusDictItemsEntity> queryListByGroupCode(Map<String, Object> params);
}
