// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
package com.yyxiaomi.entity;

public class OrderInfo {
    private String cpOrderID, goodsID, goodsName, goodsDesc, extrasParams;
    private int count;
    private double amount;

    public void setCpOrderID(String v) { cpOrderID = v; }
    public String getCpOrderID() { return cpOrderID; }
    public void setGoodsID(String v) { goodsID = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setGoodsDesc(String v) { goodsDesc = v; }
    public void setCount(int v) { count = v; }
    public void setAmount(double v) { amount = v; }
    public double getAmount() { return amount; }
    public void setExtrasParams(String v) { extrasParams = v; }
}
