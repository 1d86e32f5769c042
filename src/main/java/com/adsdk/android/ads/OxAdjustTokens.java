/*
 * Maps revenue and LTV event names to their tracking tokens, which are filled in through Builder.
 * Each Builder setter stores one token, and build hands the builder to the private constructor.
 * The constructor logs a message for every token that is unset or zero-length, then copies all
 * eleven into a new HashMap keyed by event name. Missing tokens still get an entry holding
 * whatever the builder had, null if never set, so the map always has eleven keys and callers must
 * check values rather than keys.
 */
package com.adsdk.android.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adsdk.admob.AdLogger;

import java.util.HashMap;
import java.util.Map;

public class OxAdjustTokens {
    @NonNull
    public Map<String, String> getAdjustTokenMap() {
        return adjustTokenMap;
    }

    private final Map<String, String> adjustTokenMap;

    private OxAdjustTokens(Builder builder) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so a token never set
        // and one set to a zero-length value both log; the checks only log and never stop
        // construction.
        if (TextUtils.isEmpty(builder.top10Token)) {
            AdLogger.log("Lack of token for event:AdLTV_OneDay_Top10Percent");
        }
        if (TextUtils.isEmpty(builder.top20Token)) {
            AdLogger.log("Lack of token for event:AdLTV_OneDay_Top20Percent");
        }
        if (TextUtils.isEmpty(builder.top30Token)) {
            AdLogger.log("Lack of token for event:AdLTV_OneDay_Top30Percent");
        }
        if (TextUtils.isEmpty(builder.top40Token)) {
            AdLogger.log("Lack of token for event:AdLTV_OneDay_Top40Percent");
        }
        if (TextUtils.isEmpty(builder.top50Token)) {
            AdLogger.log("Lack of token for event:AdLTV_OneDay_Top50Percent");
        }
        if (TextUtils.isEmpty(builder.top60Token)) {
            AdLogger.log("Lack of token for event:AdLTV_OneDay_Top60Percent");
        }
        if (TextUtils.isEmpty(builder.adImpressionRevenueToken)) {
            AdLogger.log("Lack of token for event:Ad_Impression_Revenue");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenue001Token)) {
            AdLogger.log("Lack of token for event:Total_Ads_Revenue_001");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenueMToken)) {
            AdLogger.log("Lack of token for event:Total_Ads_Revenue_m");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenueNToken)) {
            AdLogger.log("Lack of token for event:Total_Ads_Revenue_n");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenueFBToken)) {
            AdLogger.log("Lack of token for event:total_ads_revenue_fb");
        }
        // Keys are the same event names used in the log lines above; values may be null, which
        // HashMap accepts.
        this.adjustTokenMap = new HashMap<>();
        this.adjustTokenMap.put("AdLTV_OneDay_Top10Percent", builder.top10Token);
        this.adjustTokenMap.put("AdLTV_OneDay_Top20Percent", builder.top20Token);
        this.adjustTokenMap.put("AdLTV_OneDay_Top30Percent", builder.top30Token);
        this.adjustTokenMap.put("AdLTV_OneDay_Top40Percent", builder.top40Token);
        this.adjustTokenMap.put("AdLTV_OneDay_Top50Percent", builder.top50Token);
        this.adjustTokenMap.put("AdLTV_OneDay_Top60Percent", builder.top60Token);
        this.adjustTokenMap.put("Ad_Impression_Revenue", builder.adImpressionRevenueToken);
        this.adjustTokenMap.put("Total_Ads_Revenue_001", builder.totalAdsRevenue001Token);
        // This key is all lowercase while the others are capitalized, so lookups must match its
        // case exactly.
        this.adjustTokenMap.put("total_ads_revenue_fb", builder.totalAdsRevenueFBToken);
        this.adjustTokenMap.put("Total_Ads_Revenue_m", builder.totalAdsRevenueMToken);
        this.adjustTokenMap.put("Total_Ads_Revenue_n", builder.totalAdsRevenueNToken);
    }

    public static class Builder {

        /**
         * Each call builds a new map from the current values, so setter calls made afterwards do
         * not affect objects already built.
         */
        public OxAdjustTokens build() {
            return new OxAdjustTokens(this);
        }

        /**
         * Every token is null until its setter runs.
         */
        private String top10Token;
        private String top20Token;
        private String top30Token;
        private String top40Token;
        private String top50Token;
        private String top60Token;
        private String adImpressionRevenueToken;
        private String totalAdsRevenue001Token;
        private String totalAdsRevenueFBToken;
        private String totalAdsRevenueMToken;
        private String totalAdsRevenueNToken;

        public Builder tokenOfTop10(@NonNull String top10Token) {
            this.top10Token = top10Token;
            return this;
        }

        public Builder tokenOfTop20(@NonNull String top20Token) {
            this.top20Token = top20Token;
            return this;
        }

        public Builder tokenOfTop30(@NonNull String top30Token) {
            this.top30Token = top30Token;
            return this;
        }

        public Builder tokenOfTop40(@NonNull String top40Token) {
            this.top40Token = top40Token;
            return this;
        }

        public Builder tokenOfTop50(@NonNull String top50Token) {
            this.top50Token = top50Token;
            return this;
        }

        public Builder tokenOfTop60(@NonNull String top60Token) {
            this.top60Token = top60Token;
            return this;
        }

        public Builder tokenOfAdImpressionRevenue(@NonNull String adImpressionRevenueToken) {
            this.adImpressionRevenueToken = adImpressionRevenueToken;
            return this;
        }

        public Builder tokenOfTotalAdsRevenue001(@NonNull String totalAdsRevenue001Token) {
            this.totalAdsRevenue001Token = totalAdsRevenue001Token;
            return this;
        }

        public Builder tokenOfTotalAdsRevenueFB(@NonNull String totalAdsRevenueFBToken) {
            this.totalAdsRevenueFBToken = totalAdsRevenueFBToken;
            return this;
        }

        public Builder tokenOfTotalAdsRevenueM(@NonNull String totalAdsRevenueMToken) {
            this.totalAdsRevenueMToken = totalAdsRevenueMToken;
            return this;
        }
        public Builder tokenOfTotalAdsRevenueN(@NonNull String totalAdsRevenueNToken) {
            this.totalAdsRevenueNToken = totalAdsRevenueNToken;
            return this;
        }

    }
}
