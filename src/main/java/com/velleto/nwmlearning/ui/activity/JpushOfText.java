/*
 * Displays the text of a notification on a screen titled with a fixed heading. onCreate inflates
 * the layout, binds the annotated views and reads the "contents" entry from the intent's data map.
 * It puts that text into a TextView with every link kind made tappable. Only the back button gets
 * a handler, and the search and person buttons are hidden.
 */
package com.velleto.nwmlearning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.HashMap;
import java.util.Map;

public class JpushOfText extends AppCompatActivity {

    @BindView(R.id.jpush_text)
    TextView jpushText;
    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbActionbarBack101;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.tv_learning_maina101)
    TextView tvLearningMaina;
    @BindView(R.id.imgb_actionbar_scan)
    ImageButton imgbActionbarScan;
    @BindView(R.id.rv_new_scan_mainactivity)
    RelativeLayout rvNewScanMainactivity;
    @BindView(R.id.imgb_actionbar_search101)
    ImageButton imgbActionbarSearch;
    @BindView(R.id.imgb_actionbar_person101)
    ImageButton imgbActionbarPerson;
    @BindView(R.id.tv_actionbar_title101)
    TextView tvActionbarTitle;

    /**
     * Replaced in onCreate by the map passed in the intent's "data" extra.
     */
    Map<String, Object> data = new HashMap<String, Object>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_text);
        // Must run after setContentView and before any annotated field is used, since the fields
        // stay null until bound.
        ButterKnife.bind(this);
        data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        // Read through CheckUtil.getString rather than directly from the map.
        String contents = CheckUtil.getString(data, "contents");
        jpushText.setText(contents);
        jpushText.setAutoLinkMask(Linkify.ALL);
        //开始响应用户的点击事件，对应TextView的onTouchEvent()方法
        jpushText.setMovementMethod(LinkMovementMethod.getInstance());
        // Hidden with INVISIBLE, not GONE, so they still take up their space in the action bar
        // layout.
        imgbActionbarSearch.setVisibility(View.INVISIBLE);
        imgbActionbarPerson.setVisibility(View.INVISIBLE);
        tvActionbarTitle.setText("通知");
        imgbActionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
