/*
 * Contract for finding a single role by its name.
 */
package com.fenlavik.devicemanagement.modules.sys.service;

import com.fenlavik.devicemanagement.modules.sys.entity.SysRoleEntity;

public interface SysRoleService {

    SysRoleEntity queryByRoleName(String roleName);
}
