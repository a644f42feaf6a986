package com.huawei.odin.plugable.subscribe;

import com.elrotec.plugable.api.videosdk.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VipScreenTest {
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void listsPaidProductsWithConvertedPriceCurrencyAndPeriod() {
        TestHost.service().startVipActivity("other");
        List<String> texts = TestHost.texts(TestHost.openStarted().get().getWindow().getDecorView());
        int first = texts.indexOf("Monthly VIP  img") - 1;
        assertEquals(Arrays.asList("Subscribe", "Monthly VIP  img", "5.0 USD", "Auto Renewal", "1 month", "2GB", "Subscribe",
                "VIP Week", "1.5 USD", "1 week", "Subscribe", "VIP Day", "0.5 USD", "1 day", "500MB"),
                texts.subList(first, texts.size()));
        assertFalse(texts.contains("VIP Trial"));
    }
}
