/*
 * Bugly crash-report tracker: initAppInfo starts Bugly's CrashReport with the given app id, and
 * trackError posts the error text to it as a caught exception. All other tracking and lifecycle
 * methods do nothing, and the back-press and activity-result hooks report unhandled.
 */
package com.solvobex.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class OneBuglyAnalytics implements IOneAnalytics
{
	private Activity mActivity;

	public OneBuglyAnalytics()
	{
	
	}
	
	@Override
	public void trackLogin()
	{
		
	}

	@Override
	public void trackPurchase(int amount, String itemType, String itemId, String OrderId)
	{
		
	}

	@Override
	public void trackCompletedProgression(String name, int stage)
	{
		
	}

	@Override
	public void trackStartProgression(String name, int stage)
	{
		
	}

	@Override
	public void trackFailProgression(String name, int stage)
	{
		
	}

	@Override
	public void trackError(String e)
	{
		// The message is wrapped in a new Exception, so the stack trace Bugly receives points
		// here, not at the code that hit the error.
		CrashReport.postCatchedException(new Exception(e));
	}

	@Override
	public void trackEvent(String eventId, Map<String, String> eventParameters)
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
	}

	@Override
	public void onDestroy()
	{
		
	}

	@Override
	public void onPause()
	{
		
	}

	@Override
	public void onResume()
	{
		
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public void initAppInfo(Activity ctx,String AppId,String channelName)
	{
		mActivity = ctx;
		// The application context is passed instead of the activity; channelName is unused.
		CrashReport.initCrashReport(ctx.getApplicationContext(), AppId, false);

	}

	@Override
	public void onStop()
	{
		
	}

	@Override
	public void onStart()
	{
		
	}
}
