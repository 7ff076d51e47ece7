package com.lanrarel.puretie.api.bean;

/**
 * Answer to one picture upload. index is not in the answer: it is the picture's place in the
 * reply, set by the upload callback.
 */
public class UploadPicBean extends BaseBean {

    private int index;
    private InfoBean info;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String pic_id;
        private String width;
        private String height;

        public String getPic_id() {
            return pic_id;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }
}
