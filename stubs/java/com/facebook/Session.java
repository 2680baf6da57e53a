// Stand-in for the sign-in SDK's session, which can't be had here: opens at once, on the
// caller's thread, with no sign-in screen and no network.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class Session {

    /** Told when a session changes state. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** What to open a session with: only the callback is used here. */
    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Nothing is ever saved, so there is nothing to restore: returns null. */
    public static Session restoreSession(Context context, Object cachingStrategy,
            StatusCallback callback, Bundle bundle) {
        return null;
    }

    /** Saves nothing; accepts a null session. */
    public static void saveSession(Session session, Bundle bundle) {
    }

    /** Makes a new session, opens it (it becomes the active one) and returns it. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        Session session = new Session(activity);
        session.open(callback);
        return session;
    }

    public void openForRead(OpenRequest openRequest) {
        open(openRequest == null ? null : openRequest.callback);
    }

    /** No sign-in screen is ever started, so no result is for this session. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public SessionState getState() {
        return state;
    }

    private void open(StatusCallback callback) {
        state = SessionState.OPENED;
        setActiveSession(this);
        if (callback != null) {
            callback.call(this, state, null);
        }
    }
}
