/*
 * Drives the uncaught-exception handler left by a launch and checks three things: it writes the
 * stack trace to a file named by today's date under DeviceEnabler on external storage, it keeps
 * that folder at 20 files, and it exits with status 1. Robolectric's external storage points at a
 * temporary folder. A SecurityManager turns the exit into an exception the test can catch and read
 * the status from.
 */
package soldara.cignal.tv.client.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    /** Turns System.exit into an exception that carries the status. */
    @SuppressWarnings("removal")
    private static final class ExitTrap extends SecurityManager {
        /**
         * Empty, so exit is the only check that throws.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void anUncaughtExceptionIsLoggedToExternalStorageAndExitsWithOne() throws Exception {
        File storage = Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logs = new File(storage, "DeviceEnabler");
        logs.mkdirs();
        // Twenty files fill the folder before the crash; the later count of 20 means one old file
        // must go to make room for the new log.
        for (int i = 0; i < 20; i++) {
            new File(logs, "old" + i + ".txt").createNewFile();
        }
        AppHarness app = AppHarness.launch(true);
        // The handler the launch left on the test thread, called directly below instead of letting
        // an exception escape.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Installed only around the call; the finally block removes it whether or not the exit
        // happened.
        System.setSecurityManager(new ExitTrap());
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crashed here"));
            fail("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The expected name uses the default locale's date format for today, the same format the
        // log name must follow.
        File log = new File(logs, DateFormat.getDateInstance().format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: crashed here"));
        assertEquals(20, logs.listFiles().length);
        // Destroys the activity so the launch's lifecycle ends inside this test.
        app.controller.destroy();
    }
}
