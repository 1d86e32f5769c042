/*
 * Holds int constants that name style resources, so Java code can refer to a style by field name
 * instead of a bare number. It has no methods, state or call order: callers read a field and pass
 * the int to whatever API takes a style id. Each value has to match the style entry it names in
 * the resources packaged with the app, or the lookup lands on the wrong style or fails.
 */
package com.prilaren.verve.adapter;

/**
 * Final, with only a private constructor, so it can be neither subclassed nor instantiated and
 * serves only as a namespace for its static fields.
 */
public final class R$style {
    /**
     * Every field is a static final int with a constant initializer, so Java copies the value into
     * each class that reads it when that class is compiled. Changing a number here does not reach
     * callers that were compiled earlier until they are rebuilt.
     */
    public static final int AppLovinExoMediaButton = 0x7f140008;
    public static final int AppLovinExoMediaButton_FastForward = 0x7f140009;
    public static final int AppLovinExoMediaButton_Next = 0x7f14000a;
    public static final int AppLovinExoMediaButton_Pause = 0x7f14000b;
    public static final int AppLovinExoMediaButton_Play = 0x7f14000c;
    public static final int AppLovinExoMediaButton_Previous = 0x7f14000d;
    public static final int AppLovinExoMediaButton_Rewind = 0x7f14000e;
    public static final int AppLovinExoMediaButton_VR = 0x7f14000f;
    /**
     * Fields are ordered by name, not by value. For example, ButtonText holds 0x7f140023 but sits
     * between Button (0x7f140011) and Button_Bottom (0x7f140012), so no id should be worked out
     * from its neighbour's position.
     */
    public static final int AppLovinExoStyledControls = 0x7f140010;
    public static final int AppLovinExoStyledControls_Button = 0x7f140011;
    public static final int AppLovinExoStyledControls_ButtonText = 0x7f140023;
    public static final int AppLovinExoStyledControls_Button_Bottom = 0x7f140012;
    public static final int AppLovinExoStyledControls_Button_Bottom_AudioTrack = 0x7f140013;
    public static final int AppLovinExoStyledControls_Button_Bottom_CC = 0x7f140014;
    public static final int AppLovinExoStyledControls_Button_Bottom_FullScreen = 0x7f140015;
    public static final int AppLovinExoStyledControls_Button_Bottom_OverflowHide = 0x7f140016;
    public static final int AppLovinExoStyledControls_Button_Bottom_OverflowShow = 0x7f140017;
    public static final int AppLovinExoStyledControls_Button_Bottom_PlaybackSpeed = 0x7f140018;
    public static final int AppLovinExoStyledControls_Button_Bottom_RepeatToggle = 0x7f140019;
    public static final int AppLovinExoStyledControls_Button_Bottom_Settings = 0x7f14001a;
    public static final int AppLovinExoStyledControls_Button_Bottom_Shuffle = 0x7f14001b;
    public static final int AppLovinExoStyledControls_Button_Bottom_VR = 0x7f14001c;
    /**
     * The Center entries continue the run from 0x7f14001d to 0x7f140022, and ButtonText takes the
     * next value, 0x7f140023, so that run and TimeBar at 0x7f140024 meet without a gap.
     */
    public static final int AppLovinExoStyledControls_Button_Center = 0x7f14001d;
    public static final int AppLovinExoStyledControls_Button_Center_FfwdWithAmount = 0x7f14001e;
    public static final int AppLovinExoStyledControls_Button_Center_Next = 0x7f14001f;
    public static final int AppLovinExoStyledControls_Button_Center_PlayPause = 0x7f140020;
    public static final int AppLovinExoStyledControls_Button_Center_Previous = 0x7f140021;
    public static final int AppLovinExoStyledControls_Button_Center_RewWithAmount = 0x7f140022;
    public static final int AppLovinExoStyledControls_TimeBar = 0x7f140024;
    public static final int AppLovinExoStyledControls_TimeText = 0x7f140025;
    public static final int AppLovinExoStyledControls_TimeText_Duration = 0x7f140026;
    public static final int AppLovinExoStyledControls_TimeText_Position = 0x7f140027;
    public static final int AppLovinExoStyledControls_TimeText_Separator = 0x7f140028;
    /**
     * The values jump here from 0x7f140028 to 0x7f140167, and again to 0x7f1401ff, so the ids are
     * not one unbroken run and only the field names are fit to refer to them.
     */
    public static final int LargeIconView = 0x7f140167;
    public static final int SmallIconView = 0x7f1401ff;
    /**
     * These ids skip values too: Info is 0x7f140231 and Line2 is 0x7f140233, with 0x7f140232
     * unused in this class. So adding 1 to one field never reliably gives another field's id.
     */
    public static final int TextAppearance_Compat_Notification = 0x7f140230;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f140231;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f140233;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f140236;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f140238;
    /**
     * This field is the only one whose name begins with Theme_, and it stands on its own between
     * the notification text entries and the Widget_ entries.
     */
    public static final int Theme_IAPTheme = 0x7f140298;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f140399;
    public static final int Widget_Compat_NotificationActionText = 0x7f14039a;
    public static final int Widget_Support_CoordinatorLayout = 0x7f1404b6;
    /**
     * From here the names keep their dotted-path form with underscores in place of dots and stay
     * sorted, while the values climb by one from 0x7f1404b9 to 0x7f1404d3.
     */
    public static final int com_applovin_creative_CreativeDebuggerActivity_ActionBar = 0x7f1404b9;
    public static final int com_applovin_creative_CreativeDebuggerActivity_ActionBar_TitleTextStyle = 0x7f1404ba;
    public static final int com_applovin_creative_CreativeDebuggerActivity_Theme = 0x7f1404bb;
    public static final int com_applovin_creative_debugger_ui_DisplayedAdActivity_ReportAdButton = 0x7f1404bc;
    /**
     * The plain and Live variants of the action bar and the theme sit next to each other with
     * consecutive ids, 0x7f1404bd and 0x7f1404be, then 0x7f1404c0 and 0x7f1404c1.
     */
    public static final int com_applovin_mediation_MaxDebuggerActivity_ActionBar = 0x7f1404bd;
    public static final int com_applovin_mediation_MaxDebuggerActivity_ActionBar_Live = 0x7f1404be;
    public static final int com_applovin_mediation_MaxDebuggerActivity_ActionBar_TitleTextStyle = 0x7f1404bf;
    public static final int com_applovin_mediation_MaxDebuggerActivity_Theme = 0x7f1404c0;
    public static final int com_applovin_mediation_MaxDebuggerActivity_Theme_Live = 0x7f1404c1;
    /**
     * The native ad view entries run unbroken from 0x7f1404c2 to 0x7f1404d3, and each size prefix
     * (ExtraSmall, Large, Small) has its own badge, body and title entry.
     */
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_AdBadgeTextView = 0x7f1404c2;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_AutoScrollingTextView = 0x7f1404c3;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_CTAButton = 0x7f1404c4;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_ExtraSmallAdBadgeTextView = 0x7f1404c5;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_ExtraSmallScrollingBodyTextView = 0x7f1404c6;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_ExtraSmallScrollingTitleTextView = 0x7f1404c7;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeAdBadgeTextView = 0x7f1404c8;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeScrollingBodyTextView = 0x7f1404c9;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeScrollingTitleTextView = 0x7f1404ca;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeVerticalBodyTextSize = 0x7f1404cb;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeVerticalTitleTextSize = 0x7f1404cc;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_ScrollingTitleTextView = 0x7f1404cd;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallAdBadgeTextView = 0x7f1404ce;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallScrollingBodyTextView = 0x7f1404cf;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallScrollingTitleTextView = 0x7f1404d0;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallVerticalBodyTextSize = 0x7f1404d1;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallVerticalTitleTextSize = 0x7f1404d2;
    public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_TitleTextStyle = 0x7f1404d3;

    /**
     * Private, so nothing can create an instance of this class; every field is reached statically.
     */
    private R$style() {
    }
}
