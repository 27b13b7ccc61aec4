/* Stand-in for the UC game SDK (sign-in, billing and its UI can't be had here). */
package cn.uc.gamesdk.info;

import java.util.UUID;

/** The order of a payment, made from its PaymentInfo with a new order id. */
public class OrderInfo {
	private final String orderId = UUID.randomUUID().toString();
	private final float orderAmount;

	public OrderInfo(PaymentInfo payment) {
		orderAmount = payment.amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	/**
	 * Always 0 here, whereas the SDK reports the pay way used.
	 */
	public int getPayWay() {
		return 0;
	}

	public String getPayWayName() {
		return "";
	}
}
