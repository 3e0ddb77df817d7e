package com.solvobex.ads.admob;

/**
 * The concrete strategy of caching ad of the interstitial Ad that all admob units (ad ids) are cached synchronously.
 * 
 * @see AdmobCacheStrategy
 */
class AdmobCacheSynchronouslyStrategy extends AdmobCacheStrategy{

	public AdmobCacheSynchronouslyStrategy(AdMobInterstitialViewManager theAdmobInterstitialViewManager) {
		super(theAdmobInterstitialViewManager);
	}

	/**
	 * Always restarts from the highest priority unit. A failure moves on to the next unit,
	 * wrapping to the first, and a success stops the chain.
	 */
	@Override
	public void cache() {
		m_admobInterstitialViewManager.visitDataItem(0, m_dataItemCacher);
	}

	@Override
	public void onAdFailedToDisplay(String unitID) {
		
	}

	@Override
	public void onAdDisplayed(String unitID) {
		cache();
	}

	@Override
	public void onCacheFailed(String unitID) {
		m_admobInterstitialViewManager.visitNextDataItem(unitID, m_dataItemCacher);
	}

	@Override
	public void onCacheSucceeded(String unitID) {
		
	}

}
