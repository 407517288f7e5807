/*
 * Declares no constants, so values() returns an empty array.
 */
package pk.talbelix.sdms.smartsales.bean;

public enum SMSType {
    ;
}
