package com.fenlavik.devicemanagement.modules.bus.dao;

import com.fenlavik.devicemanagement.modules.bus.entity.BusDictGroupsEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
    * 数据字典组表
	*/
@Mapper
public interface BusDictGroupsDao extends BaseDao<BusDictGroupsEntity> {
	
}
