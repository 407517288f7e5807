/*
 * Holds one outlet's identity, location, area, classification ids, contact details and image
 * references as a plain serializable value object. Callers either build it empty and fill it
 * through setters, or pass the core identity and location to the six-argument constructor and set
 * the rest afterwards. The first nine fields are public, so code can read or write them directly
 * as well as through the matching accessors, while the remaining fields are reachable only through
 * accessors. No method validates or derives anything, and toString renders every field for
 * logging.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Outlet implements Serializable {
    public int outletId=0;
    public String outletName="";
    /**
     * Both coordinates default to zero, so an outlet never given a position reads as 0.0, 0.0 and
     * cannot be told apart from a real point at that coordinate by these fields alone.
     */
    public double outletLat=0.0;
    public double outletLong=0.0;
    public int outletAreaId=0;
    public String outletAreaName="";
    public String outletCustomerImage="";
    public String outletCustomerImageSync="";
    public String outletImageName="";
    private int outletClassId=0;
    private int outletCategoryId=0;
    private int outletTypeId=0;
    private String outletContact="";
    private String outletAddress="";
    private String outletCode="";
    /**
     * Stays null until setImageArrayList is called, unlike every other field here, which starts at
     * zero or an empty string; serializing an outlet whose list has elements needs each element to
     * be serializable.
     */
    private ArrayList<Image> imageArrayList;






    /**
     * Leaves every field at its declared default, including the null image list.
     */
    public Outlet() {
    }

    /**
     * Sets only the six given fields; area name, both customer image strings, the class, category
     * and type ids, contact, address, code and the image list keep their defaults.
     */
    public Outlet(int outletId, String outletName, double outletLat, double outletLong, int outletAreaId, String outletImageName) {
        this.outletId = outletId;
        this.outletName = outletName;
        this.outletLat = outletLat;
        this.outletLong = outletLong;
        this.outletAreaId = outletAreaId;
        this.outletImageName = outletImageName;
    }



    /**
     * Returns the stored list itself, so changes made through it show up in this outlet, and
     * returns null when no list was set.
     */
    public ArrayList<Image> getImageArrayList() {
        return imageArrayList;
    }

    public void setImageArrayList(ArrayList<Image> imageArrayList) {
        this.imageArrayList = imageArrayList;
    }

    public int getOutletId() {
        return outletId;
    }

    public void setOutletId(int outletId) {
        this.outletId = outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public double getOutletLat() {
        return outletLat;
    }

    public void setOutletLat(double outletLat) {
        this.outletLat = outletLat;
    }

    public double getOutletLong() {
        return outletLong;
    }

    public void setOutletLong(double outletLong) {
        this.outletLong = outletLong;
    }

    public int getOutletAreaId() {
        return outletAreaId;
    }

    public void setOutletAreaId(int outletAreaId) {
        this.outletAreaId = outletAreaId;
    }

    public String getOutletAreaName() {
        return outletAreaName;
    }

    public void setOutletAreaName(String outletAreaName) {
        this.outletAreaName = outletAreaName;
    }

    public String getOutletCustomerImage() {
        return outletCustomerImage;
    }

    public void setOutletCustomerImage(String outletCustomerImage) {
        this.outletCustomerImage = outletCustomerImage;
    }

    public String getOutletCustomerImageSync() {
        return outletCustomerImageSync;
    }

    public void setOutletCustomerImageSync(String outletCustomerImageSync) {
        this.outletCustomerImageSync = outletCustomerImageSync;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public void setOutletAddress(String outletAddress) {
        this.outletAddress = outletAddress;
    }

    public int getOutletCategoryId() {
        return outletCategoryId;
    }

    public void setOutletCategoryId(int outletCategoryId) {
        this.outletCategoryId = outletCategoryId;
    }

    public int getOutletClassId() {
        return outletClassId;
    }

    public void setOutletClassId(int outletClassId) {
        this.outletClassId = outletClassId;
    }

    public String getOutletContact() {
        return outletContact;
    }

    public void setOutletContact(String outletContact) {
        this.outletContact = outletContact;
    }

    public int getOutletTypeId() {
        return outletTypeId;
    }

    public void setOutletTypeId(int outletTypeId) {
        this.outletTypeId = outletTypeId;
    }

    public String getOutletCode() {
        return outletCode;
    }

    public void setOutletCode(String outletCode) {
        this.outletCode = outletCode;
    }

    public String getOutletImageName() {
        return outletImageName;
    }

    public void setOutletImageName(String outletImageName) {
        this.outletImageName = outletImageName;
    }

    @Override
    public String toString() {
        // The image list is printed through its own toString, which shows null when unset and
        // otherwise each element's text.
        return "Outlet{" +
                "outletId=" + outletId +
                ", outletName='" + outletName + '\'' +
                ", outletLat=" + outletLat +
                ", outletLong=" + outletLong +
                ", outletAreaId=" + outletAreaId +
                ", outletAreaName='" + outletAreaName + '\'' +
                ", outletCustomerImage='" + outletCustomerImage + '\'' +
                ", outletCustomerImageSync='" + outletCustomerImageSync + '\'' +
                ", outletImageName='" + outletImageName + '\'' +
                ", outletClassId=" + outletClassId +
                ", outletCategoryId=" + outletCategoryId +
                ", outletTypeId=" + outletTypeId +
                ", outletContact='" + outletContact + '\'' +
                ", outletAddress='" + outletAddress + '\'' +
                ", outletCode='" + outletCode + '\'' +
                ", imageArrayList=" + imageArrayList +
                '}';
    }
}
