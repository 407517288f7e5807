/*
 * A generic ordered against delivered row with id, name and subtitle, plus a reason code and
 * current stock quantity.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OrderVsExecutionRow implements Serializable {
    public int id;
    public String name = "";
    public String subtitle = "";
    public int orderedQty;
    public int deliveredQty;
    public double orderedAmount;
    public double deliveredAmount;
    public double fulfillmentPercent;
    public String reasonCode = "";
    public int currentStockQty;
}
