/*
 * Upload callback base that leaves downProgress empty, so upload listeners need not handle
 * download progress.
 */
package com.apple.http.listener;

import com.apple.http.entity.DownEntity;

public abstract class UploadCallback extends BaseCallback {

    @Override
    public void downProgress(DownEntity obj) {

    }
}
