/*
 * Wraps one AdMob interstitial unit in a four-state machine (initial, loading, ready, showing) and
 * reports each transition to a shared AdMobInterstitialViewManager. A cache request moves the unit
 * from initial to loading and starts a load. The SDK's load callback then moves it to ready, or
 * back to initial on failure. If the manager asked for a show while this unit was loading,
 * onAdLoaded shows it at once using the manager's flag. Closing the ad returns the unit to initial
 * and reports the flag, so the next cacheInterstitial call can load again; the retry settings and
 * counter are kept here but never read by the controller itself.
 */
package com.solvobex.ads.admob;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialViewController extends AdListener {
	private static String TAG = "adchannel_admob";

	/**
	 * Declaration order matters, because getStateDescription indexes its name array by ordinal, so
	 * adding or reordering constants needs that array changed too.
	 */
	private enum AD_STATE {
		AD_STATE_INITIAL, // 初始化状态. 在这个状态下可以开始缓存.
		AD_STATE_LOADING, // 正在缓存.
		AD_STATE_READY, // 缓存成功. 可以在这个状态下试图调用showInterstitial().
		AD_STATE_SHOWING, // 正在显示.
	};

	/**
	 * Starts at INITIAL so the first cacheInterstitial call is accepted.
	 */
	private AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;

	// 展示标志, -1 表示没有待处理的展示.
	private int m_flag = -1;

	// 开始cache的时间戳.
	private long m_startCacheTimestamp = 0;

	/**
	 * Stored only for callers to read through getDelayToNextCache; the controller never waits on
	 * it itself.
	 */
	private final int m_delayToNextCache; // 到下一次缓存的时间间隔.
	private final int m_tryCacheTimes; // 尝试缓存的次数.
	/**
	 * Changed only through the increase and reset methods; nothing here compares it with
	 * m_tryCacheTimes.
	 */
	private int m_currentTryCacheTimes = 0; // 当前尝试的次数.

	private InterstitialAd m_interstitial = null;
	private String m_admobUnitId = null;

	// 通知队列管理器.
	private AdMobInterstitialViewManager m_admobInterstitialViewManager = null;

	/**
	 * Creates the SDK interstitial on the given context and registers this object as its listener,
	 * so all load, open and close callbacks arrive on the methods below. The manager must be
	 * non-null, since every cache and display event is forwarded to it.
	 */
	public AdmobInterstitialViewController(Context applicationContext,
			String admobUnitId, int delayToNextCache, int tryCacheTimes,
			AdMobInterstitialViewManager admobInterstitialViewManager) {
		m_admobUnitId = admobUnitId;
		m_delayToNextCache = delayToNextCache;
		m_tryCacheTimes = tryCacheTimes;
		m_admobInterstitialViewManager = admobInterstitialViewManager;

		// 创建并配置插页广告.
		m_interstitial = new InterstitialAd(applicationContext);
		m_interstitial.setAdUnitId(admobUnitId);
		m_interstitial.setAdListener(this);

	}

	public boolean isInStateInitial() {
		return m_adState == AD_STATE.AD_STATE_INITIAL;
	}

	public boolean isInStateLoading() {
		return m_adState == AD_STATE.AD_STATE_LOADING;
	}

	/**
	 * Needs both the SDK's own loaded flag and the READY state, so a loaded ad that is already
	 * SHOWING reports false.
	 */
	public boolean isReady() {
		boolean ret = false;
		if (m_interstitial != null && m_interstitial.isLoaded()
				&& m_adState == AD_STATE.AD_STATE_READY) {
			ret = true;
		}

		Log.d(TAG, "admob unit [" + m_admobUnitId + "] is "
				+ (ret ? "" : "not ") + "ready.");
		return ret;
	}

	// 开始缓存.
	public void cacheInterstitial() {
		Log.d(TAG, "[" + m_admobUnitId + "] cacheInterstitial in the state "
				+ getStateDescription());

		// Calls in LOADING, READY or SHOWING are ignored, so repeated cache requests never start a
		// second load for the same unit.
		if (m_adState != AD_STATE.AD_STATE_INITIAL) {
			return;
		}

		// Set before loadAd because onAdLoaded drops any result unless the state is LOADING.
		m_adState = AD_STATE.AD_STATE_LOADING;

		// 开始缓存时间戳.
		m_startCacheTimestamp = System.currentTimeMillis();

		AdRequest adRequest = new AdRequest.Builder().build();
		m_interstitial.loadAd(adRequest);

		m_admobInterstitialViewManager.onCacheStarted(m_admobUnitId);
	}

	// 展示插屏广告.
	public void showInterstitial(int flag) {
		Log.d(TAG, "[" + m_admobUnitId + "] showInterstitial with Flag ("
				+ flag + ") in the state " + getStateDescription());

		// 这里不判断m_adState是否等于READY状态.
		m_adState = AD_STATE.AD_STATE_SHOWING;

		// Kept so that onAdClosed can hand it back to the manager through doAfterAdDisplayed; a
		// value of -1 makes the close do nothing.
		m_flag = flag;

		m_interstitial.show();
	}

	// 插屏缓存成功回调函数.
	@Override
	public void onAdLoaded() {
		Log.d(TAG, "["
				+ m_admobUnitId
				+ "] the callback indicating that the interstitial has been cached is called in the state "
				+ getStateDescription());

		// Load results that arrive outside LOADING are dropped, which keeps a SHOWING unit from
		// being flipped back to READY.
		if (m_adState != AD_STATE.AD_STATE_LOADING) {
			return;
		}

		// 切换状态到缓存成功.
		m_adState = AD_STATE.AD_STATE_READY;

		// 计算缓存成功耗时.
		int costTimeMillis = (int) (System.currentTimeMillis() - m_startCacheTimestamp);
		// 清空开始缓存时间戳.
		m_startCacheTimestamp = 0;

		// 通知队列管理器.
		m_admobInterstitialViewManager.onCacheSucceeded(m_admobUnitId,
				costTimeMillis);

		// 检查队列管理器是否在调用showInterstitial()时发现插屏在缓存中，并请求在缓存完成后立即显示.
		if (m_admobInterstitialViewManager.getHasAdShownWhenReady()) {
			// Clears the manager's pending-show request and takes its flag before showing, so the
			// close of this ad reports that flag.
			m_admobInterstitialViewManager.unsetHasAdShownWhenReady();
			m_flag = m_admobInterstitialViewManager.getFlag();
			m_admobInterstitialViewManager.unsetFlag();

			Log.d(TAG, "[" + m_admobUnitId + "] Ad is shown when it's ready.");

			// 设置为显示状态.
			m_adState = AD_STATE.AD_STATE_SHOWING;
			m_interstitial.show();
		}
	}

	// 插屏缓存失败回调函数.
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Possible values are:
		// ERROR_CODE_INTERNAL_ERROR
		// ERROR_CODE_INVALID_REQUEST
		// ERROR_CODE_NETWORK_ERROR
		// ERROR_CODE_NO_FILL
		String[] errorCodeName = { "ERROR_CODE_INTERNAL_ERROR",
				"ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR",
				"ERROR_CODE_NO_FILL" };

		// The SDK error code is turned into a name by array index, so 3 gives ERROR_CODE_NO_FILL
		// and any code outside 0 to 3 logs as unknown error.
		Log.d(TAG,
				"["
						+ m_admobUnitId
						+ "] the callback indicating that the interstitial has failed to cache is called with the error "
						+ (errorCode >= 0 && errorCode < errorCodeName.length
								? errorCodeName[errorCode] : "unknown error")
						+ " in the state "
						+ getStateDescription());

		// 切换为初始化状态.
		m_adState = AD_STATE.AD_STATE_INITIAL;

		// 清空开始缓存时间戳.
		m_startCacheTimestamp = 0;

		String errMsg;

		// Same bounds check as the log, so the manager gets the same name; the state is already
		// INITIAL, so a cacheInterstitial call from the manager's handler is accepted.
		if (errorCode >= 0 && errorCode < errorCodeName.length) {
			errMsg = errorCodeName[errorCode];
		} else {
			errMsg = "unknown error";
		}

		// 通知队列管理器.
		m_admobInterstitialViewManager.onCacheFailed(m_admobUnitId, errMsg);
	}

	// 插屏点击回调函数.
	@Override
	public void onAdLeftApplication() {
		// Only logs; a click changes no state.
		Log.d(TAG, "[" + m_admobUnitId
				+ "] the callback indicating that the interstitial has been clicked");
	}

	// 插屏打开回调函数.
	@Override
	public void onAdOpened() {
		Log.d(TAG, "[" + m_admobUnitId
				+ "] the callback indicating that the interstitial has been opened");
	}

	/**
	 * Runs on close. With no pending flag it returns without touching state; otherwise it resets
	 * to INITIAL, reports the flag and clears it, in that order, so the manager is notified about
	 * a unit that can already be cached again.
	 */
	private void doAfterAdDisplayed() {
		if (m_flag == -1) {
			return;
		}

		// 请求用户使用完毕，需要切换为初始化状态以进行下一次缓存.
		m_adState = AD_STATE.AD_STATE_INITIAL;
		// 通知队列管理器.
		m_admobInterstitialViewManager.onAdDisplayed(m_admobUnitId, m_flag);
		// -1表示没有待处理的展示.
		m_flag = -1;
	}

	// 插屏关闭回调函数.
	@Override
	public void onAdClosed() {
		Log.d(TAG,
				"["
						+ m_admobUnitId
						+ "] the callback indicating that the interstitial has been dismissed is called in the state "
						+ getStateDescription());

		// 请求用户使用完毕，清理本轮标记.
		doAfterAdDisplayed();
	}

	public String getAdmobUnitId() {
		return m_admobUnitId;
	}

	/**
	 * Relies on the name array listing the states in the enum's declaration order.
	 */
	private String getStateDescription() {
		String[] stateDescription = { "AD_STATE_INITIAL", "AD_STATE_LOADING",
				"AD_STATE_READY", "AD_STATE_SHOWING" };
		return stateDescription[m_adState.ordinal()];
	}

	public int getDelayToNextCache() {
		return m_delayToNextCache;
	}

	public int getTryCacheTimes() {
		return m_tryCacheTimes;
	}

	public int getCurrentTryCacheTimes() {
		return m_currentTryCacheTimes;
	}

	public void increaseCurrentTryCacheTimes() {
		++m_currentTryCacheTimes;
	}

	public void resetCurrentTryCacheTimes() {
		m_currentTryCacheTimes = 0;
	}
}
