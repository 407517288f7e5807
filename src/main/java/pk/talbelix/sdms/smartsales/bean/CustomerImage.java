/*
 * Pairs a customer image, stored as text, with its file path and brand name under a numeric id. It
 * is plain data with getters and setters, and every value starts at zero or empty text.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * Model Class For Customer Image And Its Data
 */
public class CustomerImage {
    private int id = 0;
    /**
     * The image and its path are separate strings, and nothing here keeps them consistent with
     * each other.
     */
    private String customerImage = "";
    private String customerImagePath = "";
    private String brandName = "";

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public String getCustomerImagePath() {
        return customerImagePath;
    }

    public void setCustomerImagePath(String customerImagePath) {
        this.customerImagePath = customerImagePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


}
