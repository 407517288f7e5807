/*
 * A plain holder whose ints and float default to 0 and whose texts default to "". The same class
 * serves an expense type (id, code, name) and a dated entry that also uses date, amount and row
 * id.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * An expense type, or an expense entry with its date and amount.
 */
public class Expense {
    private int expense_id = 0;
    private String expense_code = "";
    private String expense_name = "";
    private String expense_date = "";
    /**
     * A float holds about seven significant digits, so 0.1 is stored approximately and sums of
     * many entries can drift by small fractions.
     */
    private float expense_amount = 0;
    private int row_id = 0;

    /** The user_expense row of an entry. */
    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public int getExpense_id() {
        return expense_id;
    }

    public void setExpense_id(int expense_id) {
        this.expense_id = expense_id;
    }

    public String getExpense_code() {
        return expense_code;
    }

    public void setExpense_code(String expense_code) {
        this.expense_code = expense_code;
    }

    public String getExpense_name() {
        return expense_name;
    }

    public void setExpense_name(String expense_name) {
        this.expense_name = expense_name;
    }

    public String getExpense_date() {
        return expense_date;
    }

    public void setExpense_date(String expense_date) {
        this.expense_date = expense_date;
    }

    public float getExpense_amount() {
        return expense_amount;
    }

    public void setExpense_amount(float expense_amount) {
        this.expense_amount = expense_amount;
    }
}
