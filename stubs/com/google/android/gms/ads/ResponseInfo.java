/*
 * Stand-in for com.google.android.gms.ads.ResponseInfo of the Google Mobile Ads SDK: which
 * mediation adapter served an ad, and the response id.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {

    private final String mediationAdapterClassName;
    private final String responseId;

    public ResponseInfo(String mediationAdapterClassName, String responseId) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.responseId = responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }

    @Override
    public String toString() {
        return "{ \"Response ID\": \"" + responseId + "\", \"Mediation Adapter Class Name\": \""
                + mediationAdapterClassName + "\" }";
    }
}
