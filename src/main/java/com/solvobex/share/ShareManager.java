package com.solvobex.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Offers the system's share sheet and opens mails; initContext must run first.
 */
public class ShareManager {
    private static String TAG = "ShareManager";
    private static ShareManager mInstance = null;
    private Activity mActivity;

    public static ShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShareManager();
        }
        return mInstance;
    }

    public void initContext(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shares the picture at the path picFileName with the message, or only the message when no
     * picture is named.
     */
    public void systemShare(String picFileName, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(picFileName)) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            // The stream is a file URI built straight from the path; the receiving app must be
            // able to read that path itself.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picFileName)));
        }
        // The message goes along in both cases, so a picture share still carries its text.
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // A null title leaves the chooser's title to the system. The chooser wraps the send
        // intent, which is why Start prints it as "offering".
        start(Intent.createChooser(intent, null));
    }

    public void sendEmail(String address, String title, String body) {
        // SENDTO with a mailto URI limits the choice to mail apps; Uri.fromParts encodes the
        // address into the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(intent);
    }

    private void start(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device takes it (e.g. no mail app).
            Log.e(TAG, "Failed to start " + intent + ": " + e);
        }
    }
}
