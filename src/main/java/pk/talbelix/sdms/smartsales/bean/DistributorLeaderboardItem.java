/*
 * A public-field record of one distributor's leaderboard totals. Numeric fields default to 0, and
 * nothing computes fulfillmentPercent here.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class DistributorLeaderboardItem implements Serializable {
    public int distributorId;
    public String distributorName = "";
    public int employeeCount;
    public int outletCount;
    public int orderedQty;
    public int deliveredQty;
    public double orderedAmount;
    public double deliveredAmount;
    public double fulfillmentPercent;
}
