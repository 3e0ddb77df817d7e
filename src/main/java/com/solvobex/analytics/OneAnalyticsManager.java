/*
 * Process-wide dispatcher for analytics. Trackers are added with registerAnalystics, and every
 * tracking or lifecycle call is forwarded to each one in the order it was registered. It holds no
 * state beyond that list and its single instance. Its only logic of its own is how it combines the
 * boolean results of back presses and activity results.
 */
package com.solvobex.analytics;

import android.content.Intent;
import android.os.Bundle;

import com.solvobex.onesdk.IOneLifeCycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneAnalyticsManager implements IOneLifeCycle
{
	/**
	 * Registration order is dispatch order; an empty list makes every call a no-op.
	 */
	private List<IOneAnalytics> analysticsList = new ArrayList<>();
	private static OneAnalyticsManager mInstance;

	private OneAnalyticsManager()
	{
		
	}
	
	public static OneAnalyticsManager getInstance()
	{
		// Created lazily on first access. After onDestroy clears it, the next call here builds a
		// new manager with an empty list.
		if(mInstance == null)
		{
			mInstance = new OneAnalyticsManager();
		}
		return mInstance;
	}
	
	public void registerAnalystics(IOneAnalytics analysticElem)
	{
		// There is no duplicate check, so registering the same tracker twice makes it receive
		// every call twice. A null entry throws NullPointerException when a call reaches it.
		analysticsList.add(analysticElem);
	}
	
	public void trackLogin()
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).trackLogin();
		}
	}
	
	public void trackPurchase(int amount, String itemType, String itemId, String OrderId)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).trackPurchase(amount,itemType,itemId,OrderId);
		}
	}
	
	public void trackCompletedProgression(String name, int stage)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).trackCompletedProgression(name, stage);
		}
	}
	
	public void trackStartProgression(String name, int stage)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).trackStartProgression(name, stage);
		}
	}
	
	public void trackFailProgression(String name, int stage)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).trackFailProgression(name, stage);
		}
	}
	
	public void trackError(String e)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).trackError(e);
		}
	}
	
	public void trackEvent(String eventId ,Map<String,String> eventParameters)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).trackEvent(eventId, eventParameters);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onCreate(savedInstanceState);
		}
	}

	@Override
	public void onDestroy()
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onDestroy();
		}

		// Dropping the instance means the trackers must be registered again after the next
		// getInstance.
		mInstance = null;
	}

	@Override
	public void onPause()
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onPause();
		}
	}

	@Override
	public void onResume()
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onResume();
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onNewIntent(intent);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onActivityResult(requestCode, resultCode, data);
		}
		
		// Tracker results are not combined here; this reports false whatever the trackers return.
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		boolean bRst = false;
		// There is no early exit, so every tracker sees the back press even after one has handled
		// it. Example: results false, true, false give true, and all three trackers were called.
		for(int i=0;i<analysticsList.size();i++)
		{
			if(analysticsList.get(i).onBackPressed())
			{
				bRst = true;
			}
		}
		return bRst;
	}

	@Override
	public void onStart()
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onStart();
		} 
	}

	@Override
	public void onStop()
	{
		for(int i=0;i<analysticsList.size();i++)
		{
			analysticsList.get(i).onStop();
		} 
	}
}
