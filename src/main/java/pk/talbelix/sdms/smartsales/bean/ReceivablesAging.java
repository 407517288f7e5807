/*
 * Serializable holder for an outstanding receivables total and its four age buckets; nothing here
 * makes the buckets add up to the total.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class ReceivablesAging implements Serializable {
    public double totalOutstanding;
    public double bucket0To30;
    public double bucket31To60;
    public double bucket61To90;
    public double bucket90Plus;
}
