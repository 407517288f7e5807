/*
 * Holds the company code, user id and password as given, alongside the company id and name; all
 * five fields can be read and set, and each starts at 0 or empty.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * Company credentials and the company the server authenticated.
 */
public class Company {
    private int companyId = 0;
    private String companyName = "";
    private String companyCode = "";
    private String userId = "";
    /**
     * The password is kept as a String and returned as is by getPassword.
     */
    private String password = "";

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
