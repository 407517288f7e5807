/*
 * Holds per-scheme totals of free quantity and cash discount given, plus the count of invoices
 * applied.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class SchemeUtilizationItem implements Serializable {

    public String schemeNo = "";
    public String schemeDescription = "";
    public int schemeId;
    public double totalFreeQtyGiven;
    public double totalCashDiscountGiven;
    public int invoicesApplied;

}
