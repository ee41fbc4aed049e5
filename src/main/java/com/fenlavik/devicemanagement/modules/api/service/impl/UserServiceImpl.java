/*
 * A user account service over UserDao. Most methods pass calls straight through; save builds a new
 * account from a mobile number and password, and login checks the credentials and returns the user
 * ID that ApiLoginController passes to TokenService.createToken.
 */
package com.fenlavik.devicemanagement.modules.api.service.impl;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.MD5Util;
import com.fenlavik.devicemanagement.modules.api.dao.UserDao;
import com.fenlavik.devicemanagement.modules.api.entity.UserEntity;
import com.fenlavik.devicemanagement.modules.api.service.UserService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl implements UserService {
    @Autowired
    private UserDao userDao;

    @Override
    public UserEntity queryObject(Long userId) {
        return userDao.queryObject(userId);
    }

    @Override
    public List<UserEntity> queryList(Map<String, Object> map) {
        return userDao.queryList(map);
    }

    @Override
    public int queryTotal(Map<String, Object> map) {
        return userDao.queryTotal(map);
    }

    @Override
    public void save(String mobile, String password) {
        UserEntity user = new UserEntity();
        user.setMobile(mobile);
        // The mobile number doubles as the username for new accounts.
        user.setUsername(mobile);
        // Only the MD5 hex of the password is stored; login must hash the input the same way for
        // the comparison to match.
        user.setPassword(MD5Util.MD5(password));
        user.setCreateTime(new Date());
        userDao.save(user);
    }

    @Override
    public void update(UserEntity user) {
        userDao.update(user);
    }

    @Override
    public void delete(Long userId) {
        userDao.delete(userId);
    }

    @Override
    public void deleteBatch(Long[] userIds) {
        userDao.deleteBatch(userIds);
    }

    @Override
    public UserEntity queryByMobile(String mobile) {
        return userDao.queryByMobile(mobile);
    }

    @Override
    public long login(String mobile, String password) {
        UserEntity user = queryByMobile(mobile);
        // An unknown mobile and a wrong password raise the same message, so the reply does not
        // show which one failed.
        if (user == null || !user.getPassword().equals(MD5Util.MD5(password))) {
            throw new DDCException("手机号或密码错误");
        }
        // The Long ID is unboxed to match the long return type.
        return user.getUserId();
    }
}
