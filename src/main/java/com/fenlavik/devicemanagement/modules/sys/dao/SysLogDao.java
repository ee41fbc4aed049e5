/*
 * MyBatis mapper that inserts one SysLogEntity per call; SysLogServiceImpl is its caller here.
 */
package com.fenlavik.devicemanagement.modules.sys.dao;

import com.fenlavik.devicemanagement.modules.sys.entity.SysLogEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统日志
 */
@Mapper
public interface SysLogDao {

    void save(SysLogEntity sysLog);
}
