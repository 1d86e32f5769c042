package com.adsdk.admob;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.gdpr.ConsentCheckResultListener;
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback;

/**
 * GDPR同意助手接口。
 */
public interface ConsentHelper {
    /**
     * 是否需要显示GDPR对话框
     */
    boolean isConsentRequired();

    /**
     * 设置GDPR功能开关。
     */
    void setGdprEnabled(boolean enabled);

    /**
     * 显示GDPR对话框
     *
     * @param callback 在对话框关闭时回调
     */
    boolean showConsentDialog(Activity activity, boolean forceDisplay, ConsentDialogDismissCallback callback);

    /**
     * 检查GDPR
     *
     * @param listener 检查结果回调
     */
    void checkConsent(Activity activity, ConsentCheckResultListener listener);

    /**
     * 初始化
     */
    void initialize(Context context);
}
