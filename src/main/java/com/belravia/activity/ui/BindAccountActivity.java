/*
 * Shows the name and avatar passed in the launching intent's "name" and "iconurl" extras and
 * offers two ways to bind an account. Each button opens BindDetailActivity with an "index" extra,
 * 1 for a new account and 2 for an existing one, which picks the tab shown there. initView runs
 * after setContentView, so the floating menu set up by pressButton can find its sub-button.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belravia.R;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {


    private FloatingMenuButton fab;
    private Button mBindAlready;
    private Button mBindNew;
    private TextView mName;
    private CircleImageView mImageView;
    private String iconurl;
    private String name;
    /**
     * Holds the most recently launched detail intent; initData uses its own local variable
     * instead.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBindAlready.setOnClickListener(this);
        mBindNew.setOnClickListener(this);
    }

    /**
     * Must run after initView and initData, since it fills the views found there with the extras
     * read there.
     */
    private void setData() {
        mName.setText(name);
        Glide.with(this).load(iconurl).into(mImageView);
    }

    private void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        iconurl = intent.getStringExtra("iconurl");
    }

    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mBindAlready = (Button) findViewById(R.id.bt_bind_already);
        mBindNew = (Button) findViewById(R.id.bt_bind_new);
        mName = (TextView) findViewById(R.id.tv_name);
        mImageView = (CircleImageView) findViewById(R.id.circleImageview);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The index values match the tab choice in BindDetailActivity: 2 selects the
        // existing-account tab and 1 the new-account tab.
        switch (v.getId()) {

            case R.id.bt_bind_already:
                intent = new Intent(this, BindDetailActivity.class);
                intent.putExtra("index",2);
                startActivity(intent);
                break;
            case R.id.bt_bind_new:
                intent = new Intent(this,BindDetailActivity.class);
                intent.putExtra("index",1);
                startActivity(intent);
                break;
        }
    }
}
