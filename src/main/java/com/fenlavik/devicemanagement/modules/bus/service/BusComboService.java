/*
 * Declares CRUD for combo records: fetch one by id, list and count with a filter map, save,
 * update, and delete one or many by id.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.modules.bus.entity.BusComboEntity;

import java.util.List;
import java.util.Map;

public interface BusComboService {

BusComboEntity queryObject(Long comboId);

List<BusComboEntity> queryList(Map<String, Object> map);

int queryTotal(Map<String, Object> map);

void save(BusComboEntity busCombo);

void update(BusComboEntity busCombo);

void delete(Long comboId);

void deleteBatch(Long[] comboIds);
}
