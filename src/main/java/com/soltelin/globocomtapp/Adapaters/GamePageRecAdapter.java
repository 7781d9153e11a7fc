/*
 * Binds a list of games to cards that are each as tall as the screen, with an image, title,
 * category, description, a play button and a favourite toggle. Tapping play checks a locally
 * stored credit count and spends one credit when there is any. It then asks the hosting
 * BootUpActivity to open the game's URL, broadcasts a banner-ad request and records a
 * KPI_GAME_PLAYED tracking event. The favourite toggle reads and rewrites one separator-joined
 * string in shared preferences, and each bind rebuilds the heart icon and tag from that string.
 * The context passed in must be a BootUpActivity, because the play handler casts it.
 */
package com.soltelin.globocomtapp.Adapaters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Model.GameListNewModel;
import com.soltelin.globocomtapp.Model.KPImodel;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.soltelin.globocomtapp.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnimationListener with empty callbacks, so this class adds no animation behaviour of
 * its own.
 */
public class GamePageRecAdapter extends RecyclerView.Adapter<GamePageRecAdapter.ViewHolder> implements Animation.AnimationListener {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<GameListNewModel> gameListModels;
    private String banner_id;
    private Typeface t_light;
    private Typeface t_bold;
    private Typeface t_FA;

    public GamePageRecAdapter(Context context, ArrayList<GameListNewModel> gameListModels,
                              String banner_id) {
        this.context = context;
        this.gameListModels = gameListModels;
        layoutInflater = LayoutInflater.from(this.context);

        // The typefaces are created once from asset paths and reused for every bind, instead of
        // being loaded again for each row.
        t_light = AppUtilities.applyTypeFace(this.context, "fonts/EgonSans-Light.otf");
        t_bold = AppUtilities.applyTypeFace(this.context, "fonts/EgonSans-Bold.otf");
        t_FA = AppUtilities.applyTypeFace(this.context, "fonts/FontAwesome.otf");
        this.banner_id = banner_id;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches each card's views; playTV and favTV are ImageViews even though their names suggest
     * text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView gameImage, playTV, favTV;
        private TextView titleTVs, titleTVsub, titleTVdesc;

        public ViewHolder(View layout) {
            super(layout);

            gameImage = layout.findViewById(R.id.game_img);
            playTV = layout.findViewById(R.id.playTV);
            favTV = layout.findViewById(R.id.favTV);
            titleTVs = layout.findViewById(R.id.titleTVs);
            titleTVsub = layout.findViewById(R.id.titleTVsub);
            titleTVdesc = layout.findViewById(R.id.titleTVdesc);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passes the parent with attachToRoot false, so inflation can read the parent's layout
        // settings but leaves attaching to the RecyclerView.
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rec_single_item_scroll, viewGroup, false);

        // Each item takes the full screen height
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // size.y is the default display's height in pixels as getSize reports it, so a display
        // reported as 1920 pixels tall gives each card a height of 1920.
        int height = size.y;

        // Replaces the params that inflate produced, filling the parent's width and fixing the
        // height at the pixel value above.
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));

        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Views are recycled, so every bind sets the typefaces, listeners, tag and images again
        // rather than relying on what an earlier bind left behind.
        holder.titleTVs.setTypeface(t_bold);
        holder.titleTVdesc.setTypeface(t_light);
        holder.titleTVsub.setTypeface(t_light);

        // The listener keeps the position it was bound with and reads gameListModels at that index
        // when tapped.
        holder.playTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play goes ahead only when the list is non-empty, the item is non-null and
                // AppUtilities.checkValue returns false for the item's image path; every other
                // case shows the "Not available" toast.
                if (gameListModels != null
                        && gameListModels.size() > 0
                        && gameListModels.get(position) != null
                        && !(AppUtilities.checkValue(gameListModels.get(position).getImagepath()))) {

                    int creditScore = AppSharedPrefSettings.getCreditScore(context);
                    // A count of zero blocks play only for users who are not logged in; a
                    // logged-in user with zero credits falls through to the else branch and plays
                    // without any deduction.
                    if (creditScore == 0 && !AppSharedPrefSettings.getIsUserLoggedIn(context)) {
                        AppUtilities.showAlertDialog(context,
                                "No Credit left!", "Please go back and watch video or subscribe to earn more credit points and continue playing more games!!!");
                    } else {

                        // This guard keeps the stored count at zero or above; for example 3 is
                        // saved as 2, while 0 stays 0 for a logged-in user.
                        if (creditScore != 0) {
                            creditScore = creditScore - 1;
                            AppSharedPrefSettings.setCreditScore(context, creditScore);
                        }

                        ((BootUpActivity) context).loadWebViewFragment(gameListModels.get(position).getCpurl(),
                                AppSharedPrefSettings.getMSISDN(context));

                        // Sent after the game is opened, as a LOADBANNERADS broadcast whose extra
                        // "ad" carries the string "4" for receivers registered elsewhere.
                        Intent intent = new Intent("LOADBANNERADS");
                        intent.putExtra("ad", "4");
                        context.sendBroadcast(intent);

                        // Each entry is a key/value pair for the tracker; the flow number becomes
                        // a string by concatenation with an empty string.
                        ArrayList<String[]> arrayList = new ArrayList<>();
                        arrayList.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(context)});
                        arrayList.add(new String[]{"msisdn", AppSharedPrefSettings.getMSISDN(context)});
                        arrayList.add(new String[]{"operator_name", AppSharedPrefSettings.getOperatorName(context)});
                        arrayList.add(new String[]{"operator_code", AppSharedPrefSettings.getOperatorCode(context)});
                        arrayList.add(new String[]{"game_title", gameListModels.get(position).getName()});
                        arrayList.add(new String[]{"game_url", gameListModels.get(position).getCpurl()});
                        arrayList.add(new String[]{"game_category", gameListModels.get(position).getCategory()});

                        // The model repeats the game and operator details as JSON in its data
                        // field, next to the MSISDN and the event name.
                        KPImodel kpImodel = new KPImodel();
                        kpImodel.msisdn = AppSharedPrefSettings.getMSISDN(context);
                        kpImodel.kpiName = "KPI_GAME_PLAYED";
                        kpImodel.kpi = "KPI_GAME_PLAYED";

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("game_title", gameListModels.get(position).getName());
                            jsonObject.put("game_url", gameListModels.get(position).getCpurl());
                            jsonObject.put("operator_name", AppSharedPrefSettings.getOperatorName(context));
                            jsonObject.put("operator_code", AppSharedPrefSettings.getOperatorCode(context));
                            jsonObject.put("game_category", gameListModels.get(position).getCategory());
                            kpImodel.data = jsonObject;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject = new JSONObject();
                        }

                        // Sends the pair list and the KPI model together under the KPI_GAME_PLAYED
                        // event name.
                        AppUtilities.setTracker(context, arrayList, "KPI_GAME_PLAYED", "", kpImodel);
                    }

                } else {
                    AppUtilities.showToastMsg(context, "Not available");
                }
            }
        });

        // Every bind starts the card with the icon_b_h drawable; the check further down switches
        // favourites to icon_r_h.
        Glide.with(context).load(R.drawable.icon_b_h).into(holder.favTV);
        // Favourites are stored as one "|@|"-separated string of lowercased game names
        holder.favTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag stored under key R.id.favTV holds 0 or 1 and is set during every bind
                // before any tap can happen, so this Integer cast always has a value to unbox.
                if ((Integer) holder.favTV.getTag(R.id.favTV) == 0) {
                    holder.favTV.setTag(R.id.favTV, 1);
                    Glide.with(context).load(R.drawable.icon_r_h).into(holder.favTV);

                    String fav = AppSharedPrefSettings.getFavourites(context).toLowerCase().trim();
                    // Adds the name with a leading separator; for example "|@|go" plus the name
                    // "Chess" is stored as "|@|go|@|chess".
                    fav = fav + "|@|" + gameListModels.get(position).getName().toLowerCase().trim();
                    AppSharedPrefSettings.setFavourites(context, fav);
                } else {
                    holder.favTV.setTag(R.id.favTV, 0);
                    Glide.with(context).load(R.drawable.icon_b_h).into(holder.favTV);

                    // Removes the whole entry with its separator. For example, "|@|chess|@|go"
                    // minus "go" becomes "|@|chess".
                    String gameName = gameListModels.get(position).getName().toLowerCase().trim();
                    // The trailing separator lets the last entry match the same "|@|name|@|"
                    // pattern as the others. replace removes every copy of the entry, and
                    // substring then drops the three characters appended here.
                    String fav = AppSharedPrefSettings.getFavourites(context).toLowerCase().trim() + "|@|";
                    fav = fav.replace("|@|" + gameName + "|@|", "|@|");
                    fav = fav.substring(0, fav.length() - 3);
                    AppSharedPrefSettings.setFavourites(context, fav);
                }
            }
        });

        // Marked as a favourite when the lowercased, trimmed name is a whole entry of the stored
        // string.
        if ((AppSharedPrefSettings.getFavourites(context).toLowerCase().trim() + "|@|").
                contains("|@|" + gameListModels.get(position).getName().toLowerCase().trim() + "|@|")) {
            // Tag 1 with icon_r_h marks a favourite; the else branch resets only the tag, because
            // icon_b_h was already loaded at the start of the bind.
            holder.favTV.setTag(R.id.favTV, 1);
            Glide.with(context).load(R.drawable.icon_r_h).into(holder.favTV);
        } else {
            holder.favTV.setTag(R.id.favTV, 0);
        }

        // imgurl uses the preview first and falls back to the image path when checkValue rejects
        // the value collected here.
        String imgurl = "";
        if (gameListModels != null
                && gameListModels.size() > 0
                && gameListModels.get(position) != null) {

            if (!AppUtilities.checkValue(gameListModels.get(position).getPreview())) {
                imgurl = gameListModels.get(position).getPreview();
            }

            if (!AppUtilities.checkValue(gameListModels.get(position).getName()))
                holder.titleTVs.setText(gameListModels.get(position).getName().trim());

            if (!AppUtilities.checkValue(gameListModels.get(position).getCategory()))
                holder.titleTVsub.setText(gameListModels.get(position).getCategory().trim());

            if (!AppUtilities.checkValue(gameListModels.get(position).getDescription()))
                holder.titleTVdesc.setText(gameListModels.get(position).getDescription().trim());
        }
        if (AppUtilities.checkValue(imgurl)) {
            imgurl = gameListModels.get(position).getImagepath();
        }

        // A value starting with "/" is treated as a path on the content host and gets the host
        // prepended; for example "/img/a.png" becomes the host followed by "/img/a.png".
        if (imgurl != null && imgurl.startsWith("/")) {
            imgurl = "http://gamecontent.example" + imgurl;
        }
        if (!AppUtilities.checkValue(imgurl)) {
            // Loads with center crop and high priority, showing the placeholder while loading. The
            // listener only logs failures and returns false, so Glide still runs its normal error
            // and result handling on the target.
            Glide.with(context)
                    .load(imgurl)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.game_placeholder)
                            .priority(Priority.HIGH))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Logger.logException("viewpager", "gameimageload", e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.gameImage);
        } else {
            // A recycled card must not keep the previous game's picture.
            Glide.with(context).load(R.drawable.game_placeholder).into(holder.gameImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of throwing when the RecyclerView asks for the
        // count.
        if (gameListModels == null) {
            return 0;
        } else {
            return gameListModels.size();
        }
    }

    public interface PlayButton {
        void playButtonClicked(HashMap<String, String> game, String gameURL);
    }
}
