package com.fenlavik.devicemanagement.modules.bus.dao;

import com.fenlavik.devicemanagement.modules.bus.entity.BusComboEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
    * 套餐信息
	*/
@Mapper
public interface BusComboDao extends BaseDao<BusComboEntity> {
	
}
