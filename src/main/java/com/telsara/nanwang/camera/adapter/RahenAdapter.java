/*
 * RecyclerView adapter that shows each Decorations entry as a thumbnail image, in rows inflated
 * from a layout resource chosen by the caller. Binding asks the shared ImageLoader singleton to
 * load getThumbnailUrl into the row's ImageView, using one option set held by the adapter. That
 * singleton must be initialized before any row is bound. Row taps go to a single optional listener
 * together with the holder's layout position.
 */
package com.telsara.nanwang.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telsara.nanwang.R;
import com.telsara.nanwang.camera.bean.Decorations;

import java.util.ArrayList;

/**点击贴纸列表的adapter
 * 
 *
 */
public class RahenAdapter extends RecyclerView.Adapter<RahenAdapter.RahenViewHolder>{

    private ArrayList<Decorations> mRahenMessages = new ArrayList<Decorations>();
    private Context mContext;
    /**
     * The same drawable shows while loading and on failure, and images are cached in memory and on
     * disk. RGB_565 uses 2 bytes per pixel instead of 4, so a 400x400 thumbnail takes 320,000
     * bytes instead of 640,000. IN_SAMPLE_INT downsamples by an integer factor at decode time.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ar_camera_loding_image).showImageOnFail(R.drawable.ar_camera_loding_image)
    .cacheInMemory(true).cacheOnDisk(true)
    .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    private int mResource;
    private LayoutInflater mInflater;
	public RahenAdapter(Context context, ArrayList<Decorations> mRahenMessages2, int mResource) {
		this.mContext = context;
		this.mRahenMessages = mRahenMessages2;
		this.mResource = mResource;
		// The inflater is obtained once here and reused for every row in onCreateViewHolder.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	 public interface OnItemClickListener {
	        void onClick(View view, int position);
	    }

	    private OnItemClickListener listener;

	    public void setOnItemClickListener(OnItemClickListener listener) {
	        this.listener = listener;
	    }

	@Override
	public RahenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot set to false applies the layout's size attributes
		// against the RecyclerView and leaves attaching the row to RecyclerView.
		View view=mInflater.inflate(mResource, parent, false);
		return new RahenViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RahenViewHolder holder, int position) {
		// Loading is asynchronous. The loading drawable stays in the row until the image arrives
		// or the failure drawable replaces it.
		ImageLoader.getInstance().displayImage(mRahenMessages.get(position).getThumbnailUrl(), holder.mImageView, options);
		
	}

	@Override
	public int getItemCount() {
		return mRahenMessages.size();
	}
	
	/**
	 * Marks every row as possibly changed, so all visible rows rebind from mRahenMessages.
	 */
	private void hanshu(){
		notifyDataSetChanged();
	}
	class RahenViewHolder extends RecyclerView.ViewHolder{
		private final ImageView mImageView;
		
        public RahenViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.rahen_item);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position passed on is the holder's layout position, an index into
                        // mRahenMessages.
                        listener.onClick(v, getLayoutPosition());
                    }

                }
            });
		}
	}
}
