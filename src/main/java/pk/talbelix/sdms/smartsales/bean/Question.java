/*
 * Links a question text to a brand id and a point value. The point is text, not a number, so
 * scoring needs parsing, and an unset point is "".
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A brand question and its point.
 */
public class Question {
    private int questionId = 0;
    private String question = "";
    private int productBrandId = 0;
    /**
     * Unset reads as "", not "0".
     */
    private String point = "";

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getProductBrandId() {
        return productBrandId;
    }

    public void setProductBrandId(int productBrandId) {
        this.productBrandId = productBrandId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
