/*
 * Boots the Spring Boot application. It scans components under com.galbevel.sound and registers
 * MyBatis mappers from the broadcastsystem and messageplatform mapper packages.
 */
package com.galbevel.sound.broadcastadmin;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动程序
 */
@SpringBootApplication(scanBasePackages = "com.galbevel.sound")
@MapperScan({"com.galbevel.sound.broadcastsystem.mapper", "com.galbevel.sound.messageplatform.dao.mapper"})
public class BroadcastAdminApplication {
    public static void main(String[] args) {
        SpringApplication.run(BroadcastAdminApplication.class, args);
    }
}
