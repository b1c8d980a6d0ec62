/*
 * Starts the whole program and checks that it reached each of its services. It looks for
 * department 1 in the database, a connected MQTT client, the OpenApi Swagger group with the device
 * audio-play path, the Swagger UI page, and a 401 code for a request made without login.
 */
package com.galbevel.sound.broadcastadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.messageplatform.config.mqtt.MqttPushClient;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The whole program starts joined against MariaDB, Redis and the MQTT broker, and answers on its port.
 */
class ApplicationStartTest extends ProgramTest {
    @Autowired
    TestRestTemplate restTemplate;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @Test
    void startsJoinedAgainstTheServices() {
        // The count is 1 only when the seeded department row with id 1 exists.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from sys_dept where dept_id = 1", Integer.class));
        assertTrue(MqttPushClient.getClient().isConnected());

        // The docs JSON is fetched for the OpenApi group only, and its paths must include the open
        // device audio-play endpoint.
        String docs = restTemplate.getForObject("/v2/api-docs?group=OpenApi", String.class);
        assertTrue(JSONObject.parseObject(docs).getJSONObject("paths").containsKey("/open-api/device/operate/audioPlay"));
        assertEquals(HttpStatus.OK, restTemplate.getForEntity("/swagger-ui.html", String.class).getStatusCode());

        // outside the open paths an unauthenticated request gets the 401 answer
        ResponseEntity<String> refused = restTemplate.getForEntity("/system/user/list", String.class);
        // The 401 is read from the code field of the JSON body, not from the HTTP status.
        assertEquals(401, JSONObject.parseObject(refused.getBody()).getIntValue("code"));
    }
}
