/*
 * Carries a pharmacy's identity, contact, address and location together with route visit details
 * and one product and gift line, as a serializable value object. Fields are public and also have
 * accessors, and a 25-argument constructor fills most of them in a fixed positional order. A
 * product list and an item quantity map sit alongside for data covering several products.
 * isValidPharma decides whether the entry holds enough to count as a usable product line, and
 * toString dumps most fields for logging.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Pharmacy implements Serializable  {
    /**
     * Unlike the numeric ids further down, the pharmacy id is text, which is why isValidPharma
     * checks it for null and blank rather than for zero.
     */
    public String pharma_id ="";
    public String pharma_name ="";
    public String pharma_type ="";
    public String pharma_phone="";
    public String pharma_contact ="";
    public String pharma_add_1 ="";
    public String pharma_add_2 ="";
    public String pharma_email ="";
    /**
     * Latitude and longitude default to 0.0, so an entry never given a position reads as 0.0, 0.0.
     */
    public double pharma_lat =0.0;
    public double pharma_lon =0.0;
    public String pharma_last_updated="";
    public String pharma_doctor_id ="";
    public String pharma_code="";
    public String routeDate ="";
    public int employeeId =0;
    public String remarks ="";
    public int route_master_id =0;
    /**
     * The product is tracked twice, prodId as text and productId as an int, and isValidPharma
     * requires both to be set: the text non-blank and the int non-zero.
     */
    public String prodId ="";
    public int templateId =0;
    /**
     * Quantity likewise exists as the int prodQuantity, which isValidPharma requires to be
     * non-zero, and as the String productQuantity, which nothing here checks or keeps in step with
     * the int.
     */
    public int prodQuantity =0;
    public int area_id=0;
    public String productQuantity ="";
    public String prodName ="";
    /**
     * Gift id, name and quantity are all text, and isValidPharma ignores them.
     */
    public String giftId ="";
    public String giftName ="";
    public String giftQuantity ="";
    public int productId=0;
    public String prodAvailable="";
    public String prodFOC="";
    /**
     * Both collections start empty rather than null, so callers can add to them on a fresh object;
     * the setters can still replace either with null.
     */
    public ArrayList<Product> productList = new ArrayList<>();
    /**
     * Maps an Integer key to an Integer quantity; toString leaves this map out.
     */
    public HashMap<Integer,Integer> itemQuantity=new HashMap<>();


    public String getProdAvailable() {
        return prodAvailable;
    }

    public void setProdAvailable(String prodAvailable) {
        this.prodAvailable = prodAvailable;
    }

    public String getProdFOC() {
        return prodFOC;
    }

    public void setProdFOC(String prodFOC) {
        this.prodFOC = prodFOC;
    }

    /**
     * Returns the live list, so additions made by the caller change this object's list directly.
     */
    public ArrayList<Product> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<Product> productList) {
        this.productList = productList;
    }


    public HashMap<Integer, Integer> getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(HashMap<Integer, Integer> itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    /**
     * Leaves every field at its default: empty strings, zeros and the two empty collections.
     */
    public Pharmacy() {
    }



    /**
     * Arguments are positional and many share a type, so swapping two String or int arguments
     * compiles but stores values in the wrong fields; pharma_doctor_id, pharma_code,
     * prodAvailable, prodFOC and both collections are not parameters and keep their defaults.
     */
    public Pharmacy(String pharma_id, String pharma_name, String pharma_type, String pharma_phone, String pharma_contact, String pharma_add_1, String pharma_add_2, String pharma_email, double pharma_lat, double pharma_lon, String pharma_last_updated, String routeDate, int employeeId, String remarks, int route_master_id, String prodId, int templateId, int prodQuantity, int area_id, String productQuantity, String prodName, String giftId, String giftName, String giftQuantity, int productId) {
        this.pharma_id = pharma_id;
        this.pharma_name = pharma_name;
        this.pharma_type = pharma_type;
        this.pharma_phone = pharma_phone;
        this.pharma_contact = pharma_contact;
        this.pharma_add_1 = pharma_add_1;
        this.pharma_add_2 = pharma_add_2;
        this.pharma_email = pharma_email;
        this.pharma_lat = pharma_lat;
        this.pharma_lon = pharma_lon;
        this.pharma_last_updated = pharma_last_updated;
        this.routeDate = routeDate;
        this.employeeId = employeeId;
        this.remarks = remarks;
        this.route_master_id = route_master_id;
        this.prodId = prodId;
        this.templateId = templateId;
        this.prodQuantity = prodQuantity;
        this.area_id = area_id;
        this.productQuantity = productQuantity;
        this.prodName = prodName;
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftQuantity = giftQuantity;
        this.productId = productId;
    }

    public String getPharma_doctor_id() {
        return pharma_doctor_id;
    }

    public void setPharma_doctor_id(String pharma_doctor_id) {
        this.pharma_doctor_id = pharma_doctor_id;
    }

    public String getPharma_code() {
        return pharma_code;
    }

    public void setPharma_code(String pharma_code) {
        this.pharma_code = pharma_code;
    }

    public String getPharma_phone() {
        return pharma_phone;
    }

    public void setPharma_phone(String pharma_phone) {
        this.pharma_phone = pharma_phone;
    }

    public String getPharma_add_2() {
        return pharma_add_2;
    }

    public void setPharma_add_2(String pharma_add_2) {
        this.pharma_add_2 = pharma_add_2;
    }

    public String getPharma_email() {
        return pharma_email;
    }

    public void setPharma_email(String pharma_email) {
        this.pharma_email = pharma_email;
    }

    public String getPharma_id() {
        return pharma_id;
    }

    public void setPharma_id(String pharma_id) {
        this.pharma_id = pharma_id;
    }

    public String getPharma_name() {
        return pharma_name;
    }

    public void setPharma_name(String pharma_name) {
        this.pharma_name = pharma_name;
    }

    public String getPharma_type() {
        return pharma_type;
    }

    public void setPharma_type(String pharma_type) {
        this.pharma_type = pharma_type;
    }

    public String getPharma_contact() {
        return pharma_contact;
    }

    public void setPharma_contact(String pharma_contact) {
        this.pharma_contact = pharma_contact;
    }

    public String getPharma_add_1() {
        return pharma_add_1;
    }

    public void setPharma_add_1(String pharma_add_1) {
        this.pharma_add_1 = pharma_add_1;
    }

    public double getPharma_lat() {
        return pharma_lat;
    }

    public void setPharma_lat(double pharma_lat) {
        this.pharma_lat = pharma_lat;
    }

    public double getPharma_lon() {
        return pharma_lon;
    }

    public void setPharma_lon(double pharma_lon) {
        this.pharma_lon = pharma_lon;
    }

    public String getPharma_last_updated() {
        return pharma_last_updated;
    }

    public void setPharma_last_updated(String pharma_last_updated) {
        this.pharma_last_updated = pharma_last_updated;
    }

    public String getRouteDate() {
        return routeDate;
    }

    public void setRouteDate(String routeDate) {
        this.routeDate = routeDate;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getRoute_master_id() {
        return route_master_id;
    }

    public void setRoute_master_id(int route_master_id) {
        this.route_master_id = route_master_id;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getProdQuantity() {
        return prodQuantity;
    }

    public void setProdQuantity(int prodQuantity) {
        this.prodQuantity = prodQuantity;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(String giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Includes pharma_code and productList but omits pharma_doctor_id, prodAvailable, prodFOC
        // and itemQuantity.
        return "Pharmacy{" +
                "pharma_id='" + pharma_id + '\'' +
                ", pharma_name='" + pharma_name + '\'' +
                ", pharma_type='" + pharma_type + '\'' +
                ", pharma_phone='" + pharma_phone + '\'' +
                ", pharma_contact='" + pharma_contact + '\'' +
                ", pharma_add_1='" + pharma_add_1 + '\'' +
                ", pharma_add_2='" + pharma_add_2 + '\'' +
                ", pharma_email='" + pharma_email + '\'' +
                ", pharma_lat=" + pharma_lat +
                ", pharma_lon=" + pharma_lon +
                ", pharma_last_updated='" + pharma_last_updated + '\'' +
                ", pharma_code='" + pharma_code + '\'' +
                ", routeDate='" + routeDate + '\'' +
                ", employeeId=" + employeeId +
                ", remarks='" + remarks + '\'' +
                ", route_master_id=" + route_master_id +
                ", prodId='" + prodId + '\'' +
                ", templateId=" + templateId +
                ", prodQuantity=" + prodQuantity +
                ", area_id=" + area_id +
                ", productQuantity='" + productQuantity + '\'' +
                ", prodName='" + prodName + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftQuantity='" + giftQuantity + '\'' +
                ", productId=" + productId +
                ", productList=" + productList +
                '}';
    }
    /**
     * Reports whether the entry names a pharmacy and a complete product line, returning false at
     * the first failed check. Blank text fails because of trim, so a pharma_id of three spaces
     * fails. For pharma_id "P1", prodId "12", templateId 3 and prodQuantity 0 the fourth check
     * returns false; with prodQuantity 5 and productId 12 every check passes. Only zero is
     * rejected for the ints, so a negative quantity or id passes.
     */
    public boolean isValidPharma(){
        // Null is checked before trim, so a null id returns false instead of throwing.
        if(pharma_id==null || pharma_id.trim().length()==0)
            return false;

        if(prodId==null || prodId.trim().length()==0)
            return false;

        // Zero is the default for each int checked from here on, so these tests catch fields never
        // set rather than out-of-range values.
        if(templateId==0)
            return false;

        if( prodQuantity==0)
            return false;

        if( productId==0)
            return false;

        // Names, address, coordinates, route, gift and quantity-string fields are not inspected,
        // so they may still be empty here.
        return true;
    }




}
