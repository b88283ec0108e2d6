/*
 * Displays one image, given by the "imagePath" extra, in a zoomable PhotoView, choosing how to
 * load it from the form of the string; the button only closes the screen.
 */
package com.belravia.activity.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belravia.R;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity extends BaseActivity {

    private PhotoView mImg;
    private Button mBtback;
    private String substring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        mImg = (PhotoView) findViewById(R.id.image_scale);

        String imagePath = getIntent().getStringExtra("imagePath");

        Log.d("ImageActivity", "onCreate: " + imagePath);

        mBtback = (Button) findViewById(R.id.iamge_back);

        if (imagePath.contains("https")) {

            substring = imagePath.substring(5, imagePath.length());

            String path = "https" + substring;

            Picasso.with(this).load(path).into(mImg);

        } else if (imagePath.contains("base64")) {

            /**
             * 解码Base64图片
             */

            String encdoedDataString = imagePath.substring(imagePath.lastIndexOf(",") + 1);
            // Decodes the text after the last comma, the payload of a data URI such as
            // "data:image/png;base64,..."; decodeByteArray returns null when the bytes are not an
            // image.
            byte[] bytes = Base64.decode(encdoedDataString.getBytes(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            mImg.setImageBitmap(bmp);

        }else  if(imagePath.startsWith("//")){
            String path = "http:" + imagePath;
            Picasso.with(this).load(path).into(mImg);
        }else{
            // Anything else goes to Picasso as given.
            Picasso.with(this).load(imagePath).into(mImg);
        }

        mBtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
