/*
 * One employee's ordered against delivered quantities and amounts for an order date; fields are
 * public.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OrderVsExecutionEmployee implements Serializable {
    public int employeeId;
    public String employeeName = "";
    public String orderDate = "";
    public int orderedQty;
    public int deliveredQty;
    public double orderedAmount;
    public double deliveredAmount;
    public double fulfillmentPercent;
}
