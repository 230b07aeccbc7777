/*
 * Robolectric tests that drive the VolumeManager plugin through AppHarness, passing each action a
 * JSON argument array and comparing the text that ok gives back. A fresh harness is launched
 * before every test, so the volume and mute state that one test sets does not carry into the next.
 */
package soldara.cignal.tv.client.de.plugin.volume;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldara.cignal.tv.client.de.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class VolumeManagerTest {
    private AppHarness app;

    @Before
    public void launch() throws Exception {
        app = AppHarness.launch(true);
    }

    @Test
    public void setVolumeKeepsItsPercentThroughTheStreamIndex() throws Exception {
        app.ok("VolumeManager", "setVolume", "[40]");
        assertEquals("40", app.ok("VolumeManager", "getVolume", "[]"));
        app.ok("VolumeManager", "setVolume", "[100]");
        assertEquals("100", app.ok("VolumeManager", "getVolume", "[]"));
    }

    @Test
    public void muteSilencesAndUnmuteGivesTheVolumeBack() throws Exception {
        app.ok("VolumeManager", "setVolume", "[40]");
        assertEquals("false", app.ok("VolumeManager", "isMuted", "[]"));
        app.ok("VolumeManager", "mute", "[]");
        assertEquals("true", app.ok("VolumeManager", "isMuted", "[]"));
        // While muted, getVolume reads 0 rather than the 40 set before the mute.
        assertEquals("0", app.ok("VolumeManager", "getVolume", "[]"));
        app.ok("VolumeManager", "unmute", "[]");
        // After unmute, getVolume reads the 40 that was set before the mute.
        assertEquals("40", app.ok("VolumeManager", "getVolume", "[]"));
    }

    @Test
    public void unmuteWithoutAMuteLeavesASilentStreamSilent() throws Exception {
        // A volume of 0 counts as muted even though mute was never called, so isMuted still reads
        // true after unmute.
        app.ok("VolumeManager", "setVolume", "[0]");
        app.ok("VolumeManager", "unmute", "[]");
        assertEquals("true", app.ok("VolumeManager", "isMuted", "[]"));
    }
}
