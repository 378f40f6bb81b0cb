/*
 * Order fields that OrderOperator puts and retains: order_id, order_status, currency.
 */
package org.cyritra.hdc.field;

public enum OrderField implements Field {
    ORDER_ID, ORDER_STATUS, CURRENCY
}
