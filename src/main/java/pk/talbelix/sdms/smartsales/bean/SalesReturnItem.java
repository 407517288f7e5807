/*
 * Holds one product's returned quantity, returned amount and return count as plain public fields.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class SalesReturnItem implements Serializable {

    public int returnedQty;
    public double returnedAmount;
    public int returnCount;
    public String productName = "";
    public int productId;

}
