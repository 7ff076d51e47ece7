/*
 * Result callback of SaveImageToFile: the saved file's path, or a failure.
 */
package com.lanrarel.puretie.utils.LoadImageUtil;

public interface OnFileSaved {
    void onFileSaved(String filePath);

    void onFileSaveFailed();
}
