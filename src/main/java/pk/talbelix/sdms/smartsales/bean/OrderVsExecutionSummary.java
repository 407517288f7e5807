/*
 * Totals across employees and outlets for an ordered against delivered report; numbers default to
 * 0.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OrderVsExecutionSummary implements Serializable {
    public int employeeCount;
    public int outletCount;
    public int orderedQty;
    public int deliveredQty;
    public double orderedAmount;
    public double deliveredAmount;
    public double fulfillmentPercent;
}
