/*
 * Starts the system picker through the fragment, so the answer arrives at that fragment's
 * onActivityResult, which must pass it on to pickResult. pickResult turns the chosen Uri into a
 * file path and a decoded Bitmap for the listener. The activity is used only for its
 * ContentResolver.
 */
package com.evvazo.greenstar.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 从相册选一张图片，结果回到 fragment 的 onActivityResult，再交给 pickResult
 */
public class PhotoPickUtil {

    /**
     * Request code that lets pickResult ignore answers to other requests.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;

    private Activity activity;
    private Fragment fragment;
    private OnPhotoPickedlistener listener;

    public PhotoPickUtil(Activity activity, Fragment fragment, OnPhotoPickedlistener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void doPickPhotoAction() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    public void pickResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PHOTO_PICKED_WITH_DATA || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        String path = uri.getPath();
        // A content Uri is looked up in MediaStore to find its file path; if the query finds no
        // row, the Uri's own path is kept.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // decodeFile returns null when the file cannot be decoded, and the listener then receives
        // a null Bitmap.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        listener.photoPicked(path, bmp);
    }

    public interface OnPhotoPickedlistener {
        void photoPicked(String path, Bitmap bmp);
    }
}
