package com.huawei.odin.plugable.subscribe;

import com.elrotec.plugable.api.subscribe.IServiceSubscribe;
import com.elrotec.plugable.api.videosdk.TestHost;
import com.huawei.odin.plugable.subscribe.config.SubscribeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SubscribeServiceTest {
    private final TimeZone zone = TimeZone.getDefault();
    private IServiceSubscribe service;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        service = TestHost.service();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void convertsUtcToTheDeviceZonesWallTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals("20240101200000", service.convertUtcToLocalTime("20240101120000"));
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals("20240701140000", service.convertUtcToLocalTime("20240701120000"));
        assertEquals("20240101130000", service.convertUtcToLocalTime("20240101120000"));
        assertNull(service.convertUtcToLocalTime(null));
    }

    @Test
    public void waitEpgPropertyTakesNumbersAndGivesZeroForTheRest() {
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, "3");
        assertEquals(3, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty("other_key", "5");
        assertEquals(3, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4);
        assertEquals(4, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, "abc");
        assertEquals(0, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4);
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4L);
        assertEquals(0, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4);
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, null);
        assertEquals(0, SubscribeConfig.getInstance().getWaitEPGKnown());
    }
}
