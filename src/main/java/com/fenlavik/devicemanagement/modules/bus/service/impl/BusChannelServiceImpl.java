/*
 * Spring bean busChannelService, which carries out the channel CRUD contract by passing each call
 * straight to the injected BusChannelDao. Arguments and results go through unchanged, with no
 * checks, caching or transaction annotation here, so all filtering and SQL behaviour rests with
 * the DAO.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.modules.bus.dao.BusChannelDao;
import com.fenlavik.devicemanagement.modules.bus.entity.BusChannelEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusChannelService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("busChannelService")
public class BusChannelServiceImpl implements BusChannelService {
@Autowired
private BusChannelDao busChannelDao;

@Override
public BusChannelEntity queryObject(Long channelId){
return busChannelDao.queryObject(channelId);
}

@Override
public List<BusChannelEntity> queryList(Map<String, Object> map){
return busChannelDao.queryList(map);
}

@Override
public int queryTotal(Map<String, Object> map){
return busChannelDao.queryTotal(map);
}

@Override
public void save(BusChannelEntity busChannel){
busChannelDao.save(busChannel);
}

@Override
public void update(BusChannelEntity busChannel){
busChannelDao.update(busChannel);
}

@Override
public void delete(Long channelId){
busChannelDao.delete(channelId);
}

@Override
public void deleteBatch(Long[] channelIds){
// The whole id array goes to the DAO in one call, so a null or empty array reaches it unchanged.
busChannelDao.deleteBatch(channelIds);
}

}
