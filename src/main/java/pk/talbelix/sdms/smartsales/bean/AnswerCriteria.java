/*
 * Carries one answer option for a checklist question, linking its own id, a criteria id and the
 * checklist detail it belongs to, with plain getters and setters and no logic of its own.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * Model Class For Answer List Against A Question
 */
public class AnswerCriteria {

        private int _id=0;
        private int criteriaId=0;
        private String criteria="";
        private int checkListDetailId=0;
        private String answerType="";
        /**
         * Selection state is text, not a boolean, and starts as "false"; callers comparing it must
         * match the string exactly, so "true" and "True" are different values.
         */
        private String selected="false";

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public int getCriteriaId() {
        return criteriaId;
    }

    public void setCriteriaId(int criteriaId) {
        this.criteriaId = criteriaId;
    }

    public int getCheckListDetailId() {
        return checkListDetailId;
    }

    public void setCheckListDetailId(int checkListDetailId) {
        this.checkListDetailId = checkListDetailId;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }
}
