/*
 * Spring service bean that hands every dictionary-group call straight to BusDictGroupsDao, with no
 * checks, caching or transaction of its own, so each result, null or exception comes back exactly
 * as the DAO gives it.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.modules.bus.dao.BusDictGroupsDao;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDictGroupsEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusDictGroupsService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("busDictGroupsService")
public class BusDictGroupsServiceImpl implements BusDictGroupsService {
@Autowired
private BusDictGroupsDao busDictGroupsDao;

@Override
public BusDictGroupsEntity queryObject(String id){
return busDictGroupsDao.queryObject(id);
}

@Override
public List<BusDictGroupsEntity> queryList(Map<String, Object> map){
return busDictGroupsDao.queryList(map);
}

@Override
public int queryTotal(Map<String, Object> map){
// Takes the same filter map as queryList, so a caller can pass one map to get both a page and its
// total count.
return busDictGroupsDao.queryTotal(map);
}

@Override
public void save(BusDictGroupsEntity busDictGroups){
busDictGroupsDao.save(busDictGroups);
}

@Override
public void update(BusDictGroupsEntity busDictGroups){
busDictGroupsDao.update(busDictGroups);
}

@Override
public void delete(String id){
busDictGroupsDao.delete(id);
}

@Override
public void deleteBatch(String[] ids){
busDictGroupsDao.deleteBatch(ids);
}

}
