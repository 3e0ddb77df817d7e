package com.solvobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Receives the activity's context, game view and lifecycle. No SDK is plugged into it in this
 * game, so it keeps what it is given and the lifecycle calls have nothing to reach.
 */
public class SDKWrapper {
    private static SDKWrapper mInstance = null;

    private Context mContext = null;
    private GLSurfaceView mGLSurfaceView = null;

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Keeps the context exactly as passed; a later call replaces it.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Kept only; nothing in this class reads it back.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        mGLSurfaceView = view;
    }

    /**
     * Every lifecycle method below is empty, so calling them in any order, or before init, has no
     * effect.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }
}
