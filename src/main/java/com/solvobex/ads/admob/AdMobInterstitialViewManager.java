/*
 * Holds the interstitial controllers in a list ordered by priority and forwards caching work and
 * ad events to one cache strategy object chosen at runtime. Each strategy is built with a
 * reference back to this manager and drives loading only through the visit methods. Those methods
 * walk the shared list, optionally filtered by controller state, unit id, index or ring position.
 * getController then picks the highest-priority controller that is ready. The listener must be set
 * before onAdDisplayed is called.
 */
package com.solvobex.ads.admob;

import android.util.Log;

import com.solvobex.ads.OneAdChannelNames;
import com.solvobex.ads.OneAdListener;

import java.util.ArrayList;

/**
 * The class to manage a number of AdMobInterstitialControllers.
 * 
 * @see AdmobInterstitialViewController
 */
public class AdMobInterstitialViewManager{
	/**
	 * 
	 * This class is an interface of DataItem Visitor.
	 *
	 */
	public static interface DataItemVisitor{
		public void visitDataItem(AdmobInterstitialViewItem item);
	}
	
	/**
	 * This class is an interface of DataItem Asserter.
	 *
	 */
	public static interface DataItemAsserter{
		public boolean assertDataItem(AdmobInterstitialViewItem item);
	}
	
	private static final String TAG = "adchannel_admob";
	
	/**
	 * Kept in descending priority order by insertItem; getController and every visit method rely
	 * on that order.
	 */
	private ArrayList<AdmobInterstitialViewItem> m_data =
		new ArrayList<AdmobInterstitialViewItem>();
	
	private boolean m_hasAdShownWhenReady = false;
	/**
	 * -1 means no flag is set, and unsetFlag restores it.
	 */
	private int m_flag = -1;
	private OneAdListener mAdListener;
	
	/**
	 * The strategy of caching is set when initializing, so that various strategies are encapsulated.
	 * 
	 * @see AdmobCacheStrategy
	 */
	
	private AdmobCacheSynchronouslyStrategy m_syncStrategy = new AdmobCacheSynchronouslyStrategy(this);
	private AdmobCacheAsynchronouslyStrategy m_asyncStrategy = new AdmobCacheAsynchronouslyStrategy(this);
	private AdmobCacheSyncUntilAllDoneStrategy m_syncUntilAllDoneStrategy = new AdmobCacheSyncUntilAllDoneStrategy(this);
	private AdmobCacheAsyncOnceAsWholeStrategy m_asyncOnceAsWholeStrategy = new AdmobCacheAsyncOnceAsWholeStrategy(this);
	private AdmobCacheAsyncWithConfigStrategy m_asyncWithConfigStrategy = new AdmobCacheAsyncWithConfigStrategy(this);
	/**
	 * Stays on the async-with-config instance until setStrategy picks another.
	 */
	private AdmobCacheStrategy m_strategy = m_asyncWithConfigStrategy;
	
	public void insertItem(AdmobInterstitialViewController controller, int priority){
		AdmobInterstitialViewItem item = new AdmobInterstitialViewItem(controller, priority);
		// Finds the first slot whose priority is lower than the new one, so equal priorities keep
		// insertion order: inserting 3 into [5,3,3,1] stops at index 3 and gives [5,3,3,3,1].
		int i = 0;
		for(i = 0; i < m_data.size(); i += 1){
			if(m_data.get(i).getPriority() < item.getPriority()){
				break;
			}
		}
		m_data.add(i, item);
	}
	
	public AdmobInterstitialViewController getController(){
		AdmobInterstitialViewController controller;
		// Scans from highest priority down and returns the first ready controller, or null when
		// none is ready or the list is empty.
		for(int i = 0; i < m_data.size(); i += 1){
			controller = m_data.get(i).getController();
			if(controller.isReady()){
				Log.d(TAG, "admob interstitial unit [" + controller.getAdmobUnitId() + "] with" +
						" priority (" + m_data.get(i).getPriority() + ") is chosen.");
				return controller;
			}
		}
		
		return null;
	}
	
	public void setAdListener(OneAdListener listener){
		mAdListener = listener;
	}
	
	public void setHasAdShownWhenReady(){
		m_hasAdShownWhenReady = true;
	}
	
	public void unsetHasAdShownWhenReady(){
		m_hasAdShownWhenReady = false;
	}
	
	public boolean getHasAdShownWhenReady(){
		return m_hasAdShownWhenReady;
	}
	
	public int[] getUnitIdsLoaded(){
		// Returns readiness flags rather than ids: one entry per item in priority order, 1 if its
		// controller is ready and 0 otherwise.
		int[] ids = new int[m_data.size()];
		for(int i = 0; i < m_data.size(); i += 1){
			ids[i] = (m_data.get(i).getController().isReady() ? 1 : 0);
		}
		return ids;
	}
	
	public void setFlag(int theFlag){
		m_flag = theFlag;
	}
	
	public void unsetFlag(){
		m_flag = -1;
	}
	
	public int getFlag(){
		return m_flag;
	}
	
	public void setStrategy(ADMOB_CACHE_STRATEGY theStrategy){
		switch(theStrategy){
		case ADMOB_CACHE_STRATEGY_SYNC:
			Log.d(TAG, "the strategy \"ADMOB_CACHE_STRATEGY_SYNC\" is adopted.");
			m_strategy = m_syncStrategy;
			break;
		case ADMOB_CACHE_STRATEGY_ASYNC:
		// ASYNC and SYNC_UNTIL_ALL_DONE fall through to this case, so they also select the
		// async-with-config instance and log its name.
		case ADMOB_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE:
		case ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG:
			Log.d(TAG, "the strategy \"ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
			m_strategy = m_asyncWithConfigStrategy;
			break;
		case ADMOB_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE:
			Log.d(TAG, "the strategy \"ADMOB_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE\" is adopted.");
			m_strategy = m_asyncOnceAsWholeStrategy;
			break;
		// A null argument throws NullPointerException at the switch instead of reaching here; this
		// branch leaves the current strategy unchanged.
		default:
			Log.d(TAG, "incorrect strategy");
			break;
		}
	}
	
	public void cache() {
		m_strategy.cache();
	}
	
	/**
	 * The flag argument is not passed on; only the unit id reaches the strategy.
	 */
	public void onAdFailedToDisplay(String unitId, int flag) {
		m_strategy.onAdFailedToDisplay(unitId);
	}

	public void onAdDisplayed(String unitId, int flag) {
		m_strategy.onAdDisplayed(unitId);
		// Requires setAdListener to have been called first, since mAdListener is used without a
		// null check.
		mAdListener.onInterstitialAdFinished(OneAdChannelNames.AD_CHANNEL_ADMOB);
	}

	public void onCacheStarted(String unitId) {
	}

	public void onCacheSucceeded(String unitId, int costTimeMillis) {
		m_strategy.onCacheSucceeded(unitId);
	}

	public void onCacheFailed(String unitId, String error){
		m_strategy.onCacheFailed(unitId);
	}
	
	public void visitData(DataItemVisitor theVisitor){
		if(null == theVisitor){
			return;
		}
		
		for(AdmobInterstitialViewItem item : m_data){
			theVisitor.visitDataItem(item);
		}
	}
	
	/**
	 * Visits only the items the asserter accepts, in list order; a null asserter or visitor makes
	 * the call do nothing.
	 */
	public void visitData(DataItemAsserter theAsserter, DataItemVisitor theVisitor){
		if(null == theAsserter || null == theVisitor){
			return;
		}
		
		for(AdmobInterstitialViewItem item : m_data){
			if(theAsserter.assertDataItem(item)){
				theVisitor.visitDataItem(item);
			}
		}
	}
	
	public void visitInitialData(DataItemVisitor theVisitor){
		if(null == theVisitor){
			return;
		}
		
		visitData(new DataItemAsserter(){
		
			public boolean assertDataItem(AdmobInterstitialViewItem item) {
				return item.getController().isInStateInitial();
			}
		
		}, theVisitor);
	}
	
	public void visitInitialOrLoadingData(DataItemVisitor theVisitor){
		if(null == theVisitor){
			return;
		}
		
		visitData(new DataItemAsserter(){
		
			public boolean assertDataItem(AdmobInterstitialViewItem item) {
				AdmobInterstitialViewController itemController = item.getController();
				return itemController.isInStateInitial() || itemController.isInStateLoading();
			}
		
		}, theVisitor);
	}
	
	/**
	 * Visits only the first item whose controller has this unit id. admobUnitId must not be null,
	 * and an unknown id visits nothing.
	 */
	public void visitDataItem(String admobUnitId, DataItemVisitor theVisitor){
		if(null == theVisitor){
			return;
		}
		
		for(AdmobInterstitialViewItem item : m_data){
			if(admobUnitId.equals(item.getController().getAdmobUnitId())){
				theVisitor.visitDataItem(item);
				break;
			}
		}
	}
	
	public void visitDataItem(int theIndex, DataItemVisitor theVisitor){
		if(null == theVisitor){
			return;
		}
		
		if(theIndex < 0 || theIndex >= m_data.size()){
			Log.d(TAG, "the index is incorrect, check it out.");
			return;
		}
		
		theVisitor.visitDataItem(m_data.get(theIndex));
	}
	
	public void visitNextDataItem(String admobUnitId, DataItemVisitor theVisitor){
		if(null == theVisitor){
			return;
		}
		
		// Treats the list as a ring where the item after the last is the first. For three items, a
		// match at index 2 visits index 0, and with one item the match itself is visited.
		for(int i = 0; i < m_data.size(); i += 1){
			if(admobUnitId.equals(m_data.get(i).getController().getAdmobUnitId())){
				int nextIndex = i + 1;
				if(nextIndex == m_data.size()){
					nextIndex = 0;
				}
				theVisitor.visitDataItem(m_data.get(nextIndex));
				break;
			}
		}
	}
	
	/**
	 * Recurses around the ring until it finds an initial unit. If none is initial, nothing is
	 * visited.
	 */
	public void visitNextInitialDataItem(String admobUnitId, DataItemVisitor theVisitor){
		if(null == theVisitor){
			return;
		}
		
		// This pre-scan makes the recursion below end: since at least one item is initial,
		// stepping round the ring reaches it within one lap, given each unit id appears only once.
		boolean hasInitialItem = false;
		for(AdmobInterstitialViewItem item : m_data){
			if(item.getController().isInStateInitial()){
				hasInitialItem = true;
			}
		}
		if(!hasInitialItem){
			return;
		}
		
		for(int i = 0; i < m_data.size(); i += 1){
			if(admobUnitId.equals(m_data.get(i).getController().getAdmobUnitId())){
				int nextIndex = i + 1;
				if(nextIndex == m_data.size()){
					nextIndex = 0;
				}
				
				// If only the starting unit is initial, it can be visited itself: for [A,B,C] with
				// only A initial, starting at A recurses through B and C and then visits A.
				AdmobInterstitialViewItem nextItem = m_data.get(nextIndex);
				if(nextItem.getController().isInStateInitial()){
					theVisitor.visitDataItem(nextItem);
				}
				else{
					visitNextInitialDataItem(nextItem.getController().getAdmobUnitId(), theVisitor);
				}
				
				break;
			}
		}
	}
}
