/*
 * Shows an image from a URL passed in the launching intent, under a toolbar whose navigation icon
 * closes the screen. A button opens ReadContentActivity, passing on the same "id" extra.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belravia.R;
import com.squareup.picasso.Picasso;

public class MrReadActivity extends BaseActivity {

    private Button bt;
    private ImageView iv;
    private String id;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_read);
        // Clears the window background, so only the layout's own background shows behind the
        // content.
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setListener();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MrReadActivity.this.finish();
            }
        });
    }

    private void setListener() {
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MrReadActivity.this, ReadContentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url").replaceAll(" ", "%20");
        id = intent.getStringExtra("id");
        Picasso.with(this).load("https:" + url).into(iv);
    }

    private void initView() {
        bt = (Button) findViewById(R.id.bt);
        iv = (ImageView) findViewById(R.id.iv);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is emptied so the toolbar shows no text once it becomes the support action
        // bar.
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
    }
}
