/*
 * Contract for persisting one system log record per call.
 */
package com.fenlavik.devicemanagement.modules.sys.service;

import com.fenlavik.devicemanagement.modules.sys.entity.SysLogEntity;

public interface SysLogService {

    void save(SysLogEntity sysLog);
}
