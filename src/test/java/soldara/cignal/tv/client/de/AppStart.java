package soldara.cignal.tv.client.de;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app on Robolectric against the portal stand-in, then plays the page's part
 * for each line "Service action [json args]" of the file given with -Dcalls=FILE, printing every callback
 * statement that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHarness app = AppHarness.launch(true);
        System.out.println("loaded: " + app.loadedUrl());
        System.out.println("user agent: " + MainActivity.getUserAgent());
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            String[] call = line.trim().split("\\s+", 3);
            if (call.length < 2 || call[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            print(app.exec(call[0], call[1], call.length > 2 ? call[2] : "[]"));
            for (int i = 0; i < 20; i++) {
                Thread.sleep(10);
                print(app.retrieveJsMessages());
            }
        }
    }

    private static void print(String statements) {
        if (statements != null) {
            System.out.println(statements);
        }
    }
}
