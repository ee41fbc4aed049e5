/*
 * Token contract: TokenRealm validates requests through queryByToken, while createToken issues a
 * fresh token for a user id.
 */
package com.fenlavik.devicemanagement.modules.sys.service;

import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.sys.entity.SysUserTokenEntity;

public interface SysUserTokenService {

    SysUserTokenEntity queryByToken(String token);

    /**
     * 生成 token，返回带 token 和 expire（秒）的 ResultData
     */
    ResultData createToken(long userId, String ip);
}
