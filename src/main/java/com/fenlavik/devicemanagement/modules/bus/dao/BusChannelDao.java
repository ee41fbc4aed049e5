package com.fenlavik.devicemanagement.modules.bus.dao;

import com.fenlavik.devicemanagement.modules.bus.entity.BusChannelEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
    * 通道信息
	*/
@Mapper
public interface BusChannelDao extends BaseDao<BusChannelEntity> {
	
}
