package com.solvobex.onesdk;

/**
 * The game's side of OneSDK: runs work on the Java (main) thread or on the game's GL thread.
 */
public interface OneGameListener {
    void runOnJavaThread(Runnable runnable);

    /**
     * The other path, for work that must run on the game's GL thread.
     */
    void runOnGLThread(Runnable runnable);
}
