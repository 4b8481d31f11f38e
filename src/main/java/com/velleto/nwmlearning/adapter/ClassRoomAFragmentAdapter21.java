/*
 * Shows a paged list of classroom posts, each drawn as text, a three-column image grid, or a
 * voice-clip bar. The first LiveImgBean's types picks the form: no media gives text, 1 gives a
 * grid, and any other value gives a voice clip. Tapping a voice bar starts playVoiceFrom, which
 * marks the row as playing, scrolls to it and redraws it animated. It also records the clip url as
 * heard, and when the clip ends it logs the liveId and moves on to the next voice row.
 * playingPosition and voiceIdBuffer are shared between getView, the click listeners and that
 * playback chain.
 */
package com.velleto.nwmlearning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.bean.LiveClassABean;
import com.velleto.nwmlearning.ui.activity.live.GalleryActivity;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.ui.view.talkbar.MediaManager;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课堂
 */

public class ClassRoomAFragmentAdapter21 extends BaseAdapter {
    private AdLog adLog = AdLog.clog();


    /**
     * The constructor casts the context, so it must be an Activity. It is used for inflating rows,
     * dp conversion, screen size and starting GalleryActivity.
     */
    private Activity activity;
    /**
     * Used only to scroll the list to the row whose clip is starting.
     */
    private ListView listView;
    /**
     * upAdapter may replace this with the caller's own list object instead of copying into it.
     */
    public List<LiveClassABean.DataBean.ListBean> listBeen= new ArrayList<>();
    /**
     * Holds comma-terminated liveIds of clips that played to completion, e.g. "12,15,". Nothing in
     * this adapter clears it.
     */
    private StringBuffer voiceIdBuffer = new StringBuffer();

    public ClassRoomAFragmentAdapter21(Context context, ListView page) {
        activity = (Activity) context;
        this.listView = page;
    }

    @Override
    public int getCount() {
        return listBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return listBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled: a fresh row gets a holder stored in its tag, and a reused row gets
        // its holder back from that tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_live_classroom_classroom, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        LiveClassABean.DataBean.ListBean listBean = listBeen.get(i);

        // A null entry blanks both labels and hides the grid, the voice bar and the text, so
        // nothing from a recycled row shows.
        if (listBean == null) {
            viewHolder.tvLecturer.setText("");
            viewHolder.tvTime.setText("");
            viewHolder.gridview.setVisibility(View.GONE);
            viewHolder.lnytRecorder.setVisibility(View.GONE);
            viewHolder.tvText.setVisibility(View.GONE);

        } else {
            viewHolder.tvLecturer.setText("[讲师]" + listBeen.get(i).getRealname());
            // The string concatenation turns whatever getCreationTime returns into text.
            viewHolder.tvTime.setText("" + listBeen.get(i).getCreationTime());

            final List<LiveClassABean.DataBean.ListBean.LiveImgBean> listMap = listBeen.get(i).getLiveImg();
            // A post with a null or empty media list is shown as plain text. A null text is shown
            // as empty.
            if (listMap == null || listMap.size() == 0) {

                viewHolder.gridview.setVisibility(View.GONE);
                viewHolder.lnytRecorder.setVisibility(View.GONE);
                viewHolder.tvText.setVisibility(View.VISIBLE);

                final LiveClassABean.DataBean.ListBean listBeanTxt = listBeen.get(i);

                String contents = listBeanTxt.getContents();
                if (contents == null) {
                    contents = "";
                }

                viewHolder.tvText.setText(contents);
            } else {
                // Only the first media item's type decides how the whole row is drawn.
                if (listMap.get(0).getTypes() == 1) {
                    viewHolder.gridview.setVisibility(View.VISIBLE);
                    viewHolder.lnytRecorder.setVisibility(View.GONE);
                    viewHolder.tvText.setVisibility(View.GONE);
                    viewHolder.gridview.setNumColumns(3);
                    viewHolder.gridview.setTag(i);
                    // A new grid adapter and click listener are made on each bind, so a recycled
                    // row never keeps another row's images.
                    viewHolder.gridview.setAdapter(new ClassRoomAFragmentGridViewAdapter(activity, viewHolder.gridview, listMap));
                    viewHolder.gridview.setOnItemClickListener(new ItemClickListener(i));
                } else {
                    viewHolder.gridview.setVisibility(View.GONE);
                    viewHolder.lnytRecorder.setVisibility(View.VISIBLE);
                    viewHolder.tvText.setVisibility(View.GONE);

                    // Duration label is the times value followed by a double quote, e.g. 12
                    // becomes 12".
                    viewHolder.tvRecorderTime.setText(listBeen.get(i).getLiveImg().get(0).getTimes() + "\"");
                    //控件大小设置
                    ViewGroup.LayoutParams layoutParams = viewHolder.frlyRecorder.getLayoutParams();
                    // Bar width is 70dp plus one dp per unit of times, capped at half the screen
                    // width. At density 2 with times 30 that is 140 + 60 = 200px; on a 1080px-wide
                    // screen the cap is 540px.
                    int width = DensityUtil.dp2px(activity, 70);
                    width = width + DensityUtil.dp2px(activity, listBeen.get(i).getLiveImg().get(0).getTimes());
                    if (width > ScreenUtils.getScreenWidth(activity)/2) width = ScreenUtils.getScreenWidth(activity)/2;
                    layoutParams.width = width;
                    // Height is a seventeenth of the screen height, e.g. 1920 / 17 = 112px.
                    layoutParams.height = ScreenUtils.getScreenHeight(activity)/17;
                    viewHolder.frlyRecorder.setLayoutParams(layoutParams);
                    //未读标识
                    if (NwMLearningApplication.getInstance().getPrefHelper()
                            .isExist(listBeen.get(i).getLiveImg().get(0).getImgSrc())) {
                        viewHolder.markRed.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.markRed.setVisibility(View.VISIBLE);
                    }

                    //播放动画
                    if(playingPosition == i){
                        viewHolder.mIageViewanim.setBackgroundResource(R.drawable.play);
                        AnimationDrawable animationDrawable = (AnimationDrawable)viewHolder.mIageViewanim.getBackground();
                        animationDrawable.start();
                        viewHolder.markRed.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.mIageViewanim.setBackgroundResource(R.mipmap.classroom_talk3);
                    }

                    // Both the frame and the outer bar carry the position tag and a listener, so
                    // tapping either one toggles playback for this row.
                    viewHolder.frlyRecorder.setTag(i);
                    viewHolder.frlyRecorder.setOnClickListener(new RecorderClickListener());
                    viewHolder.lnytRecorder.setTag(i);
                    viewHolder.lnytRecorder.setOnClickListener(new RecorderClickListener());
                }
            }
        }

        return view;
    }

    /**
     * -1 means no clip is playing; any other value is the row that should animate.
     */
    private int playingPosition = -1;

    //播放声音
    private void playVoiceFrom(final int position) {
        // Set before the bounds check so that getView sees the new row on the redraw below.
        playingPosition = position;
        // Walking past the last row ends the chain: it resets to -1 and redraws to stop the
        // animation.
        if(position >= listBeen.size()) {
            //释放标识
            playingPosition = -1;
            notifyDataSetChanged();
        } else {
            LiveClassABean.DataBean.ListBean listBean = listBeen.get(position);
            if (listBean == null) {
                // Null, media-less and image rows are skipped by recursing to the next position.
                // Each run of skipped rows adds that many nested calls.
                playVoiceFrom(position + 1);
            } else {
                final List<LiveClassABean.DataBean.ListBean.LiveImgBean> listMap = listBeen.get(position).getLiveImg();
                if (listMap == null || listMap.size() == 0) {
                    playVoiceFrom(position + 1);
                } else if(listMap.get(0).getTypes() == 1)  {
                    playVoiceFrom(position + 1);
                } else {
                    // Scroll first, then redraw, so the row comes into view already showing the
                    // play animation.
                    listView.smoothScrollToPosition(position);
                    notifyDataSetChanged();
                    final String liveUrl = listBeen.get(position).getLiveImg().get(0).getImgSrc();
                    //实现数据持久化
                    NwMLearningApplication.getInstance().getPrefHelper().writeLiveUrl(liveUrl, liveUrl);

                    //播放声音
                    MediaManager.playSound(Uri.parse(liveUrl), activity, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    // Runs when the clip ends. It reads listBeen as it stands
                                    // then, not as it was when playback began, and after logging
                                    // the id it chains to the next row, so later clips play on
                                    // their own.
                                    int liveId = listBeen.get(position).getLiveImg().get(0).getLiveId();
                                    voiceIdBuffer.append(liveId);
                                    voiceIdBuffer.append(",");
                                    playVoiceFrom(position + 1);
                                }
                            });
                }
            }
        }
    }

    // 分页更新数据

    public void upAdapter(List<LiveClassABean.DataBean.ListBean> listBeen, int pageIndex, int state) {

        if (state == 2){
            if (this.listBeen.size() == 0) {
                this.listBeen = listBeen;
            } else {
                for (int i = 0; i < listBeen.size(); i++) {
                    // Adding at size() appends, keeping the server order.
                    this.listBeen.add(this.listBeen.size(), listBeen.get(i));
                }
            }
            notifyDataSetChanged();
        } else {
            if (pageIndex == 1) {
                this.listBeen.clear();
                // Stopping here matters because the positions the playback chain depends on are
                // about to change.
                MediaManager.stopPlayVoice();//第一页加载时停止声音播放
                playingPosition = -1;

            }

            if (this.listBeen.size() == 0) {
                this.listBeen = listBeen;
            } else {
                for (int i = 0; i < listBeen.size(); i++) {
                    this.listBeen.add(this.listBeen.size(), listBeen.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the comma-terminated ids collected so far, e.g. "12,15,".
     */
    public String getVoiceId(){
        return voiceIdBuffer.toString();
    }

    /**
     * Remembers which post the grid belongs to. The position passed to onItemClick is the image
     * index within that post.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        private int itemPosition = 0;

        public ItemClickListener(int i) {
            this.itemPosition = i;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d("kankanshifouhuijinlai", "yuyin" + i + "size" + listBeen.size() + "点击了图片");
            // Opens the gallery with the post's whole image list and the tapped index. The cast
            // requires the runtime list to be Serializable.
            List<LiveClassABean.DataBean.ListBean.LiveImgBean> listMap = listBeen.get(itemPosition).getLiveImg();
            Intent intent = new Intent(activity, GalleryActivity.class);
            intent.putExtra("position", i);
            intent.putExtra("listMap", (Serializable) listMap);
            activity.startActivity(intent);
        }
    }

    /**
     * The holder binds its fields in its constructor, and getView keeps it in the row's tag.
     */
    static class ViewHolder {
        @BindView(R.id.tv_classroom_fragment_a_item_lecturer)
        TextView tvLecturer;
        @BindView(R.id.tv_classroom_fragment_a_item_time)
        TextView tvTime;
        @BindView(R.id.tv_classroom_fragment_a_item_text)
        TextView tvText;
        @BindView(R.id.lnyt_classroom_fragment_a_item_recorder)
        LinearLayout lnytRecorder;
        @BindView(R.id.frly_classroom_fragment_a_item_recorder)
        FrameLayout frlyRecorder;
        @BindView(R.id.view_classroom_fragment_a_item_recorder)
        ImageView mIageViewanim;
        @BindView(R.id.tv_classroom_fragment_a_item_second)
        TextView tvRecorderTime;
        @BindView(R.id.mark_red)
        ImageView markRed;
        @BindView(R.id.gv_classroom_fragment_a_item_gridview)
        MyGridView gridview;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Toggles playback: tapping a row that is not playing starts the chain from that row, and
     * tapping the playing row stops sound and clears the animation.
     */
    private class RecorderClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The tag was set to the row position in getView, and the cast unboxes it.
            int position = (int)view.getTag();
            if(playingPosition != position){
                playVoiceFrom(position);
            } else {
                MediaManager.stopPlayVoice();
                playingPosition = -1;
                notifyDataSetChanged();

            }
        }
    }

}
