package com.solvobex.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * Common contract for each analytics backend; OneAnalyticsManager forwards every track and
 * lifecycle call to all registered implementations in order.
 */
public interface IOneAnalytics
{

	/**
	 * 发送登陆事件
	 */
	void trackLogin();

	/**
	 * 
	 * @param amount 购买价格数量
	 * @param itemType 购买项目的类型
	 * @param itemId 购买的项目ID,也可理解成商品ID
	 * @param OrderId 此次订单的ID
	 */
	void trackPurchase(int amount,String itemType,String itemId,String OrderId);

	/**
	 * @param name 项目名称,唯一标示
	 * @param stage 项目阶段
	 */
	void trackCompletedProgression(String name, int stage);

	/**
	 * @param name 项目名称,唯一标示
	 * @param stage 项目阶段
	 */
	void trackStartProgression(String name, int stage);

	/**
	 * @param name 项目名称,唯一标示
	 * @param stage 项目阶段
	 */
	void trackFailProgression(String name, int stage);

	/**
	 * @param e 统计Error信息
	 */
	void trackError(String e);

	/**
	 * @param eventId 自定义事件ID
	 * @param eventParameters 自定义参数
	 */
	void trackEvent(String eventId ,Map<String,String> eventParameters);

	/**
	 * 有些通道需要在AppOnCreate实现的接口,在这里实现
	 * @param savedInstanceState
	 */
	void onCreate(Bundle savedInstanceState);

	/**
	 * Must run before onCreate: backends such as TalkingData only store these values here and read
	 * them later in onCreate.
	 */
	void initAppInfo(Activity ctx,String AppId,String channelName);

	void onStop();

	void onStart();

	void onResume();

	void onPause();

	void onNewIntent(Intent intent);

	void onDestroy();

	/**
	 * Return true only if this backend consumed the back press; the manager returns true if any
	 * backend does.
	 */
	boolean onBackPressed();
	 
	/**
	 * The manager ignores this result and always returns false.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
	
}
