/*
 * Contract for system users; its implementation makes save transactional so the user row and role
 * links succeed or fail together.
 */
package com.fenlavik.devicemanagement.modules.sys.service;

import com.fenlavik.devicemanagement.modules.sys.entity.SysUserEntity;

public interface SysUserService {

    SysUserEntity queryObject(Long userId);

    SysUserEntity queryByUserName(String username);

    /**
     * 保存用户及其角色（roleIdList）
     */
    void save(SysUserEntity user);

    void update(SysUserEntity user);
}
