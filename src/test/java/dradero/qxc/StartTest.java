package dradero.qxc;

import static dradero.qxc.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import dradero.qxc.utils.UserUtils;
import dradero.qxc.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideWithTheServiceDataFetched() {
        Activity next = launch();
        assertEquals(GuildActivity.class, next.getClass());
        assertEquals("1", VersionUtils.getVersionCode());
        assertEquals(24, UserUtils.getEncryption().length());
        assertNotNull(Global.EQUIPMENTID);
        assertFalse(Global.isFirstStartup());
    }
}
