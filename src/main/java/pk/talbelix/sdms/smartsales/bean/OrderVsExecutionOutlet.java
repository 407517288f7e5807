/*
 * One outlet's ordered against delivered quantities and amounts, with its area; fields are public.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OrderVsExecutionOutlet implements Serializable {
    public int customerId;
    public String customerName = "";
    public String customerArea = "";
    public int orderedQty;
    public int deliveredQty;
    public double orderedAmount;
    public double deliveredAmount;
    public double fulfillmentPercent;
}
