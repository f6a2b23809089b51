// Stand-in for the UC game SDK (not served): the order a payment event reports.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final float orderAmount;
    private final String orderId;
    private final int payWay;

    public OrderInfo(float orderAmount, String orderId, int payWay) {
        this.orderAmount = orderAmount;
        this.orderId = orderId;
        this.payWay = payWay;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayWay() {
        return payWay;
    }
}
