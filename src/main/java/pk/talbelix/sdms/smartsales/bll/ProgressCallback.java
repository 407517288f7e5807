/*
 * Declares one callback that receives an integer completion percentage, so a lambda can implement
 * it.
 */
package pk.talbelix.sdms.smartsales.bll;

public interface ProgressCallback {
    public void onProgressUpdate(int percentageDone);
}
