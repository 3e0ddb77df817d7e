package com.solvobex.ads.admob;

/**
 * The concrete strategy of caching ad of the interstitial Ad that all admob units (ad ids) are cached asynchronously.
 * 
 * @see AdmobCacheStrategy
 */
class AdmobCacheAsynchronouslyStrategy extends AdmobCacheStrategy{
	public AdmobCacheAsynchronouslyStrategy(AdMobInterstitialViewManager theAdmobInterstitialViewManager) {
		super(theAdmobInterstitialViewManager);
	}

	/**
	 * Visits every unit, but the cacher skips units that are not in the initial state.
	 */
	@Override
	public void cache() {
		m_admobInterstitialViewManager.visitData(m_dataItemCacher);
	}

	@Override
	public void onAdFailedToDisplay(String unitID) {
		
	}

	/**
	 * Only the unit just shown is reloaded. Failures retry at once with no delay or limit.
	 */
	@Override
	public void onAdDisplayed(String unitID) {
		m_admobInterstitialViewManager.visitDataItem(unitID, m_dataItemCacher);
	}

	@Override
	public void onCacheFailed(String unitID) {
		m_admobInterstitialViewManager.visitDataItem(unitID, m_dataItemCacher);
	}

	@Override
	public void onCacheSucceeded(String unitID) {
		
	}

}
