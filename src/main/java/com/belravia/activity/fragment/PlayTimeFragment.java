/*
 * Shows a random quote with its note and a rounded image fetched from the server, and lets the
 * user play its audio, fetch another quote, or open the reading or poem lists. onCreateView binds
 * the views, starts the first fetch and wires the click handlers. The fetch callback fills the
 * text views and stores voiceUrl, which the play button later hands to the shared MPlayerUtil
 * instance. Tapping random resets the player, fetches again and shows a non-cancelable progress
 * dialog that either callback dismisses. The reading and poem entries read a login flag from the
 * "qtkt" preferences and send the user to login when it is missing. onStop resets and releases the
 * player.
 */
package com.belravia.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.inter.DailySentenceCallback;
import com.belravia.activity.model.DailySentenceBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.PoemListActivity;
import com.belravia.activity.ui.ReadListActivity;
import com.belravia.activity.utils.CircleTransform;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.MPlayerUtil;
import com.belravia.activity.utils.NetConnection;
import com.squareup.picasso.Picasso;

import okhttp3.Call;

@SuppressWarnings({"unused","LineEndSerialVersionUID"})
public class PlayTimeFragment extends Fragment implements View.OnClickListener {
    private ImageView ivplaytime;
    private ImageView iconrandom;
    private TextView tvplaytimesubtitle;
    private TextView tvplaytimetitle;
    // Created only by showDialog, which runs on the random button; the first load shows no dialog,
    // so the callbacks' isShowing check skips the dismiss then.
    private Dialog progressDialog;
    // Stays null until the first successful response fills it, so a tap on play before then hands
    // null to the player.
    private String voiceUrl;
    private MPlayerUtil mPlayerUtil;
    private RelativeLayout mRlReading;
    private RelativeLayout mRlPoem;
    private ImageView iconplay;
    private Toolbar mToolbar;
    private SharedPreferences sp;
    private String isLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_time, container, false);
        initView(view);
        initData();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the player singleton again on each resume, because onStop has reset and released
        // it.
        mPlayerUtil = MPlayerUtil.getInstance();
    }


    private void setListener() {
        iconrandom.setOnClickListener(this);
        iconplay.setOnClickListener(this);
        mRlReading.setOnClickListener(this);
        mRlPoem.setOnClickListener(this);
    }


    private void initData() {
        loadData();
    }

    private void loadData() {
        // No progress dialog is shown here; a caller that wants one, as the random button does,
        // shows it itself, and the callbacks below dismiss it.
        HttpUtils.initOkhttp("https://service.example/api/other-datas/get-rand-rhesis", getActivity())
                .execute(new DailySentenceCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A message containing "401" means the session is no longer valid, so
                            // the user goes back to login and this activity is closed. Any other
                            // error only shows the network toast or is swallowed by the catch.
                            if (e.getMessage() != null && e.getMessage().contains("401")) {
                                Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                        }

                    }

                    @Override
                    public void onResponse(DailySentenceBean response, int id) {
                        // A null response leaves the views and voiceUrl as they were.
                        if (response != null) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            tvplaytimetitle.setText(response.getData().getRhesis_content());
                            tvplaytimesubtitle.setText(response.getData().getRhesis_note());
                            voiceUrl = "https:" + response.getData().getRhesis_voice_url();
                            // Picasso loads the image asynchronously, runs it through
                            // CircleTransform and sets the result on ivplaytime.
                            Picasso.with(getActivity())
                                    .load("https:" + response.getData().getRhesis_image_url())
                                    .transform(new CircleTransform(10))
                                    .into(ivplaytime);
                        }
                    }
                });
    }

    private void initView(View view) {
        // Same "qtkt" preferences file that the list fragments read for the login state and access
        // token.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mPlayerUtil = MPlayerUtil.getInstance();
        ivplaytime = (ImageView) view.findViewById(R.id.iv_playtime);
        iconrandom = (ImageView) view.findViewById(R.id.icon_random);
        iconplay = (ImageView) view.findViewById(R.id.icon_play);
        tvplaytimesubtitle = (TextView) view.findViewById(R.id.tv_playtime_subtitle);
        tvplaytimetitle = (TextView) view.findViewById(R.id.tv_playtime_title);
        mRlReading = (RelativeLayout) view.findViewById(R.id.rl_playtime_reading);
        mRlPoem = (RelativeLayout) view.findViewById(R.id.rl_playtime_poem);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The title is blanked before the toolbar is handed to the host as its action bar; the
        // cast requires the host to be an AppCompatActivity.
        mToolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_play:
                // checkNetworkAvailable returns a status string, and playback starts only when it
                // equals the exact success string; any other value shows the network toast.
                String result = NetConnection.checkNetworkAvailable(getActivity());
                if ("网络畅通".equals(result)) {
                    // Each tap re-initialises the player with the current voiceUrl, then shows the
                    // player dialog and toggles between play and stop.
                    mPlayerUtil.initMediaPlayer(getActivity(), voiceUrl, 2);
                    mPlayerUtil.showDialog(getActivity());
                    mPlayerUtil.playOrstop();
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.icon_random:
                // Stops the old quote's audio before the new quote loads; the progress dialog is
                // shown after the request is queued and is dismissed by whichever callback runs.
                mPlayerUtil.reset();
                loadData();
                showDialog(getActivity());
                break;
            case R.id.rl_playtime_reading:
                // A missing key falls back to "no", so only a stored value other than "no" counts
                // as logged in.
                isLogin= sp.getString("loginstate", "no");
                if(isLogin.equals("no")){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), ReadListActivity.class));
                }
                break;
            case R.id.rl_playtime_poem:
                isLogin= sp.getString("loginstate", "no");
                if(isLogin.equals("no")){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), PoemListActivity.class));
                }
                break;
        }
    }

    // Builds a fresh dialog on every call and replaces the previous reference; the loading message
    // is hidden, so only the rest of the login_dialog layout is shown.
    public void showDialog(Context context) {
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setVisibility(View.GONE);
        progressDialog.show();
    }

    @Override
    public void onStop() {
        // Reset comes before release; onResume gets the instance again for the next play.
        mPlayerUtil.reset();
        mPlayerUtil.release();
        super.onStop();
    }
}
