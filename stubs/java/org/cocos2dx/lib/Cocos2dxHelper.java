/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only vibrate, through the Vibrator service.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Vibrator;

public class Cocos2dxHelper {
    public static void vibrate(float duration) {
        Vibrator vibrator = (Vibrator) Cocos2dxActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(Math.round(duration * 1000));
    }
}
