/*
 * Holds one ImageView per banner page; createView builds it and UpdateUI loads the page's image
 * URL into it with Glide.
 */
package com.priberen.game.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/** Banner page: an ImageView showing the image at the page's URL. */
public class LocalImageHolderView implements Holder<String> {
    /**
     * Set by createView, which must run before UpdateUI uses it.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // Center crop fills the page and trims the image's edges instead of leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Glide cancels an earlier load on the same ImageView, so a reused page shows only the
        // newest URL.
        Glide.with(context).load(data).into(imageView);
    }
}
