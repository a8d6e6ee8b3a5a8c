/*
 * Collects the parts of one product comment: text, star count, uploaded pictures, location strings
 * and a product picture. Because it is Serializable, the list elements must be serializable at
 * runtime for an instance to be written.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class CommentRequest implements Serializable{

    private String commentStr;
    /**
     * skuProductId is a String here, while the cart's ProductBean holds it as an int, so values
     * moving between them need a conversion such as String.valueOf(123).
     */
    private String skuProductId;
    private int commentStars;
    private List<UpLoadImageBean> pictureUrl;
    private List<String> locationUrl;
    private String productPicture;

    public String getProductPicture() {
        return productPicture;
    }

    public void setProductPicture(String productPicture) {
        this.productPicture = productPicture;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    public String getSkuProductId() {
        return skuProductId;
    }

    public void setSkuProductId(String skuProductId) {
        this.skuProductId = skuProductId;
    }

    public int getCommentStars() {
        return commentStars;
    }

    /**
     * No range check happens on the star count, so any int, including 0 or a negative number, is
     * stored.
     */
    public void setCommentStars(int commentStars) {
        this.commentStars = commentStars;
    }

    public List<UpLoadImageBean> getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(List<UpLoadImageBean> pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public List<String> getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(List<String> locationUrl) {
        this.locationUrl = locationUrl;
    }
}
