/*
 * Generates increasing numeric keys; all instances share one static counter guarded by the class
 * lock.
 */
package com.fenlavik.devicemanagement.common.utils;

/**
 * 主键生成：毫秒时间戳 * 1000 + 序号，同一进程内不重复
 */
public class MajorKeyUtil {
    private static long lastKey;

    public Long majorKey() {
        synchronized (MajorKeyUtil.class) {
            // Example: with the clock at 5 ms the key is 5000, a second call in that millisecond
            // gives 5001, and a clock that moves backwards still yields lastKey + 1.
            lastKey = Math.max(lastKey + 1, System.currentTimeMillis() * 1000);
            return lastKey;
        }
    }
}
