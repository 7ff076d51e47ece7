/*
 * Callback asking the implementer to begin selecting an image.
 */
package com.lanrarel.puretie.inter;

public interface SelectImageInter {
    void selectImage();
}
