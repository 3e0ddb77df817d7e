/*
 * Stand-in for the game's native side (the C++ game is not part of this project).
 * It implements every native method that the Java code declares: each callback logs its name and
 * arguments through android.util.Log under the tag "GameNative", and the cache strategy getters
 * answer the C++ enum's values in the Java enum's order.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define TAG "GameNative"

static void append_string(JNIEnv *env, char *buf, size_t size, jstring value) {
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    strncat(buf, chars ? chars : "null", size - strlen(buf) - 1);
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

static void append_text(char *buf, size_t size, const char *text) {
    strncat(buf, text, size - strlen(buf) - 1);
}

static void log_call(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, TAG);
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, d, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

#define BEGIN(name) char buf[8192] = name "("
#define STR(value) append_string(env, buf, sizeof buf, value)
#define BOOL(value) append_text(buf, sizeof buf, (value) ? "true" : "false")
#define SEP append_text(buf, sizeof buf, ", ")
#define END append_text(buf, sizeof buf, ")"); log_call(env, buf)

/* com.solvobex.ads.OneAdManager */
JNIEXPORT void JNICALL Java_com_solvobex_ads_OneAdManager_NativeOnInterstitialAdFinished(JNIEnv *env, jclass c, jstring key) {
    BEGIN("NativeOnInterstitialAdFinished"); STR(key); END;
}

JNIEXPORT void JNICALL Java_com_solvobex_ads_OneAdManager_NativeOnVideoAdBegin(JNIEnv *env, jclass c) {
    BEGIN("NativeOnVideoAdBegin"); END;
}

JNIEXPORT void JNICALL Java_com_solvobex_ads_OneAdManager_NativeOnVideoAdEnd(JNIEnv *env, jclass c) {
    BEGIN("NativeOnVideoAdEnd"); END;
}

JNIEXPORT void JNICALL Java_com_solvobex_ads_OneAdManager_NativeOnVideoAdFinished(JNIEnv *env, jclass c, jstring key, jstring rewardTag, jboolean isSkip) {
    BEGIN("NativeOnVideoAdFinished"); STR(key); SEP; STR(rewardTag); SEP; BOOL(isSkip); END;
}

/* com.solvobex.payment.OnePaymentChannelManager */
JNIEXPORT void JNICALL Java_com_solvobex_payment_OnePaymentChannelManager_NativeOnProductsInfo(JNIEnv *env, jclass c, jstring productsJson) {
    BEGIN("NativeOnProductsInfo"); STR(productsJson); END;
}

JNIEXPORT void JNICALL Java_com_solvobex_payment_OnePaymentChannelManager_NativeOnPurchaseResult(JNIEnv *env, jclass c, jstring productId, jboolean success, jstring receipt) {
    BEGIN("NativeOnPurchaseResult"); STR(productId); SEP; BOOL(success); SEP; STR(receipt); END;
}

JNIEXPORT void JNICALL Java_com_solvobex_payment_OnePaymentChannelManager_NativeOnConsumeResult(JNIEnv *env, jclass c, jstring purchaseId, jboolean success) {
    BEGIN("NativeOnConsumeResult"); STR(purchaseId); SEP; BOOL(success); END;
}

JNIEXPORT void JNICALL Java_com_solvobex_payment_OnePaymentChannelManager_NativeOnUnverifiedReceiptList(JNIEnv *env, jclass c, jstring receiptsJson) {
    BEGIN("NativeOnUnverifiedReceiptList"); STR(receiptsJson); END;
}

JNIEXPORT void JNICALL Java_com_solvobex_payment_OnePaymentChannelManager_NativeOnRestoreResult(JNIEnv *env, jclass c, jstring purchasesJson) {
    BEGIN("NativeOnRestoreResult"); STR(purchasesJson); END;
}

/* com.solvobex.ads.admob.ADMOB_CACHE_STRATEGY: the C++ enum's values */
JNIEXPORT jint JNICALL Java_com_solvobex_ads_admob_ADMOB_1CACHE_1STRATEGY_getValueOfAdmobCacheStrategySync(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solvobex_ads_admob_ADMOB_1CACHE_1STRATEGY_getValueOfAdmobCacheStrategyAsync(JNIEnv *env, jclass c) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_solvobex_ads_admob_ADMOB_1CACHE_1STRATEGY_getValueOfAdmobCacheStrategySyncUntilAllDone(JNIEnv *env, jclass c) {
    return 2;
}

JNIEXPORT jint JNICALL Java_com_solvobex_ads_admob_ADMOB_1CACHE_1STRATEGY_getValueOfAdmobCacheStrategyAsyncOnceAsWhole(JNIEnv *env, jclass c) {
    return 3;
}

JNIEXPORT jint JNICALL Java_com_solvobex_ads_admob_ADMOB_1CACHE_1STRATEGY_getValueOfAdmobCacheStrategyAsyncWithConfig(JNIEnv *env, jclass c) {
    return 4;
}
