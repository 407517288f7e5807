/*
 * A public-field record for one cheque. The date and status are kept as text, and the amount
 * defaults to 0.0.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class MyChequeItem implements Serializable {
    public String chequeNum = "";
    public String chequeDate = "";
    public double amount;
    public String bearer = "";
    public int dscId;
    public String customerName = "";
    public String chequeStatus = "";
}
