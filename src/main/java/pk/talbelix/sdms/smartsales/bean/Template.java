/*
 * Holds a template's id, code and name; the id defaults to 0 and both texts to "", and the code
 * can be set but has no getter here.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A remark template.
 */
public class Template {
    private int templateId = 0;
    private String templateCode = "";
    private String templateName = "";

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
