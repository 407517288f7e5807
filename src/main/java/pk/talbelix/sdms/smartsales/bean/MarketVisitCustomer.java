/*
 * Describes one customer stop as Serializable data: id, name, coordinates as doubles, area id and
 * area name, and a status text. Serializable lets the whole object be written out and restored as
 * one value. A field added later must also be Serializable, or marked transient, or writing the
 * object will throw.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

/**
 * A customer on a manager market visit. Travels in the MarketVisitCustomer extra.
 */
public class MarketVisitCustomer implements Serializable {
    private int customerId = 0;
    private String customerName = "";
    /**
     * Both coordinates default to 0.0, so an unset position looks like a real point rather than a
     * missing one.
     */
    private double latitude = 0;
    private double longitude = 0;
    private int areaId = 0;
    private String areaName = "";
    /**
     * Free text; this class sets no allowed values.
     */
    private String status = "";

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
