/*
 * Starts the Spring application; component scanning and auto-configuration begin at this package,
 * so beans outside com.fenlavik.devicemanagement are not picked up by default.
 */
package com.fenlavik.devicemanagement;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@SpringBootApplication
public class DeviceManagementApplication {

    public static void main(String[] args) {
        SpringApplication.run(DeviceManagementApplication.class, args);
    }
}
