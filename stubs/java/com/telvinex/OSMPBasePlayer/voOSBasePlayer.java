// Stand-in for the player SDK (com.telvinex.OSMPBasePlayer.voOSBasePlayer). It decodes nothing: it reads the
// HLS playlist at the URL given to Open (http, https or file) and plays its timeline, reporting to the
// listeners on the calling thread what the SDK reports: the video size, the program with its audio and subtitle
// tracks, open finished or failed, buffering done, a live source becoming seekable and the end of a VOD.
package com.telvinex.OSMPBasePlayer;

import android.content.Context;
import android.view.SurfaceView;

import com.telvinex.OSMPUtils.voOSDVRInfo;
import com.telvinex.OSMPUtils.voOSHTTPHeader;
import com.telvinex.OSMPUtils.voOSProgramInfo;
import com.telvinex.OSMPUtils.voOSStreamInfo;
import com.telvinex.OSMPUtils.voOSTrackInfo;
import com.telvinex.OSMPUtils.voOSType;
import com.telvinex.widget.ClosedCaptionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class voOSBasePlayer {
    public interface onEventListener {
        int onEvent(int id, int param1, int param2, Object obj);
    }

    public interface onRequestListener {
        int onRequest(int id, int param1, int param2, Object obj);
    }

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private onEventListener eventListener;
    private onRequestListener requestListener;
    private final ClosedCaptionManager.CCSettings ccSettings = new ClosedCaptionManager.CCSettings();
    private String userAgent;
    private voOSProgramInfo program;
    private voOSTrackInfo[] tracks;
    private int duration;
    private int position;

    public int Init(Context context, String libPath, Object initParam, int flags, int param1, int param2) {
        return 0;
    }

    public void setEventListener(onEventListener listener) {
        eventListener = listener;
    }

    public void setRequestListener(onRequestListener listener) {
        requestListener = listener;
    }

    public int SetDisplaySize(int width, int height) {
        return 0;
    }

    public int SetView(SurfaceView view) {
        return 0;
    }

    public int updateVideoAspectRatio(int width, int height) {
        return 0;
    }

    /** Only the HTTP header (50331674) is used: its User-Agent goes with the playlist requests. */
    public int SetParam(int id, Object value) {
        if (id == 50331674 && "User-Agent".equals(((voOSHTTPHeader) value).getName())) {
            userAgent = ((voOSHTTPHeader) value).getValue().trim();
        }
        return 0;
    }

    /** 14: 2 for a live source, else 1; 10497: the caption settings; 50331669: a live source's window. */
    public Object GetParam(int id) {
        switch (id) {
            case 14:
                return isLive() ? 2 : 1;
            case 10497:
                return ccSettings;
            case 50331669:
                return isLive() ? new voOSDVRInfo(duration, duration) : null;
            default:
                return null;
        }
    }

    private boolean isLive() {
        return program != null && program.getProgramType() == voOSType.VOOSMP_SRC_PROGRAM_TYPE.VOOSMP_SRC_PROGRAM_TYPE_LIVE;
    }

    public int Open(String url, int flag, int sourceType, int param1, int param2) {
        requestListener.onRequest(50331650, 0, 0, null);
        List<String> master;
        List<String> media;
        try {
            master = read(new URL(url));
            String variant = variantUri(master);
            media = variant == null ? master : read(new URL(new URL(url), variant));
        } catch (IOException e) {
            eventListener.onEvent(-2113929210, 0, 0, Integer.valueOf(1));
            return -1;
        }
        if (contains(master, "#EXT-X-KEY") || contains(media, "#EXT-X-KEY")) {
            requestListener.onRequest(50331649,
                    voOSType.VOOSMP_SRC_AUTHENTICATION_REQUEST_TYPE.VOOSMP_SRC_AUTHENTICATION_DRM_REQUEST_SERVER_INFO.getValue(), 0, null);
        }
        int codec = 0;
        int width = 0;
        int height = 0;
        List<voOSTrackInfo> found = new ArrayList<voOSTrackInfo>();
        for (String line : master) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attributes = attributes(line);
                codec = codec(attributes.get("CODECS"));
                String resolution = attributes.get("RESOLUTION");
                if (resolution != null && resolution.matches("\\d+x\\d+")) {
                    width = Integer.parseInt(resolution.split("x")[0]);
                    height = Integer.parseInt(resolution.split("x")[1]);
                }
            }
        }
        for (String line : master) {
            Map<String, String> attributes = attributes(line);
            if (line.startsWith("#EXT-X-MEDIA:") && ("AUDIO".equals(attributes.get("TYPE"))
                    || "SUBTITLES".equals(attributes.get("TYPE")))) {
                boolean audio = "AUDIO".equals(attributes.get("TYPE"));
                found.add(new voOSTrackInfo(found.size() + 1, audio ? voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_AUDIO
                        : voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_SUBTITLE, attributes.get("LANGUAGE"),
                        audio ? codec : 0, "YES".equals(attributes.get("DEFAULT"))));
            }
        }
        double seconds = 0;
        for (String line : media) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            }
        }
        tracks = found.toArray(new voOSTrackInfo[0]);
        boolean vod = contains(media, "#EXT-X-ENDLIST") || contains(media, "#EXT-X-PLAYLIST-TYPE:VOD");
        duration = (int) Math.round(seconds * 1000);
        position = 0;
        program = new voOSProgramInfo(vod ? voOSType.VOOSMP_SRC_PROGRAM_TYPE.VOOSMP_SRC_PROGRAM_TYPE_VOD
                : voOSType.VOOSMP_SRC_PROGRAM_TYPE.VOOSMP_SRC_PROGRAM_TYPE_LIVE,
                new voOSStreamInfo[] {new voOSStreamInfo(tracks)});
        eventListener.onEvent(15, width, height, null);
        eventListener.onEvent(33554545, 0, 0, null);
        eventListener.onEvent(33554448, 0, 0, null);
        return 0;
    }

    private List<String> read(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist: " + url);
        }
        return lines;
    }

    /** The URI that follows the first #EXT-X-STREAM-INF, or null for a media playlist. */
    private static String variantUri(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF:")) {
                for (int j = i + 1; j < lines.size(); j++) {
                    if (!lines.get(j).isEmpty() && !lines.get(j).startsWith("#")) {
                        return lines.get(j);
                    }
                }
            }
        }
        return null;
    }

    private static boolean contains(List<String> lines, String tag) {
        for (String line : lines) {
            if (line.startsWith(tag)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<String, String>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
        }
        return attributes;
    }

    private static int codec(String codecs) {
        voOSType.VOOSMP_AUDIO_CODINGTYPE type = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingUnused;
        if (codecs != null) {
            if (codecs.contains("mp4a")) {
                type = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingAAC;
            } else if (codecs.contains("ac-3")) {
                type = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingAC3;
            } else if (codecs.contains("ec-3")) {
                type = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingEAC3;
            }
        }
        return type.ordinal();
    }

    /** Gives buffering done; a live source then becomes seekable. */
    public int Run() {
        if (program == null) {
            return -1;
        }
        eventListener.onEvent(4, 0, 0, null);
        if (isLive()) {
            requestListener.onRequest(33554480, 10, 0, null);
        }
        return 0;
    }

    public int Pause() {
        return 0;
    }

    public int Stop() {
        return 0;
    }

    public int Close() {
        program = null;
        tracks = null;
        return 0;
    }

    public int Uninit() {
        return Close();
    }

    public int GetProgramCount() {
        return program == null ? 0 : 1;
    }

    public voOSProgramInfo GetProgramInfo(int index) {
        return index == 0 ? program : null;
    }

    /** Selects the track and unselects the others of its kind. */
    public int SelectTrack(int trackId) {
        if (tracks == null || trackId < 1 || trackId > tracks.length) {
            return -1;
        }
        voOSType.VOOSMP_SOURCE_STREAMTYPE type = tracks[trackId - 1].getTrackType();
        for (voOSTrackInfo track : tracks) {
            if (track.getTrackType() == type) {
                track.setSelected(track.getTrackID() == trackId);
            }
        }
        return 0;
    }

    /** The duration of a VOD in ms; 0 for a live source. */
    public int GetDuration() {
        return isLive() ? 0 : duration;
    }

    public int GetPos() {
        return position;
    }

    /** A position at or past a VOD's duration ends the stream. */
    public int SetPos(int ms) {
        if (program == null) {
            return -1;
        }
        position = ms;
        if (!isLive() && ms >= duration) {
            eventListener.onEvent(33554547, 0, 0, null);
        }
        return 0;
    }
}
