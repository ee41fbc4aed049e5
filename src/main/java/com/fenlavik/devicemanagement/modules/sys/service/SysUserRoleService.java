/*
 * Contract for role links, implemented by deleting then reinserting.
 */
package com.fenlavik.devicemanagement.modules.sys.service;

import java.util.List;

public interface SysUserRoleService {

    /**
     * 用户的角色改为 roleIdList
     */
    void saveOrUpdate(Long userId, List<Long> roleIdList);
}
