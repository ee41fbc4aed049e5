/*
 * Device service that forwards each call unchanged to BusDeviceDao: lookup by id or device number,
 * filtered list and count, save, update, and single or batch delete. It adds no validation,
 * caching or transaction handling of its own, so the behaviour on null, missing or duplicate input
 * is whatever the DAO does.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.modules.bus.dao.BusDeviceDao;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDeviceEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusDeviceService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("busDeviceService")
public class BusDeviceServiceImpl implements BusDeviceService {
@Autowired
private BusDeviceDao busDeviceDao;

@Override
public BusDeviceEntity queryObject(Long deviceId){
return busDeviceDao.queryObject(deviceId);
}

@Override
public List<BusDeviceEntity> queryList(Map<String, Object> map){
// The filter map goes straight to the DAO, so its keys must be the names the DAO's query expects.
return busDeviceDao.queryList(map);
}

@Override
public int queryTotal(Map<String, Object> map){
// This takes the same kind of filter map as queryList, which lets a caller pair a page of rows
// with their total count.
return busDeviceDao.queryTotal(map);
}

@Override
public void save(BusDeviceEntity busDevice){
busDeviceDao.save(busDevice);
}

@Override
public void update(BusDeviceEntity busDevice){
busDeviceDao.update(busDevice);
}

@Override
public void delete(Long deviceId){
busDeviceDao.delete(deviceId);
}

@Override
public void deleteBatch(Long[] deviceIds){
// The whole id array goes to the DAO in one call rather than one delete per id.
busDeviceDao.deleteBatch(deviceIds);
}

@Override
public BusDeviceEntity queryByDeviceNo(String deviceNo){
return busDeviceDao.queryByDeviceNo(deviceNo);
}

}
