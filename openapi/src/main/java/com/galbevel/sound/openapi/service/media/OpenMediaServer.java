/*
 * Registers the OpenMediaApi implementation as a Spring bean that declares no methods of its own,
 * relying on BaseServiceImpl and carrying an injected IOpenMediaServer.
 */
package com.galbevel.sound.openapi.service.media;

import com.galbevel.sound.broadcastcommon.core.service.impl.BaseServiceImpl;
import com.galbevel.sound.openapi.api.media.OpenMediaApi;
import com.galbevel.sound.openapi.iserver.IOpenMediaServer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("OpenMediaApi")
public class OpenMediaServer extends BaseServiceImpl implements OpenMediaApi {

    @Autowired
    IOpenMediaServer openMediaServer;
}
