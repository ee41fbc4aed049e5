/*
 * Spring service bean that passes user-profile calls, keyed by a Long user id, directly to
 * BusUserProfileDao, adding no checks or transaction; results and exceptions come back unchanged.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.modules.bus.dao.BusUserProfileDao;
import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusUserProfileService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("busUserProfileService")
public class BusUserProfileServiceImpl implements BusUserProfileService {
@Autowired
private BusUserProfileDao busUserProfileDao;

@Override
public BusUserProfileEntity queryObject(Long userId){
return busUserProfileDao.queryObject(userId);
}

@Override
public List<BusUserProfileEntity> queryList(Map<String, Object> map){
return busUserProfileDao.queryList(map);
}

@Override
public int queryTotal(Map<String, Object> map){
return busUserProfileDao.queryTotal(map);
}

@Override
public void save(BusUserProfileEntity busUserProfile){
busUserProfileDao.save(busUserProfile);
}

@Override
public void update(BusUserProfileEntity busUserProfile){
busUserProfileDao.update(busUserProfile);
}

@Override
public void delete(Long userId){
busUserProfileDao.delete(userId);
}

@Override
public void deleteBatch(Long[] userIds){
// All ids go to the DAO in a single call rather than one delete per id.
busUserProfileDao.deleteBatch(userIds);
}

@Override
public BusUserProfileEntity queryByUserName(String userName){
// Looks up by name instead of id; what comes back when no profile matches is decided by the DAO
// alone.
return busUserProfileDao.queryByUserName(userName);
}

}
