package com.mivazo.ugame;

import com.u8.sdk.U8SDK;

import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends GameTestBase {

    @Test
    public void startRunsConsentThenNoticeThenDeviceInit() {
        startGame();
        assertEquals(2, U8SDK.getInstance().getPayPlugins().size());
        assertNotNull(U8SDK.getInstance().getUserPlugin());
        assertNotNull(U8SDK.getInstance().getAntiAddictionPlugin());
        assertTrue(sent("OnCallback", "{\"type\":0,\"code\":1"));
        assertEquals("12", server.device(deviceID()).get("channelID"));
        assertEquals(UUID.nameUUIDFromBytes(ANDROID_ID.getBytes()).toString(), server.device(deviceID()).get("oaid"));
    }

    @Test
    public void loginByPhone() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13800000001");
        assertTrue(sent("OnLoginResult", uid));
    }
}
