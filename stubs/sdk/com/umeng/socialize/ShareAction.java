package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK's share panel, which can't be had here: open() hands the
 * title, text, url and image to Android's share chooser and reports onResult, or onError if
 * that fails.
 */
public class ShareAction {

    private Activity activity;
    private SHARE_MEDIA[] displayList;
    private String text;
    private String targetUrl;
    private String title;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text + " " + targetUrl)
                .putExtra(Intent.EXTRA_STREAM, media.getUri());
        try {
            activity.startActivity(Intent.createChooser(send, title));
            // The Umeng SDK reports onResult once the chosen platform has shared. This stub
            // instead reports it, with the first listed platform, as soon as the chooser starts.
            listener.onResult(displayList[0]);
        } catch (RuntimeException e) {
            listener.onError(displayList[0], e);
        }
    }
}
