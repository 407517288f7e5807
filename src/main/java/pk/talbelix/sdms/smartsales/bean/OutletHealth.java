/*
 * Serializable record of a customer's inactivity: identity, area, assigned employee, last order
 * date and days inactive.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class OutletHealth implements Serializable {

    public int customerId;

    public String customerName = "";

    public String customerArea = "";

    public String assignedEmployee = "";

    public String lastOrderDate = "";

    public int daysInactive;
}
