/*
 * Holds one checklist header as a local id, a master id and a display name, all defaulting to zero
 * or empty text, with no behavior beyond getters and setters.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * Model Class For Check List Master
 */
public class CheckListDataMaster {
    private int id=0;
    private int checkListMasterId=0;
    private String checkListName="";


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCheckListMasterId() {
        return checkListMasterId;
    }

    public void setCheckListMasterId(int checkListMasterId) {
        this.checkListMasterId = checkListMasterId;
    }

    public String getCheckListName() {
        return checkListName;
    }

    public void setCheckListName(String checkListName) {
        this.checkListName = checkListName;
    }
}
