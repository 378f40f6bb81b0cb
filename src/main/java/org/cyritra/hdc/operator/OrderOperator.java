/*
 * Builds order events with the order id and Config's currency. start names the event orderstart,
 * and complete names it ordercomplete and adds the status. retainFields keeps the base class's
 * choice plus these three order fields.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerOrder;
import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.field.OrderField;

public class OrderOperator extends BaseEvent implements IPlayerOrder {

    private final String eventName;

    public static OrderOperator start(Context ctx, String orderId) {
        return new OrderOperator(ctx, "orderstart", orderId);
    }

    /**
     * status is the game's own payment status code.
     */
    public static OrderOperator complete(Context ctx, String orderId, int status) {
        OrderOperator order = new OrderOperator(ctx, "ordercomplete", orderId);
        // Put after construction, so only ordercomplete events carry a status.
        order.put(OrderField.ORDER_STATUS, status);
        return order;
    }

    private OrderOperator(Context ctx, String eventName, String orderId) {
        super(ctx, eventName);
        this.eventName = eventName;
        super.put(OrderField.ORDER_ID, orderId);
        super.put(OrderField.CURRENCY, Config.getCurrency());
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    protected void retainFields() {
        super.retainFields();

        // retain adds to the keys kept by earlier retain calls rather than replacing them.
        // ORDER_STATUS, never put on an orderstart event, simply stays absent.
        super.retain(OrderField.ORDER_ID, OrderField.ORDER_STATUS, OrderField.CURRENCY);
    }
}
