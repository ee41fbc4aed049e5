/*
 * Declares CRUD for dictionary items, keyed by a String id, plus a list filtered by group code
 * that takes its criteria in a map, like the general list and count.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.modules.bus.entity.BusDictItemsEntity;

import java.util.List;
import java.util.Map;

public interface BusDictItemsService {

BusDictItemsEntity queryObject(String id);

List<BusDictItemsEntity> queryList(Map<String, Object> map);

List<BusDictItemsEntity> queryListByGroupCode(Map<String, Object> map);

int queryTotal(Map<String, Object> map);

void save(BusDictItemsEntity busDictItems);

void update(BusDictItemsEntity busDictItems);

void delete(String id);

void deleteBatch(String[] ids);
}
