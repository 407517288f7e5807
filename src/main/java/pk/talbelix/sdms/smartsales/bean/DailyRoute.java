/*
 * Represents one route visit together with the order, gift, return, image and location data
 * attached to it, and is marked Serializable. Most fields are public and also have getters and
 * setters, so either way of writing a value has the same effect. Identity rests on doctor_id
 * alone: equals and hashCode both use only it, so hash-based collections treat two objects with
 * the same doctor_id as one. The long constructor fills route, customer, product and order-type
 * fields, while coordinates of the order, images, brand and times are left for setters.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Model Class For Customer And No Order Reason And Order Etc
 */
public class DailyRoute implements Serializable {

    /**
     * Null until setSelectedProducts is called, since neither constructor creates it, so callers
     * must check before use. The meaning of the Integer keys is set by the callers that fill it.
     */
    public HashMap<Integer, ArrayList<Product>> selectedProducts;
    public String routeDate = "";
    public int employeeId = 0;
    public String remarks = "";
    public int route_master_id = 0;
    /**
     * The only field read by equals and hashCode. Changing it after the object is stored in a
     * HashSet or used as a HashMap key leaves the object under its old hash, where lookups no
     * longer find it.
     */
    public int doctor_id = 0;
    public int visit_type = 0;
    public String docName = "";
    public String docClinicAdd = "";
    public String docClinicArea = "";
    public String docContact = "";
    /**
     * The clinic coordinates and the order coordinates are separate pairs. All four default to
     * 0.0, so an unset position cannot be told apart from a real 0.0.
     */
    public double docClinicLat = 0.0;
    public double docClinicLon = 0.0;
    public double orderLatitude = 0.0;
    public double orderLongitude = 0.0;
    /**
     * The order time and delivery date are free text, not parsed here, and are not set by either
     * constructor.
     */
    public String orderTakenTime = "";
    public String orderDeliveryDate = "";
    public int prodTypeId = 0;
    /**
     * prodId is text while productId is an int. They are independent fields set from separate
     * constructor arguments, and neither is derived from the other.
     */
    public String prodId = "";
    public int templateId = 0;
    /**
     * prodQuantity is an int and productQuantity is a string. The constructor takes each from its
     * own argument, so the two can disagree.
     */
    public int prodQuantity = 0;
    public int area_id = 0;
    public String productQuantity = "";
    public String prodName = "";
    public String giftId = "";
    public String giftName = "";
    public String giftQuantity = "";
    public int productId = 0;
    public String prodFOC = "";
    public String prodAvl = "";
    public double customerDiscount = 0.0;
    public String docCode = "";
    public String storeImage = "";
    public String storeImageURI = "";
    public String prodRate = "";
    public String prodTotalAmount = "";
    /**
     * distance is never computed here; it stays 0.0 until setDistance is called. toString prints
     * it inside quotes.
     */
    public double distance = 0.0;
    /**
     * Insertion-ordered, so iteration follows the order in which items were put. The long
     * constructor replaces this map with the caller's reference, so later changes made through
     * either one are seen by both.
     */
    public LinkedHashMap<Integer, Integer> itemQuantity = new LinkedHashMap<>();
    /**
     * Starts empty and non-null. toString calls toString on this list directly, so it must stay
     * non-null.
     */
    public LinkedList<SalesReturn> salesReturnLinkedList = new LinkedList<>();
    /**
     * These six fields are private, unlike most of the class, and are reached only through their
     * getters and setters. None of them is set by a constructor.
     */
    private String imageName = "";
    private String imageUri = "";
    private int brandId = 0;
    private String brandName = "";
    private String inTime = "";
    private String outTime = "";
    /**
     * Starts with a capital letter, unlike its neighbours. Its setter assigns it without this
     * because the parameter name differs only in case.
     */
    public int IsNewOutlet = 0;
    public int customer_type_id = 0;
    /**
     * Defaults to "Cash" for objects built with the empty constructor. The long constructor
     * overwrites it with whatever is passed, including null.
     */
    public String salesType = "Cash";
    public String last_order = "";
    public int distributorId = 0;
    public int isOutsideZone=0;
    /**
     * classId and categoryId are reached through getCustomer_class_id and getCustomer_category_id,
     * whose names differ from the fields.
     */
    public int classId = 0;
    public int categoryId = 0;

    private String brandImageName="";

    public DailyRoute() {
    }

    /**
     * Sets 33 fields from its arguments in order. ProductTypeId goes to prodTypeId, isNewOutlet to
     * IsNewOutlet and CustomerTypeId to customer_type_id. Fields it does not take, such as
     * selectedProducts, the order coordinates, docCode, storeImage, the private fields, classId
     * and categoryId, keep their defaults.
     */
    public DailyRoute(String routeDate, int employeeId, String remarks, int route_master_id, int doctor_id, int visit_type, String docName, String docClinicAdd, String docClinicArea, String docContact, double docClinicLat, double docClinicLon, String prodId, int templateId, int prodQuantity, int area_id, String productQuantity, String prodName, String giftId, String giftName, String giftQuantity, int productId, String prodFOC, String prodAvl, double customerDiscount, LinkedHashMap<Integer, Integer> itemQuantity, int ProductTypeId, int isNewOutlet, int CustomerTypeId, String salesType, String last_order, int distributorId,int isOutsideZone) {
        this.routeDate = routeDate;
        this.employeeId = employeeId;
        this.remarks = remarks;
        this.route_master_id = route_master_id;
        this.doctor_id = doctor_id;
        this.visit_type = visit_type;
        this.docName = docName;
        this.docClinicAdd = docClinicAdd;
        this.docClinicArea = docClinicArea;
        this.docContact = docContact;
        this.docClinicLat = docClinicLat;
        this.docClinicLon = docClinicLon;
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
        this.prodFOC = prodFOC;
        this.prodAvl = prodAvl;
        this.customerDiscount = customerDiscount;
        // Stores the caller's map reference, so passing null replaces the default empty map with
        // null.
        this.itemQuantity = itemQuantity;
        this.prodTypeId = ProductTypeId;
        this.IsNewOutlet = isNewOutlet;
        this.customer_type_id = CustomerTypeId;
        this.salesType = salesType;
        this.last_order = last_order;
        this.distributorId = distributorId;
        this.isOutsideZone=isOutsideZone;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(String giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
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

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public int getVisit_type() {
        return visit_type;
    }

    public void setVisit_type(int visit_type) {
        this.visit_type = visit_type;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocClinicAdd() {
        return docClinicAdd;
    }

    public void setDocClinicAdd(String docClinicAdd) {
        this.docClinicAdd = docClinicAdd;
    }

    public String getDocClinicArea() {
        return docClinicArea;
    }

    public void setDocClinicArea(String docClinicArea) {
        this.docClinicArea = docClinicArea;
    }

    public String getDocContact() {
        return docContact;
    }

    public void setDocContact(String docContact) {
        this.docContact = docContact;
    }

    public double getDocClinicLat() {
        return docClinicLat;
    }

    public void setDocClinicLat(double docClinicLat) {
        this.docClinicLat = docClinicLat;
    }

    public double getDocClinicLon() {
        return docClinicLon;
    }

    public void setDocClinicLon(double docClinicLon) {
        this.docClinicLon = docClinicLon;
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

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public LinkedHashMap<Integer, Integer> getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(LinkedHashMap<Integer, Integer> itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getProdFOC() {
        return prodFOC;
    }

    public void setProdFOC(String prodFOC) {
        this.prodFOC = prodFOC;
    }

    public String getProdAvl() {
        return prodAvl;
    }

    public void setProdAvl(String prodAvl) {
        this.prodAvl = prodAvl;
    }

    public double getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(double customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    /**
     * Returns the live list, so additions made by the caller change this object.
     */
    public LinkedList<SalesReturn> getSalesReturnLinkedList() {
        return salesReturnLinkedList;
    }

    /**
     * Setting null here makes toString throw, because toString dereferences this list.
     */
    public void setSalesReturnLinkedList(LinkedList<SalesReturn> salesReturnLinkedList) {
        this.salesReturnLinkedList = salesReturnLinkedList;
    }

    public double getOrderLatitude() {
        return orderLatitude;
    }

    public void setOrderLatitude(double orderLatitude) {
        this.orderLatitude = orderLatitude;
    }

    public double getOrderLongitude() {
        return orderLongitude;
    }

    public void setOrderLongitude(double orderLongitude) {
        this.orderLongitude = orderLongitude;
    }

    public String getOrderDeliveryDate() {
        return orderDeliveryDate;
    }

    public void setOrderDeliveryDate(String orderDeliveryDate) {
        this.orderDeliveryDate = orderDeliveryDate;
    }

    public String getStoreImageURI() {
        return storeImageURI;
    }

    public void setStoreImageURI(String storeImageURI) {
        this.storeImageURI = storeImageURI;
    }

    public String getProdRate() {
        return prodRate;
    }

    public void setProdRate(String prodRate) {
        this.prodRate = prodRate;
    }

    public String getProdTotalAmount() {
        return prodTotalAmount;
    }

    public void setProdTotalAmount(String prodTotalAmount) {
        this.prodTotalAmount = prodTotalAmount;
    }

    public String getOrderTakenTime() {
        return orderTakenTime;
    }

    public void setOrderTakenTime(String orderTakenTime) {
        this.orderTakenTime = orderTakenTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Returns null until a map has been set.
     */
    public HashMap<Integer, ArrayList<Product>> getSelectedProducts() {
        return selectedProducts;
    }

    public void setSelectedProducts(HashMap<Integer, ArrayList<Product>> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public int getProdTypeId() {
        return prodTypeId;
    }

    public void setProdTypeId(int prodTypeId) {
        this.prodTypeId = prodTypeId;
    }

    public int getIsNewOutlet() {
        return IsNewOutlet;
    }

    public void setIsNewOutlet(int isNewOutlet) {
        IsNewOutlet = isNewOutlet;
    }

    public int getCustomer_type_id() {
        return customer_type_id;
    }

    public void setCustomer_type_id(int customer_type_id) {
        this.customer_type_id = customer_type_id;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getLast_order() {
        return last_order;
    }

    public void setLast_order(String last_order) {
        this.last_order = last_order;
    }

    public int getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(int distributorId) {
        this.distributorId = distributorId;
    }

    public int getIsOutsideZone() {
        return isOutsideZone;
    }

    public void setIsOutsideZone(int isOutsideZone) {
        this.isOutsideZone = isOutsideZone;
    }

    /**
     * Reads classId; the getter name does not match the field name.
     */
    public int getCustomer_class_id() {
        return classId;
    }

    public void setCustomer_class_id(int class_id) {
        this.classId = class_id;
    }

    public int getCustomer_category_id() {
        return categoryId;
    }

    /**
     * Writes categoryId, which getCustomer_category_id reads back.
     */
    public void setCustomer_category_id(int category_id) {
        this.categoryId = category_id;
    }

    public String getBrandImageName() {
        return brandImageName;
    }

    public void setBrandImageName(String brandImageName) {
        this.brandImageName = brandImageName;
    }

    /**
     * True only when obj is a DailyRoute with the same doctor_id; every other field is ignored.
     * For example, two objects with doctor_id 12 but different routeDate and remarks compare
     * equal, so a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object obj) {

        boolean isEqual = false;

      // Subclass instances also pass the instanceof test, so one can equal a plain DailyRoute with
      // the same doctor_id.
      if (obj != null && obj instanceof DailyRoute) {

          isEqual = (this.doctor_id== ((DailyRoute) obj).doctor_id);

      }

        return isEqual;
    }


    /**
     * Returns doctor_id itself, so objects that equals treats as equal share a hash; doctor_id 12
     * hashes to 12.
     */
    @Override
    public int hashCode() {
        return doctor_id;
    }

    /**
     * Prints most fields but leaves out selectedProducts, orderTakenTime, orderDeliveryDate,
     * storeImage, prodRate, prodTotalAmount, brandId, brandName, inTime, outTime, IsNewOutlet,
     * customer_type_id, salesType, isOutsideZone, classId, categoryId and brandImageName.
     * prodTypeId is labelled ProductTypeId, and imageName is labelled customer_image.
     */
    @Override
    public String toString() {
        return "DailyRoute{" +
                "routeDate='" + routeDate + '\'' +
                ", employeeId=" + employeeId +
                ", remarks='" + remarks + '\'' +
                ", route_master_id=" + route_master_id +
                ", doctor_id=" + doctor_id +
                ", visit_type=" + visit_type +
                ", docName='" + docName + '\'' +
                ", distance='" + distance + '\'' +
                ", docClinicAdd='" + docClinicAdd + '\'' +
                ", docClinicArea='" + docClinicArea + '\'' +
                ", docContact='" + docContact + '\'' +
                ", docClinicLat=" + docClinicLat +
                ", docClinicLon=" + docClinicLon +
                ", orderLatitude=" + orderLatitude +
                ", orderLongitude=" + orderLongitude +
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
                ", prodFOC='" + prodFOC + '\'' +
                ", prodAvl='" + prodAvl + '\'' +
                ", customerDiscount=" + customerDiscount +
                ", docCode='" + docCode + '\'' +
                ", storeImageURI='" + storeImageURI + '\'' +
                ", itemQuantity=" + itemQuantity +
                ", ProductTypeId=" + prodTypeId +
                ", salesReturnLinkedList=" + salesReturnLinkedList.toString() +
                ", last_order=" + last_order +
                ", distributorId=" + distributorId +
                ", imageUri=" + imageUri +
                ", customer_image=" + imageName +
                '}';
    }

}
