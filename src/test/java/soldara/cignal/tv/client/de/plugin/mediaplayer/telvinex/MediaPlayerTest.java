/*
 * Exercises the MediaPlayer plugin end to end. A local HTTP server serves a VOD HLS playlist and a
 * temporary directory holds a live copy, and the tests drive playback through AppHarness and read
 * the states pushed to the page. setCallback is registered in setUp so that every state change
 * reaches the page as a JSON statement with state and message fields, which the play helper and
 * the tests wait for with app.await. The tests cover opening, seeking, pausing, zapping, PIG
 * placement, audio and subtitle track choice, and how activity pause, resume and configuration
 * changes act on the player.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soldara.cignal.tv.client.de.AppHarness;
import soldara.cignal.tv.client.de.LocalHttpServer;
import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.R;
import soldara.cignal.tv.client.de.plugin.mediaplayer.StreamType;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * Offers two audio renditions (en, and de marked DEFAULT), two subtitle renditions (en, fr)
     * and one variant whose codecs include ec-3. The variant's URI line is appended in setUp, so
     * both copies point at media.m3u8.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"en\",NAME=\"English\",URI=\"en.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"de\",NAME=\"Deutsch\",DEFAULT=YES,URI=\"de.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",LANGUAGE=\"en\",NAME=\"English\",URI=\"s_en.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",LANGUAGE=\"fr\",NAME=\"Francais\",URI=\"s_fr.m3u8\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,ec-3\"\n";
    /**
     * Three 10-second segments, so a finished playlist lasts 30 seconds; without EXT-X-ENDLIST the
     * same segments form a live playlist.
     */
    private static final String SEGMENTS = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
            + "#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:10.0,\nc.ts\n";
    /**
     * Pushed states carry the message "undefined" when there is nothing further to report.
     */
    private static final String PLAYING = "{\"state\":\"playing\",\"message\":\"undefined\"}";
    private static final String PAUSED = "{\"state\":\"paused\",\"message\":\"undefined\"}";

    private LocalHttpServer server;
    private AppHarness app;
    private String vod;
    private String live;

    @Before
    public void launch() throws Exception {
        server = new LocalHttpServer();
        // The VOD copy ends with EXT-X-ENDLIST and is fetched over HTTP, which lets the server
        // record the request's user agent.
        server.files.put("/vod/master.m3u8", MASTER + "media.m3u8\n");
        server.files.put("/vod/media.m3u8", SEGMENTS + "#EXT-X-ENDLIST\n");
        vod = server.url("/vod/master.m3u8");
        // The live copy lacks EXT-X-ENDLIST and is opened from a file URI in a fresh temporary
        // directory.
        File dir = Files.createTempDirectory("live").toFile();
        Files.write(new File(dir, "master.m3u8").toPath(), (MASTER + "media.m3u8\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "media.m3u8").toPath(), SEGMENTS.getBytes(StandardCharsets.UTF_8));
        live = new File(dir, "master.m3u8").toURI().toString();
        app = AppHarness.launch(true);
        // The state callback must be in place before any test plays, because the play helper waits
        // for a pushed state.
        app.exec("MediaPlayer", "setCallback", "[]");
    }

    @After
    public void stop() {
        // Each test starts its own server in setUp, so each one is closed here.
        server.close();
    }

    /**
     * Sets the URL, starts playback with the given arguments (an optional start offset in seconds)
     * and returns the first pushed statements containing a state field.
     */
    private String play(String url, String args) throws Exception {
        app.ok("MediaPlayer", "setUrl", new JSONArray().put(url).toString());
        app.ok("MediaPlayer", "play", args);
        return app.await("\"state\"");
    }

    /**
     * Reads the plugin's player field directly to check the program type, which no action reports.
     */
    private TelviNexPlayer player() {
        return app.<MediaPlayer>plugin("MediaPlayer").player;
    }

    @Test
    public void playOpensTheUrlWithTheAppsUserAgentAndPushesPlaying() throws Exception {
        assertTrue(play(vod, "[]").contains(PLAYING));
        assertEquals(MainActivity.getUserAgent(), server.userAgent);
        // A duration of 30 comes from the three 10-second segments. Position starts at 0.0, the
        // speed is 1 and the only scale offered is 1.
        assertEquals("30", app.ok("MediaPlayer", "getDuration", "[]"));
        assertEquals("0.0", app.ok("MediaPlayer", "getPosition", "[]"));
        assertEquals("1", app.ok("MediaPlayer", "getSpeed", "[]"));
        assertEquals("[1]", app.ok("MediaPlayer", "getScales", "[]"));
    }

    @Test
    public void playWithAnOffsetSeeksThereAndPastTheEndFinishes() throws Exception {
        // An offset of 12.5 seeks there before playing. After teardown releases that player, an
        // offset of 30, equal to the duration, ends at once with finished.
        play(vod, "[12.5]");
        assertEquals("12.5", app.ok("MediaPlayer", "getPosition", "[]"));
        app.ok("MediaPlayer", "teardown", "[]");
        assertTrue(play(vod, "[30]").contains("{\"state\":\"finished\",\"message\":\"undefined\"}"));
    }

    @Test
    public void anInvalidOrUnreadableUrlGivesNoSignal() throws Exception {
        String noSignal = "{\"state\":\"error\",\"message\":\"NO_SIGNAL\"}";
        // A string that is not a URL and a path the server holds no file for both end in an error
        // state with NO_SIGNAL.
        assertTrue(play("no url", "[]").contains(noSignal));
        assertTrue(play(server.url("/vod/missing.m3u8"), "[]").contains(noSignal));
    }

    @Test
    public void pauseAndPlayAgainResume() throws Exception {
        play(vod, "[]");
        app.ok("MediaPlayer", "pause", "[]");
        assertTrue(app.await("\"state\"").contains(PAUSED));
        app.ok("MediaPlayer", "play", "[]");
        assertTrue(app.await("\"state\"").contains(PLAYING));
    }

    @Test
    public void zapOpensTheOtherUrlAndTeardownReleasesThePlayer() throws Exception {
        play(vod, "[]");
        // zap switches the open player to the live copy; its missing ENDLIST makes the program
        // type LTV and the duration 0.
        app.ok("MediaPlayer", "zap", new JSONArray().put(live).toString());
        assertTrue(app.await("\"state\"").contains(PLAYING));
        assertEquals(StreamType.LTV, player().getProgramType());
        assertEquals("0", app.ok("MediaPlayer", "getDuration", "[]"));
        // After teardown the program type is back to UNKNOWN and no audio tracks remain listed.
        app.ok("MediaPlayer", "teardown", "[]");
        assertEquals(StreamType.UNKNOWN, player().getProgramType());
        assertEquals("[]", app.ok("MediaPlayer", "getAudioList", "[]"));
    }

    @Test
    public void activatePigPlacesTheVideoAndDeactivatePigFillsTheScreen() throws Exception {
        // The plugin places the surface's parent view, not the surface itself, so the test reads
        // that view's layout params.
        View overlay = (View) app.activity.findViewById(R.id.surface).getParent();
        // The arguments are left, top, width and height in that order, applied as margins and
        // size.
        app.ok("MediaPlayer", "activatePIG", "[10, 20, 300, 200]");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        // deactivatePIG resets the margins and makes the overlay fill its parent.
        app.ok("MediaPlayer", "deactivatePIG", "[]");
        params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(0, params.leftMargin);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
    }

    @Test
    public void audioTracksAreListedAndSelectedByIsoCode() throws Exception {
        play(vod, "[]");
        JSONArray tracks = new JSONArray(app.ok("MediaPlayer", "getAudioList", "[]"));
        // Each track carries its ISO code, the two-letter language from the playlist, a type and a
        // MIME type derived from the ec-3 codec; the "\\/" is org.json's escaped slash.
        assertEquals(2, tracks.length());
        assertEquals("{\"iso_639_2bt_code\":\"eng\",\"language\":\"en\",\"type\":\"DEFAULT\",\"audio_type\":\"audio\\/eac3\"}",
                tracks.get(0).toString());
        // With no preference set, English, listed first, is active even though the playlist marks
        // German as default.
        assertEquals("eng", new JSONObject(app.ok("MediaPlayer", "getAudioLanguage", "[]")).getString("iso_639_2bt_code"));
        // Selection matches on iso_639_2bt_code alone.
        app.ok("MediaPlayer", "setAudioLanguage", "[{\"iso_639_2bt_code\":\"deu\"}]");
        assertEquals("deu", new JSONObject(app.ok("MediaPlayer", "getAudioLanguage", "[]")).getString("iso_639_2bt_code"));
        // The string "null" deselects audio, and getAudioLanguage then answers "null".
        app.ok("MediaPlayer", "setAudioLanguage", "[\"null\"]");
        assertEquals("null", app.ok("MediaPlayer", "getAudioLanguage", "[]"));
    }

    @Test
    public void aDefaultAudioLanguageThatMatchesWinsAtTheNextOpen() throws Exception {
        // The preference list is tried in order. "fre" has no audio rendition, and "ger" matches
        // the de track through its legacy code, so German wins before "eng" is reached.
        app.ok("MediaPlayer", "setDefaultAudioLanguage", "[[\"fre\", \"ger\", \"eng\"]]");
        play(vod, "[]");
        assertEquals("deu", new JSONObject(app.ok("MediaPlayer", "getAudioLanguage", "[]")).getString("iso_639_2bt_code"));
    }

    @Test
    public void subtitlesStayOffUntilSelectedByLanguageAndNullClearsThem() throws Exception {
        play(vod, "[]");
        // Both subtitle renditions are listed, but none is active until one is chosen.
        assertEquals(2, new JSONArray(app.ok("MediaPlayer", "getSubtitlesList", "[]")).length());
        assertEquals("null", app.ok("MediaPlayer", "getSubtitleLanguage", "[]"));
        app.ok("MediaPlayer", "setSubtitleLanguage", "[{\"iso_639_2bt_code\":\"fra\",\"language\":\"fr\"}]");
        // The answer echoes the chosen track with type DEFAULT added.
        assertEquals("{\"iso_639_2bt_code\":\"fra\",\"language\":\"fr\",\"type\":\"DEFAULT\"}",
                app.ok("MediaPlayer", "getSubtitleLanguage", "[]"));
        app.ok("MediaPlayer", "setSubtitleLanguage", "[\"null\"]");
        assertEquals("null", app.ok("MediaPlayer", "getSubtitleLanguage", "[]"));
    }

    @Test
    public void aDefaultSubtitleLanguageSelectsItsTrackAndNoMatchTurnsSubtitlesOff() throws Exception {
        // A default subtitle list is applied when a stream opens, and "fre" matches the fr track.
        app.ok("MediaPlayer", "setDefaultSubtitleLanguage", "[[\"fre\"]]");
        play(vod, "[]");
        assertTrue(app.ok("MediaPlayer", "getSubtitleLanguage", "[]").contains("\"fra\""));
        // At the next zap "spa" matches no rendition, so subtitles are turned off instead of
        // staying on French.
        app.ok("MediaPlayer", "setDefaultSubtitleLanguage", "[[\"spa\"]]");
        app.ok("MediaPlayer", "zap", new JSONArray().put(vod).toString());
        assertEquals("null", app.ok("MediaPlayer", "getSubtitleLanguage", "[]"));
    }

    @Test
    public void activityPausePausesAVodAndResumePlaysIt() throws Exception {
        play(vod, "[]");
        // For a VOD, activity pause only pauses the player, and resume plays it again.
        app.controller.pause();
        assertTrue(app.await("\"state\"").contains(PAUSED));
        app.controller.resume();
        assertTrue(app.await("\"state\"").contains(PLAYING));
    }

    @Test
    public void activityPauseReleasesLiveAndResumeZapsBackWithTheSavedTracks() throws Exception {
        // A live stream is released on activity pause (paused is pushed and the program type
        // becomes UNKNOWN). On resume it is reopened as LTV with the audio choice made before the
        // pause.
        play(live, "[]");
        app.ok("MediaPlayer", "setAudioLanguage", "[{\"iso_639_2bt_code\":\"deu\"}]");
        app.controller.pause();
        assertTrue(app.await("\"state\"").contains(PAUSED));
        assertEquals(StreamType.UNKNOWN, player().getProgramType());
        app.controller.resume();
        assertTrue(app.await("\"state\"").contains(PLAYING));
        assertEquals(StreamType.LTV, player().getProgramType());
        assertEquals("deu", new JSONObject(app.ok("MediaPlayer", "getAudioLanguage", "[]")).getString("iso_639_2bt_code"));
    }

    @Test
    public void aConfigurationChangeResizesTheVideoToTheDisplay() throws Exception {
        // Landscape qualifiers plus configurationChange rotate the emulated display, and idle lets
        // posted work run. After that the overlay must match the real display size and be at least
        // as wide as it is tall.
        RuntimeEnvironment.setQualifiers("+land");
        app.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        app.idle();
        Point real = new Point();
        app.activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        View overlay = (View) app.activity.findViewById(R.id.surface).getParent();
        assertEquals(real.x, overlay.getLayoutParams().width);
        assertEquals(real.y, overlay.getLayoutParams().height);
        assertFalse(real.x < real.y);
    }
}
