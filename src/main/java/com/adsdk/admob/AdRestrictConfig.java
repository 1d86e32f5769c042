/*
 * The ad restriction settings that AdRestrictManager reads from the "Ox_Restrict" JSON with Gson.
 */
package com.adsdk.admob;

public class AdRestrictConfig {
}
