package com.welsalor.Limkokwing.Today;

/**
 * A promotion card of Today: its picture, its link, and its type ("promotion" opens the rewards
 * page, "general" the link).
 */
public class Promotion {

    private String promotion_Picture_Url;
    private String promotion_Link_Url;
    private String type;
    private String title;

    public String getPromotion_Picture_Url() {
        return promotion_Picture_Url;
    }

    public void setPromotion_Picture_Url(String promotion_Picture_Url) {
        this.promotion_Picture_Url = promotion_Picture_Url;
    }

    public String getPromotion_Link_Url() {
        return promotion_Link_Url;
    }

    public void setPromotion_Link_Url(String promotion_Link_Url) {
        this.promotion_Link_Url = promotion_Link_Url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
