/*
 * Replaces a user's role links by wiping and rewriting them.
 */
package com.fenlavik.devicemanagement.modules.sys.service.impl;

import com.fenlavik.devicemanagement.modules.sys.dao.SysUserRoleDao;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserRoleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sysUserRoleService")
public class SysUserRoleServiceImpl implements SysUserRoleService {
    @Autowired
    private SysUserRoleDao sysUserRoleDao;

    @Override
    public void saveOrUpdate(Long userId, List<Long> roleIdList) {
        // Delete first so roles dropped from the list disappear; inside SysUserServiceImpl.save
        // this runs in that transaction, so a failed insert also undoes the delete.
        sysUserRoleDao.delete(userId);
        // Null or empty leaves the user with no roles at all.
        if (roleIdList != null && !roleIdList.isEmpty()) {
            sysUserRoleDao.save(userId, roleIdList);
        }
    }
}
