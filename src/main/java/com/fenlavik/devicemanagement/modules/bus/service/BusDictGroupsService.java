/*
 * Declares CRUD for dictionary groups, keyed by a String id rather than a number: fetch one, list
 * and count with a filter map, save, update, delete one or many.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.modules.bus.entity.BusDictGroupsEntity;

import java.util.List;
import java.util.Map;

public interface BusDictGroupsService {

BusDictGroupsEntity queryObject(String id);

List<BusDictGroupsEntity> queryList(Map<String, Object> map);

int queryTotal(Map<String, Object> map);

void save(BusDictGroupsEntity busDictGroups);

void update(BusDictGroupsEntity busDictGroups);

void delete(String id);

void deleteBatch(String[] ids);
}
