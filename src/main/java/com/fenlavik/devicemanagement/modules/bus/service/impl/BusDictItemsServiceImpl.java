/*
 * Spring service bean that forwards each dictionary-item call unchanged to BusDictItemsDao; it
 * adds no validation or transaction, so what the DAO returns or throws reaches the caller as is.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.modules.bus.dao.BusDictItemsDao;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDictItemsEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusDictItemsService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("busDictItemsService")
public class BusDictItemsServiceImpl implements BusDictItemsService {
@Autowired
private BusDictItemsDao busDictItemsDao;

@Override
public BusDictItemsEntity queryObject(String id){
return busDictItemsDao.queryObject(id);
}

@Override
public List<BusDictItemsEntity> queryList(Map<String, Object> map){
return busDictItemsDao.queryList(map);
}

@Override
public int queryTotal(Map<String, Object> map){
// Counts with the same map as queryList, which lets one filter give both a page and its total.
return busDictItemsDao.queryTotal(map);
}

@Override
public void save(BusDictItemsEntity busDictItems){
busDictItemsDao.save(busDictItems);
}

@Override
public void update(BusDictItemsEntity busDictItems){
busDictItemsDao.update(busDictItems);
}

@Override
public void delete(String id){
busDictItemsDao.delete(id);
}

@Override
public void deleteBatch(String[] ids){
busDictItemsDao.deleteBatch(ids);
}

@Override
public List<BusDictItemsEntity> queryListByGroupCode(Map<String, Object> map){
// The only lookup beyond the common set; the filter map passes through untouched, so its keys must
// be the ones the DAO mapping reads.
return busDictItemsDao.queryListByGroupCode(map);
}

}
