/*
 * Plain holder of three strings for a card: a text, a title and an image URL, set through the
 * constructor or the setters.
 */
package com.velnerio.projectframework.engin.bean;

public class CardItem {

    private String mTextResource;
    private String mTitleResource;
    private String imgurl;

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * The parameter Text goes to mTextResource and Title to mTitleResource; getText and getTitle
     * return those strings unchanged.
     */
    public CardItem(String Text, String Title, String imgurl) {
        mTextResource = Text;
        mTitleResource = Title;
        this.imgurl = imgurl;
    }


    public void setmTextResource(String mTextResource) {
        this.mTextResource = mTextResource;
    }

    public void setmTitleResource(String mTitleResource) {
        this.mTitleResource = mTitleResource;
    }

    public String getText() {
        return mTextResource;
    }


    public String getTitle() {
        return mTitleResource;
    }

}
