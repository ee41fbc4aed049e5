/*
 * Spring service whose role-name lookup goes straight to SysRoleDao; a name with no matching role
 * gives back whatever the mapper yields, with no exception raised here.
 */
package com.fenlavik.devicemanagement.modules.sys.service.impl;

import com.fenlavik.devicemanagement.modules.sys.dao.SysRoleDao;
import com.fenlavik.devicemanagement.modules.sys.entity.SysRoleEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sysRoleService")
public class SysRoleServiceImpl implements SysRoleService {
    @Autowired
    private SysRoleDao sysRoleDao;

    @Override
    public SysRoleEntity queryByRoleName(String roleName) {
        return sysRoleDao.queryByRoleName(roleName);
    }
}
