package com.telbelix.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortatix.pwrdsdk_lib.PlatformState;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startInitializesTheSdkFromTheAccountServer() throws Exception {
        start();
        assertTrue(PlatformState.getInstance().isInitialized());
        assertTrue(sent("OnInitSDKResult").isEmpty());
    }

    @Test
    public void startWithoutServerReportsInitFailure() throws Exception {
        device.noServer();
        game = device.launch();
        assertEquals(1, sent("OnInitSDKResult").get(0).getInt("code"));
    }
}
