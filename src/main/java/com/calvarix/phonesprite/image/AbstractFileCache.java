/*
 * Base for image file caches: a subclass maps each url to the file path its image is saved under
 * and names the folder holding those files, using the stored context.
 */
package com.calvarix.phonesprite.image;

import android.content.Context;

/**
 * 图片文件缓存: 每个url对应一个保存路径
 */
public abstract class AbstractFileCache {

    protected Context context;

    public AbstractFileCache(Context context) {
        this.context = context;
    }

    public abstract String getSavePath(String url);

    public abstract String getCacheDir();
}
