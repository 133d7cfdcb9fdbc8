/*
 * Holds a photo's large and small image paths and a check flag. Equality is decided only by the
 * small path, so lookups such as List.contains treat two entries with the same small path as the
 * same photo.
 */
package com.peldelia.chuachua.bean;

/**
 * 网络图片Bean
 */
public class NetWorkPhoto extends Photo {

    //图片大图路径
    private String largePhotoPath;
    //图片小图路径
    private String smallPhotoPath;
    //是否被选中
    private boolean isCheck;

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof NetWorkPhoto)) {
            return false;
        }
        NetWorkPhoto np = (NetWorkPhoto) o;
        return smallPhotoPath.equals(np.smallPhotoPath);
    }


    public String getLargePhotoPath() {
        return largePhotoPath;
    }

    public String getSmallPhotoPath() {
        return smallPhotoPath;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setSmallPhotoPath(String smallPhotoPath) {
        this.smallPhotoPath = smallPhotoPath;
    }

    public void setlargePhotoPath(String largePhotoPath) {
        this.largePhotoPath = largePhotoPath;
    }



}
