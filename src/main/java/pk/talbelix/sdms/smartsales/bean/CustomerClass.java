/*
 * Pairs a customer class id with its name; both can be read and set and start at 0 and empty.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A customer class.
 */
public class CustomerClass {
    /**
     * An id of 0 reads the same as one never set.
     */
    private int customerClassId = 0;
    private String customerClassName = "";

    public int getCustomerClassId() {
        return customerClassId;
    }

    public void setCustomerClassId(int customerClassId) {
        this.customerClassId = customerClassId;
    }

    public String getCustomerClassName() {
        return customerClassName;
    }

    public void setCustomerClassName(String customerClassName) {
        this.customerClassName = customerClassName;
    }
}
