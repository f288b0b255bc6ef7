/*
 * Plays live and on-demand streams by driving the native NEMediaPlayerEngine, and adds a GSLB
 * lookup for pull URLs, definition switching, delayed buffering notices and periodic statistics
 * reports. Callers configure the player through setDataSource and prepareAsync, then call start.
 * The engine calls back through the static onNative* methods, which queue events to EventHandler
 * on the looper picked in the constructor. EventHandler updates shared state such as prepared,
 * switchingDefinition and the timing fields, and notifies listeners. Timers on MainThreadHandler
 * and on a statistics handler keep polling the engine until release sets released and tears the
 * engine down in the background.
 */
package com.netease.neliveplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.neliveplayer.misc.PlayInfo;
import com.netease.neliveplayer.proxy.a.TokenDecryptor;
import com.netease.neliveplayer.proxy.b.DeviceInfo;
import com.netease.neliveplayer.proxy.d.PlayLogger;
import com.netease.neliveplayer.proxy.d.a.LogFileWriter;
import com.netease.neliveplayer.proxy.e.StatsReporter;
import com.netease.neliveplayer.proxy.gslb.GslbRequest;
import com.netease.neliveplayer.proxy.gslb.GslbSdkParams;
import com.netease.neliveplayer.proxy.gslb.GslbTask;
import com.netease.neliveplayer.proxy.gslb.NEGslbOutParam;
import com.netease.neliveplayer.proxy.gslb.TacticsParams;
import com.netease.neliveplayer.sdk.NECallback;
import com.netease.neliveplayer.sdk.NEDefinitionData;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.NEMediaInfo;
import com.netease.neliveplayer.util.CallbackUtil;
import com.netease.neliveplayer.util.NativeLibLoader;
import com.netease.neliveplayer.util.a.CrashHandler;
import com.netease.neliveplayer.util.b.Logger;
import com.netease.neliveplayer.util.c.UrlHasher;
import com.netease.neliveplayer.util.d.MainThreadHandler;
import com.netease.neliveplayer.util.d.ThreadPool;
import com.netease.neliveplayer.util.storage.StorageManager;
import com.netease.neliveplayer.util.storage.StoragePaths;
import com.netease.neliveplayer.util.storage.StorageType;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the BasePlayer API, it receives raw frames and source-release notices from the engine
 * through NEMediaPlayerEngine.Callback. State is shared between the event looper, the timer
 * runnables, AsyncTasks and short-lived threads; blockTimes is the field every writer and reader
 * guards with this object's monitor.
 */
public final class LivePlayer extends BasePlayer implements NEMediaPlayerEngine.Callback
{
    static final String TAG = LivePlayer.class.getSimpleName();

    /**
     * Cleared by the delayed task in release; most public methods dereference it without a check,
     * so the player must not be used after release.
     */
    NEMediaPlayerEngine engine;

    /**
     * The URL the caller passed; for an .idx index path it is replaced with the first entry's URL
     * once the index is parsed.
     */
    private String dataSource;
    /**
     * Display size from message 10001; it is passed to notifyVideoSize together with the decoded
     * video size.
     */
    private int displayWidth;
    private int displayHeight;
    private boolean playing;
    /**
     * Only has an effect while a SurfaceHolder is attached, since keep-screen-on is set through
     * the holder.
     */
    private boolean screenOnWhilePlaying;

    private SurfaceHolder surfaceHolder;
    /**
     * Kept so the backup-URL switch can hand the same surface to the engine again after reset.
     */
    Surface surface;

    private Context context;
    private EventHandler eventHandler;
    private BufferingHandler bufferingHandler;

    /**
     * Called by native code with a WeakReference to the player; a null or cleared reference drops
     * the event. Event 200 with arg1 2 calls start() directly on the calling thread before the
     * event is queued, so playback begins without waiting for the looper.
     */
    protected static void onNativeEvent(Object weakThiz, int msg, int arg1, int arg2, Object obj)
    {
        if (weakThiz == null)
            return;
        LivePlayer player = (LivePlayer) ((WeakReference) weakThiz).get();
        if (player == null)
            return;
        if (msg == 200 && arg1 == 2)
            player.start();
        if (player.eventHandler != null)
        {
            Message message = player.eventHandler.obtainMessage(msg, arg1, arg2, obj);
            player.eventHandler.sendMessage(message);
        }
    }

    /**
     * Runs engine events on the looper chosen in the constructor. It reads player state both
     * through the weak reference and through the enclosing LivePlayer instance, which are the same
     * object.
     */
    private final class EventHandler extends Handler
    {
        private final WeakReference<LivePlayer> playerRef;

        public EventHandler(LivePlayer player, Looper looper)
        {
            super(looper);
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message message)
        {
            final LivePlayer player = playerRef.get();
            // Drops events that arrive after the engine is released or its native handle is zero,
            // such as messages already queued when release ran.
            if (player == null || player.engine == null || player.engine.getNativeMediaPlayer() == 0L)
            {
                Logger.d(LivePlayer.TAG, "NEMediaPlayer went away with unhandled events");
                return;
            }
            switch (message.what)
            {
                // These event codes carry nothing the player acts on.
                case 0:
                case 3:
                case 99:
                    break;
                case 1:
                    Logger.i(LivePlayer.TAG, "MEDIA_PREPARED");
                    // prepared gates the position and duration getters and stops the backup-URL
                    // switch from firing.
                    prepared = true;
                    if (player.onPreparedListener != null)
                        player.onPreparedListener.onPrepared(player);

                    // Sampling starts only once the engine has a prepared stream, so the first
                    // sample never reads an unfilled statistics buffer.
                    if (sendStatistics)
                        player.startStatistics();
                    break;
                case 2:
                    Logger.i(LivePlayer.TAG, "MEDIA_PLAYBACK_COMPLETE");
                    player.setWakeLockHeld(false);
                    
                    // Timers are stopped before listeners hear of completion, so a listener that
                    // restarts playback does not race the old sampling loop.
                    if (sendStatistics)
                        player.cancelStatistics();
                    player.notifyCompletion();
                    break;
                // With connection-status logging on, arg1 is recorded as a block entry. The list
                // is locked because statsRunnable and flushStatistics copy and clear it on the
                // statistics and Default threads.
                case 6:
                	if(LivePlayer.this.sendStatisticsLog)
                	{
                		player.playInfoDefinitionType = message.arg1;
    
                        synchronized (player)
                        {
                            // blockTimes is allocated by prepareAsync only when statistics are on,
                            // so it may still be null here.
                            if(player.blockTimes == null) 
                                player.blockTimes = new ArrayList<>();
                            player.blockTimes.add(Integer.toString(player.playInfoDefinitionType));
                        }
                	}
                	
                    break;  
                case 4:
                    if (player.onSeekCompleteListener != null)
                        player.onSeekCompleteListener.onSeekComplete(player);
                    break;
                case 5:
                    Logger.i(LivePlayer.TAG, "MEDIA_SET_VIDEO_SIZE: w = " + message.arg1 + " h = " + message.arg2);
                    // Stored so getVideoWidth, getVideoHeight and the statistics samples report
                    // the latest decoded size.
                    player.videoWidth = message.arg1;
                    player.videoHeight = message.arg2;
                    player.notifyVideoSize(player.videoWidth, player.videoHeight, player.displayWidth, player.displayHeight);
                    break;
                case 200:
                    switch (message.arg1)
                    {
	                    case 3:
	                    	Logger.i(LivePlayer.TAG, "NELP_FIRST_VIDEO_RENDERED");
	                        // The first video frame after a definition switch marks it done: the
	                        // stored callback succeeds and switchingDefinition is cleared, so
	                        // getCurrentPosition goes back to asking the engine.
	                        if(switchingDefinition)
	                        {
	                        	NECallback<Void> callback = LivePlayer.this.definitionCallback;
	                        	if(callback != null)
	                        		callback.onSuccess(null);
	                            switchingDefinition = false;
	                        }
	                        player.notifyInfo(message.arg1, message.arg2);
	                        break;
	                    case 10002:
	                    	Logger.i(LivePlayer.TAG, "NELP_FIRST_AUDIO_RENDERED");
	                    	player.notifyInfo(message.arg1, message.arg2);
	                        break;
	                    // Buffering start clears both flags, then arms two timers: a 5 s
	                    // down-switch check and a 1 s delayed report. The report thread and the
	                    // 702 handler race on bufferingStarted.getAndSet(true); only the first to
	                    // set it true sees false. Buffering that lasts 400 ms gives listeners
	                    // neither 701 nor 702; buffering that lasts 2 s gives both.
	                    case 701:
	                    	Logger.i(LivePlayer.TAG, "MEDIA_INFO_BUFFERING_START");
	                    	bufferingStarted.set(false);
                            bufferingEnded = false;
                            // The down-switch is armed only when an .idx index supplied
                            // definitions.
                            if(playInfoList != null && playInfoList.size() > 0)
                            {
                            	// Drop to the lowest definition if buffering lasts 5s
                            	eventHandler.postDelayed(new Runnable()
    							{
    								@Override
    								public void run()
    								{
    									// Re-checked when the timer fires, so buffering that ended
    									// within the 5 s causes nothing.
    									if(!bufferingEnded && playInfoList != null && playInfoList.size() > 0)
			                        	{
			                        		// Info 801 goes out before any switch decision, even
			                        		// when one of the branches below declines to switch.
			                        		notifyInfo(801, 0);
			                        			
		                                	// Finds the entry with the smallest definition type
		                                	// value; for types [2, 0, 1] the scan ends with
		                                	// sdIndex 1.
		                                	int sdIndex = 0;
		                                	for (int i = 1; i < playInfoList.size(); i++)
		                                	{
		                                		if (playInfoList.get(i).getDefinitionType() < playInfoList.get(sdIndex).getDefinitionType()) 
		                                            sdIndex = i;
		                                	}
		                                	NEDefinitionData.DefinitionType definitionSD = NEDefinitionData.DefinitionType.typeOfValue(playInfoList.get(sdIndex).getDefinitionType());
		                                	// No switch when that URL is already playing, when
		                                	// another switch is in progress, or when automatic
		                                	// switching is off. The internal call passes false so
		                                	// the caller's definition callback is not fired.
		                                	if (dataSource != null && dataSource.equals(playInfoList.get(sdIndex).getUrl()))
		                                	{
		                                		Logger.i(LivePlayer.TAG, "AutoSwitchDefinition:mDataSource equals sd url,not switch");
		                                	}
		                                	else if(switchingDefinition)
		                                	{
		                                		Logger.i(LivePlayer.TAG, "AutoSwitchDefinition:in switch definition,not switch");
		                                	}
		                                	else if(autoSwitchDefinition)
		                                	{
		                                		switchDefinitionInternal(definitionSD, false);
		                                        if (onDefinitionListener != null)
		                                        {
		                                            onDefinitionListener.onAutoSwitchDefinition(definitionSD);
		                                        }
		                                	}
			                        	}
    								}
    							}, 5000L);
                            }
                            
                            // Report buffering start only if it has not ended within 1s
                            new Thread(){
                                @Override
                                public void run(){
                                    try {
                                        synchronized (bufferLock) {
                                            bufferLock.wait(1000L);
                                            if(!bufferingStarted.getAndSet(true)){
                                                bufferingHandler.sendEmptyMessage(701);
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
	                        break;
	                    case 702:
	                    	Logger.i(LivePlayer.TAG, "MEDIA_INFO_BUFFERING_END");
	                    	// Set before taking the lock so the 5 s down-switch check sees
	                    	// buffering has ended even if the report thread holds bufferLock.
	                    	bufferingEnded = true;
                            synchronized (bufferLock) {
                                // True only if the delayed 701 was already reported, so every
                                // reported start gets a matching end and an unreported one gets
                                // none.
                                if(bufferingStarted.getAndSet(true)){
                                    player.notifyInfo(message.arg1, message.arg2);
                                }
                                bufferLock.notify();
                            }
	                        break;
	                    default:
	                    	break;
                    }
                	break;
                case 405:
                    Logger.i(LivePlayer.TAG, "media net connect duration = " + message.arg1);
                    // The engine timings from 405 to 408 are kept only to fill the
                    // connection-status report.
                    netConnectDuration = message.arg1;
                    break;
                case 406:
                    Logger.i(LivePlayer.TAG, "media parse stream duration = " + message.arg1);
                    parseStreamDuration = message.arg1;
                    break;
                case 407:
                    Logger.i(LivePlayer.TAG, "media receive first pkt duration = " + message.arg1);
                    receiveFirstPktDuration = message.arg1;
                    break;
                case 408:
                    Logger.i(LivePlayer.TAG, "media render first frame duration = " + message.arg1 + " first screen duration = " + message.arg2);
                    firstPicRenderDuration = message.arg1;
                    // Adds the setup time measured in prepareAsync to the engine's first-screen
                    // time; arg2 800 with prepareDuration 350 gives 1150.
                    firstScreenDuration = message.arg2 + (int)prepareDuration;
                    Logger.i(LivePlayer.TAG, "mFirstRenderDuration = "+ LivePlayer.this.firstScreenDuration);
                    if(sendStatisticsLog)
                    {
                        Logger.i(LivePlayer.TAG, "start send connection status thread");
                        // Status 1 marks a stream whose first frame was rendered; the report is
                        // built and sent by sendConnStatusRunnable on MainThreadHandler.
                        player.connStatusCode = 1;
                        MainThreadHandler.getInstance().handler.post(player.sendConnStatusRunnable);
                    }
                    break;
                    
                case 100:
                    Logger.i(LivePlayer.TAG, "Error (" + message.arg1 + "," + message.arg2 + ")");
                    
                    // Before the first prepare succeeds, when GSLB returned more than one URL and
                    // no switch was made yet, the error is absorbed and urls[1] is prepared
                    // instead. switchingUrl limits this to one attempt, and the 3 s timer in
                    // prepareAsync checks the same flag.
                    if (!prepared && !switchingUrl && gslbEnabled && urlCount > 1)
                    {
                        reset();
                        Logger.i(LivePlayer.TAG, "switchUrl");
                        StatsReporter.setCdnType(cdnTypes[1]);
                        StatsReporter.setPullUrl(urls[1]);
                        try 
                        {
							engine.setDataSource(urls[1], null, null);
						} 
                        catch (IOException e) 
						{
							e.printStackTrace();
						}
                        engine.setSurface(surface);
                        engine.prepareAsync(decryptionKey);
                        switchingUrl = true;
                        break;
                    }

                    // A stream that never prepared reports status 2, which makes the report's
                    // first screen time -1.
                    if(!prepared && sendStatisticsLog)
	                {
	                    Logger.i(LivePlayer.TAG, "start send connection status thread");
	                    player.connStatusCode = 2;
	                    MainThreadHandler.getInstance().handler.post(player.sendConnStatusRunnable);
	                }
	                    
	                if (sendStatistics && prepared)
	                    player.cancelStatistics();
	                    
	                // A failed definition switch is reported only to the switch callback;
	                // onErrorListener is not called and completion is not sent.
	                if(switchingDefinition)
	                {
	                    CallbackUtil.notifyError(definitionCallback);
	                    switchingDefinition = false;
	                    break;
	                }

	                // A listener returning true consumes the error; no listener, or one returning
	                // false, also triggers completion.
	                if (player.onErrorListener == null || !player.onErrorListener.onError(player, message.arg1, message.arg2))
	                    player.notifyCompletion();
	                player.setWakeLockHeld(false);
                    break;
                case 10001:
                    player.displayWidth = message.arg1;
                    player.displayHeight = message.arg2;
                    player.notifyVideoSize(player.videoWidth, player.videoHeight, player.displayWidth, player.displayHeight);
                    break;
                case 11001:
                	Logger.i(LivePlayer.TAG, "first render duration = " + message.arg1);
                    break;
                case 11002:
                	player.notifyInfo(message.arg1, message.arg2);
                	break;
                case 1001:
                	// arg1 1 turns the flag on; the value is copied into StatsReporter so later
                	// reports carry the decoder mode.
                	LivePlayer.this.hardwareDecoderOn = message.arg1 == 1;
                	Logger.i(LivePlayer.TAG, "mMediaCodecOn = " + LivePlayer.this.hardwareDecoderOn);
                	
                	if(player.statsReporter == null)
                		player.statsReporter = new StatsReporter();
                	if(player.statsReporter != null)
                	{
                		StatsReporter.setHardwareDecoder(player.hardwareDecoderOn);
                	}
                			
                	break;
                case 800:
                	Logger.e(LivePlayer.TAG, "MEDIA_VIDEO_PARSE_ERROR");
                	if (player.onVideoParseErrorListener != null)
                		player.onVideoParseErrorListener.onVideoParseError(player);
                	break;
                default:
                	Logger.e(LivePlayer.TAG, "Unknown message type " + message.what);
                	break;
            }
        }
    }

    /**
     * Delivers the delayed 701 from the 1 s report thread on the event looper, and sets
     * bufferingSignaled so switchContentUrl can close the open buffering notice with a 702.
     */
    final class BufferingHandler extends Handler
    {
        public BufferingHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            switch (message.what)
            {
            case 701:
            	LivePlayer.this.bufferingSignaled = true;
            	LivePlayer.this.notifyInfo(701, message.arg2);            	
            	break;
            default:
            	break;
            }
        }
    }

    /**
     * Supplies the next segment URL when the engine asks through onNativeInvoke with what 65536.
     */
    public interface UrlProvider
    {
        public String nextUrl();
    }

    /**
     * When it returns true, onNativeInvoke reports the request as handled without doing anything.
     */
    public interface CancelCheck
    {
        public boolean isCancelled();
    }

    /**
     * Sets every field, builds the timer runnables, sets the app-wide storage root, installs the
     * crash handler, loads the native libraries, picks the event looper and creates the engine.
     * The engine has to exist before the log level is set and before any public method is called.
     */
    public LivePlayer(Context context)
    {
        // The final int fields are assigned here rather than at their declarations; OPT_CATEGORY_*
        // are the categories passed to setOption.
        hardwareDecoderOn = false;
        releaseSuccessSent = false;
        OPT_CATEGORY_FORMAT = 1;
        OPT_CATEGORY_CODEC = 2;
        OPT_CATEGORY_SWS = 3;
        OPT_CATEGORY_PLAYER = 4;
        FOURCC_YV12 = 842094169;
        FOURCC_RV16 = 909203026;
        FOURCC_RV32 = 842225234;
        MSG_DISPLAY_SIZE = 10001;
        INFO_FIRST_AUDIO_RENDERED = 10002;
        CODE_10003 = 10003;
        CODE_20001 = 20001;
        CODE_20002 = 20002;
        CODE_20003 = 20003;
        CODE_20004 = 20004;
        CODE_0 = 0;
        CODE_1 = 1;
        CODE_2 = 2;
        CODE_3 = 3;
        CODE_20005 = 20005;
        CODE_20006 = 20006;
        CODE_20007 = 20007;
        CODE_20008 = 20008;
        CODE_20009 = 20009;
        CODE_20010 = 20010;
        wakeLock = null;
        nativeLibsLoaded = false;
        nativeLibsFlag = false;
        syncLock = new Object();
        playInfoList = new ArrayList<>();
        released = false;
        // With an interval of 1 s and a base of 60, the sample arrays hold 60 entries and a full
        // batch is reported after 60 samples, about once a minute.
        statsIntervalSec = 1;
        statsIntervalBase = 60;
        sendStatistics = false;
        cdnType = "unknown";
        useDownTactics = false;
        prepared = false;
        connStatusCode = 0;
        bufferingEnded = false;
        autoSwitchDefinition = false;
        sendStatisticsLog = false;
        gslbEnabled = false;
        bufferedSourceLimit = 2;
        urlCount = 1;
        switchingUrl = false;
        // A zero-length array used only as a monitor for the buffering-report handshake.
        bufferLock = new byte[0];
        bufferingStarted = new AtomicBoolean(false);
        decryptionKey = null;
        prepareDuration = 0L;
        firstScreenDuration = 0;
        gslbDuration = 0;
        netConnectDuration = 0;
        parseStreamDuration = 0;
        receiveFirstPktDuration = 0;
        firstPicRenderDuration = 0;
        // Builds one connection-status JSON report from the timing fields and StatsReporter's
        // static values and POSTs it. connStatusCode is read once at the start so a later change
        // cannot mix two states in one report. Latitude and longitude are 0 when no location is
        // available. Network and JSON failures are only logged.
        sendConnStatusRunnable = new Runnable()
        {
            @Override
            public final void run()
            {
            	int status = connStatusCode;
            	double userLatitude = 0.0D;
        	    double userLongitude = 0.0D;
            	if(statsReporter == null)
            		statsReporter = new StatsReporter();
        	    // The location cached at construction is used when present; otherwise one fresh
        	    // request is made and location updates are stopped right after.
        	    if(location == null)
        	    {
        	    	location = DeviceInfo.Holder.INSTANCE.requestLocation();
            		DeviceInfo.Holder.INSTANCE.stopLocation();
            	}
           	 	if(location != null)
           	 	{
           	 		userLatitude = location.getLatitude();
           	 		userLongitude = location.getLongitude();
           	 	}
           	 	StatsReporter reporter = statsReporter;
           	 	reporter.firstScreenTime = Integer.toString(LivePlayer.this.firstScreenDuration);
           	 	reporter.gslbDuration = Integer.toString(LivePlayer.this.gslbDuration);
           	 	reporter.netConnectDuration = Integer.toString(LivePlayer.this.netConnectDuration);
           	 	reporter.parseStreamDuration = Integer.toString(LivePlayer.this.parseStreamDuration);
           	 	reporter.receiveFirstPktDuration = Integer.toString(LivePlayer.this.receiveFirstPktDuration);
           	 	reporter.firstPicRenderDuration = Integer.toString(LivePlayer.this.firstPicRenderDuration);
           	 	long printTime = System.currentTimeMillis();
           	 	Long.toString(System.currentTimeMillis());
           	 	// A failed connection reports no first screen time
           	 	if(status == 2)
           	 		reporter.firstScreenTime = Integer.toString(-1);
           	 	try
           	 	{
           	 		URL url = new URL("https://stats.media-cdn.example/sdkstats/report/type=4?version=1");
           	 		JSONObject report = new JSONObject();
           	 		report.put("device_id", StatsReporter.deviceId);
           	 		report.put("session_id", StatsReporter.sessionId);
           	 		report.put("platform", "Android-" + Build.VERSION.RELEASE);
           	 		report.put("manufacturer", Build.MODEL);
           	 		report.put("network", StatsReporter.networkType);
           	 		report.put("isp", StatsReporter.isp);
           	 		report.put("sdk_version", StatsReporter.sdkVersion);
           	 		report.put("pull_url", StatsReporter.pullUrl);
           	 		report.put("cdn_type", StatsReporter.cdnType);
           	 		report.put("request_id", StatsReporter.requestId);
           	 		report.put("create_time", StatsReporter.createTime);
           	 		// The real-time fields are sent as constant zero values and an empty block
           	 		// list in this report.
           	 		report.put("real_v_res", "0x0");
           	 		if(StatsReporter.hardwareDecoder)
           	 			report.put("hardware", "true");
           	 		else
           	 			report.put("hardware", "false");
           	 		report.put("first_screen_time", reporter.firstScreenTime);
           	 		report.put("gslb_duration", reporter.gslbDuration);
           	 		report.put("net_connect_duration", reporter.netConnectDuration);
           	 		report.put("parse_stream_duration", reporter.parseStreamDuration);
           	 		report.put("receive_fiirst_pkt_duration", reporter.receiveFirstPktDuration);
           	 		report.put("first_pic_render_duration", reporter.firstPicRenderDuration);
           	 		report.put("connectStats", Integer.toString(status));
           	 		report.put("print_time", Long.toString(printTime));
           	 		report.put("userLatitude", userLatitude);
           	 		report.put("userLongitude", userLongitude);
           	 		report.put("real_v_fps", Long.toString(0L));
           	 		report.put("real_p_v_fps", Integer.toString(0));
           	 		report.put("real_v_kbps", Integer.toString(0));
           	 		report.put("real_a_kbps", Integer.toString(0));
           	 		report.put("real_block_num", Integer.toString(0));
           	 		report.put("real_flush_buf_num", Integer.toString(0));
           	 		report.put("block_times", "");
           	 		// org.json escapes forward slashes as \/, so they are unescaped to keep URLs
           	 		// readable in the body.
           	 		String body = report.toString().replace("\\/", "/");
           	 		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
           	 		try
           	 		{
           	 			conn.setDoOutput(true);
           	 			conn.setDoInput(true);
           	 			conn.setRequestMethod("POST");
           	 			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
           	 			OutputStream os = conn.getOutputStream();
           	 			try
           	 			{
           	 				os.write(body.getBytes());
           	 			}
           	 			finally
           	 			{
           	 				// The stream is closed before getResponseCode so the request body is
           	 				// complete before the reply is read.
           	 				os.close();
           	 			}
           	 			int responseCode = conn.getResponseCode();
           	 			if(responseCode == 200)
           	 				Logger.i(StatsReporter.TAG, "test: in sendConnstatus finished");
           	 			else
           	 				Logger.i(StatsReporter.TAG, "test: in sendConnstatus, response: " + responseCode);
           	 		}
           	 		finally
           	 		{
           	 			conn.disconnect();
           	 		}
           	 	}
           	 	catch(IOException e)
           	 	{
           	 		Logger.e(StatsReporter.TAG, "test: in sendConnstatus, recv code is error: " + e.getMessage());
           	 	}
           	 	catch(Exception e)
           	 	{
           	 		Logger.e(StatsReporter.TAG, "test: in sendConnstatus, recv code is error2: " + e.getMessage());
           	 	}
            }
        };
        
        // Asks the engine to adjust its jitter buffer and posts itself again 1 s later until
        // released is set. startStatistics starts it only with GSLB on; cancelStatistics and
        // release remove it.
        adjustJitterRunnable = new Runnable()
        {
            @Override
            public void run()
            {
            	if(!released)
            	{
            		engine.adjustJitterBuffer();
                    MainThreadHandler.getInstance().handler.postDelayed(adjustJitterRunnable, 1000L);
            	}            		
            }
        };
        
        // Same 1 s self-rescheduling loop as adjustJitterRunnable, for the engine's buffer size.
        adjustBufferRunnable = new Runnable()
        {
            @Override
            public void run()
            {
            	if(!released)
            	{
            		engine.adjustBufferSize();
                    MainThreadHandler.getInstance().handler.postDelayed(adjustBufferRunnable, 1000L);
            	}            		
            }
        };
      
        // Each tick copies the latest statisticsBuffer snapshot into slot statsIndex: slot 0 video
        // kbps, 1 buffer renders, 2 block count, 3 audio kbps, 4 flush count, 5 fps. It keeps
        // rescheduling while sendStatistics is false and only stops once released is set.
        statsRunnable = new Runnable()
        {
            @Override
            public void run()
            {
            	if(!released)
            	{
            		if(sendStatistics)
                    {
                        statsTimes[statsIndex] = System.currentTimeMillis();
                        statsVideoKbps[statsIndex] = statisticsBuffer[0];
                        statsBufferRenders[statsIndex] = statisticsBuffer[1];
                        statsBlockNum[statsIndex] = statisticsBuffer[2];
                        statsAudioKbps[statsIndex] = statisticsBuffer[3];
                        statsFlushBufNum[statsIndex] = statisticsBuffer[4];
                        statsFps[statsIndex] = statisticsBuffer[5];
                        statsResolutions[statsIndex] = videoWidth + "x" + videoHeight;
                    	statsIndex ++;
                    	
                        // With the default 60/1, slot 59 is filled on the 60th tick, statsIndex
                        // becomes 60, the full batch is sent and the index returns to 0.
                        if(statsIndex == (statsIntervalBase / statsIntervalSec))
                        {
                            ArrayList<String> times;
                            synchronized (LivePlayer.this)
                            {
                                // blockTimes is copied and cleared under the monitor so entries
                                // added by EventHandler during the report land in the next batch.
                                times = new ArrayList<>(blockTimes);
                                blockTimes.clear();
                            }
                            StatsReporter.reportStats(statsTimes, videoWidth + "x" + videoHeight, statsBufferRenders, statsBlockNum, statsVideoKbps
                            		, statsAudioKbps, statsFlushBufNum, statsFps, times, statsResolutions, statsIndex, true);
                            statsIndex = 0;  
                        } 
                    } 
            		statisticsHandler.postDelayed(statsRunnable, statsIntervalSec * 1000);
            	}            		
            }
        };
        // Has the engine fill statisticsBuffer every second. It shares statisticsHandler with
        // statsRunnable, so a fetch and a sample never run at the same time.
        statsFetchRunnable = new Runnable()
        {
            @Override
            public void run()
            {
            	if(!released)
            	{
            		engine.getStatisticsData(statisticsBuffer);
                    statisticsHandler.postDelayed(statsFetchRunnable, 1000L);
            	}
            }
        };
        // The application context is kept so the player does not hold on to an Activity.
        this.context = context.getApplicationContext();
        Logger.i(LivePlayer.TAG, "initPlayer ");
        // The session id is the creation time in milliseconds, later sent with every statistics
        // start report.
        sessionId = Long.toString(System.currentTimeMillis());
        Context playerContext = this.context;
        (AppContext.instance = new AppContext()).context = playerContext.getApplicationContext();
        Context appContext = AppContext.instance.context;
        StorageManager storageManager = StorageManager.getInstance();
        storageManager.context = appContext;
        storageManager.storageState = StorageManager.getStorageState(appContext);
        String rootDir = null;
        if (!TextUtils.isEmpty(rootDir))
        {
            File file = new File(rootDir);
            if (!file.exists())
                file.mkdirs();
            if (file.exists() && !file.isFile())
            {
                storageManager.rootPath = rootDir;
                if (!rootDir.endsWith("/"))
                    storageManager.rootPath = rootDir + "/";
            }
        }
        // With no custom root, files go under external storage in a folder named after the
        // package, before initDirectories runs.
        if (TextUtils.isEmpty(storageManager.rootPath))
            storageManager.rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + appContext.getPackageName() + "/";
        storageManager.initDirectories();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Replaces the process-wide default uncaught-exception handler; release puts back the
        // handler kept in crashHandler.defaultHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler.UncaughtHandler(crashHandler, this.context));
        // Loads the three native libraries before the engine is created below.
        if (!nativeLibsLoaded)
        {
            NativeLibLoader.load(this.context, "nelpengine");
            NativeLibLoader.load(this.context, "nelprender");
            NativeLibLoader.load(this.context, "neliveplayer");
            nativeLibsLoaded = true;
        }
        // Events run on the constructing thread's looper when it has one, otherwise on the main
        // looper; with neither, both handlers stay null and onNativeEvent drops every event.
        Looper looper;
        if ((looper = Looper.myLooper()) != null)
        {
            eventHandler = new EventHandler(this, looper);
            bufferingHandler = new BufferingHandler(looper);
        } else
        {
            looper = Looper.getMainLooper();
            if (looper != null)
            {
                eventHandler = new EventHandler(this, looper);
                bufferingHandler = new BufferingHandler(looper);
            } else
            {
                eventHandler = null;
                bufferingHandler = null;
            }
        }
        statisticsHandler = ThreadPool.getInstance().getHandler("StatisticsHandler");
        engine = new NEMediaPlayerEngine(this);
        
        // Debuggable apps log at level 2 and all others at level 4; both PlayLogger and the engine
        // get the same level.
        int logLevel = 2;
        if((AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
        	logLevel = 4;
        playLogger = new PlayLogger(logLevel);
        engine.setLogLevel(logLevel);
        
        // The last known location is read on the Default pool thread so the constructor does not
        // wait for it.
        ThreadPool.getInstance().getHandler("Default").post(new Runnable()
        {
            @Override
            public void run()
            {
            	location = DeviceInfo.Holder.INSTANCE.getLastLocation();
            }
        });
    }

	@Override
    public final void setDisplay(SurfaceHolder surfaceholder)
    {
        // Logs only the identity hash of the holder, not its contents.
        Logger.i(LivePlayer.TAG, (new StringBuilder("setDisplay: ")).append(surfaceholder != null ? Integer.toHexString(surfaceholder.hashCode()) : "null").toString());
        // The holder is kept so keep-screen-on can be applied and so source switches can fetch its
        // current surface again; a null holder detaches the surface.
        surfaceHolder = surfaceholder;
        Surface surface = null;
        if (surfaceholder != null)
            surface = surfaceholder.getSurface();
        this.surface = surface;
        if (engine != null)
            engine.setSurface(this.surface);
        Logger.i(LivePlayer.TAG, (new StringBuilder("mSurface: ")).append(this.surface != null ? Integer.toHexString(this.surface.hashCode()) : "null").append(" mMPEngine:")
        		.append(engine != null ? Integer.toHexString(engine.hashCode()) : "null").toString());
        updateKeepScreenOn();
    }

	@Override
    public final void setSurface(Surface surface)
    {
        Logger.i(LivePlayer.TAG, (new StringBuilder("setSurface: ")).append(surface != null ? Integer.toHexString(surface.hashCode()) : "null").toString());
        // A bare Surface gives no way to keep the screen on, so the flag is ignored here; any
        // stored holder is left as it is.
        if (screenOnWhilePlaying && surface != null)
            Logger.w(LivePlayer.TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        this.surface = surface;
        engine.setSurface(surface);
        updateKeepScreenOn();
    }

	/**
	 * Returns false for a null path or a push URL. Otherwise it records the URL, expands an .idx
	 * index into its first entry, and sets the scheme, statistics and GSLB flags that prepareAsync
	 * reads.
	 */
	@Override
	public final boolean setDataSource(String s)
	throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
	{
	    boolean flag = false;
	    Logger.i(LivePlayer.TAG, "setDataSource path: " + s);
	    if(s == null)
	    {
	        Logger.e(LivePlayer.TAG, "path is null");
	    } else
	    {
	    	if(s.contains(".live.media-cdn.example") && s.startsWith("rtmp"))
	    	{
	    	    String c = s.substring(7, 8);
	    	    if(c != null && c.equals("p"))
	    	    {
	    	        Logger.e(LivePlayer.TAG, "path is push url,please use pull url");
	    	        return flag;
	    	    }
	    	}
	    	
	    	this.dataSource = s;
	        this.playUrl = s;
	                
	        if(this.dataSource.endsWith(".idx"))
	        {
	            fetchPlayInfoList(this.dataSource);
	            // fetchPlayInfoList swaps dataSource for the first entry's URL only when the index
	            // loaded, so a path still ending in .idx means no entries were found.
	            if(this.dataSource.endsWith(".idx"))
	                throw new IOException("no play info in " + s);
	        }
	        else
	        {
	            this.dataSource = s;
	        	this.playUrl = s;
	        }
	        
	        // The scheme decides whether prepareAsync runs GSLB and which timeout option
	        // setPlaybackTimeout sets. An https URL also matches the http test, and any other
	        // scheme leaves both flags as the previous source left them.
	        if(this.dataSource.startsWith("rtmp"))
	        {
	        	this.rtmpSource = true;
	        	this.httpSource = false;
	        }
	        else if(this.dataSource.startsWith("http") || this.dataSource.startsWith("https"))
	        {
	        	this.rtmpSource = false;
	        	this.httpSource = true;
	        }
	        
	        // These flags are only ever set true here; resetForNewSource and release clear them
	        // again.
	        if(this.dataSource.contains(".live.media-cdn.example") || this.dataSource.contains(".vod.media-cdn.example"))
	        	sendStatisticsLog = true;
	        
	        if(this.dataSource.contains(".live.media-cdn.example") )
	        	gslbEnabled = true;

	        if (playLogger != null)
	        {
	            PlayLogger logger = playLogger;
	            String url = this.dataSource;
	            try
	            {
	                // The URL is kept in the logger's info so release can write the play log;
	                // release skips writing when no URL was stored.
	                logger.logInfo.put("url", url);
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	
	        flag = true;
	    }
	    
	    return flag;
	}

	/**
	 * Downloads the index on MainThreadHandler into a file named by the URL hash, parses it
	 * through the engine and fills playInfoList. The calling thread waits up to 3 s on syncLock,
	 * and the download's finally block wakes it whether the download worked or not. Any result is
	 * read after the wait, so a download still running at 3 s leaves the list empty.
	 */
	private void fetchPlayInfoList(final String path)
    {
        try
        {
            // Cleared first so a failed download cannot leave definitions from an earlier source.
            playInfoList.clear();
            MainThreadHandler.getInstance().handler.post(new Runnable()
            {
            	@Override
				public void run()
				{
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream os = null;
                    try{
                    	conn = (HttpURLConnection) new URL(path).openConnection();
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5000);
						int responseCode = conn.getResponseCode();
						if (responseCode != HttpURLConnection.HTTP_OK)
						{
							Logger.e(TAG, "HttpURLConnection responseCode->" + responseCode);
							return;
						}
						
						is = conn.getInputStream();
						if (is != null)
						{
							// The storage folders are created before the file is opened.
							StorageManager.getInstance().ensureDirs();
							File file = new File(StoragePaths.getPath(StorageType.TYPE_FILE)+ UrlHasher.hash(path) + ".idx");
							os = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int count = 0;
							while ((count = is.read(buf)) != -1)
							{
								os.write(buf, 0, count);
							}
							
							os.flush();
	                        os.close();
	                        conn.disconnect();
					
	                        // The engine parses the saved file; the list is replaced as a whole so
	                        // entries are never mixed between indexes.
	                        ArrayList<PlayInfo> mPlayInfoList = engine.parsePlayInfoList(file.getAbsolutePath());
	                        playInfoList.clear();
	                        playInfoList.addAll(mPlayInfoList);
						}
                    }catch(IOException e)
                    {
                    	e.printStackTrace();
                    }finally
                    {
                    	closeQuietly(os);
                    	closeQuietly(is);
                    	if (conn != null)
                    		conn.disconnect();
		                synchronized (syncLock)
		                {
			                syncLock.notify();
		                }
	                }
				}
                
            });

            synchronized (syncLock)
            {
	            syncLock.wait(3000L);
            }

            // One NEDefinitionData is built per entry. The first entry is marked in use and its
            // URL becomes dataSource and playUrl, and the listener receives the whole list.
            if (playInfoList != null && playInfoList.size() > 0)
            {
                List definitionDataList = new ArrayList();
                for (PlayInfo info : playInfoList)
                {
                    NEDefinitionData data = new NEDefinitionData();
                    data.definitionType = NEDefinitionData.DefinitionType.typeOfValue(
                        info.getDefinitionType());
                    definitionDataList.add(data);

                    Logger.i(LivePlayer.TAG, "PlayInfo-> " + info);
                }

                ((NEDefinitionData) definitionDataList.get(0)).isUse = true;
                Logger.i(LivePlayer.TAG, "NEPlayInfo->  definitionType=" + ((NEDefinitionData) definitionDataList.get(0)).definitionType + " isUse=" +
                    ((NEDefinitionData) definitionDataList.get(0)).isUse);
                dataSource = playInfoList.get(0).getUrl();
                playUrl = dataSource;

                if (onDefinitionListener != null)
                    onDefinitionListener.onParseDefinition(definitionDataList);
            } else
            {
                Logger.e(LivePlayer.TAG, "error,the path list in document is empty. ");
            }
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
	
	@Override
    public final String getDataSource()
    {
        Logger.i(LivePlayer.TAG, "getDataSource ");
        return dataSource;
    }

    /**
     * A null argument is ignored and close failures are only logged, so the finally block can
     * close every stream.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Runs a GSLB lookup, applies the base options and tactics, starts statistics, gives the
	 * engine playUrl and begins preparing. The GSLB step blocks the caller for up to 3 s. The time
	 * up to setDataSource is stored in prepareDuration, and a 3 s timer is armed to switch to the
	 * backup URL.
	 */
	@Override
    public final void prepareAsync()
    throws IllegalStateException
    {
        Logger.i(LivePlayer.TAG, "prepareAsync");
        long prepareStartTime = System.currentTimeMillis();
        // Both flags are reset so the timers can run again and the next source release can
        // broadcast.
        released = false;
        releaseSuccessSent = false;
        // The lookup only runs for rtmp and http sources.
        if(dataSource != null && (rtmpSource || httpSource))
        {
        	String url = this.dataSource;
    		gslbResult = new NEGslbOutParam();
    		GslbRequest gslbRequest = new GslbRequest();
    		NEGslbOutParam outParam = gslbResult;
    		String hostIp = gslbHostIp;
    		gslbRequest.outParam = outParam;
    		
    	    JSONObject reqParam = new JSONObject();
            JSONObject sdkParams = GslbSdkParams.buildSdkParams(url);
            try
            {
            	reqParam.put("pullUrl", url);
            	reqParam.put("version", "v1.3.1" + "-android");
            	reqParam.put("sdkParas", sdkParams);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            // When the static initializer resolved the GSLB host, requests go straight to that IP;
            // otherwise GslbRequest.requestUrl stays as it is.
            if(hostIp != null)
            	GslbRequest.requestUrl = String.format(Locale.US, "http://%s/getpullurl", new Object[] {
                hostIp
                });
            GslbTask task = new GslbTask("POST", GslbRequest.requestUrl, reqParam.toString(), new GslbRequest.ReplyHandler(gslbRequest));
            GslbTask.Runner taskRunnable = new GslbTask.Runner(task);
            Thread thread = new Thread(taskRunnable);
            thread.start();
            try
            {
                // Waits on gslbRequest.lock for at most 3 s, then sets timedOut in every case,
                // whether a reply arrived or not.
                synchronized(gslbRequest.lock)
                {
                	Logger.d(GslbRequest.TAG, "gslb request wait");
                    gslbRequest.lock.wait(3000L);
                    gslbRequest.timedOut = true;
                    Logger.d(GslbRequest.TAG, "gslb request wait timeout: " + 3000);
                }
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            if(gslbResult != null)
            {
            	JSONArray urlsJson = null;
            	requestId = gslbResult.requestId;
            	NEGslbOutParam gslbOutParam = gslbResult;
            	// Slot 0 holds the primary URL and slot 1 the backup; urlCount tells how many
            	// entries GSLB returned.
            	urls = new String[2];
            	cdnTypes = new String[2];
            	urlResolved = new boolean[2];
            	
            	NEGslbOutParam.CND_TYPE iCndType = NEGslbOutParam.CND_TYPE.NULL;
	        	urlsJson = gslbOutParam.urlList;
	        	
	        	if(urlsJson != null)
	        	{
		        	urlCount = urlsJson.length();
		        	
		        	JSONObject json = null;
		        	for(int i = 0; i < urlCount; i++)
		        	{
		                try
		                {
		                	json = urlsJson.getJSONObject(i);
		                }
		                catch(JSONException e)
		                {
		                	e.printStackTrace();
		                }
		                // An entry that fails to parse before any entry parsed is skipped.
		                if(json == null)
		                	continue;
		                String pullUrl = json.optString("url");
		                String cdnType = json.optString("cdnType");
		                boolean resolved = json.optBoolean("resolved");
		                
		                // Only the two known cdnType strings change the type; "Unknown" counts as
		                // SERVER_AUTO only when the entry has a URL. An unrecognised string keeps
		                // the type of the previous entry, and the short code stored below follows
		                // the same value.
		                if(!TextUtils.isEmpty(pullUrl))
		                {
			                if("CNC".equals(cdnType))
			                	iCndType = NEGslbOutParam.CND_TYPE.WANGSU;
			                else if("dnion".equals(cdnType))
			                	iCndType = NEGslbOutParam.CND_TYPE.DILIAN;
			                else if("Unknown".equals(cdnType))
			                	iCndType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
		                }
		                else
		                {
		                	if("CNC".equals(cdnType))
		                		iCndType = NEGslbOutParam.CND_TYPE.WANGSU;
			                else if("dnion".equals(cdnType))
			                	iCndType = NEGslbOutParam.CND_TYPE.DILIAN;
		                }
		                
		                if(pullUrl != null)
		                	urls[i] = pullUrl;
		                
		                if(NEGslbOutParam.CND_TYPE.WANGSU.equals(iCndType))
			                cdnTypes[i] = "ws";
		                else if(NEGslbOutParam.CND_TYPE.DILIAN.equals(iCndType))
			                cdnTypes[i] = "dnlive";
		                else
			                cdnTypes[i] = "unknown";
		                // Overwritten per entry, so the tactics switch below uses the type of the
		                // last entry.
		                gslbResult.cdnType = iCndType;
		        	}
	        	}

            	// The engine is given the primary GSLB URL, while dataSource keeps the URL the
            	// caller passed.
            	if(urls[0] != null)
	                playUrl = urls[0];
	           if(cdnTypes[0] != null)
	                cdnType = cdnTypes[0];  
            }
       }
       
       long prepareEndTime = System.currentTimeMillis();
       // Covers the GSLB phase, including the full 3 s wait when no reply arrives.
       gslbDuration = (int)(prepareEndTime - prepareStartTime);
       // These base options are set again on every prepare, including source and definition
       // switches.
       setOption(OPT_CATEGORY_FORMAT, "reconnect", 1L);
       setOption(OPT_CATEGORY_PLAYER, "framedrop", 0L);
       setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", 0L);
       setOption(OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);
       setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);
      
       // No tactics from GSLB means defaults. With GSLB off, applyDownTactics only copies the log
       // settings. Otherwise CDN type NULL means defaults, and any known type applies the tactics.
       TacticsParams defaultParam = null;
       if(dataSource != null && (rtmpSource || httpSource))
       {
	       NEGslbOutParam.CND_TYPE selectcndType = gslbResult.cdnType;
	       defaultParam = gslbResult.tactics;
	       
	       if(defaultParam == null)
	       {
	    	   applyDefaultTactics();
	       }
	       else if(!gslbEnabled)
	       {
	    	   applyDownTactics(defaultParam);
	       }
	       else
	       {
		       switch(selectcndType)
		       {
		       case NULL:
		    	   applyDefaultTactics();
		    	   break;
		       case SERVER_AUTO:
		       case WANGSU:
		       case DILIAN:
		    	   applyDownTactics(defaultParam);
		    	   break;
		       default:
		    	   break;
		       }
	       }
       }
       	
       // Equivalent to sendStatisticsLog || sendLogFlag: statistics start for matching domains, or
       // when the GSLB tactics asked for logging.
       if(sendStatisticsLog || (!sendStatisticsLog && sendLogFlag))
       {
           Logger.d(LivePlayer.TAG, "set statistics log,isSendStatisticsLog->true");
           sendStatistics = true;
        
           if(sendStatistics)
           {
               if(statsReporter == null)
                   statsReporter = new StatsReporter();
               if(statsReporter != null)
               {
                   // Every sample array gets 60 slots with the default interval, matching the
                   // count that makes statsRunnable report a batch.
                   statsTimes = new long[statsIntervalBase / statsIntervalSec];
                   statsBufferRenders = new int[statsIntervalBase / statsIntervalSec];
                   statsVideoKbps = new int[statsIntervalBase / statsIntervalSec];
                   statsBlockNum = new int[statsIntervalBase / statsIntervalSec];
                   statsAudioKbps = new int[statsIntervalBase / statsIntervalSec];
                   statsFlushBufNum = new int[statsIntervalBase / statsIntervalSec];
                   statsFps = new int[statsIntervalBase / statsIntervalSec];
                   blockTimes = new ArrayList<>();
                   statsResolutions = new String[statsIntervalBase / statsIntervalSec];
                   statsIndex = 0;
                   if(statsReporter != null)
                   {
            	        String _sessionId = sessionId;
                        String _pullUrl = playUrl;
                        String _cdnType = cdnType;
                        String _requestId = requestId;
                        String _deviceId = DeviceInfo.Holder.INSTANCE.getDeviceId();
                        String _networkType = DeviceInfo.Holder.INSTANCE.getNetworkType();
                        String _isp = DeviceInfo.Holder.INSTANCE.getIsp();
                        StringBuilder randomStr = new StringBuilder();
                        DeviceInfo deviceInfo = DeviceInfo.Holder.INSTANCE;
                        // Eight calls to randomInt(9999) are joined as decimal text, giving a
                        // string of up to 32 digits for reportStart.
                        randomStr.append(Integer.toString(deviceInfo.randomInt(9999))).append(Integer.toString(deviceInfo.randomInt(9999))).append(Integer.toString(deviceInfo.randomInt(9999)));
                        randomStr.append(Integer.toString(deviceInfo.randomInt(9999))).append(Integer.toString(deviceInfo.randomInt(9999))).append(Integer.toString(deviceInfo.randomInt(9999)));
                        randomStr.append(Integer.toString(deviceInfo.randomInt(9999))).append(Integer.toString(deviceInfo.randomInt(9999)));
                    
                        StatsReporter.reportStart(_sessionId, "v1.3.1-and", _pullUrl, _cdnType, _requestId, _deviceId, _networkType, _isp, randomStr.toString(), hardwareDecoderOn);
                   } 
               }
           }
       }
       
       Logger.i(LivePlayer.TAG, (new StringBuilder("mUseDownTactics = ")).append(useDownTactics).toString());
       
       // Tactics apply only when they came from GSLB. Launch delay and buffer time are set only
       // when launch delay is below buffer time and each is within its range.
       if(useDownTactics)
       {
           if(launchDelayMin < bufferTime)
           {
        	   if(launchDelayMin >= 100 && launchDelayMin <= 10000)
        		   engine.setLaunchDelay(launchDelayMin);
        	   if(bufferTime >= 1000 && bufferTime < 20000)
        		   engine.setBufferTime(bufferTime);
           }
        
           boolean step1Ok = tacticBufMin >= 1000 && tacticBufMin <= 10000;
           boolean step2Ok = tacticBufStep >= 1000 && tacticBufStep <= 4000;
           boolean step3Ok = tacticBufMax >= 4000 && tacticBufMax <= 10000;
           boolean step5Ok = tacticBufMid >= 3000 && tacticBufMid <= 10000;
           boolean step7Ok = tacticBufHigh >= 5000 && tacticBufHigh <= 15000;
           boolean fps1Ok = tacticFrameMin >=5 && tacticFrameMin <= 50;
           boolean fps2Ok = tacticFrameLow >=5 && tacticFrameLow <= 30;
           boolean fps3Ok = tacticFrameHigh >=5 && tacticFrameHigh <= 30;
           boolean extra1Ok = (tacticOptional == 0 || (tacticOptional >= 1000 && tacticOptional <= 10000));
           boolean extra2Ok = tacticTimeMax >= 10000 && tacticTimeMax <= 60000;
           boolean extra3Ok = tacticTimeMid >= 8000 && tacticTimeMid <= 30000;
           boolean extra4Ok = tacticTimeLow >= 5000 && tacticTimeLow <= 20000;
           
           boolean stepOk = step1Ok && step2Ok && step3Ok && step5Ok && step7Ok;
           boolean fpsOk = fps1Ok && fps2Ok && fps3Ok;
           boolean extraOk = extra1Ok && extra2Ok && extra3Ok && extra4Ok;
           
           // All buffer tactics apply together or not at all: every value must be in range, and
           // bufStep < bufMax with bufStep <= bufMin <= bufMax. min 2000, step 1000, max 8000
           // passes; min 500 fails its range check.
           boolean valueDisorder = (tacticBufStep >= tacticBufMax) || (tacticBufMin < tacticBufStep) || (tacticBufMin > tacticBufMax);
           boolean orderOk = (stepOk && fpsOk && extraOk);
           if(orderOk && !valueDisorder)
           {
        	   engine.setBufferParam(tacticBufMin, tacticBufStep, tacticBufMax, tacticBufMid, tacticBufHigh, tacticFrameMin, tacticFrameLow, tacticFrameHigh
        		   , tacticOptional, tacticTimeMax, tacticTimeMid, tacticTimeLow, tacticExtra1, tacticExtra2, tacticExtra3, tacticExtra4, tacticExtra5, tacticExtra6
        		   , tacticExtra7, tacticExtra8, tacticExtra9, tacticExtra10, tacticExtra11, tacticExtra12, tacticExtra13);
           }
       }
       
       try 
       {
		   // playUrl is the GSLB primary URL when one was returned, otherwise the caller's URL.
		   engine.setDataSource(playUrl, null, null);
	   }
       catch (IOException e) 
       {
      	   e.printStackTrace();
	   }
       
       long prepareEndTime1 = System.currentTimeMillis();
       long duration = prepareEndTime1 - prepareStartTime;
       // Added later to the engine's first-screen time in message 408.
       prepareDuration = duration;
       Logger.d(LivePlayer.TAG, "prepareDuration: "+ prepareDuration);
           
        // Switch to the backup url if not prepared within 3s
        if(!prepared && !switchingUrl && gslbEnabled && urlCount > 1)
            eventHandler.postDelayed(new Runnable()
            {
                @Override
                public final void run()
                {
                    if(!prepared && !switchingUrl && gslbEnabled && urlCount > 1)
                    {
                        reset();
                        Logger.i(LivePlayer.TAG, "switchUrl");
                        StatsReporter.setCdnType(cdnTypes[1]);
                        StatsReporter.setPullUrl(urls[1]);
                        try 
                        {
							engine.setDataSource(urls[1], null, null);
						} 
                        catch (IOException e) 
						{
							e.printStackTrace();
						}
                        engine.setSurface(surface);
                        engine.prepareAsync(decryptionKey);
                        switchingUrl = true;
                    }
                }
                
            }, 3000L);

        // decryptionKey stays null unless initDecryption or setDecryptionKey set it before this
        // call.
        engine.prepareAsync(decryptionKey);
    }

    @Override
    public final void start()
    throws IllegalStateException
    {
        Logger.i(LivePlayer.TAG, "start ");
        // Marks the player as playing so keep-screen-on applies, acquiring the wake lock when one
        // is set.
        setWakeLockHeld(true);
        engine.start();
    }

    @Override
    public final void stop()
    throws IllegalStateException
    {
        Logger.i(LivePlayer.TAG, "stop ");
        setWakeLockHeld(false);
        engine.stop();
    }

    @Override
    public final void pause()
    throws IllegalStateException
    {
        Logger.i(LivePlayer.TAG, "pause ");
        setWakeLockHeld(false);
        engine.pause();
    }

    @Override
    public final void setScreenOnWhilePlaying(boolean flag)
    {
        Logger.i(LivePlayer.TAG, (new StringBuilder("setScreenOnWhilePlaying, screenOn: ")).append(flag).toString());
        // Only a change of the flag updates the holder.
        if (screenOnWhilePlaying != flag)
        {
            if (flag && surfaceHolder == null)
                Logger.w(LivePlayer.TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            screenOnWhilePlaying = flag;
            updateKeepScreenOn();
        }
    }

    /**
     * The lock is acquired or released only when its state changes. playing is recorded either
     * way, since updateKeepScreenOn reads it.
     */
    @SuppressLint("Wakelock")
    private void setWakeLockHeld(boolean playing)
    {
        if (wakeLock != null)
        {
            if (playing && !wakeLock.isHeld())
                wakeLock.acquire();
            else if (!playing && wakeLock.isHeld())
                wakeLock.release();
        }
        this.playing = playing;
        updateKeepScreenOn();
    }

    /**
     * The screen stays on only when the holder exists, keep-screen-on was requested and playback
     * is running.
     */
    private void updateKeepScreenOn()
    {
        if (surfaceHolder != null)
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && playing);
    }

    @Override
    public final int getVideoWidth()
    {
        Logger.i(LivePlayer.TAG, "getVideoWidth");
        // The getters only log a warning before prepare; the size is 0 until message 5 arrives.
        if(prepared == false)
            Logger.i(LivePlayer.TAG,"the player not prepared, please wait!");
        return videoWidth;
    }

    @Override
    public final int getVideoHeight()
    {
        Logger.i(LivePlayer.TAG, "getVideoHeight");
        if(prepared == false)
            Logger.i(LivePlayer.TAG,"the player not prepared, please wait!");
        return videoHeight;
    }

    @Override
    public final void seekTo(long seekTime)
    throws IllegalStateException
    {
        Logger.i(LivePlayer.TAG, (new StringBuilder("seek to : ")).append(seekTime).toString());
        if(prepared == false)
            Logger.i(LivePlayer.TAG,"the player not prepared, please wait!");
        engine.seekTo(seekTime);
    }

    /**
     * During a definition switch it returns the position saved before the switch, so a progress
     * bar does not jump to zero; before prepare it returns -1.
     */
    @Override
    public final long getCurrentPosition()
    {
        Logger.i(LivePlayer.TAG, "getCurrentPosition");
        long ret = -1L;
        if (switchingDefinition)
        	ret = switchPosition;
        else if (prepared == false)
        {
        	Logger.i(LivePlayer.TAG, "the player not prepared, please wait!");
        }
        else if (prepared)
        	ret = engine.getCurrentPosition();
        return ret;
    }

    /**
     * Returns -1 until the stream is prepared.
     */
    @Override
    public final long getDuration()
    {
        Logger.d(LivePlayer.TAG, "getDuration");
        long ret = -1L;
        if(prepared == false)
        {
        	Logger.i(LivePlayer.TAG,"the player not prepared, please wait!");
        }
        else if (prepared)
        {
        	ret = engine.getDuration();
        	Logger.i(LivePlayer.TAG, (new StringBuilder("media duration : ")).append(ret).toString());
        }
        
        return ret;
    }

    /**
     * Returns -1 until the stream is prepared.
     */
    @Override
    public final long getPlayableDuration()
    {
        Logger.i(LivePlayer.TAG, "getPlayableDuration");
        long ret = -1L;
        if(prepared == false)
        {
        	Logger.i(LivePlayer.TAG,"the player not prepared, please wait!");
        }
        else if (prepared)
        	ret = engine.getPlayableDuration();
        return ret;
    }

    /**
     * released is set first so every timer loop stops rescheduling. Statistics are flushed, and
     * every pending task on MainThreadHandler is removed, including the adjust loops and any
     * pending connection-status report. The engine release and log close are posted to the Default
     * thread with the same 10 ms delay as flushStatistics, and run after it because they are
     * posted later.
     */
    @Override
    public final void release()
    {
        Logger.i(LivePlayer.TAG, "release player!");
        released = true;
        releasingSource = false;
        setWakeLockHeld(false);
        updateKeepScreenOn();
        DeviceInfo.Holder.INSTANCE.stopLocation();
        releaseCallbacks();
        if(sendStatistics)
        	flushStatistics();
        MainThreadHandler.getInstance().handler.removeCallbacksAndMessages(null);
        ThreadPool.getInstance().getHandler("Default").postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	if (engine != null)
                {
                    engine.release();
                    engine = null;
                    Logger.i(LivePlayer.TAG, "release player,mMPEngine null!");
                }
            	if(playLogger != null)
            	{
            	    PlayLogger logger = playLogger;
            	    Logger.i("NELogUtils", " uninit: mCurrentLogFileName " + logger.currentLogFileName + "#" + logger.logEnabled);
            	    // The play log is written only when logging is enabled and setDataSource
            	    // stored a URL.
            	    if (logger.logEnabled && !"".equals(logger.logInfo.optString("url")))
            	        logger.writeLog(logger.logInfo, logger.currentLogFileName, logger.logFilePath);
            	    if (logger.logWriter != null)
            	    {
            	        LogFileWriter writer = logger.logWriter;
            	        if (writer.stream != null)
            	        {
            	            writer.stream.close();
            	            writer.stream = null;
            	        }
            	        logger.logWriter = null;
            	    }
                    playLogger = null;
                }
            }
        }, 10L);
        
        // Restores the uncaught-exception handler that was in place before the constructor
        // installed the crash handler.
        CrashHandler crashHandler = CrashHandler.getInstance();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler.defaultHandler);
        crashHandler.defaultHandler = null;
        CrashHandler.instance = null;
        wakeLock = null;
        surfaceHolder = null;
        gslbResult = null;
        context = null;
        nativeLibsLoaded = false;
        prepared = false;
        connStatusCode = 0;
        sendStatisticsLog = false;
        gslbEnabled = false;
        switchingUrl = false;
        urlCount = 1;
    }

    /**
     * Resets the engine and drops every pending EventHandler message and delayed task, including
     * the 5 s down-switch and the 3 s backup timer. prepared is not cleared here;
     * resetForNewSource does that.
     */
    @Override
    public final void reset()
    {
        Logger.i(LivePlayer.TAG,"reset");
        setWakeLockHeld(false);
        if (engine != null)
            engine.reset();
        eventHandler.removeCallbacksAndMessages(null);
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public final void setVolume(float volume)
    {
        Logger.i(LivePlayer.TAG, (new StringBuilder("set volume : ")).append(volume).toString());
        engine.setVolume(volume);
    }


    /**
     * Codec info is read as "mode,type"; with one field the stream type is an empty string, and
     * with no info those fields are left unset.
     */
    @Override
    public final NEMediaInfo getMediaInfo()
    {
        Logger.i(LivePlayer.TAG, "getMediaInfo");
        NEMediaInfo nemediainfo = new NEMediaInfo();
        nemediainfo.mMediaPlayerName = "NELivePlayer";
        String arr[] = null;
        String s = engine.getVideoCodecInfo();
        if (!TextUtils.isEmpty(s))
        {
            arr = s.split(",");
            int length = arr.length;
            if (length >= 2)
            {
                nemediainfo.mVideoDecoderMode = arr[0];
                nemediainfo.mVideoStreamType = arr[1];
            } else
            {
                if (length > 0)
                {
                    nemediainfo.mVideoDecoderMode = arr[0];
                    nemediainfo.mVideoStreamType = "";
                }
            }
        }
        String s1 = engine.getAudioCodecInfo();
        if (!TextUtils.isEmpty(s1))
        {
            arr = s1.split(",");
            int length = arr.length;
            if (length >= 2)
            {
                nemediainfo.mAudioDecoderMode = arr[0];
                nemediainfo.mAudioStreamType = arr[1];
            } else
            {
                if (length > 0)
                {
                    nemediainfo.mAudioDecoderMode = arr[0];
                    nemediainfo.mAudioStreamType = "";
                }
            }
        }
        return nemediainfo;
    }

    /**
     * Has an empty body, so teardown only happens through release.
     */
    @Override
    protected final void finalize()
    throws Throwable
    {
    }

    private void setOption(int category, String name, long value)
    {
        engine.setOption(category, name, value);
    }

    /**
     * Throws IllegalStateException when native code passes no live player. A CancelCheck reporting
     * cancelled makes it return true at once. Only what 65536 is handled: it requires a
     * non-negative segment_index, puts the next URL under "url" and returns true. Without a
     * UrlProvider, or for any other request, it returns false.
     */
    protected static boolean onNativeInvoke(Object weakThiz, int what, Bundle arg)
    {
        LivePlayer player = null;
        Logger.i(LivePlayer.TAG, String.format(Locale.US, "onNativeInvoke, what -> %d", new Object[] {
        Integer.valueOf(what)
        }));
        if (weakThiz == null || !(weakThiz instanceof WeakReference))
            throw new IllegalStateException("<null weakThiz>.onNativeInvoke()");
        player = (LivePlayer) ((WeakReference) weakThiz).get();
        if (player == null)
            throw new IllegalStateException("<null weakPlayer>.onNativeInvoke()");
        if (player.cancelCheck != null && player.cancelCheck.isCancelled())
            return true;
        switch (what)
        {
        default:
            return false;

        case 65536:
            if (player.urlProvider != null)
            {
                int segmentIndex = arg.getInt("segment_index", -1);
                if (segmentIndex < 0)
                    throw new InvalidParameterException("onNativeInvoke(invalid segment index)");
                String newUrl = player.urlProvider.nextUrl();
                if (newUrl == null)
                    throw new RuntimeException(new IOException("onNativeInvoke() = <NULL newUrl>"));
                arg.putString("url", newUrl);
            }
            else
            {
            	return false;
            }
            
            return true;
        }
    }

    @Override
    public final void releaseCallbacks()
    {
        // Also drops the codec selector, frame filters and definition callback, which the base
        // class does not hold.
        super.releaseCallbacks();
        codecSelector = null;
        videoFrameFilter = null;
        audioFrameFilter = null;
        definitionCallback = null;
    }

    /**
     * Returns null when the reference is missing or cleared. Otherwise it uses the player's own
     * selector, or DefaultCodecSelector when none is set.
     */
    protected static String onNativeSelectCodec(Object weakThiz, String mimeType, int profile, int level)
    {
        LivePlayer player = null;
        String codecName = null;
        if (weakThiz != null && (weakThiz instanceof WeakReference))
        {
            player = (LivePlayer) ((WeakReference) weakThiz).get();
            if (player == null)
                return null;
            CodecSelector codecSelector;
            if (player.codecSelector != null)
            	codecSelector = player.codecSelector;
            else
            	codecSelector = DefaultCodecSelector.INSTANCE;
            
            codecName = codecSelector.selectCodec(mimeType, profile, level);
        }
        return codecName;
    }

    @Override
    public final void setBufferStrategy(int type)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setBufferStrategy: ")).append(type).toString());
        engine.setBufferStrategy(type);
    }

    /**
     * The flag is kept so switchContentUrl and switchDefinitionInternal can set the mediacodec
     * option again after resetting the engine.
     */
    @Override
    public final void setHardwareDecoder(boolean flag)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setHardwareDecoder: ")).append(flag).toString());
        if(flag)
        {
            setOption(OPT_CATEGORY_PLAYER, "mediacodec", 1L);
            hardwareDecoderOn = true;
        } 
        else
        {
            setOption(OPT_CATEGORY_PLAYER, "mediacodec", 0L);
            hardwareDecoderOn = false;
        }
    }

    @Override
    public final void setShouldAutoplay(boolean flag)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setShouldAutoplay: ")).append(flag).toString());
        // Sets the engine's start-on-prepared option; true is passed as 1 and false as 0.
        setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", flag ? 1L : 0L);
    }

    @Override
    public final void setAutoSwitchDefinition(boolean flag)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setAutoSwitchDefinition: ")).append(flag).toString());
        autoSwitchDefinition = flag;
    }

    @Override
    public final void setMute(boolean flag)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setMute: ")).append(flag).toString());
        engine.setMute(flag);
    }

    @Override
    public final boolean getSnapshot(Bitmap bitmap)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("getSnapshot: ")).append(bitmap != null ? Integer.toHexString(bitmap.hashCode()) : "null").toString());
        return engine.getSnapshot(bitmap);
    }

    @Override
    public final String getVersion()
    {
    	Logger.i(LivePlayer.TAG, "getVersion,VERSION: v1.3.1");
        return "v1.3.1";
    }

    @Override
    public final void setPlaybackSpeed(float playbackSpeed)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setPlaybackSpeed: ")).append(playbackSpeed).toString());
        // Speeds outside 0.5 to 2.0 fall back to normal speed, so 3.0 becomes 1.0.
        if(playbackSpeed < 0.5F || playbackSpeed > 2.0F)
            playbackSpeed = 1.0F;
        engine.setPlaybackSpeed(playbackSpeed);
    }

    @Override
    public final void setPlaybackTimeout(long playbackTimeout)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setPlaybackTimeout: ")).append(playbackTimeout).toString());
        // Values of 0 or less are ignored. The value is multiplied by 1000, so 10 becomes 10000,
        // and goes to rw_timeout for rtmp or timeout for http. Because it relies on the scheme
        // flags, it has to be called after setDataSource.
        if(playbackTimeout > 0L)
        {
            playbackTimeout *= 1000L;
            if(rtmpSource) 
                setOption(OPT_CATEGORY_FORMAT, "rw_timeout", playbackTimeout);
            else if(httpSource)
                setOption(OPT_CATEGORY_FORMAT, "timeout", playbackTimeout);
        }
    }

    /**
     * Null params are ignored. With GSLB on, every tactic value is copied and useDownTactics is
     * enabled; with it off, only the log configuration and the send-log flag are taken. playLogger
     * must still exist, so this cannot run after release.
     */
    private void applyDownTactics(TacticsParams params)
    {
        if(params != null)
        {
            if(gslbEnabled)
            {                
                launchDelayMin = params.launchDelay;
                bufferTime = params.bufferTime;
                tacticBufMin = params.bufMin;
                tacticBufStep = params.bufStep;
                tacticBufMax = params.bufMax;
                tacticBufMid = params.bufMid;
                tacticBufHigh = params.bufHigh;
                tacticFrameMin = params.frameMin;
                tacticFrameLow = params.frameLow;
                tacticFrameHigh = params.frameHigh;
                tacticOptional = params.optional;
                tacticTimeMax = params.timeMax;
                tacticTimeMid = params.timeMid;
                tacticTimeLow = params.timeLow;
                tacticExtra1 = params.extra1;
                tacticExtra2 = params.extra2;
                tacticExtra3 = params.extra3;
                tacticExtra4 = params.extra4;
                tacticExtra5 = params.extra5;
                tacticExtra6 = params.extra6;
                tacticExtra7 = params.extra7;
                tacticExtra8 = params.extra8;
                tacticExtra9 = params.extra9;
                tacticExtra10 = params.extra10;
                tacticExtra11 = params.extra11;
                tacticExtra12 = params.extra12;
                tacticExtra13 = params.extra13;
                playLogger.setConfig(params.logConfig);
                sendLogFlag = params.sendLog;
                useDownTactics = true;
            }
            else
            {
                playLogger.setConfig(params.logConfig);
                sendLogFlag = params.sendLog;
                useDownTactics = false;
            }
            Logger.i(LivePlayer.TAG, "DownTactics finished!");
        }
    }

    private void applyDefaultTactics()
    {
        // Keeps the engine's own buffer settings by leaving useDownTactics off.
        useDownTactics = false;
        Logger.e(LivePlayer.TAG, "DownTactics error!");
    }

    private void startStatistics()
    {
        Logger.d(LivePlayer.TAG, "start statistics thread");
        // A fresh 8-slot buffer is used for each prepared stream. The fetch is posted at once and
        // the first sample 1 s later, so the first sample sees filled values.
        statisticsBuffer = new int[8];
        if (sendStatistics)
        {
            statisticsHandler.post(statsFetchRunnable);
            statisticsHandler.postDelayed(statsRunnable, 1000L);
        }
        if (gslbEnabled)
        {
            MainThreadHandler.getInstance().handler.post(adjustJitterRunnable);
            MainThreadHandler.getInstance().handler.post(adjustBufferRunnable);
        }
    }

    private void cancelStatistics()
    {
        Logger.i(LivePlayer.TAG, "cancel statistics");
        // Removes everything pending on statisticsHandler, both the fetch and the sample loops.
        if (sendStatistics)
            statisticsHandler.removeCallbacksAndMessages(null);
        if (gslbEnabled)
        {
            MainThreadHandler.getInstance().handler.removeCallbacks(adjustJitterRunnable);
            MainThreadHandler.getInstance().handler.removeCallbacks(adjustBufferRunnable);
        }
    }

    /**
     * Stops sampling, then 10 ms later reports a partial batch when more than one sample exists.
     * It passes statsIndex - 1 as the count with the final flag false, so statsIndex 5 reports 4
     * samples.
     */
    private void flushStatistics()
    {
    	statisticsHandler.removeCallbacksAndMessages(null);
        ThreadPool.getInstance().getHandler("Default").postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	if(statsIndex > 1)
            	{
            		ArrayList<String> times;
            		synchronized (LivePlayer.this)
            		{
            			times = new ArrayList<>(blockTimes);
            			blockTimes.clear();
            		}
            		StatsReporter.reportStats(statsTimes, videoWidth + "x" + videoHeight, statsBufferRenders, statsBlockNum, statsVideoKbps
            			, statsAudioKbps, statsFlushBufNum, statsFps, times, statsResolutions, statsIndex - 1, false);  
            		statsIndex = 0;
            	}
            }
        }, 10L);        
    }
    
    /**
     * Runs in the background, then passes an integer result to the listener on the main thread. A
     * token missing any of time, nonce, algo, checksum, tag or expire gives 4, and an expired
     * token gives 5. A derived key gives checkKey's result, with 7 and 8 reported as 3. Error code
     * 727 gives 4, and anything else gives 6. The derived key is kept for the next prepareAsync,
     * and checkKey uses playUrl, so setDataSource must come first.
     */
    @Override
    public final void initDecryption(final String s, final String s1, final String s2, final String s3, final NELivePlayer.OnDecryptionListener listener)
    {
    	Logger.i(LivePlayer.TAG, "initDecryption");
    	new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object aobj[])
            {
               int nRet = -1;
               tokenDecryptor = new TokenDecryptor();
               
               if(tokenDecryptor != null)
               {
            	   TokenDecryptor decryptor = tokenDecryptor;
            	   decryptor.transferToken = s;
            	   decryptor.time = decryptor.getParam("time=");
            	   if(decryptor.time != null)
            	   {
            		   decryptor.nonce = decryptor.getParam("nonce=");
            		   if(decryptor.nonce != null)
            		   {
            			   decryptor.algo = decryptor.getParam("algo=");
            			   if(decryptor.algo != null)
            			   {
            				   decryptor.checksum = decryptor.getParam("checksum=");
            				   if(decryptor.checksum != null)
            				   {
            					   decryptor.tag = decryptor.getParam("tag=");
            					   if(decryptor.tag != null)
            					   {
            						   decryptor.expire = decryptor.getParam("expire=");
            						   if(decryptor.expire != null)
            							   nRet = 0;
            					   }
            				   }
            			   }
            		   }
            	   }
            	   if(nRet < 0)
                   {
                       Logger.e(LivePlayer.TAG, "the input transferToken is invalid, please check and try again!");
                       return "4";
                   }
                   decryptionKey = tokenDecryptor.decryptKey(s1, s2, s3);
                   
                   if(tokenDecryptor.expired)
                   {
                       return "5";
                   }
                   
                   if(decryptionKey != null)
                   {
                	   nRet = tokenDecryptor.checkKey(playUrl, decryptionKey);
                	   Logger.e(LivePlayer.TAG, "result = " + nRet);
                	   return String.valueOf(nRet == 7 || nRet == 8 ? 3 : nRet);
                   }
                   if(tokenDecryptor.errorCode == 727)
                   {
                       return "4";
                   }
                   Logger.e(LivePlayer.TAG, "key is null, please check the input parameters!");
               }
               
               return "6";
            }

            @Override
            protected void onPostExecute(Object obj)
            {
                String s = (String)obj;
                listener.onDecryption(Integer.parseInt(s));
            }

            @Override
            protected void onProgressUpdate(Object aobj[])
            {
                Integer ainteger[] = (Integer[])aobj;
                Logger.e(LivePlayer.TAG, (new StringBuilder("progress: ")).append(ainteger[0]).toString());
            }

        }.execute(new String[] {s});
    }

    /**
     * The key and its length are stored immediately for the next prepareAsync, and the engine gets
     * the length. The key is then checked against playUrl in the background, with results 7 and 8
     * reported as 3.
     */
    @Override
    public final void setDecryptionKey(final byte[] key, final int nKeyLen, final NELivePlayer.OnDecryptionListener listener)
    {    
    	// Appending a byte array logs its identity, not the key bytes.
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setDecryptionKey: ")).append(key).append(" , ").append(nKeyLen).toString());
        decryptionKey = key;
        decryptionKeyLen = nKeyLen;
        engine.setFlvKeyLen(nKeyLen);
        
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object aobj[])
            {
            	String s = "";
                tokenDecryptor = new TokenDecryptor();
                int nRet;
                if(tokenDecryptor != null)
                {
                	nRet = tokenDecryptor.checkKey(playUrl, key);
                	Logger.d(TAG, "result = " + nRet);
                	if(nRet == 7 || nRet == 8)
                		nRet = 3;
               
                    s = String.valueOf(nRet);
                }
                else
                {
                	s = "6";
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object obj)
            {
                String s = (String)obj;
                listener.onDecryption(Integer.parseInt(s));
            }

            @Override
            protected void onProgressUpdate(Object aobj[])
            {
                Integer ainteger[] = (Integer[])aobj;
                Logger.d(LivePlayer.TAG, (new StringBuilder("progress: ")).append(ainteger[0]).toString());
            }

        }.execute(new String[0]);
    }
	
    /**
     * Closes a buffering notice already sent to listeners with a 702, so the old stream's 701 is
     * matched. releasingSource suppresses the broadcast in onSourceReleased during the switch.
     * After resetting, it attaches the holder's current surface, sets the decoder option again,
     * then runs setDataSource and prepareAsync. It returns -1 when setDataSource throws, such as
     * for an .idx with no entries, and 0 otherwise.
     */
    @Override
    public final int switchContentUrl(String url)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("switchContentUrl,url:")).append(url).toString());
        
        if(bufferingSignaled)
        {
        	Logger.i(LivePlayer.TAG, "switchContentUrl:send buffering end msg");
            notifyInfo(702, 0);
            bufferingSignaled = false;
        }
        
        releasingSource = true;
        reset();
        resetForNewSource();
        Logger.i(LivePlayer.TAG, "switchUrl");
        
        Surface surface = null;
        if (surfaceHolder != null)
            surface = surfaceHolder.getSurface();
        engine.setSurface(surface);
        
        if(hardwareDecoderOn)
            setOption(OPT_CATEGORY_PLAYER, "mediacodec", 1L);
        try 
        {
			setDataSource(url);
		} 
        catch (IOException e) 
		{
			e.printStackTrace();
			return -1;
		}
        prepareAsync();
        return 0;
    }
    
    @Override
    public final void switchDefinition(NEDefinitionData.DefinitionType definition, NECallback<Void> callback)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("switchDefinition, definition:")).append(definition).toString());
        
        // The callback is stored before switching so EventHandler can complete it on the first
        // frame, or on an error.
        definitionCallback = callback;
        switchDefinitionInternal(definition, true);
    }
    
    /**
     * Uses the first index entry whose type matches; with no match, only an explicit switch
     * reports an error. The current position is saved before reset and passed as seek-at-start, so
     * the new definition resumes there. switchingDefinition then holds until the first frame or an
     * error.
     */
    private void switchDefinitionInternal(NEDefinitionData.DefinitionType definition, boolean isNeedCallback)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("switchDefinition, definition:")).append(definition).append(" isNeedCallback:").append(isNeedCallback).toString());
        
	        String url = null;
	        for(Iterator<PlayInfo> iterator = playInfoList.iterator(); iterator.hasNext();)
	        {
	            PlayInfo info = iterator.next();
	            if(info.getDefinitionType() == definition.getValue())
	            {
	                url = info.getUrl();
	                break;
	            }
	        }
	
	        if(url == null)
	        {
	        	if(isNeedCallback)
	        		CallbackUtil.notifyError(definitionCallback);
	        	return;
	        }
	        
	        switchPosition = getCurrentPosition();
	        switchingDefinition = true;
	        reset();
	        resetForNewSource();
	        Logger.d(LivePlayer.TAG, "switchDefinition switchUrl");
	        
	        Surface surface = null;
	        if (surfaceHolder != null)
	            surface = surfaceHolder.getSurface();
	        engine.setSurface(surface);
	        
	        setOption(OPT_CATEGORY_PLAYER, "seek-at-start", switchPosition);
	        if(hardwareDecoderOn)
	            setOption(OPT_CATEGORY_PLAYER, "mediacodec", 1L);
	        try 
	        {
	        	setDataSource(url);
	        } 
	        catch (IOException e) 
	        {
                e.printStackTrace();
                if(isNeedCallback && definitionCallback !=null)
	        	   definitionCallback.onException(e);
	        	
	        	switchingDefinition = false;
	        }
	        prepareAsync();
	    }

    private void resetForNewSource()
    {
    	Logger.i(LivePlayer.TAG, "resetPlayer");
    	
    	// Statistics are flushed before sendStatistics is cleared, so the last partial batch of
    	// the old source is still reported.
    	if(sendStatistics)
    		flushStatistics();
    	
        videoWidth = 0;
        videoHeight = 0;
        // Clearing prepared lets the new source's prepare, error and backup-URL handling start
        // fresh.
        prepared = false;
        connStatusCode = 0;
        sendStatisticsLog = false;
        sendStatistics = false;
        gslbEnabled = false;
        switchingUrl = false;
        urlCount = 1;
    }
    
    /**
     * The listener is stored for any format, but only YUV420 registers the engine callback (format
     * 0); other formats return -1.
     */
    @Override
    public final int setOnVideoFrameFilterListener(NELivePlayer.NEVideoFormat videoFormat, NELivePlayer.OnVideoFrameFilterListener listener)
    {
    	Logger.i(LivePlayer.TAG, (new StringBuilder("setOnVideoFrameFilterListener:")).append(videoFormat).append("#").append(listener).toString());
        videoFrameFilter = listener;
        videoRawData = new NELivePlayer.NEVideoRawData();
        return videoFormat == NELivePlayer.NEVideoFormat.NELP_YUV420 ? engine.registerGetVideoRawDataCB(0) : -1;
    }
    
    @Override
    public final void onVideoFrame(byte[] data, int width, int height)
    {
    	// One NEVideoRawData object is refilled for every frame, so a listener that keeps it sees
    	// later frames' values.
    	if(videoRawData != null && videoFrameFilter != null)
    	{
    		videoRawData.usrData = data;
    		videoRawData.width = width;
    	    videoRawData.height = height;
    		videoFrameFilter.onVideoFrameFilter(videoRawData);
    	}
    }
    
	@Override
	public final int setOnAudioFrameFilterListener(NELivePlayer.OnAudioFrameFilterListener listener)
	{
		Logger.i(LivePlayer.TAG, (new StringBuilder("setOnAudioFrameFilterListener:")).append(listener).toString());
		// Audio frames are registered without a format choice; the engine's return value is passed
		// back to the caller.
		audioFrameFilter = listener;
		audioRawData = new NELivePlayer.NEAudioRawData();
		return engine.registerGetAudioRawDataCB();
	}
	
	@Override
	public final void onAudioFrame(byte[] data, int sample_rate, int channels, int data_size)
	{
		// As with video, one NEAudioRawData object is reused for every audio frame.
		if(audioRawData != null && audioFrameFilter != null)
		{
			audioRawData.usrData = data;
			audioRawData.sample_rate = sample_rate;
			audioRawData.channels = channels;
			audioRawData.data_size = data_size;
			audioFrameFilter.onAudioFrameFilter(audioRawData);
		}
	}
	/**
	 * Makes the release broadcast alternate; prepareAsync and the constructor reset it to false.
	 */
	private boolean releaseSuccessSent ;
	
	/**
	 * Nothing happens while a content switch is releasing the source. Otherwise the first notice
	 * broadcasts a package-scoped action and sets releaseSuccessSent, and the next notice only
	 * clears it. So three releases in a row give a broadcast, then none, then a broadcast.
	 */
	@Override
    public final void onSourceReleased()
    {
    	Logger.i(LivePlayer.TAG, "release source success!!!");
    	
    	if(!releasingSource)
    	{
    		if(!releaseSuccessSent)
    		{
    			if (AppContext.getContext() == null)
    			{
    				Logger.e(LivePlayer.TAG, "context is null!");
    			}
    			else
		        	{
		        		try
		        		{
		        			AppContext.getContext().sendBroadcast(new Intent
			        		  (AppContext.getContext().getPackageName()+
		            		   ".ACTION.RECEIVE_NELP_RELEASE_SUCCESS_NOTIFICATION"));
		        		}
		        		catch(Exception e)
		        		{
		        			Logger.e(LivePlayer.TAG, "send release source success notification failed: "+e.getMessage());
		        		}
		        	}	
    			releaseSuccessSent = true;
    		}
    		else
    		{
    			releaseSuccessSent = false;
    		}
    	}
    }
	
	@Override
	public final boolean isPlaying()
	{
		Logger.i(LivePlayer.TAG, "isPlaying");
		// Reports false once release has cleared the engine instead of failing.
		return engine == null ? false : engine.isPlay();
	}
	
	/**
	 * Category ids passed to setOption for format, codec, scaler and player options.
	 */
	private final int OPT_CATEGORY_FORMAT;
	private final int OPT_CATEGORY_CODEC;
	private final int OPT_CATEGORY_SWS;
	private final int OPT_CATEGORY_PLAYER;
	
	private final int FOURCC_YV12;
	private final int FOURCC_RV16;
	private final int FOURCC_RV32;
	 
	private final int MSG_DISPLAY_SIZE;
	private final int INFO_FIRST_AUDIO_RENDERED;
	private final int CODE_10003;
	
	private final int CODE_20001;
	private final int CODE_20002;
	private final int CODE_20003;
	private final int CODE_20004;
	
	private final int CODE_0;
	private final int CODE_1;
	private final int CODE_2;
	private final int CODE_3;
	
	private final int CODE_20005;
	private final int CODE_20006;
	private final int CODE_20007;
	private final int CODE_20008;
	private final int CODE_20009;
	private final int CODE_20010;
	
	/**
	 * Replaced by a new instance on each initDecryption or setDecryptionKey call.
	 */
	private TokenDecryptor tokenDecryptor;
	
	private PowerManager.WakeLock wakeLock;
    private boolean nativeLibsLoaded;
	private boolean nativeLibsFlag;
	/**
	 * Used by the index download to wake fetchPlayInfoList once it has finished.
	 */
	private final Object syncLock;
	/**
	 * Filled on the MainThreadHandler thread and read on the event looper by the down-switch and
	 * definition switching.
	 */
	private List<PlayInfo> playInfoList;
	private int videoWidth;
	private int videoHeight;
	private boolean hardwareDecoderOn;
	boolean gslbEnabled;

	private CancelCheck cancelCheck;
	private CodecSelector codecSelector;

	private boolean rtmpSource;
	private boolean httpSource;
	
	private StatsReporter statsReporter;
	private Handler statisticsHandler;
	/**
	 * Volatile because the timer loops read it on other threads to decide whether to reschedule.
	 */
	private volatile boolean released;
	int statsIntervalSec;
	private final int statsIntervalBase;
	/**
	 * Eight ints written by the engine; statsRunnable reads slots 0 to 5.
	 */
	private int[] statisticsBuffer;
	private long statsTimes[];
	private int statsBufferRenders[];
	private int statsVideoKbps[];
	private int statsAudioKbps[];
	private int statsBlockNum[];
	private int statsFlushBufNum[];
	private int statsFps[];
	private String statsResolutions[];
	/**
	 * Guarded by this object's monitor; EventHandler adds to it, statsRunnable and flushStatistics
	 * copy and clear it.
	 */
	private ArrayList<String> blockTimes;
	/**
	 * Next free sample slot, from 0 up to the batch size of 60.
	 */
	int statsIndex;
	private boolean sendStatistics;
	/**
	 * The URL actually given to the engine; after a GSLB lookup it can differ from dataSource.
	 */
	String playUrl;
	private String requestId;
	private String cdnType;
	private boolean useDownTactics;
	private int launchDelayMin;
	private int bufferTime;
	private int tacticBufMin;
	private int tacticBufStep;
	private int tacticBufMax;
	private int tacticBufMid;
	private int tacticBufHigh;
	private int tacticFrameMin;
	private int tacticFrameLow;
	private int tacticFrameHigh;
	private int tacticOptional;
	private int tacticTimeMax;
	private int tacticTimeMid;
	private int tacticTimeLow;
	private int tacticExtra1;
	private int tacticExtra2;
	private int tacticExtra3;
	private int tacticExtra4;
	private int tacticExtra5;
	private int tacticExtra6;
	private int tacticExtra7;
	private int tacticExtra8;
	private int tacticExtra9;
	private int tacticExtra10;
	private int tacticExtra11;
	private int tacticExtra12;
	private int tacticExtra13;
	private boolean sendLogFlag;
	private int playInfoDefinitionType;
		
	private NEGslbOutParam gslbResult;
	boolean prepared;
	private  String sessionId;
	/**
	 * 0 before any report, 1 after the first frame is rendered, 2 when the stream failed before
	 * prepare.
	 */
	private int connStatusCode;
	/**
	 * Set by switchContentUrl so onSourceReleased stays silent; cleared by release.
	 */
	private boolean releasingSource;
	/**
	 * Set when a delayed 701 reached listeners, so switchContentUrl knows a 702 is still owed.
	 */
	private boolean bufferingSignaled;
	private boolean bufferingEnded;
	private boolean autoSwitchDefinition;
	private boolean sendStatisticsLog;

	private NECallback<Void> definitionCallback;
	private Location location;
	/**
	 * Index 0 is the GSLB primary URL and index 1 the backup used by the one-time switch.
	 */
	String urls[];
	String cdnTypes[];
	private boolean urlResolved[];
	private final int bufferedSourceLimit;
	/**
	 * Number of GSLB entries; the backup switch needs more than 1.
	 */
	int urlCount;
	/**
	 * Set after the one allowed switch to urls[1], so neither the error path nor the timer
	 * switches twice.
	 */
	boolean switchingUrl;
	private final byte[] bufferLock;
	/**
	 * Decides which of the 1 s report thread and the 702 handler claims the buffering notice.
	 */
	private AtomicBoolean bufferingStarted;
	/**
	 * Passed to every engine prepareAsync call; null means none was set.
	 */
	byte decryptionKey[];
	/**
	 * Position captured before a definition switch, returned by getCurrentPosition until the
	 * switch ends.
	 */
	private long switchPosition;
	private boolean switchingDefinition;
	private int decryptionKeyLen;
	
	private UrlProvider urlProvider;
	private NELivePlayer.OnVideoFrameFilterListener videoFrameFilter;
	private NELivePlayer.NEVideoRawData videoRawData;
	private NELivePlayer.OnAudioFrameFilterListener audioFrameFilter;
	private NELivePlayer.NEAudioRawData audioRawData;
	private PlayLogger playLogger;
	
	private long prepareDuration;
	private int firstScreenDuration;
	private int gslbDuration;
	private int netConnectDuration;
	private int parseStreamDuration;
	private int receiveFirstPktDuration;
	private int firstPicRenderDuration;
	Runnable sendConnStatusRunnable;
	private Runnable adjustJitterRunnable;
	private Runnable adjustBufferRunnable;
	Runnable statsRunnable;
	Runnable statsFetchRunnable;
    /**
     * Written by the static initializer's thread; it stays null until resolution finishes, or if
     * it fails, and prepareAsync then keeps the default request URL.
     */
    private static String gslbHostIp;
	
	/**
	 * Resolving off the loading thread keeps class loading from blocking on DNS.
	 */
	static 
	{
		// Resolve the GSLB host in the background
		new Thread(
				new Runnable() 
				{
					@Override
					public void run()
					{
						gslbHostIp = resolveHostAddress(GslbRequest.gslbDomain);
					}
				}
		).start();
		
	}
	
  
	public interface CodecSelector 
	{
		String selectCodec(String mime, int profile, int level);
	}
	
	/**
	 * Picks the highest-ranked decoder that lists the requested MIME type, keeping the first one
	 * found on a tie. A best rank below 600 makes it return null.
	 */
	public static final class DefaultCodecSelector implements CodecSelector
    {
        public static final DefaultCodecSelector INSTANCE = new DefaultCodecSelector();

        @Override
        @TargetApi(16)
        public final String selectCodec(String mime, int profile, int level)
        {
        	// MediaCodecList.getCodecCount and getCodecInfoAt need API 16, so older devices get
        	// null.
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
        	{
    			return null;
    		}
        	if (TextUtils.isEmpty(mime)) 
        	{
    			return null;
    		}
        		
        	Logger.i(TAG, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mime, profile, level));
    		ArrayList<CodecCandidate> candidates = new ArrayList<CodecCandidate>();
    		int codecCount = MediaCodecList.getCodecCount();
    		for (int i = 0; i < codecCount; ++i) 
    		{
    			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
    				
                Logger.d(TAG, String.format(Locale.US, "  found codec: %s", info.getName()));
    				
    			// Encoders are skipped because only decoders are wanted.
    			if (info.isEncoder()) 
    			{
    				continue;
    			}
				String[] types = info.getSupportedTypes();
				if (types == null) 
				{
					continue;
				}
					
				for (String supportedType : types) 
				{
					if (TextUtils.isEmpty(supportedType)) 
					{
						continue;
					}
						
                    Logger.d(TAG, String.format(Locale.US, "    mime: %s", supportedType));
						
					// The MIME type match ignores case.
					if (supportedType.equalsIgnoreCase(mime)) 
					{
						CodecCandidate candidate = CodecCandidate.create(info, mime);
						if (candidate != null) 
						{
							candidates.add(candidate);
	                        Logger.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", info.getName(), candidate.rank));
	                            
	    					candidate.setMime(mime);
						}
					}
				}
    		}
    			
    		if (candidates.isEmpty()) 
    		{
    			return null;
    		}
    			
    		// For ranks [400, 700, 700] the strict comparison keeps the first 700.
    		CodecCandidate candidate = candidates.get(0);
    		for (CodecCandidate c : candidates) 
    		{
    			if (c.rank > candidate.rank) 
    			{
    				candidate = c;
    			}
    		}
    			
    		if (candidate.rank < 600) 
    		{
                Logger.w(TAG, String.format(Locale.US, "unaccetable codec: %s", candidate.codecInfo.getName()));
    			return null;
    		}
            Logger.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d", candidate.codecInfo.getName(), candidate.rank));
	            
    		return candidate.codecInfo.getName();
    	}
    }
	
	/**
	 * Returns the first address InetAddress.getByName gives for the domain, or null when it cannot
	 * be resolved.
	 */
	private static String resolveHostAddress(String domain) 
	{
		String hostIp = null;
        try 
        {
        	hostIp = InetAddress.getByName(domain).getHostAddress();
		} 
        catch (UnknownHostException e) 
		{
			e.printStackTrace();
		}
        
        return hostIp;
    }
}
