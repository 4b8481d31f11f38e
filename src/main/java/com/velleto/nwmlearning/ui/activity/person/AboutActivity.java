/*
 * Shows the app name and installed version under an action bar whose only control is Back;
 * initActionBar hides the search and person buttons and initData fills the two text views.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.base.BaseActivity;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.tv_about_appname)
    TextView tvAppName;
    @BindView(R.id.tv_about_version)
    TextView tvVersion;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_about);
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("关于");
        imgbSearch.setVisibility(View.GONE);
        imgbPerson.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
        tvAppName.setText(R.string.app_name);
        // If the lookup fails, getVersionName returns an empty string and the label shows the
        // prefix alone.
        tvVersion.setText("版本号：" + getVersionName());
    }

    @Override
    protected void addListener() {
    }

    private String getVersionName() {
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Called by the generated binder with no view argument.
     */
    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }
}
