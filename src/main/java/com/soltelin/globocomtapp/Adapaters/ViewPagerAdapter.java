/*
 * Shows each game of a list as one swipeable page with its artwork, title, category and
 * description, plus a play button and a favourite toggle. The pager calls instantiateItem to build
 * a page from the model at that position and destroyItem to drop it again; the inflated view is
 * itself the page key. Play spends one stored credit and asks the hosting BootUpActivity to open
 * the game's URL. Favourites live in shared preferences as one lower-cased string of names joined
 * by "|@|", and the page reads it to show the heart's start state.
 */
package com.soltelin.globocomtapp.Adapaters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Model.GameListModel;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Builds pages on demand from the list it was given and keeps that list as is, so getCount follows
 * its current size.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<GameListModel> gameListModels;
    /**
     * Typefaces are loaded once here so that every page reuses them.
     */
    private Typeface t_light,t_bold,t_FA;
    private String banner_id;

    public ViewPagerAdapter(Context context, ArrayList<GameListModel> gameListModels,String banner_id) {
        this.context = context;
        this.gameListModels = gameListModels;
        this.layoutInflater = LayoutInflater.from(this.context);
        t_light = AppUtilities.applyTypeFace(this.context,"fonts/EgonSans-Light.otf");
        t_bold = AppUtilities.applyTypeFace(this.context,"fonts/EgonSans-Bold.otf");
        t_FA = AppUtilities.applyTypeFace(this.context,"fonts/FontAwesome.otf");
        this.banner_id = banner_id;
    }

    @Override
    public int getCount() {
        return gameListModels.size();
    }

    /**
     * instantiateItem returns the inflated view as the page key, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.rec_single_item_scroll, container, false);

        final ImageView gameImg = view.findViewById(R.id.game_img);
        final ImageView playButton = view.findViewById(R.id.playTV);
        final ImageView favTV = view.findViewById(R.id.favTV);
        final TextView titleTv = view.findViewById(R.id.titleTVs);
        final TextView subTitleTv = view.findViewById(R.id.titleTVsub);
        titleTv.setTypeface(t_bold);
        final TextView descTv = view.findViewById(R.id.titleTVdesc);
        descTv.setTypeface(t_light);
        subTitleTv.setTypeface(t_light);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is allowed only when the game has an image path, not a URL check.
                if (gameListModels != null && gameListModels.size() > 0 && gameListModels.get(position) != null && !AppUtilities.checkValue(gameListModels.get(position).imagePath)) {
                    int score = AppSharedPrefSettings.getCreditScore(context);
                    // A guest with zero credits is blocked, while a logged-in user with zero
                    // credits still plays without a decrement. For example, score 3 becomes 2 and
                    // the game opens.
                    if(score == 0 && !AppSharedPrefSettings.getIsUserLoggedIn(context)){
                        AppUtilities.showAlertDialog(context,"No Credit left!","Please go back and watch video or subscribe to earn more credit points and continue playing more games!!!");
                    }else{
                        if(score != 0){
                            AppSharedPrefSettings.setCreditScore(context,(score - 1));
                        }
                        ((BootUpActivity)context).loadWebViewFragment(gameListModels.get(position).cpUrl,AppSharedPrefSettings.getMSISDN(context));
                        Intent intent = new Intent("LOADBANNERADS");
                        intent.putExtra("ad","4");
                        // The broadcast has the same action that FCMservice uses for its token,
                        // told apart by the "ad" extra.
                        context.sendBroadcast(intent);
                    }
                } else {
                    AppUtilities.showToastMsg(context, "Not available");
                }
            }
        });

        Picasso.get().load(R.drawable.icon_b_h).into(favTV);

        favTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always set to Integer 0 or 1 further down before the page is shown,
                // so this cast has a value to read.
                if((Integer)favTV.getTag()==0) {
                    favTV.setTag(1);
                    Picasso.get().load(R.drawable.icon_r_h).into(favTV);
                    String favourites = AppSharedPrefSettings.getFavourites(context).toLowerCase().trim();
                    // Appends a new entry, so a list "|@|a" becomes "|@|a|@|b".
                    AppSharedPrefSettings.setFavourites(context,(favourites + "|@|" + gameListModels.get(position).name.toLowerCase().trim()));
                } else {
                    favTV.setTag(0);
                    Picasso.get().load(R.drawable.icon_b_h).into(favTV);
                    String gameName = gameListModels.get(position).name.toLowerCase().trim();
                    // A trailing separator is added so the last entry also matches the
                    // "|@|name|@|" pattern; for "|@|a|@|b" with name a this gives "|@|a|@|b|@|",
                    // then "|@|b|@|" after replace, then "|@|b" after dropping the last three
                    // characters.
                    String favourites = AppSharedPrefSettings.getFavourites(context).toLowerCase().trim() + "|@|";
                    favourites = favourites.replace("|@|" + gameName + "|@|", "|@|");
                    favourites = favourites.substring(0, favourites.length() - 3);
                    AppSharedPrefSettings.setFavourites(context,favourites);
                }
            }
        });

        // Membership is a case-insensitive test for a whole entry of the joined favourites string.
        if((AppSharedPrefSettings.getFavourites(context).toLowerCase().trim() + "|@|").contains("|@|" + gameListModels.get(position).name.toLowerCase().trim() + "|@|")){
            Picasso.get().load(R.drawable.icon_r_h).into(favTV);
            favTV.setTag(1);
        } else {
            favTV.setTag(0);
        }

        String filePath = "";

        // Text fields are set only when present, so empty values leave whatever the layout shows.
        if (gameListModels != null && gameListModels.size() > 0 && gameListModels.get(position) != null) {
            if (!AppUtilities.checkValue(gameListModels.get(position).preview)) {
                filePath = gameListModels.get(position).preview;
            }
            if (!AppUtilities.checkValue(gameListModels.get(position).name)){
                titleTv.setText(gameListModels.get(position).name.trim());
            }
            if (!AppUtilities.checkValue(gameListModels.get(position).category)){
                subTitleTv.setText(gameListModels.get(position).category.trim());
            }
            if (!AppUtilities.checkValue(gameListModels.get(position).description)){
                descTv.setText(gameListModels.get(position).description.trim());
            }
        }

        // Fall back to the list image when there is no preview
        if (AppUtilities.checkValue(filePath)) {
            filePath = gameListModels.get(position).imagePath;
        }

        // A path starting with "/" is taken as relative to the game server and gets the host
        // prefixed.
        if (filePath != null && filePath.startsWith("/")) {
            filePath = "http://games.example" + filePath;
        }

        if (!AppUtilities.checkValue(filePath)) {
            // Picasso shows the placeholder until the image loads; a failed load leaves the
            // placeholder in place.
            Picasso.get().load(filePath).placeholder(R.drawable.game_placeholder).into(gameImg, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

        // The pager needs the view to be in the container before it is returned as the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
