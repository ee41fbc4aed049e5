/*
 * Declares CRUD for user profiles keyed by userId, plus a lookup by login name, which the admin
 * login uses to decide whether a profile must be created.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;

import java.util.List;
import java.util.Map;

public interface BusUserProfileService {

BusUserProfileEntity queryObject(Long userId);

BusUserProfileEntity queryByUserName(String userName);

List<BusUserProfileEntity> queryList(Map<String, Object> map);

int queryTotal(Map<String, Object> map);

void save(BusUserProfileEntity busUserProfile);

void update(BusUserProfileEntity busUserProfile);

void delete(Long userId);

void deleteBatch(Long[] userIds);

}
