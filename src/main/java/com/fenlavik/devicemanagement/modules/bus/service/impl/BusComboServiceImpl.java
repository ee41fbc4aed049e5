/*
 * Spring bean busComboService, which carries out the combo CRUD contract by passing each call
 * straight to the injected BusComboDao. Nothing here checks, caches or changes arguments or
 * results, and no transaction annotation is declared, so all behaviour rests with the DAO.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.modules.bus.dao.BusComboDao;
import com.fenlavik.devicemanagement.modules.bus.entity.BusComboEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusComboService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("busComboService")
public class BusComboServiceImpl implements BusComboService {
@Autowired
private BusComboDao busComboDao;

@Override
public BusComboEntity queryObject(Long comboId){
return busComboDao.queryObject(comboId);
}

@Override
public List<BusComboEntity> queryList(Map<String, Object> map){
return busComboDao.queryList(map);
}

@Override
public int queryTotal(Map<String, Object> map){
return busComboDao.queryTotal(map);
}

@Override
public void save(BusComboEntity busCombo){
busComboDao.save(busCombo);
}

@Override
public void update(BusComboEntity busCombo){
busComboDao.update(busCombo);
}

@Override
public void delete(Long comboId){
busComboDao.delete(comboId);
}

@Override
public void deleteBatch(Long[] comboIds){
// The id array is passed to the DAO in a single call, so a null or empty array reaches it
// unchanged.
busComboDao.deleteBatch(comboIds);
}

}
