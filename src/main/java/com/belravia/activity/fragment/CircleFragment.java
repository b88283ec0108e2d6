/*
 * Shows a radial menu: 500 ms after the view is built, a delayed Handler message fans seven
 * buttons (bt2 to bt8) out on a circle around bt1, while a background image scales and fades in.
 * Clicks either start an activity or, for bt1 and bt7, post a MessageEvent with a page index on
 * the default EventBus; bt5 does nothing. The handler holds the fragment only through a weak
 * reference, and onDestroy drops its pending messages.
 */
package com.belravia.activity.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.ui.AnswerActivity;
import com.belravia.activity.ui.DayExciseActivity;
import com.belravia.activity.ui.LearnReportActivity;
import com.belravia.activity.ui.NewExamActivity;
import com.belravia.activity.ui.NoteActivity;
import com.belravia.activity.view.library.DensityUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class CircleFragment extends Fragment implements View.OnClickListener {

    private Button bt8,bt7,bt6,bt5,bt4,bt3,bt2,bt1;
    private ImageView bg;
    /**
     * Created along with the fragment; the message it queues in initView is the only trigger for
     * the open animation.
     */
    private CirHandler cirHandler = new CirHandler(this);
    private MessageEvent messageEvent;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt7.setOnClickListener(this);
        bt8.setOnClickListener(this);
    }

    private void initView(View view) {
        bt8 = (Button) view.findViewById(R.id.bt8);
        bt7 = (Button) view.findViewById(R.id.bt7);
        bt6 = (Button) view.findViewById(R.id.bt6);
        bt5 = (Button) view.findViewById(R.id.bt5);
        bt4 = (Button) view.findViewById(R.id.bt4);
        bt3 = (Button) view.findViewById(R.id.bt3);
        bt2 = (Button) view.findViewById(R.id.bt2);
        bt1 = (Button) view.findViewById(R.id.bt1);
        bg = (ImageView) view.findViewById(R.id.bg);
        // handleMessage never checks the what value 1, so any message delivered here starts the
        // animation.
        cirHandler.sendEmptyMessageDelayed(1,500);
    }

    @Override
    public void onClick(View v) {
        if (v != null)
        {
            switch (v.getId()) {
                case R.id.bt1:
                    // Each bt1 or bt7 click replaces the field with a new event, carrying
                    // pageIndex 1 for bt1 and 2 for bt7, for any subscriber on the default bus.
                    messageEvent = new MessageEvent();
                    messageEvent.pageIndex = 1;
                    EventBus.getDefault().post(messageEvent);
                    break;
                case R.id.bt2:
                    startActivity(new Intent(getActivity(), NewExamActivity.class));
                    break;
                case R.id.bt3:
                    startActivity(new Intent(getActivity(),AnswerActivity.class));
                    break;
                case R.id.bt4:
                    startActivity(new Intent(getActivity(), NoteActivity.class));
                    break;
                case R.id.bt5:
                    // bt5 has no action, though the handler still animates it into the circle.
                    break;
                case R.id.bt6:
                    startActivity(new Intent(getActivity(), LearnReportActivity.class));
                    break;
                case R.id.bt7:
                    messageEvent = new MessageEvent();
                    messageEvent.pageIndex = 2;
                    EventBus.getDefault().post(messageEvent);
                    break;
                case R.id.bt8:
                    startActivity(new Intent(getActivity(), DayExciseActivity.class));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 根据当前的位置参数，计算下一步该移动到的位置
     * @param index 当前View下标
     * @param total 总数
     * @param radius 半径
     */
    private void doAnimateOpen(View view, int index, int total, int radius) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        if (bg.getVisibility() != View.VISIBLE)
        {
            bg.setVisibility(View.VISIBLE);
        }
        /**
         * 计算此时的角度
         */
        double degree = Math.toRadians(360) / total * index + Math.toRadians(90);
        // Angles start at 90 degrees and step by 360/total. For index 7 of 7 the angle is 450
        // degrees, cos 0 and sin 1, so the button moves 0 across and one radius up. For index 1 it
        // is about 141.4 degrees, cos -0.78 and sin 0.62, giving about 0.78 radius right and 0.62
        // radius up. Negating both turns the math angle into screen offsets, where y grows
        // downward; the int cast truncates.
        int translationX = -(int) (radius * Math.cos(degree));
        int translationY = -(int) (radius * Math.sin(degree));

        AnimatorSet animSet = new AnimatorSet();
        // 1800 degrees is five full turns, speeding up under the AccelerateInterpolator, while the
        // button grows from zero size and fades in over the same 500 ms.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0f, 1800f);
        rotate.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(rotate,
                ObjectAnimator.ofFloat(view, "translationX", 0, translationX),
                ObjectAnimator.ofFloat(view, "translationY", 0, translationY),
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        );
        animSet.setDuration(500).start();
        // bt1's lift and the background animation are rebuilt in every call, so the seven calls
        // from the handler start seven overlapping copies of each with the same end values.
        ObjectAnimator bt1ObjectAnimator = ObjectAnimator.ofFloat(bt1, "translationY", 0, -20f);
        bt1ObjectAnimator.setDuration(500);
        bt1ObjectAnimator.start();
        AnimatorSet animatorSet = new AnimatorSet();
        // The background scales up from nothing and ends at half opacity.
        animatorSet.playTogether(ObjectAnimator.ofFloat(bg,"scaleX",0f,1f),
                ObjectAnimator.ofFloat(bg,"alpha",0f,.5f),
                ObjectAnimator.ofFloat(bg,"scaleY",0f,1f));
        animatorSet.setDuration(500).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the delayed open message so it is not delivered after the fragment is destroyed;
        // passing null clears every callback and message of this handler.
        cirHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, and holding the fragment only through a WeakReference, so a queued message does not
     * keep the fragment in memory; a null get() skips the animation.
     */
    private static class CirHandler extends android.os.Handler{
        private WeakReference<CircleFragment> reference;

        private CirHandler(CircleFragment activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            /**
             * 发送延迟之后就会自动调用显示动画
             */
            CircleFragment circleFragment = reference.get();
            if (circleFragment != null)
            {
                // Indices 1 to 7 of 7 space the buttons 360/7 degrees apart, with index 7 straight
                // above bt1; every call gets the radius from DensityUtil.dip2px with 110.
                circleFragment.doAnimateOpen(circleFragment.bt2, 1, 7, DensityUtil.dip2px(circleFragment.getActivity(), 110));
                circleFragment.doAnimateOpen(circleFragment.bt3, 2, 7, DensityUtil.dip2px(circleFragment.getActivity(), 110));
                circleFragment.doAnimateOpen(circleFragment.bt4, 3, 7, DensityUtil.dip2px(circleFragment.getActivity(), 110));
                circleFragment.doAnimateOpen(circleFragment.bt5, 4, 7, DensityUtil.dip2px(circleFragment.getActivity(), 110));
                circleFragment.doAnimateOpen(circleFragment.bt6, 5, 7, DensityUtil.dip2px(circleFragment.getActivity(), 110));
                circleFragment.doAnimateOpen(circleFragment.bt7, 6, 7, DensityUtil.dip2px(circleFragment.getActivity(), 110));
                circleFragment.doAnimateOpen(circleFragment.bt8, 7, 7, DensityUtil.dip2px(circleFragment.getActivity(), 110));
            }
        }
    }
}
