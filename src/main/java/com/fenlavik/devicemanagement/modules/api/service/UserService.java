package com.fenlavik.devicemanagement.modules.api.service;

import com.fenlavik.devicemanagement.modules.api.entity.UserEntity;

import java.util.List;
import java.util.Map;

/**
 * login returns a primitive long, so it always yields an ID value, never null.
 */
public interface UserService {

    /**
     * Lookup and delete take boxed Long IDs, which may be null.
     */
    UserEntity queryObject(Long userId);

    List<UserEntity> queryList(Map<String, Object> map);

    int queryTotal(Map<String, Object> map);

    /**
     * 保存用户
     * @param mobile
     * @param password
     */
    void save(String mobile, String password);

    void update(UserEntity user);

    void delete(Long userId);

    void deleteBatch(Long[] userIds);

    /**
     * 根据手机号，查询用户
     * @param mobile
     */
    UserEntity queryByMobile(String mobile);

    /**
     * 用户登录
     * @param mobile    手机号
     * @param password  密码
     * @return          返回用户ID
     */
    long login(String mobile, String password);
}
