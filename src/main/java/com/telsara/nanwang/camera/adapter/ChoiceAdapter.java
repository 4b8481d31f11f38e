/*
 * RecyclerView adapter that shows one row per SceneItem, with the scene name in a TextView, and
 * forwards row taps to a single listener. The list given to the constructor is kept by reference,
 * so changes to it appear only after the caller calls one of the adapter's notify methods. Each
 * view holder attaches its click handler once, when it is created. On a tap, the handler reads the
 * holder's current layout position and passes it to the listener, or does nothing if no listener
 * is set.
 */
package com.telsara.nanwang.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsara.nanwang.R;
import com.telsara.nanwang.camera.bean.SceneItem;

import java.util.ArrayList;

/**点击选择列表的adapter
 * 
 *
 */
public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>{

    /**
     * The constructor always replaces this empty list, so the list it passes in must not be null,
     * or getItemCount fails.
     */
    private ArrayList<SceneItem> mChoiceMessages = new ArrayList<SceneItem>();
    private Context mContext;
	public ChoiceAdapter(Context context, ArrayList<SceneItem> mChoiceMessages2) {
		this.mContext = context;
		this.mChoiceMessages = mChoiceMessages2;
	}
	
	/**
	 * Along with the tapped view and its position, the listener receives the row's RelativeLayout,
	 * so the receiver can work on the row container directly.
	 */
	public interface OnItemClickListener {
        void onClick(View view, int position, RelativeLayout relativeLayout);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
	
	@Override
	public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null parent, the row root's layout width and height attributes are not applied as
		// RecyclerView layout params.
		View view=LayoutInflater.from(mContext).inflate(R.layout.arcamera_title_item, null);
		return new ChoiceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ChoiceViewHolder holder, int position) {
		holder.mTextView.setText(mChoiceMessages.get(position).getSceneName());
	}

	@Override
	public int getItemCount() {
		return mChoiceMessages.size();
	}
	
	class ChoiceViewHolder extends RecyclerView.ViewHolder{
		private final TextView mTextView;
		private final RelativeLayout mRelativeLayout;
		
        public ChoiceViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.ar_camera_title);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.title_relativelayout);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // getLayoutPosition gives the row's position as last laid out, which is
                        // the index into mChoiceMessages the listener receives.
                        listener.onClick(v, getLayoutPosition(),mRelativeLayout);

                    }

                }
            });
		}
	}
}
