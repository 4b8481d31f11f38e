/*
 * Shows comment or question rows, each with an optional star rating, a nested reply list and a
 * reply button. The class passed to the constructor picks the map keys and what shows. Rows for
 * LessonDetailsCommentActivity or ClassRoomCFragment can show stars. ClassRoomBFragment rows use
 * createDate and questionHuiFu with the reply button gated by canReturn; other rows use createTime
 * and commentHuiFu. A tap on reply hands that row's map to the registered callback.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsCommentActivity;
import com.velleto.nwmlearning.ui.fragment.live.classroom.ClassRoomBFragment;
import com.velleto.nwmlearning.ui.fragment.live.classroom.ClassRoomCFragment;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论
 */

public class ClassRoomBFragmentAdapter extends BaseAdapter {

    private AdLog adLog = AdLog.clog();

    /**
     * The constructor replaces this with the caller's list, so upAdapter edits that same object.
     */
    private List<Map<String, Object>> listMap = new ArrayList<>();

    private Context context;
    /**
     * Compared by identity against known screen classes to choose keys and visibility.
     */
    private Class<?> fragmentClass;
    private ReturnClickCallBack returnCallBack;
    /**
     * Only consulted when fragmentClass is ClassRoomBFragment.
     */
    Boolean canReturn = false;

    public ClassRoomBFragmentAdapter(Context context, Class<?> cls, Boolean canReturn, List<Map<String, Object>> listMap) {
        this.context = context;
        this.listMap = listMap;
        this.canReturn = canReturn;
        fragmentClass = cls;
    }

    @Override
    public int getCount() {
        return listMap.size();
    }

    @Override
    public Object getItem(int i) {
        return listMap.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_classroom_comments, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if(fragmentClass == LessonDetailsCommentActivity.class||fragmentClass == ClassRoomCFragment.class){
            // Stars show only for a positive starNum, and the rating comes from its string form,
            // e.g. "4" becomes 4.0f.
            if(CheckUtil.getInt1(listMap.get(i),"starNum")>0){
                viewHolder.rbGrade.setVisibility(View.VISIBLE);
                viewHolder.rbGrade.setRating(Float.parseFloat(CheckUtil.getString(listMap.get(i), "starNum")));
            }
            else{
                viewHolder.rbGrade.setVisibility(View.GONE);
            }
        }
        else {
            viewHolder.rbGrade.setVisibility(View.GONE);
        }

        viewHolder.tvName.setText(CheckUtil.getString(listMap.get(i), "realname"));
        viewHolder.tvText.setText(CheckUtil.getString(listMap.get(i), "contents"));

        // This empty list is replaced in both branches below.
        List<Map<String, Object>> huiFuMap = new ArrayList<>();





        if (fragmentClass == ClassRoomBFragment.class) {
            viewHolder.tvTime.setText(CheckUtil.getString(listMap.get(i), "createDate"));

            // The reply text is parsed into a list, and a null result is handled as zero replies
            // below.
            huiFuMap = Converter.string2ListMap( CheckUtil.getString(listMap.get(i),"questionHuiFu"));

            if (canReturn) {
                viewHolder.tvReturn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvReturn.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvTime.setText(CheckUtil.getString(listMap.get(i), "createTime"));

            huiFuMap = Converter.string2ListMap( CheckUtil.getString(listMap.get(i),"commentHuiFu"));

            viewHolder.tvReturn.setVisibility(View.VISIBLE);
        }

        int huiFuSize = 0;
        if(huiFuMap!=null){
            huiFuSize = huiFuMap.size();
        }

        if (huiFuSize > 0) {
            viewHolder.lnytList.setVisibility(View.VISIBLE);
            // The height helper runs after the adapter is set, so it sees the reply rows.
            viewHolder.lvListview.setAdapter(new ClassRoomBFragmentReturnListAdapter(context, huiFuMap));
            Utils.setListViewHeightBasedOnChildren(viewHolder.lvListview);
        } else {
            viewHolder.lnytList.setVisibility(View.GONE);
        }

        // The position tag lets the shared listener find which row's map to hand on.
        viewHolder.tvReturn.setTag(i);
        viewHolder.tvReturn.setOnClickListener(new ReturnClickListener());
        return view;
    }


    Toast toast = null;

    private void showToast(String string) {

        // Cancelling the previous toast makes a new message replace it instead of queuing behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.show();
    }

    public interface ReturnClickCallBack {
        void RetrunClickListener(Map<String, Object> mapA);
    }

    /**
     * Only one callback is kept; registering again replaces it, and with null, taps do nothing.
     */
    public void OnRetrunClickListener(ReturnClickCallBack callBack) {

        this.returnCallBack = callBack;
    }

    class ReturnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int viewByTag = (int) view.getTag();
            if (returnCallBack != null) {
                returnCallBack.RetrunClickListener(listMap.get(viewByTag));
            }
        }
    }

    /**
     * Page 1 clears the current list first. An empty list then adopts the passed list object
     * itself; otherwise each new item is appended.
     */
    public void upAdapter(List<Map<String, Object>> listMap, int pageIndex) {

        if (pageIndex == 1) {
            this.listMap.clear();
        }

        if (this.listMap.size() == 0) {
            this.listMap = listMap;
        } else if (listMap.size() != 0){
            for (int i = 0; i < listMap.size(); i++) {
                this.listMap.add(this.listMap.size(), listMap.get(i));
            }
        }
        notifyDataSetChanged();
    }


    //评论
    static class ViewHolder {
        @BindView(R.id.tv_comment_name)
        TextView tvName;
        @BindView(R.id.tv_comment_text)
        TextView tvText;
        @BindView(R.id.tv_comment_time)
        TextView tvTime;
        @BindView(R.id.tv_comment_return)
        TextView tvReturn;
        @BindView(R.id.lv_comment_listview)
        ListView lvListview;
        @BindView(R.id.lnyt_comment_list)
        LinearLayout lnytList;
        @BindView(R.id.rb_comment_grade)
        RatingBar rbGrade;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
