/*
 * Single-method contract for handling a back press, returning a boolean.
 */
package pk.talbelix.sdms.smartsales;

public interface dashboardMenuFragmentBackPressed {
    boolean onBackPressed();
}
