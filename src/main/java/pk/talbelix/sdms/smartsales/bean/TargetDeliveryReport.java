/*
 * Holds a target-versus-delivery summary as eight private String values behind getters and
 * setters, filled either by the full constructor or one setter at a time. Every value, including
 * the percentage and the day counts, is kept as text, so any arithmetic or formatting happens
 * before the values arrive here.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class TargetDeliveryReport implements Serializable {

    /**
     * Each field starts as an empty string, so a report built with the no-argument constructor
     * returns and prints "" rather than null for anything not yet set.
     */
    private String totalTarget="";
    private String totalAchDelivery="";
    private String achievedPercentage="";
    private String todaysTarget="";
    private String todaysAchievement="";
    private String totalBookingDays="";
    private String totalDeliveryDays="";
    private String remainingDeliveryDays="";

    /**
     * Leaves all eight values as empty strings until the setters fill them.
     */
    public TargetDeliveryReport() {
    }

    /**
     * Takes the eight values in field declaration order and stores them as passed, so a null
     * argument replaces the empty-string default.
     */
    public TargetDeliveryReport(String totalTarget, String totalAchDelivery, String achievedPercentage, String todaysTarget, String todaysAchievement, String totalBookingDays, String totalDeliveryDays, String remainingDeliveryDays) {
        this.totalTarget = totalTarget;
        this.totalAchDelivery = totalAchDelivery;
        this.achievedPercentage = achievedPercentage;
        this.todaysTarget = todaysTarget;
        this.todaysAchievement = todaysAchievement;
        this.totalBookingDays = totalBookingDays;
        this.totalDeliveryDays = totalDeliveryDays;
        this.remainingDeliveryDays = remainingDeliveryDays;
    }

    public String getTotalTarget() {
        return totalTarget;
    }

    public void setTotalTarget(String totalTarget) {
        this.totalTarget = totalTarget;
    }

    public String getTotalAchDelivery() {
        return totalAchDelivery;
    }

    public void setTotalAchDelivery(String totalAchDelivery) {
        this.totalAchDelivery = totalAchDelivery;
    }

    /**
     * Returns the stored text unchanged; it is not computed from totalTarget and totalAchDelivery,
     * so the three only agree if the caller sets them consistently.
     */
    public String getAchievedPercentage() {
        return achievedPercentage;
    }

    public void setAchievedPercentage(String achievedPercentage) {
        this.achievedPercentage = achievedPercentage;
    }

    public String getTodaysTarget() {
        return todaysTarget;
    }

    public void setTodaysTarget(String todaysTarget) {
        this.todaysTarget = todaysTarget;
    }

    public String getTodaysAchievement() {
        return todaysAchievement;
    }

    public void setTodaysAchievement(String todaysAchievement) {
        this.todaysAchievement = todaysAchievement;
    }

    public String getTotalBookingDays() {
        return totalBookingDays;
    }

    public void setTotalBookingDays(String totalBookingDays) {
        this.totalBookingDays = totalBookingDays;
    }

    public String getTotalDeliveryDays() {
        return totalDeliveryDays;
    }

    public void setTotalDeliveryDays(String totalDeliveryDays) {
        this.totalDeliveryDays = totalDeliveryDays;
    }

    public String getRemainingDeliveryDays() {
        return remainingDeliveryDays;
    }

    public void setRemainingDeliveryDays(String remainingDeliveryDays) {
        this.remainingDeliveryDays = remainingDeliveryDays;
    }


    /**
     * Prints every field quoted, in declaration order; an empty report gives totalTarget='' and
     * the same for the other seven.
     */
    @Override
    public String toString() {
        return "TargetDeliveryReport{" +
                "totalTarget='" + totalTarget + '\'' +
                ", totalAchDelivery='" + totalAchDelivery + '\'' +
                ", achievedPercentage='" + achievedPercentage + '\'' +
                ", todaysTarget='" + todaysTarget + '\'' +
                ", todaysAchievement='" + todaysAchievement + '\'' +
                ", totalBookingDays='" + totalBookingDays + '\'' +
                ", totalDeliveryDays='" + totalDeliveryDays + '\'' +
                ", remainingDeliveryDays='" + remainingDeliveryDays + '\'' +
                '}';
    }
}
