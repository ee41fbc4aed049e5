/*
 * Declares CRUD for channel records: fetch one by id, list and count with a filter map, save,
 * update, and delete one or many by id.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.modules.bus.entity.BusChannelEntity;

import java.util.List;
import java.util.Map;

public interface BusChannelService {

BusChannelEntity queryObject(Long channelId);

List<BusChannelEntity> queryList(Map<String, Object> map);

int queryTotal(Map<String, Object> map);

void save(BusChannelEntity busChannel);

void update(BusChannelEntity busChannel);

void delete(Long channelId);

void deleteBatch(Long[] channelIds);
}
