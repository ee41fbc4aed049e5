package com.fenlavik.devicemanagement.modules.bus.dao;

import com.fenlavik.devicemanagement.modules.bus.entity.BusDeviceEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
    * 终端设备信息
	*/
@Mapper
public interface BusDeviceDao extends BaseDao<BusDeviceEntity> {
    /**
     * 查询当前编号对应的设备信息
     */
    BusDeviceEntity queryByDeviceNo(String deviceNo);
}
