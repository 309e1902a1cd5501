package com.ralnolio.jyh.start;

import static org.junit.Assert.assertNotNull;

import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    @Test
    public void newInstallShowsThePrivacyDialog() {
        WelcomeActivity welcome = Phone.launch();
        Phone.until(() -> welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog") != null);
        assertNotNull(welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog"));
    }
}
