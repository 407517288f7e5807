/*
 * Pairs a customer category id with its name; both can be read and set and start at 0 and empty.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A customer category.
 */
public class CustomerCategory {
    /**
     * An id of 0 reads the same as one never set.
     */
    private int customerCategoryId = 0;
    private String customerCategoryName = "";

    public int getCustomerCategoryId() {
        return customerCategoryId;
    }

    public void setCustomerCategoryId(int customerCategoryId) {
        this.customerCategoryId = customerCategoryId;
    }

    public String getCustomerCategoryName() {
        return customerCategoryName;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.customerCategoryName = customerCategoryName;
    }
}
