package com.galbevel.sound.broadcastsystem;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The system services alone (with the shared beans) against MariaDB and Redis, for their tests.
 */
@SpringBootApplication(scanBasePackages = {"com.galbevel.sound.broadcastsystem", "com.galbevel.sound.broadcastcommon"})
@MapperScan("com.galbevel.sound.broadcastsystem.mapper")
public class SystemTestApplication {
}
