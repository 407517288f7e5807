/*
 * Pairs a customer type id with its name; both can be read and set and start at 0 and empty.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A customer type.
 */
public class CustomerType {
    private int customerTypeId = 0;
    private String name = "";

    public int getCustomerTypeId() {
        return customerTypeId;
    }

    public void setCustomerTypeId(int customerTypeId) {
        this.customerTypeId = customerTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
