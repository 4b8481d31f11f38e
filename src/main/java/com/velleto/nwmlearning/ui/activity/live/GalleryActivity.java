/*
 * Shows a full-screen, swipeable gallery of live-room images. onCreate reads a start position and
 * a serialized image list from the launching Intent. findView then builds a GalleryAdapter, which
 * creates one zoomable PhotoView per image, hands it to the HackyViewPager and binds a
 * CircleIndicator to that pager. The adapter keeps every view in a list indexed by page, so paging
 * only attaches and detaches the same cached views. Tapping a photo, tapping the back layout or
 * pressing the back key finishes the activity, and Umeng page analytics run between onResume and
 * onPause.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.bean.LiveClassABean;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.HackyViewPager;
import com.velleto.nwmlearning.utils.AdLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 点击直播间图片进行查看大图的页面
 */
public class GalleryActivity extends Activity {

    private RelativeLayout backLayout;
    private HackyViewPager viewPager;
    private CircleIndicator indicator;
    private AdLog logger = AdLog.clog();

    /**
     * Zero-based page to open on, taken from the "position" extra; it stays 0 until loadArguments
     * runs.
     */
    int position = 0;
    /**
     * Replaced by whatever the "listMap" extra holds, so the initial empty list only exists before
     * onCreate.
     */
    List<LiveClassABean.DataBean.ListBean.LiveImgBean> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Must run before findView, because the adapter is built from imageList and the pager
        // jumps to position.
        loadArguments();
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GalleryActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GalleryActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 获取数据源
     */
    @SuppressWarnings("unchecked")
    private void loadArguments() {
        // getExtras() is dereferenced directly, so the activity must be started with extras; an
        // absent "position" key reads as 0.
        position = getIntent().getExtras().getInt("position");
        // The caller must pass a non-null list under "listMap", since GalleryAdapter calls size()
        // on it while building its views.
        imageList = (List<LiveClassABean.DataBean.ListBean.LiveImgBean>) getIntent().getSerializableExtra("listMap");
    }

    /**
     * 初始化view
     */
    protected void findView() {
        indicator = (CircleIndicator) findViewById(R.id.gallery_indicator);
        viewPager = (HackyViewPager) findViewById(R.id.vp_gallery);
        backLayout = (RelativeLayout) findViewById(R.id.rtly_gallery_back);
        //点击返回
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //显示图片
        GalleryAdapter adapter = new GalleryAdapter(this, imageList);
        // A tap inside a photo closes the gallery, the same as the back layout.
        adapter.setOnPhotoViewClickListener(new GalleryAdapter.OnPhotoViewClickListener() {
            @Override
            public void onPhotoViewClick() {
                finish();
            }
        });
        // The adapter is set first so setCurrentItem has pages to move to; for example, position 2
        // with 5 images opens on the third image.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, true);
        // Bound after setAdapter so the indicator draws one dot per adapter page.
        indicator.setViewPager(viewPager);
    }


    /**
     * 添加view的监听
     */
    protected void addListener() {

    }

    /**
     * 添加返回键的退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // The back key finishes here and is still passed on to super afterwards.
                finish();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    //自定义pageradapter
    private static class GalleryAdapter extends PagerAdapter {

        private Context context;
        private List<LiveClassABean.DataBean.ListBean.LiveImgBean> images;
        /**
         * One view per image, at the same index as in images, built once in the constructor and
         * reused for the adapter's whole life.
         */
        private List<PhotoView> photoViews;

        /**
         * Null until setOnPhotoViewClickListener is called; taps before then are ignored by the
         * check in createPhotoView.
         */
        private OnPhotoViewClickListener listener;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        public GalleryAdapter(Context context, List<LiveClassABean.DataBean.ListBean.LiveImgBean> images) {
            this.context = context;
            this.images = images;
            photoViews = new ArrayList<>();
            // Every view is created and its image load started up front, so n images always hold n
            // PhotoViews, even for pages that are not visible.
            for (int i = 0; i < images.size(); i++) {
                photoViews.add(createPhotoView());
                ImageLoaderHelper.setImageLoad(images.get(i).getImgSrc(), photoViews.get(i));
            }

        }

        private PhotoView createPhotoView() {
            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (listener != null) {
                        listener.onPhotoViewClick();
                    }
                }
            });
            return photoView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the PhotoView itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in photoViews, so instantiateItem can re-add the same
            // instance when the page returns.
            container.removeView(photoViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPhotoView(container, position);
        }

        public PhotoView addPhotoView(ViewGroup container, int position) {
            // Adds the cached view for this page instead of creating a new one, then returns it as
            // the page key that isViewFromObject compares against.
            container.addView(photoViews.get(position));
            return photoViews.get(position);
        }

        public void setOnPhotoViewClickListener(OnPhotoViewClickListener listener) {
            this.listener = listener;
        }

        public interface OnPhotoViewClickListener {
            void onPhotoViewClick();
        }
    }
}
