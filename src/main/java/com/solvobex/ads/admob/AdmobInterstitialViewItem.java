/*
 * Immutable pair of an interstitial controller and its integer priority, both fixed at
 * construction.
 */
package com.solvobex.ads.admob;

class AdmobInterstitialViewItem {
	private final AdmobInterstitialViewController m_controller;
	private final int m_priority;

	public AdmobInterstitialViewItem(
			AdmobInterstitialViewController controller, int priority) {
		m_controller = controller;
		m_priority = priority;
	}

	public AdmobInterstitialViewController getController() {
		return m_controller;
	}

	public int getPriority() {
		return m_priority;
	}

}
