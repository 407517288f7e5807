/*
 * Holds one nearby customer as plain fields that start at 0, empty text or false, and builds a
 * list of them from a server JSON answer. The static parser walks the "Value" array, fills a new
 * object per element through its setters and adds it to the list. It returns whatever it built
 * before a failure, so the list can be partial or empty but is still a list. The selected flag is
 * never read from JSON: every parsed entry starts unselected and the caller toggles it.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A nearby customer offered for adding to the route, from the getCustomerByLocation answer.
 */
public class Doctor {
    /**
     * 0 also stands for "no id": optInt gives 0 when the chosen key is missing or its value is not
     * a number.
     */
    private int doc_id = 0;
    private String name = "";
    private String code = "";
    private String contact = "";
    private String area = "";
    private String email = "";
    private String address = "";
    /**
     * Coordinates stay as the text the server sent and are not parsed here; optString turns a
     * numeric 24.86 into "24.86", and a missing key leaves "".
     */
    private String clinic_latitude = "";
    private String clinic_longitude = "";
    private String customerImage = "";
    /**
     * 0 is both the default and the fallback for an absent or unparsable distance, so 0 cannot
     * tell "unknown" from "at the spot".
     */
    private double distance = 0;
    /**
     * Screen selection state only; the parser never sets it, so every customer it builds starts as
     * false.
     */
    private boolean selected = false;

    public int getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(int doc_id) {
        this.doc_id = doc_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClinic_latitude() {
        return clinic_latitude;
    }

    public void setClinic_latitude(String clinic_latitude) {
        this.clinic_latitude = clinic_latitude;
    }

    public String getClinic_longitude() {
        return clinic_longitude;
    }

    public void setClinic_longitude(String clinic_longitude) {
        this.clinic_longitude = clinic_longitude;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builds one customer per element of "Value", read with the keys of the other customer lists
     * (customerId or doctorId, name, code, phone, bArea, email, sAddress, latitude, longitude,
     * distance, customerImage). A missing key leaves its default. Never returns null.
     */
    public static ArrayList<Doctor> getCustomerArrayList(JSONObject response) {
        ArrayList<Doctor> doctorList = new ArrayList<>();
        try {
            // getJSONArray throws when "Value" is missing or is not an array; the catch below then
            // returns the still-empty list.
            JSONArray value = response.getJSONArray("Value");
            for (int i = 0; i < value.length(); i++) {
                JSONObject jsonObj = value.getJSONObject(i);
                Doctor doctor = new Doctor();
                // customerId wins whenever the key exists, even if its value is not a number (then
                // 0); doctorId is read only when customerId is absent. Example: {customerId: 7,
                // doctorId: 9} gives 7, {doctorId: 9} gives 9, {customerId: "x"} gives 0.
                doctor.setDoc_id(jsonObj.has("customerId") ? jsonObj.optInt("customerId") : jsonObj.optInt("doctorId"));
                doctor.setName(jsonObj.optString("name"));
                doctor.setCode(jsonObj.optString("code"));
                doctor.setContact(jsonObj.optString("phone"));
                doctor.setArea(jsonObj.optString("bArea"));
                doctor.setEmail(jsonObj.optString("email"));
                doctor.setAddress(jsonObj.optString("sAddress"));
                doctor.setClinic_latitude(jsonObj.optString("latitude"));
                doctor.setClinic_longitude(jsonObj.optString("longitude"));
                doctor.setDistance(jsonObj.optDouble("distance", 0));
                doctor.setCustomerImage(jsonObj.optString("customerImage"));
                doctorList.add(doctor);
            }
        } catch (Exception e) {
            // An element that is not an object stops the loop here; customers added before it stay
            // in the returned list, and later ones are lost.
            e.printStackTrace();
        }
        return doctorList;
    }
}
