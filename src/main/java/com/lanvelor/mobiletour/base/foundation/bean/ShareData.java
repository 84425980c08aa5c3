/*
 * Carries everything one share needs: title, text, image and product link for a web page, local
 * paths for a picture share, and the mini program name, path and type. Values are written through
 * ShareDataBuilder and read through the getters; ShareData itself has no setters.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

/**
 * What to share to WeChat (page, picture or mini program); built with ShareDataBuilder.
 */
public class ShareData {
    private String title;
    private String content;
    private String imageUrl;
    private String productUrl;
    private String productType;
    private String parentId;
    private String picPath;
    private String picThumbPath;
    private String miniProjectName;
    private String miniProjectPath;
    private int miniprogramType;
    private boolean purePic;
    private boolean isWXShare;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getProductType() {
        return productType;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicThumbPath() {
        return picThumbPath;
    }

    public String getMiniProjectName() {
        return miniProjectName;
    }

    public String getMiniProjectPath() {
        return miniProjectPath;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public boolean isPurePic() {
        return purePic;
    }

    public boolean isWXShare() {
        return isWXShare;
    }

    /**
     * The builder writes straight into one ShareData object. Fields left unset keep their
     * defaults: null for strings, 0 for miniprogramType, and false for the two flags.
     */
    public static class ShareDataBuilder {
        private final ShareData data = new ShareData();

        /**
         * Each setter returns the builder, so calls chain, as in new
         * ShareDataBuilder().setTitle(t).setContent(c).build().
         */
        public ShareDataBuilder setTitle(String title) {
            data.title = title;
            return this;
        }

        public ShareDataBuilder setContent(String content) {
            data.content = content;
            return this;
        }

        public ShareDataBuilder setImageUrl(String imageUrl) {
            data.imageUrl = imageUrl;
            return this;
        }

        public ShareDataBuilder setProductUrl(String productUrl) {
            data.productUrl = productUrl;
            return this;
        }

        public ShareDataBuilder setPicPath(String picPath) {
            data.picPath = picPath;
            return this;
        }

        public ShareDataBuilder setPicThumbPath(String picThumbPath) {
            data.picThumbPath = picThumbPath;
            return this;
        }

        public ShareDataBuilder setMiniProjectName(String miniProjectName) {
            data.miniProjectName = miniProjectName;
            return this;
        }

        public ShareDataBuilder setMiniProjectPath(String miniProjectPath) {
            data.miniProjectPath = miniProjectPath;
            return this;
        }

        public ShareDataBuilder setMiniprogramType(int miniprogramType) {
            data.miniprogramType = miniprogramType;
            return this;
        }

        public ShareDataBuilder setPurePic(boolean purePic) {
            data.purePic = purePic;
            return this;
        }

        public ShareDataBuilder setIsWXShare(boolean isWXShare) {
            data.isWXShare = isWXShare;
            return this;
        }

        /**
         * build returns that same instance, not a copy. A setter called after build changes the
         * ShareData already handed out, and building twice returns one object.
         */
        public ShareData build() {
            return data;
        }
    }
}
