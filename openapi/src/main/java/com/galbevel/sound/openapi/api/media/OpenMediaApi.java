/*
 * Maps /open-api/media/manage but adds no methods itself; anything served there comes through
 * BaseService or its implementation.
 */
package com.galbevel.sound.openapi.api.media;

import com.galbevel.sound.broadcastcommon.core.service.BaseService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/open-api/media/manage")
public interface OpenMediaApi extends BaseService {



}
