/*
 * Declares CRUD for device records, keyed by a numeric id, plus a lookup by device number: list
 * and count with a filter map, save, update, and delete one or many.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.modules.bus.entity.BusDeviceEntity;

import java.util.List;
import java.util.Map;

public interface BusDeviceService {

BusDeviceEntity queryObject(Long deviceId);

List<BusDeviceEntity> queryList(Map<String, Object> map);

int queryTotal(Map<String, Object> map);

void save(BusDeviceEntity busDevice);

void update(BusDeviceEntity busDevice);

void delete(Long deviceId);

void deleteBatch(Long[] deviceIds);

BusDeviceEntity queryByDeviceNo(String deviceNo);
}
