/*
 * Ties one brand photo to the employee, customer and brand it belongs to, keeping each id beside
 * its display name. The ints default to 0 and the texts to "". Setters store values as given, so
 * nothing here keeps an id in step with its name.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A brand photo taken on a market visit.
 */
public class MarketVisitBrandImage {
    private int employeeId = 0;
    private int customerId = 0;
    private String customerName = "";
    private int brandId = 0;
    private String brandName = "";
    private String imageName = "";
    /**
     * The path is stored only as text; this class neither opens nor checks it, and it is set
     * separately from imageName.
     */
    private String imagePath = "";

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
