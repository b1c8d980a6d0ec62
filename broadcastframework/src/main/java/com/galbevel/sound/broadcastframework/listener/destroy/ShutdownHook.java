/*
 * On context shutdown, @PreDestroy releases the SDK held by HkSdkService and then deletes the
 * system's temporary cache.
 */
package com.galbevel.sound.broadcastframework.listener.destroy;

import com.galbevel.sound.broadcastsystem.service.sdk.HkSdkService;
import com.galbevel.sound.broadcastsystem.service.system.ISystemService;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 程序关闭调用销毁方法
 */
@Component
public class ShutdownHook {

    @Autowired
    HkSdkService hkSdkService;

    @Autowired
    ISystemService systemService;

    @PreDestroy
    public void preDestroy(){
        hkSdkService.releaseSdk();
        systemService.deleteTemporaryCache();
    }
}
