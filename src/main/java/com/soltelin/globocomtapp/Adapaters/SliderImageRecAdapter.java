/*
 * Binds a JSONArray of image addresses to img_slider rows. For each row it loads the string form
 * of that array entry into a single ImageView with Glide and scales it with fitCenter. Failed
 * loads are only logged. Any exception thrown during bind, such as the JSONException from an index
 * past the end of the array, is caught and ignored, so that row is left as it was.
 */
package com.soltelin.globocomtapp.Adapaters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.Logger;

import org.json.JSONArray;

public class SliderImageRecAdapter extends RecyclerView.Adapter<SliderImageRecAdapter.MyViewHolder> {

    /**
     * The default empty array is always replaced by the constructor argument.
     */
    private JSONArray dataSet = new JSONArray();
    private Context context;
    private int lastPosition = -1;

    public SliderImageRecAdapter(Context c, JSONArray dataSet) {
        this.context = c;
        this.dataSet = dataSet;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagv_sliderIMG;

        public MyViewHolder(View root) {
            super(root);
            imagv_sliderIMG = root.findViewById(R.id.imagv_sliderIMG);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_slider, parent, false);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // Glide is bound to the ImageView's own context rather than the stored one, so the
            // request follows the lifecycle of the view's host.
            Glide.with(holder.imagv_sliderIMG.getContext())
                    .load(dataSet.get(position).toString())
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Logger.logException("viewpager", "gameimageload", e);
                            // Returning false lets Glide go on with its usual failure handling
                            // after the exception has been logged.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.imagv_sliderIMG);

            lastPosition = position;
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the array, so a null array passed to the constructor would
        // throw here.
        return dataSet.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each index its own pool, so a holder is only
        // reused for the same position; for example, rows 0 and 1 never share a recycled view.
        return position;
    }

}
