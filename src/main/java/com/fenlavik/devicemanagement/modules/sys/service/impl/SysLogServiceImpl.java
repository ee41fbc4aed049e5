/*
 * Spring service that writes a log record by passing it unchanged to SysLogDao.save; it fills in
 * no fields such as time or IP and opens no transaction of its own.
 */
package com.fenlavik.devicemanagement.modules.sys.service.impl;

import com.fenlavik.devicemanagement.modules.sys.dao.SysLogDao;
import com.fenlavik.devicemanagement.modules.sys.entity.SysLogEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sysLogService")
public class SysLogServiceImpl implements SysLogService {
    @Autowired
    private SysLogDao sysLogDao;

    @Override
    public void save(SysLogEntity sysLog) {
        sysLogDao.save(sysLog);
    }
}
