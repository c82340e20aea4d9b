// Stand-in for JiGuang analytics' currency codes (cn.jiguang.analytics.android.api.Currency).
package cn.jiguang.analytics.android.api;

public enum Currency { CNY }
