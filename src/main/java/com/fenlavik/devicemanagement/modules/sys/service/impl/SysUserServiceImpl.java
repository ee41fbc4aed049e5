/*
 * Spring service for system users that reads through SysUserDao and, on save, also writes the
 * user's role links via SysUserRoleService.
 */
package com.fenlavik.devicemanagement.modules.sys.service.impl;

import com.fenlavik.devicemanagement.modules.sys.dao.SysUserDao;
import com.fenlavik.devicemanagement.modules.sys.entity.SysUserEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserRoleService;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("sysUserService")
public class SysUserServiceImpl implements SysUserService {
    @Autowired
    private SysUserDao sysUserDao;
    @Autowired
    private SysUserRoleService sysUserRoleService;

    @Override
    public SysUserEntity queryObject(Long userId) {
        return sysUserDao.queryObject(userId);
    }

    @Override
    public SysUserEntity queryByUserName(String username) {
        return sysUserDao.queryByUserName(username);
    }

    @Override
    @Transactional
    public void save(SysUserEntity user) {
        sysUserDao.save(user);
        // Must follow the insert, since the user id passed here is the one the insert leaves on
        // the entity.
        sysUserRoleService.saveOrUpdate(user.getUserId(), user.getRoleIdList());
    }

    @Override
    public void update(SysUserEntity user) {
        // Writes the user row only; roleIdList is ignored here.
        sysUserDao.update(user);
    }
}
