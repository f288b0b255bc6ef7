/*
 * Implements, as Robolectric shadows, the link between MediaSession and MediaController inside one
 * process. Sessions and controllers are kept in static tables keyed by session token, and
 * forThisTest empties those tables whenever the test application changes. Sessions store their
 * callback, handler, metadata and queue. Metadata and queue changes are posted to the main looper
 * for every controller of that token. Transport commands are posted to the session's handler, so
 * nothing is delivered until the right looper runs.
 */
package com.netease.awakening.host;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test host: what the system's media session service does, inside one process. A session receives
 * the transport commands its controllers send, on the session's handler; controllers see the
 * session's metadata and queue and are told when they change. (Robolectric alone drops the
 * commands and never tells controllers.)
 */
public final class MediaSessionHost {
    private MediaSessionHost() {
    }

    /**
     * The state kept for one token: where commands go, and the metadata and queue that controllers
     * read.
     */
    private static final class Session {
        MediaSession.Callback callback;
        Handler handler;
        MediaMetadata metadata;
        List<MediaSession.QueueItem> queue;
    }

    /**
     * Sessions keyed by token. A record is created the first time a token is looked up through
     * session().
     */
    private static final Map<MediaSession.Token, Session> SESSIONS = new HashMap<>();
    /**
     * Every controller built during the current test. controllersOf picks out the ones for a given
     * token.
     */
    private static final List<MediaController> CONTROLLERS = new ArrayList<>();

    /**
     * The application the tables belong to. A different one means a new test has started.
     */
    private static Object application;

    /** Each test has its own application: forget the sessions of the last one. */
    private static void forThisTest() {
        // Compared by identity, so a new test's application always clears the tables before they
        // are used.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            SESSIONS.clear();
            CONTROLLERS.clear();
        }
    }

    /**
     * Returns the record for the token, creating an empty one if needed, so setters and getters
     * never see null.
     */
    private static Session session(MediaSession.Token token) {
        forThisTest();
        Session session = SESSIONS.get(token);
        if (session == null) {
            session = new Session();
            SESSIONS.put(token, session);
        }
        return session;
    }

    /**
     * Controller notifications are posted rather than run inline, and arrive only when the main
     * looper runs.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Implements(MediaSession.class)
    public static class ShadowSession extends ShadowMediaSession {
        @RealObject
        MediaSession realSession;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // Calls the framework's own setCallback past this shadow, so the real session keeps
            // its callback too.
            reflector(SessionReflector.class, realSession).setCallback(callback, handler);
            Session session = session(realSession.getSessionToken());
            session.callback = callback;
            // With no handler given, commands run on the looper of the thread that set the
            // callback.
            session.handler = handler != null ? handler : new Handler(Looper.myLooper());
        }

        @Implementation
        protected void setMetadata(final MediaMetadata metadata) {
            // The metadata is stored first, so a controller built later receives it in its
            // constructor.
            session(realSession.getSessionToken()).metadata = metadata;
            for (final MediaController controller : controllersOf(realSession.getSessionToken())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ShadowMediaController shadow = shadowOf(controller);
                        // Sets the controller's metadata before notifying its callbacks, so a
                        // callback that reads getMetadata sees the new value.
                        shadow.setMetadata(metadata);
                        shadow.executeOnMetadataChanged(metadata);
                    }
                });
            }
        }

        @Implementation
        protected void setQueue(final List<MediaSession.QueueItem> queue) {
            // getQueue of any controller for this token returns this list from now on.
            session(realSession.getSessionToken()).queue = queue;
            for (final MediaController controller : controllersOf(realSession.getSessionToken())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (MediaController.Callback callback : shadowOf(controller).getCallbacks()) {
                            // Only onQueueChanged is called. The controller keeps no copy, because
                            // getQueue reads the session record.
                            callback.onQueueChanged(queue);
                        }
                    }
                });
            }
        }
    }

    /**
     * Gives direct access to the real MediaSession.setCallback, bypassing the shadow's own
     * override.
     */
    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);
    }

    /**
     * Token equality decides which controllers belong to a session. A controller built before its
     * session exists is still matched later.
     */
    private static List<MediaController> controllersOf(MediaSession.Token token) {
        List<MediaController> result = new ArrayList<>();
        for (MediaController controller : CONTROLLERS) {
            if (token.equals(controller.getSessionToken())) {
                result.add(controller);
            }
        }
        return result;
    }

    @Implements(MediaController.class)
    public static class ShadowController extends ShadowMediaController {
        @RealObject
        MediaController realController;

        @Override
        @Implementation
        protected void __constructor__(android.content.Context context, MediaSession.Token token) {
            // The controller is registered only after the framework constructor has run, so its
            // session token is already set.
            super.__constructor__(context, token);
            forThisTest();
            CONTROLLERS.add(realController);
            MediaMetadata metadata = session(token).metadata;
            if (metadata != null) {
                // A controller built after the session published metadata starts with it, without
                // a change callback.
                setMetadata(metadata);
            }
        }

        @Implementation
        protected List<MediaSession.QueueItem> getQueue() {
            // Returns null until the session sets a queue.
            return session(realController.getSessionToken()).queue;
        }
    }

    /**
     * Shadows the inner TransportControls class by name, because it is a nested class of
     * MediaController.
     */
    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class ShadowTransportControls {
        @RealObject
        Object realControls;

        /**
         * Wraps one MediaSession.Callback call, so every transport method shares the lookup and
         * posting in send().
         */
        private interface Command {
            void sendTo(MediaSession.Callback callback);
        }

        private void send(final Command command) {
            // The outer MediaController of these controls, read by reflection, gives the token of
            // the session to command.
            MediaController controller = ReflectionHelpers.getField(realControls, "this$0");
            forThisTest();
            final Session session = SESSIONS.get(controller.getSessionToken());
            // A command sent to a token with no session, or whose session has no callback yet, is
            // dropped.
            if (session != null && session.callback != null) {
                // Runs on the session's handler, matching where a real session receives commands.
                session.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        command.sendTo(session.callback);
                    }
                });
            }
        }

        @Implementation
        protected void play() {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onPlay();
                }
            });
        }

        @Implementation
        protected void pause() {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onPause();
                }
            });
        }

        @Implementation
        protected void stop() {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onStop();
                }
            });
        }

        @Implementation
        protected void seekTo(final long position) {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onSeekTo(position);
                }
            });
        }

        @Implementation
        protected void skipToNext() {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onSkipToNext();
                }
            });
        }

        @Implementation
        protected void skipToPrevious() {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onSkipToPrevious();
                }
            });
        }

        @Implementation
        protected void skipToQueueItem(final long id) {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onSkipToQueueItem(id);
                }
            });
        }

        @Implementation
        protected void playFromMediaId(final String mediaId, final Bundle extras) {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onPlayFromMediaId(mediaId, extras);
                }
            });
        }

        @Implementation
        protected void sendCustomAction(final String action, final Bundle args) {
            send(new Command() {
                public void sendTo(MediaSession.Callback callback) {
                    callback.onCustomAction(action, args);
                }
            });
        }
    }
}
