package com.solvobex.onesdk;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity lifecycle that OneSDK forwards to each of its managers.
 */
public interface IOneLifeCycle {
    /**
     * Each method mirrors the activity callback of the same name.
     */
    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onNewIntent(Intent intent);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Returns true when the back press was consumed.
     */
    boolean onBackPressed();
}
