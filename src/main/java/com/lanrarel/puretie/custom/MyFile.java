/*
 * A File built from a path name; it adds no behavior of its own.
 */
package com.lanrarel.puretie.custom;

import java.io.File;

/**
 * 选中的待上传图片文件
 */
public class MyFile extends File {

    public MyFile(String pathname) {
        super(pathname);
    }
}
