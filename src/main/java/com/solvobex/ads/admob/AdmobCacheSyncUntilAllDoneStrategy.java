/*
 * Loads one unit at a time, starting from the highest priority. After each success or failure it
 * moves round the ring to the next initial unit, until no unit is initial.
 */
package com.solvobex.ads.admob;

/**
 * The concrete strategy of caching ad of the interstitial Ad that all admob units (ad ids) are cached synchronously until all admob units are cached.
 * 
 * @see AdmobCacheStrategy
 */
class AdmobCacheSyncUntilAllDoneStrategy extends AdmobCacheStrategy{

	public AdmobCacheSyncUntilAllDoneStrategy(
			AdMobInterstitialViewManager theAdmobInterstitialViewManager) {
		super(theAdmobInterstitialViewManager);
	}

	@Override
	public void cache() {
		// An empty list makes visitDataItem log an index message and load nothing.
		m_admobInterstitialViewManager.visitDataItem(0, m_dataItemCacher);
	}

	@Override
	public void onAdFailedToDisplay(String unitID) {
		
	}

	@Override
	public void onAdDisplayed(String unitID) {
		// Reloads the displayed unit only when exactly one unit is initial; otherwise nothing is
		// started here.
		if(getNumberOfAdmobUnitsInStateInitial() == 1){
			m_admobInterstitialViewManager.visitDataItem(unitID, m_dataItemCacher);
		}
	}

	@Override
	public void onCacheFailed(String unitID) {
		m_admobInterstitialViewManager.visitNextInitialDataItem(unitID, m_dataItemCacher);
	}

	@Override
	public void onCacheSucceeded(String unitID) {
		if(getNumberOfAdmobUnitsInStateInitial() > 0){
			m_admobInterstitialViewManager.visitNextInitialDataItem(unitID, m_dataItemCacher);
		}
	}

	/**
	 * Counts initial units by letting a local visitor increment once for each item that
	 * visitInitialData passes to it.
	 */
	private int getNumberOfAdmobUnitsInStateInitial(){
		class NumberOfAdmobUnitsInStateInitial implements AdMobInterstitialViewManager.DataItemVisitor{
			private int m_value = 0;
			
			public int getValue(){
				return m_value;
			}
			
			@Override
			public void visitDataItem(AdmobInterstitialViewItem item) {
				m_value += 1;
			}
			
		}
		
		NumberOfAdmobUnitsInStateInitial numberOfAdmobUnitsInStateInitial = new NumberOfAdmobUnitsInStateInitial();
		m_admobInterstitialViewManager.visitInitialData(numberOfAdmobUnitsInStateInitial);
		
		return numberOfAdmobUnitsInStateInitial.getValue();
	}
}
