// Stand-in for JiGuang analytics' purchase event (cn.jiguang.analytics.android.api.PurchaseEvent).
package cn.jiguang.analytics.android.api;

public class PurchaseEvent {
    private String goodsId, goodsName;
    private double price;
    private boolean success;
    private Currency currency;
    private int count;

    public PurchaseEvent setPurchaseGoodsid(String v) { goodsId = v; return this; }
    public PurchaseEvent setPurchaseGoodsname(String v) { goodsName = v; return this; }
    public PurchaseEvent setPurchasePrice(double v) { price = v; return this; }
    public PurchaseEvent setPurchaseSuccess(boolean v) { success = v; return this; }
    public PurchaseEvent setPurchaseCurrency(Currency v) { currency = v; return this; }
    public PurchaseEvent setPurchaseGoodsCount(int v) { count = v; return this; }

    @Override
    public String toString() {
        return "purchase " + goodsId + " " + goodsName + " x" + count + " " + price + " " + currency + (success ? " ok" : " failed");
    }
}
