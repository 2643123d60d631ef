/*
 * Shows one chat image full screen, reading a local path and a remote URL from the launching
 * intent and having Picasso load the applicable one into a single ImageView.
 */
package com.mimevan.babycard.base.leancloud.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.view.BaseAc;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MyLCIMImageActivity extends BaseAc {
    private ImageView imageView;

    @Override
    public void initViews() {

        setBackButton();

    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.lcim_chat_image_brower_layout);
        // initObjects loads into this view, so the layout must be set first.
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    public void initObjects() {
        Intent intent = getIntent();
        // TextUtils.isEmpty treats a missing path and an empty one alike, so either case falls
        // through to the URL.
        String imagePath = intent.getStringExtra(LCIMConstants.IMAGE_LOCAL_PATH);
        String imageUrl = intent.getStringExtra(LCIMConstants.IMAGE_URL);
        // prefer the local file, fall back to the remote url
        if (TextUtils.isEmpty(imagePath)) {
            Picasso.with(this).load(imageUrl).into(imageView);
        } else {
            Picasso.with(this).load(new File(imagePath)).into(imageView);
        }
    }

    @Override
    public void initContent() {

    }

}
