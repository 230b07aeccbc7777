package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telvinex.OSMPBasePlayer.voOSBasePlayer;
import com.telvinex.OSMPUtils.voOSDVRInfo;
import com.telvinex.OSMPUtils.voOSHTTPHeader;
import com.telvinex.OSMPUtils.voOSProgramInfo;
import com.telvinex.OSMPUtils.voOSStreamInfo;
import com.telvinex.OSMPUtils.voOSTrackInfo;
import com.telvinex.OSMPUtils.voOSType;
import com.telvinex.OSMPUtils.voOSVerificationInfo;
import com.telvinex.widget.ClosedCaptionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.cordova.api.LOG;

import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.plugin.mediaplayer.LanguageCodes;
import soldara.cignal.tv.client.de.plugin.mediaplayer.PlaybackError;
import soldara.cignal.tv.client.de.plugin.mediaplayer.PlaybackState;
import soldara.cignal.tv.client.de.plugin.mediaplayer.PlayerState;
import soldara.cignal.tv.client.de.plugin.mediaplayer.StreamType;
import soldara.cignal.tv.client.de.net.DeviceInfo;

/** The TelviNex Player class implements the harmonized mediaplayer API for the TelviNex Player. */
public final class TelviNexPlayer implements SurfaceHolder.Callback, voOSBasePlayer.onEventListener, voOSBasePlayer.onRequestListener
{	
	private static final String LOG_TAG = "TelviNexMediaPlayer";

	static 
	{
	    // Loaded when the class is first used; a missing library fails there with
	    // UnsatisfiedLinkError before any instance exists.
	    System.loadLibrary("ViewRightWebClient");
	}
	voOSBasePlayer player = null;
	private Context context = null;
	private MediaPlayer mediaPlayer = null;
	private PlayerState playerState = new PlayerState(PlaybackState.START, PlaybackError.undefined);
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private RelativeLayout overlayLayout;
	private String url;
	private ProgressBar progressBar;
	private int audioTrackEnabled = 1;
	private int subtitleTrackEnabled = 1;
	private boolean audioTracksApplied = false;
	private boolean subtitleTracksApplied = false;
	private boolean resumeAfterLtv = false;
	private TrackSelection pendingResume;
	private String drmHost;
	private String drmPort;
	private int seekPosition = -1;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int aspectWidth = 0;
	private int aspectHeight = 0;

	public TelviNexPlayer(MediaPlayer mediaPlayer, Activity parentActivity)
	{
		context = parentActivity;
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			overlayLayout = (RelativeLayout)inflater.inflate(context.getResources().getIdentifier("media_player_view_telvinex", "layout", context.getPackageName()), null);
		} catch(InflateException e) {
			LOG.e(LOG_TAG, "MediaPlayer init fail, excpetion = " + e.toString());
		}

		// The activity passed in must be a MainActivity; the casts here and below fail otherwise.
		Display display = ((MainActivity)context).getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);

		// The overlay covers the full physical display, including areas system bars may take.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(point.x, point.y);
		parentActivity.addContentView(overlayLayout, layoutParams);
		((MainActivity)context).getParentView().bringToFront();
		
		progressBar = (ProgressBar) overlayLayout.findViewById(context.getResources().getIdentifier("progress_bar", "id", context.getPackageName()));
		surfaceView = (SurfaceView) overlayLayout.findViewById(context.getResources().getIdentifier("surface", "id", context.getPackageName()));
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		surfaceHolder.setSizeFromLayout();
		
		this.mediaPlayer = mediaPlayer;

		// copy voVidDec.dat to data folder of current package 
		copyAsset(context, "voVidDec.dat", "voVidDec.dat");

		// copy cap.xml to data folder of current package 
		copyAsset(context, "cap.xml", "cap.xml");
		
		// check for availablity of libViewRightWebClient.so
		String webClientLibraryPath = getDataDir(context) + "/lib/libViewRightWebClient.so";
		File webClientFileLibrary = new File(webClientLibraryPath);
			
		// DRM server details are set only when the web client library is present in the app's lib
		// directory.
		if(! webClientFileLibrary.exists()) {
			LOG.e(LOG_TAG, "Failed to load library for View Right Web Client");
		} else {
			drmHost = "drm.example";
			drmPort =  "80";
		}

		
		// Before Jelly Bean the content is pushed below the status bar and the window is allowed
		// to lay out over the whole screen.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			int statusBarHeight = DeviceInfo.getStatusBarHeight(context);
			((MainActivity)context).setTopMargin(statusBarHeight);

			parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	* This method copies an asset to the data dir of the package so that it can be accessed by voOSMedia
	*
	* @param assetName The name of the asset to be copied
	* @param fileName The name of the target file in the data dir
	*
	*/
	private static void copyAsset(Context context, String assetName, String fileName) {
		InputStream in;
		try {
			AssetManager am = context.getAssets();
			
			in = am.open(assetName);

			// Overwrites any earlier copy on every call. On failure only a log line is written,
			// and the player later runs without the file.
			File targetFile = new File("/data/data/" + context.getPackageName() + "/" + fileName);	
			targetFile.createNewFile();
			FileOutputStream out = new FileOutputStream(targetFile); 
    		    
			int read = 0;
			byte [] buffer = new byte[4096];
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			out.close();
			in.close();
			
		} catch (IOException e) {
			LOG.e(LOG_TAG, "failed to copy file from " + assetName + " to " + fileName + ".");		
		}
	}
		
	/**
	 * This method returns data dir of this package
	 *
	 * @param context Current app context	
	 * @return The data directory string
	 */
	private static String getDataDir(Context context) {
		PackageManager packageManager = context.getPackageManager() ;
		String packageName = context.getPackageName();
		// Fallback used when the package lookup fails.
		String dataDir = "/data/data/" + packageName;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			dataDir = packageInfo.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return dataDir;
	}
	
	/*
	 * Communicate playback state changed so updating possible listeners.
	 *
	 * @param state The simplified player's playback state
	 * @param error The simplified player's error
	 */
	private void setPlayerState(PlaybackState state, PlaybackError error)
	{
		playerState.setState(state);

		// A null error is stored as undefined, so the message never carries over from an earlier
		// state.
		if(error != null) {
			playerState.setMessage(error);
		} else {
			playerState.setMessage(PlaybackError.undefined);
		}

		// Listeners hear only PAUSED, PLAYING, ERROR and FINISHED. START, OPENED, STOP and
		// LIVE_SEEKABLE only update the stored state.
		if(PlaybackState.PAUSED == state || PlaybackState.PLAYING == state ||
				PlaybackState.ERROR == state || PlaybackState.FINISHED == state) {
			mediaPlayer.onPlayerStateChanged(playerState);

			// Keeps the spinner up while PLAYING is reported with BUFFERING; event 4 hides it when
			// buffering ends.
			if(error != PlaybackError.BUFFERING) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	private static boolean isValidUrl(String str) {
		try {
			new URL(str);
			return true;
		} catch(MalformedURLException ex) {
			return false;
		}
	}

	private boolean isPlaying() {
		return (PlaybackState.PLAYING == playerState.getState() || PlaybackState.PAUSED == playerState.getState() || (StreamType.VOD == getProgramType() && PlaybackState.OPENED == playerState.getState()) || (StreamType.LTV == getProgramType() && PlaybackState.LIVE_SEEKABLE == playerState.getState()));
	}

	private int initPlayer() {
		int ret = 0;
		String strPath = url;
		String dataDir = null;
		String libPath = null;
		String voLicenseText = null;

		if(surfaceWidth == 0 || surfaceHeight == 0) {
			ret = -1;
		} else if(strPath == null || strPath.trim().length() <= 0) {
			ret = -1;
		} else {
			player = new voOSBasePlayer();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			libPath = getDataDir(context) + "/lib/";
			dataDir = getDataDir(context) + "/";
			voLicenseText = "YOUR_TELVINEX_LICENSE";

			// Init must come before every SetParam below. The listeners are registered before Open
			// so open and buffering events reach onEvent.
			ret = player.Init(context, libPath, null, 0, 0, 0);
			player.SetDisplaySize(surfaceWidth, surfaceHeight);

			player.SetView(surfaceView);
			player.setEventListener(this);
			player.setRequestListener(this);

			if( ret != 0)
			{
				LOG.e(LOG_TAG, "Failed to initialize MediaPlayer.");
				ret = -1;
			}
			else
			{
				String szVovidData = "voVidDec.dat";
				AssetManager assetManager = context.getAssets();
				byte[] bVovidData = new byte[32 * 1024];
				InputStream inputStream;
				try {
					inputStream = assetManager.open(szVovidData);
					inputStream.read(bVovidData);
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// XOR header data
				player.SetParam(43, bVovidData);

				// license
				player.SetParam(9, voLicenseText);
				player.SetParam(8, 0);
				
				// subtitle
				String capXMLPath = dataDir + "cap.xml";
				player.SetParam(50331660, capXMLPath);
				player.SetParam(42, 1); // AUTO trun on CC

				// Only present after Init; a null result just leaves the caption style as it is.
				ClosedCaptionManager.CCSettings ccSettings = (ClosedCaptionManager.CCSettings) player.GetParam(10497);
				if(ccSettings != null){
					// change to transparent background
					ccSettings.setBackgroundOpacity(0);
				}
				
				// Add custom DATA
				String customData = DeviceInfo.getDeviceId(context);
				player.SetParam(50331663, customData);
			}
		}
		return ret;
	}
	
	/** Returns the currently selected voStreamInfo with selection flag, or the only stream if there is just one. */
	private voOSStreamInfo getSelectedStream() {
		voOSStreamInfo stream = null;
		if(player == null)
			return null;
		
		int iProgCount = player.GetProgramCount();
		if(iProgCount <=0)
			return null;
		
		// get program 0 info
		voOSProgramInfo prog = player.GetProgramInfo(0);
		
		if(prog == null)
			return null;
		
		int iStreamCount = prog.getStreamCount();
		if(iStreamCount<=0)
			return null;

		voOSStreamInfo[] pStream = prog.getStreamInfo();
		if(pStream != null) {
			// The first stream with the selection bit (2) set wins.
			for(voOSStreamInfo ss : pStream) {
				// selection flag
				if((ss.getSelInfo() & 2) != 0) {
					stream = ss;
					break;
				}
			}
			
			// An unflagged single stream is treated as selected; with several unflagged streams
			// none is.
			if(stream == null && pStream.length == 1) {
				stream = pStream[0];
			}
		} else {
			stream = null;
		}
		return stream;
	}
	
	/** Selects the first audio track matching a default language, otherwise the first track listed. */
	private void applyAudioPreference() {
		ArrayList<AudioTrack> tracks = getAudioTracks();
		// Default behavior is play if any
		audioTrackEnabled = 1;

		ArrayList<String> defaultAudioTracks = mediaPlayer.getDefaultAudioLanguages();
		boolean defaultTrackFound = false;

		if(defaultAudioTracks != null) {
			// The order of the default list decides, not the track order. Defaults [fre, eng] with
			// tracks [eng, fre] selects fre.
			for(String defaultAudioTrack : defaultAudioTracks) {
				for(AudioTrack audioTrack : tracks) {
					if(LanguageCodes.sameLanguage(defaultAudioTrack, audioTrack.getIso6392btCode())) {
						defaultTrackFound = true;
						player.SetParam(30,1);
						player.SelectTrack(audioTrack.getTrackId());
						break;
					}
				}

				if(defaultTrackFound) {
					break;
				}
			}

			if(!defaultTrackFound && tracks.size() > 0) {
				// play the first audio track
				player.SetParam(30,1);
				player.SelectTrack(tracks.get(0).getTrackId());
			}
		} else if (tracks.size() > 0) {
			// play the first audio track
			player.SetParam(30,1);
			player.SelectTrack(tracks.get(0).getTrackId());
		}
	}

	/** Selects the first subtitle track matching a default language, otherwise disables subtitles. */
	private void applySubtitlePreference() {		
		ArrayList<SubtitleLanguage> tracks = getSubtitleTracks();
		subtitleTrackEnabled = 1;
		
		ArrayList<String> defaultSubtitleLanguages = mediaPlayer.getDefaultSubtitleLanguages();
		boolean defaultTrackFound = false;

		if(defaultSubtitleLanguages != null) {
			for(String defaultSubtitleLanguage : defaultSubtitleLanguages) {
				for(SubtitleLanguage subtitleTrack : tracks) {
					if(LanguageCodes.sameLanguage(defaultSubtitleLanguage, subtitleTrack.getIso6392btCode())) {
						defaultTrackFound = true;
						player.SetParam(42, 1);
						player.SelectTrack(subtitleTrack.getTrackId());
						break;
					}
				}

				if(defaultTrackFound) {
					break;
				}
			}

			// Unlike audio there is no fallback to the first track: no matching language turns
			// subtitles off.
			if(!defaultTrackFound) {
				// No need for enable subtitle
				subtitleTrackEnabled = 0;
				player.SetParam(42, 0);
			}
		} else {
				// No need for enable subtitle
				subtitleTrackEnabled = 0;
				player.SetParam(42, 0);
		}
	}
	
	/** Removes all visual effects (overlays) from view. */
	private void removeOverlays() {
		for(int index = 0; index < overlayLayout.getChildCount(); index++) {
			View view = overlayLayout.getChildAt(index);
			if(view instanceof RelativeLayout) {
				overlayLayout.removeView(view);
			}
		}
	}

	/** Play video from the current playback position. */
	public final void play() {
		if(!isValidUrl(this.url)) {
		    // inform state change listeners
		    setPlayerState(PlaybackState.ERROR, PlaybackError.NO_SIGNAL);
			return;
		}

		// Just resume if the player is already in paused state
		if(player != null && playerState != null && PlaybackState.PAUSED == playerState.getState()) {
		    resume();
		    return;
		}
  
		int ret = 0;
		// The player is created only once per release(). zap() keeps it, so a zapped URL is
		// reopened on the same instance.
		if(player == null) {
			// Initialize the player
			ret = initPlayer();
			setPlayerState(PlaybackState.START, null);
		}

		// initPlayer fails with -1 while the surface size is still zero. surfaceCreated then calls
		// initPlayer and play() again once the sizes are known.
		if(ret !=0) {
			LOG.e(LOG_TAG, "TelviNexMediaPlayer failed to init the video for path: " + url);
			return;
		}

		surfaceView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);

		if(player.Open(this.url, 33, 0, 0, 0) != 0) {
			LOG.e(LOG_TAG, "TelviNexMediaPlayer Failed to open video: " + this.url);
		}
	}
	
	/** Sets the position for video playback. 
	 * 
	 * @param seconds The new position of play back. */
	public final void seekTo(int seconds) {	

		// Before playback is seekable the position is kept and replayed on the open-finished or
		// live-seekable callback. -1 means no seek is pending.
		if(!isPlaying()) {
			seekPosition = seconds;
			return;
		}

		long duration = -1;

		if(player == null) {
			duration = -1;
						
		} else if(player.GetDuration() > 0) {
			duration = player.GetDuration();
		
		} else {
			// DVR info
			voOSDVRInfo dvrInfo = (voOSDVRInfo)player.GetParam(50331669);
			
			if(dvrInfo == null) {
				duration = -1;
			}
			else if(getProgramType() == StreamType.LTV) {
				duration = dvrInfo.getLiveTime();
			} else {
				duration = dvrInfo.getEndTime();
			}
		}

		// With no duration from GetDuration or the DVR info, the request is dropped and any
		// earlier pending position stays.
		if(duration != -1) {
			((MainActivity)context).runOnUiThread(new SeekTask(this, duration, seconds));
			seekPosition = -1;
		} 
	}

	/** Resize the player to the given rectangle bounds.
	 *
	 * @param x The left margin
	 * @param y The top margin
	 * @param width In pixels
	 * @param height In pixels
	 */
	public final void resize(int x, int y, int width, int height) {
		int w = -1;
		int h = -1;
		int[] size = null;

		float videoWidth = surfaceHolder.getSurfaceFrame().width();
		float videoHeight = surfaceHolder.getSurfaceFrame().height();

		if(videoWidth != 0 && videoHeight != 0) {
			// fit the surface frame's aspect ratio into the given bounds
			if((videoWidth / videoHeight) >= ((float)width / (float)height)) {
				h = (int) (videoHeight * width / videoWidth);
				w = width;
			} else {
				w = (int) (videoWidth * height / videoHeight);
				h = height;
			}
	
			//update surface width and height
			surfaceWidth = width;
			surfaceHeight = height;
		}

		size = new int[] {w, h};

		ViewGroup mainLayout = (ViewGroup)((Activity)context).findViewById(android.R.id.content);

		FrameLayout.LayoutParams relParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);

		relParams.leftMargin = x;
		relParams.topMargin = y;

		mainLayout.updateViewLayout(overlayLayout, relParams);

		RelativeLayout.LayoutParams lp;
		if(size[0] !=0 && size[1] != 0) {
			lp = new RelativeLayout.LayoutParams(size[0], size[1]);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		else
		{
			// With a zero surface frame w and h stay -1, which equals MATCH_PARENT, so the branch
			// above gives the same size. This branch is reached only when a computed side
			// truncates to 0.
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		surfaceView.setLayoutParams(lp);
	}

	/** Sets the URL of the media being played.
	 *
	 * @param url The url where to find the associated media
	 */
	public final void setUrl(String url) {
		this.url = url;
		audioTracksApplied = false;
		subtitleTracksApplied = false;
		seekPosition = -1;
	}

	/** Sets a specific audio track as active and enabled.
	 * 
	 * @param track The new audio track.
	 * @return Returns true if the new audio track was set successfully, false otherwise
	 */
	public final boolean setAudioTrack(AudioTrack track) {
		if(player == null) {
			return false;
		}

		// A null track means "no audio": the stream is disabled and false is returned.
		if(track == null) {
			audioTrackEnabled = 0;

			// Disable audio stream
			player.SetParam(30,0);
			return false;
		}

		// We have no effect if there's no selected stream
		if(getSelectedStream() == null) {
			return false;
		}

		ArrayList<AudioTrack> audioTracks = getAudioTracks();

		for(AudioTrack audioTrack : audioTracks) {
	            // Matched by ISO 639-2/B code; subtitles below match by language instead. The
	            // first match wins.
	            if(!audioTrack.getIso6392btCode().equals(track.getIso6392btCode()))
	            	continue;

				audioTrackEnabled = 1;

				player.SetParam(30,1);
				player.SelectTrack(audioTrack.getTrackId());
				
				return true;
		}
		return false;
	}

	/** Sets a specific subtitle track as active and enabled.
	 * 
	 * @param track The new subtitle track.
	 */
	public final boolean setSubtitleTrack(SubtitleLanguage track) {
		if(player == null) {
			return false;
		}

		if(track == null) {
			subtitleTrackEnabled = 0;

			// disable subtitles
			player.SetParam(42,0);
			return false;
		}

		// We have no effect without a selected stream
		if(getSelectedStream() == null) {
			return false;
		}

		ArrayList<SubtitleLanguage> subtitleTracks = getSubtitleTracks();

		for(SubtitleLanguage subtitleTrack : subtitleTracks) {
            if(!subtitleTrack.getLanguage().equals(track.getLanguage()))
            	continue;

			subtitleTrackEnabled = 1;

			// enable subtitles
			player.SetParam(42,1);
			player.SelectTrack(subtitleTrack.getTrackId());
			return true;
		}
		return false;
	}
	
	/** Stops the video and releases all resources used by the player. */
	public final void release() {
		if (player != null) {
			try{
				player.Stop();
			}catch (IllegalStateException e){
				LOG.e(LOG_TAG, "Error when stop media player");
			}
			
			// Unlike zap(), the native player is also uninitialised, so the next play() creates a
			// new one.
			player.Close();
			player.Uninit();
			player = null;
			removeOverlays();
			((MainActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			surfaceView.setVisibility(View.GONE);

			this.url = null;

			// STOP is not passed to listeners by setPlayerState, which also leaves the spinner
			// alone, so it is hidden explicitly below.
			setPlayerState(PlaybackState.STOP, null);
			progressBar.setVisibility(View.GONE);
		}
	}

	/** Zaps to a new URL.
	 *
	 * @param url The new url to play video from
	 */
	public final void zap(String url) {
		if (player != null) {
			try{
				player.Stop();
			}catch (IllegalStateException e){
				LOG.e(LOG_TAG, "Error when stop media player");
			}
			
			// The player is closed but kept, so play() below reopens it without initPlayer. The
			// state is STOP rather than PAUSED, so play() does not just resume.
			player.Close();
			removeOverlays();
			this.url = null;
			setPlayerState(PlaybackState.STOP, null);
		}

		setUrl(url);
		play();
	}

	/** Returns the total length of the media if available, 0 otherwise.
	 *
	 * @return The media duration if available, 0 otherwise
	 */
	public final int getDuration() {
		return player != null ? player.GetDuration() : 0;
	}

	/** Returns the current playback position of the media if available, 0 otherwise.
	 *
	 * @return The playback position if available, the pending seek position while not playing, 0 without a player
	 */
	public final float getPosition() {
		// Without playback this is the pending seek, or -1 when none is pending.
		return player == null ? 0 : isPlaying() ? player.GetPos() : seekPosition;
	}

	/** Pauses playback. */
	public final void pause() {
		if(player != null) {
			player.SetParam(58, 0); // To mix or not to mix
			player.Pause();
			setPlayerState(PlaybackState.PAUSED, null);
			((MainActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** Only pause a live stream and stores audio/subtitle track selection. */
	public final void pauseLive() {
		if(player != null && getProgramType() == StreamType.LTV) {
			player.SetParam(58, 0); // To mix or not to mix

			// Captured before release(), because release() nulls the player and clears url, after
			// which neither the URL nor the track getters can report anything.
			pendingResume = new TrackSelection(this, url, getSelectedAudioTrack(), getSelectedSubtitleTrack());
			resumeAfterLtv = true;

			// The player is released; resume() zaps back to the stored URL.
			release();
			// Set after release(), which leaves the state at STOP, so PAUSED is the last state and
			// the one listeners are told about.
			setPlayerState(PlaybackState.PAUSED, null);
			((MainActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** Resumes playback. */
	public final void resume() {
		if(player != null) {
			player.Run();
			setPlayerState(PlaybackState.PLAYING, null);
		} else if(pendingResume != null && resumeAfterLtv) {
			// key holds the URL saved by pauseLive. zap() re-inits through play() because the
			// player is null here.
			zap(pendingResume.key);
			resumeAfterLtv = false;
		}
	}
	
	/** Returns a list of available audio tracks.
	 *
	 * @return The list containing the available audio tracks, an empty list if none is found or available.
     *
	 */
    public final ArrayList<AudioTrack> getAudioTracks() {
        ArrayList<AudioTrack> al = new ArrayList<AudioTrack>();
        if (player != null)
        {
        	voOSStreamInfo selectedStream = getSelectedStream();
            if (selectedStream != null)
            {
                voOSTrackInfo[] tracks = selectedStream.getTrackInfo();
                if(tracks != null)
                {
                    for (voOSTrackInfo t : tracks)
                    {
                        if (t.getTrackType() == voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_AUDIO || 
                        		t.getTrackType() == voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_AUDIO_GROUP)
                        {
                            if (t.getAudioInfo() != null)
                            {
                            	al.add(new AudioTrack(t));
                            }
                        }
                    }
                }
            }
        }
        return al;
    }
    
    /** Returns the currently selected audio track.
    *
    * @return The audio track that is currently playing, null otherwise.
    */
    public final AudioTrack getSelectedAudioTrack() {
        if( audioTrackEnabled != 1 || player == null)
        {
            return null;
        }

        ArrayList<AudioTrack> tracks = getAudioTracks();
        
        for(AudioTrack t : tracks) {
        	if(t.isPlaying()) 
        		return t;
        }

        return null;
    }
    
    /** Returns a list of available subtitle languages.
    *
    * @return The list containing the available subtitle languages, an empty list if none is found or available.
    */
    public final ArrayList<SubtitleLanguage> getSubtitleTracks() {
        ArrayList<SubtitleLanguage> al = new ArrayList<SubtitleLanguage>();
        if (player != null)
        {
        	voOSStreamInfo selectedStream = getSelectedStream();
            if (selectedStream != null)
            {
                voOSTrackInfo[] tracks = selectedStream.getTrackInfo();
                if(tracks != null)
                {
                    for (voOSTrackInfo t : tracks)
                    {
                        if (t.getTrackType() == voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_SUBTITLE || 
                        		t.getTrackType() == voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_SUBTITLE_GROUP)
                        {
                            if (t.getSubtitleInfo() != null)
                                al.add(new SubtitleLanguage(t));
                        }
                    }
                }
            }
        }
        return al;
    }
    
    /** Returns the currently selected subtitle language.
    *
    * @return The subtitle language that is currently playing, null otherwise.
    */
    public final SubtitleLanguage getSelectedSubtitleTrack() {
        if( subtitleTrackEnabled != 1 || player == null)
        {
            return null;
        }

        ArrayList<SubtitleLanguage> tracks = getSubtitleTracks();
        
        for(SubtitleLanguage t : tracks) {
        	if(t.isPlaying()) 
        		return t;
        }

        return null;
    }
    
    /** Returns true if the URL under playback refers to a linear TV stream. */
    public final boolean isLiveStream() {
        // stream protocol type, 4 when no player exists
        int protocol = player == null ? 4 : (Integer)player.GetParam(14);
        return (protocol == 2);
    }
    /** Returns the type of the media stream */

    public final StreamType getProgramType()
    {
        StreamType type;
        // Also UNKNOWN while program 0 is not yet available.
        if(player == null) {
        	type = StreamType.UNKNOWN;
        } else {
	    	// get program 0 info
	        voOSProgramInfo prog = player.GetProgramInfo(0);
	        
	        if(prog == null)
	        	return StreamType.UNKNOWN;
	        if(prog.getProgramType() == voOSType.VOOSMP_SRC_PROGRAM_TYPE.VOOSMP_SRC_PROGRAM_TYPE_LIVE)
	        	return StreamType.LTV;
	        else if(prog.getProgramType() == voOSType.VOOSMP_SRC_PROGRAM_TYPE.VOOSMP_SRC_PROGRAM_TYPE_VOD)
	        	return StreamType.VOD;
	        else
	        	return StreamType.UNKNOWN;
        }        
        return type;
    }
    
	public final void updateDisplaySize() {
		Display display = ((MainActivity)context).getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);

		ViewGroup.LayoutParams lp = overlayLayout.getLayoutParams();
		lp.width = point.x;
		lp.height = point.y;
		overlayLayout.setLayoutParams(lp);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// getRealSize includes screen areas that getMetrics may leave out, so the overlay and the
		// reported display size can differ.
		surfaceWidth = dm.widthPixels;
		surfaceHeight = dm.heightPixels;

		// The size is re-applied only after a video-size event. A reported aspect ratio overrides
		// the pixel dimensions.
		if (player != null && videoWidth != 0 && videoHeight != 0) {
			player.SetDisplaySize(surfaceWidth, surfaceHeight);
			int width = videoWidth;
			int height = videoHeight;
			if (aspectWidth != 0 && aspectHeight != 0) {
				width = aspectWidth;
				height = aspectHeight;
			}
			player.updateVideoAspectRatio(width, height);
		}
	}

	// event callback when it is playing
	@Override
	public final int onEvent(int eventId, int param1, int param2, Object obj) {
		switch(eventId) {
	    case -2147483636:
	    case -2147483631:
	    case -2147483619:
	    case -2113929213:
	    case -2113929212:
	    case -2113929209:
	    case -2113929208:
	    case -2113929207:
	    case -2113929206:
	    case -2113929203:
	    case 33554444:
	    	setPlayerState(PlaybackState.ERROR, null);
	        break;
	    case -2147483632: // video decoding error
	    	// Only the message changes and listeners are called directly. The state and the
	    	// spinner stay as they were.
	    	playerState.setMessage(PlaybackError.DECODING_FAILURE);
	        mediaPlayer.onPlayerStateChanged(playerState);
	    	break;
	    case -2113929210: // open failed, obj holds the error code
	    	// Without an error code in obj the event is ignored and no state change is reported.
	    	if(obj != null) {
	    		switch ((Integer)obj) {
		            case 1:
		            case 2:
		            case 3:
		            case 4:
		            	setPlayerState(PlaybackState.ERROR, PlaybackError.NO_SIGNAL);
		                break;
		            case 5:
		            	setPlayerState(PlaybackState.ERROR, PlaybackError.DECRYPTION_FAILURE);
		                break;
			            	
		            default:
		            	setPlayerState(PlaybackState.ERROR, null);
		                break;
	        	}
	    	}
	    	break;
	    case 1:
		case 33554547:
			// end of stream
			if(getProgramType() == StreamType.VOD) {
				setPlayerState(PlaybackState.FINISHED, null);
			}
	        break;
	    case 3: // start buffering
	    	progressBar.setVisibility(View.VISIBLE);
	    	// The buffering message goes out only while already PLAYING. During start-up the
	    	// spinner alone shows it.
	    	if(PlaybackState.PLAYING == playerState.getState()) {
	    		setPlayerState(PlaybackState.PLAYING, PlaybackError.BUFFERING);
	    	}
	    	break;	    
	    case 4:
	        // start playing after buffering complete
	    	progressBar.setVisibility(View.GONE);
	        // inform player status changed listeners
	        setPlayerState(PlaybackState.PLAYING, null);
	        ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        break;
	    case 5:
			progressBar.setVisibility(View.VISIBLE);
			break;
	    case 6:
			progressBar.setVisibility(View.GONE);
			break;
	    case 14: // video aspect ratio
			// Cleared first so that an unrecognised value does not leave the previous stream's
			// ratio in place.
			aspectWidth = 0;
			aspectHeight = 0;
			switch (param1) {
				case 1:
					aspectWidth = 1;
					aspectHeight = 1;
					break;
				case 2:
					aspectWidth = 4;
					aspectHeight = 3;
					break;
				case 3:
					aspectWidth = 16;
					aspectHeight = 9;
					break;
				case 4:
					aspectWidth = 2;
					aspectHeight = 1;
					break;
				default:
					if (param1 > 0) {
						// Values other than the four presets carry width in the high 16 bits and
						// height in the low 16 bits, e.g. 1376265 (21 << 16 | 9) gives 21:9.
						// Non-positive values leave the ratio cleared.
						aspectWidth  = (param1 >> 16);
						aspectHeight = (param1 & 0xFFFF);
					}
					break;
			}
			if(aspectWidth != 0 && aspectHeight != 0) {
				player.updateVideoAspectRatio(aspectWidth, aspectHeight);
			}
	    	break;
		case 15: // video size changed
			videoWidth = param1;
			videoHeight = param2;
			break;
	    case 33554448: // open finished
	    	
	    	setPlayerState(PlaybackState.OPENED, null);
	    	
			if(param1 == 0) {
				int ret = player.Run();

				if(ret == 0) {
					// For VOD isPlaying() is already true in OPENED, so the seek runs now. For LTV
					// it is false until LIVE_SEEKABLE, so seekTo stores the position again and
					// onRequest replays it.
					if(seekPosition != -1)
						seekTo(seekPosition);
				} else {
					LOG.e(LOG_TAG,"TelviNexMediaPlayer failed to play the video for path: " + this.url);
				}
			} else {
				LOG.e(LOG_TAG,"TelviNexMediaPlayer failed to play the video for path: " + this.url);
			}  
	        break;
	    case 33554545: // program info available
	    	// Runs once per URL: setUrl clears both flags, and later program-info events leave the
	    	// user's choice alone.
	    	if(!audioTracksApplied && getAudioTracks().size() > 0) {
	    		// A selection saved by pauseLive wins. If restoring it fails, including a null
	    		// track (which also disables the stream), the language preferences apply instead.
	    		if(pendingResume == null || (pendingResume != null && !setAudioTrack(pendingResume.audioTrack))) {
	    			applyAudioPreference();
	    		}
	    		audioTracksApplied = true;
	    	}

	    	if(!subtitleTracksApplied && getSubtitleTracks().size() > 0) {
	    		if(pendingResume == null || (pendingResume != null && !setSubtitleTrack(pendingResume.subtitleTrack))) {
	    			applySubtitlePreference();
	    		}
	    		subtitleTracksApplied = true;
	    	}
	    	
	    	// The saved selection is kept until both kinds of track have been applied. On a stream
	    	// without subtitle tracks it therefore survives into the next resume.
	    	if(audioTracksApplied && subtitleTracksApplied) {
	    		pendingResume = null;
	    	}
	    	
	    	break;
	    default:
	    	break;
		}
		return 0;
	}

	// request callback
	@Override
	public final int onRequest(int requestId, int param1, int param2, Object obj) {
		switch (requestId) {				
		case 33554480: // internal working
	        switch (param1) {
	        case 10: // live source became seekable
	        	setPlayerState(PlaybackState.LIVE_SEEKABLE, null);

	        	if(seekPosition != -1) {
	        		seekTo(seekPosition);
				}

	        	break;
	        }
	        break;
		case 50331649: {
		    // Authentication callback ID, param1 is authentication type
			if (param1 == voOSType.VOOSMP_SRC_AUTHENTICATION_REQUEST_TYPE.VOOSMP_SRC_AUTHENTICATION_DRM_REQUEST_SERVER_INFO.getValue()) {
		        // name is protection server url
				voOSVerificationInfo drmInfo = new voOSVerificationInfo();
				drmInfo.setDataFlag(1); // 1: URL; 0: DATA
					// An empty port falls back to port 80. An empty host sends empty verification
					// data.
					if (drmHost == "") {
						drmInfo.setVerificationData("");
					}
					else if (drmPort == "") {
						drmInfo.setVerificationData(drmHost + ":80");
					}
					else {
						drmInfo.setVerificationData(drmHost + ":" + drmPort);
					}
		    	player.SetParam(50331662, drmInfo);
			}
		}
		break;
		case 50331650: { 
			// send the User-Agent HTTP header
			String oldUserAgent = "TelviNex OSMP+ Media Player(Android)\r\n";
			StringBuffer userAgent = new StringBuffer();
			// Header lines are CRLF-terminated. The fixed TelviNex agent is used only when the app
			// has none.
			if (MainActivity.getUserAgent().length() > 0) {
				userAgent.append(MainActivity.getUserAgent());
				userAgent.append("\r\n");
			} else {
				userAgent.append(oldUserAgent);
			}
			voOSHTTPHeader header = new voOSHTTPHeader("User-Agent", userAgent.toString(), 0, null);
			if(player != null) {
				player.SetParam(50331674, header);
			}
		}
		break;
		default:
			break;
		}
		return 0;
	}
	
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(player != null) {
			// Sent on every surface size or format change while a player exists.
			player.SetParam(4135, 1);
		}
	}
	
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Set before initPlayer, which refuses to create the player while either size is zero.
		surfaceWidth = overlayLayout.getWidth();
		surfaceHeight = overlayLayout.getHeight();

		if(player != null) {
			player.SetParam(59, surfaceView);
		} else if(player == null) {
			if(initPlayer() != 0) {
				LOG.e(LOG_TAG,"MediaPlayer failed to init the video for path: " + url);
				return;
			}
			
			if(url != null && !url.equals(""))
				play();
		}
	}
	
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the view so the player keeps no reference to the destroyed surface.
		if(player != null)
			player.SetView(null);
	}
}
