/*
 * Tests the game page under Robolectric on top of AppDriver: the carousel of games, the side
 * menu's category, home and favourite filters, play taps for subscribed and credit-limited users,
 * a partner product page, and the one-time tutorial. Most tests seed saved state through
 * AppSharedPrefSettings and loggedIn, then start BootUpActivity and idle the main looper until the
 * expected screen or dialog shows. The carousel counts 6, 2 and 1 are the sizes the server's game
 * data yields for the whole list, the PUZZLE category and a single favourite. Play results are
 * read from the web view's last loaded URL or from the latest toast.
 */
package com.soltelin.globocomtapp;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelin.globocomtapp.Activities.TutorialActivity;
import com.soltelin.globocomtapp.Adapaters.ViewPagerAdapter;
import com.soltelin.globocomtapp.Fragments.GamePageFragment;
import com.soltelin.globocomtapp.Fragments.WebViewFragment;
import com.soltelin.globocomtapp.Model.GameListModel;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest extends AppDriver {

    private static final String MSISDN = "971501234567";
    private final Context context = RuntimeEnvironment.getApplication();

    /** The card of the game with this title, scrolled into view. */
    private View card(String title) {
        // The carousel recycles its views, so each position is scrolled into view and the looper
        // idled before findViewHolderForAdapterPosition can return its holder; off-screen
        // positions have none.
        for (int i = 0; i < carousel().getAdapter().getItemCount(); i++) {
            carousel().scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View card = carousel().findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) card.findViewById(R.id.titleTVs)).getText().toString().equals(title))
                return card;
        }
        // Reached only when no card's title matches exactly.
        throw new AssertionError("no card " + title);
    }

    private void tapCategory(String name) {
        ViewGroup categories = view(R.id.lin_category);
        for (int i = 0; i < categories.getChildCount(); i++) {
            // Compares the exact displayed text, and category names are shown in uppercase; every
            // matching row is clicked, not just the first.
            if (((TextView) categories.getChildAt(i)).getText().toString().equals(name))
                categories.getChildAt(i).performClick();
        }
    }

    private String lastUrl() {
        return shadowOf(WebViewFragment.webView).getLastLoadedUrl();
    }

    @Test
    public void carouselShowsEveryGameOfTheList() throws Exception {
        startOnGamePage("etisalat", MSISDN);
        View card = card("Tower Loot");
        // The card's second line shows the game's category and the third its description.
        assertEquals("Action", ((TextView) card.findViewById(R.id.titleTVsub)).getText().toString());
        assertEquals("Climb the tower and grab the loot.", ((TextView) card.findViewById(R.id.titleTVdesc)).getText().toString());
        // a game without a description or an image still shows its title
        card("Salazar");
    }

    @Test
    public void pagerShowsAGameWithoutImagesAndKeepsOtherFavourites() throws Exception {
        startAtNumberScreen();
        Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        // Favourites are one string with each lowercased title after "|@|". Two taps add and then
        // remove "tower loot", and the unchanged string shows that removing it leaves "tower loot
        // 2", which starts with the same words, in place.
        AppSharedPrefSettings.setFavourites(context, "|@|tower loot 2|@|chess");
        GameListModel game = new GameListModel();
        game.name = "Tower Loot";
        // A one-game adapter is built outside the app's flow; instantiateItem at position 0
        // returns that game's page view.
        View page = (View) new ViewPagerAdapter(activity, new ArrayList<>(Arrays.asList(game)), "").instantiateItem(new FrameLayout(activity), 0);
        View heart = page.findViewById(R.id.favTV);
        heart.performClick();
        heart.performClick();
        assertEquals("|@|tower loot 2|@|chess", AppSharedPrefSettings.getFavourites(context));
    }

    @Test
    public void failedGameListIsReported() throws Exception {
        startAtNumberScreen();
        // Asks for the game list from a product URL the test expects to fail, so the failure
        // dialog must appear.
        activity.sendBroadcast(new Intent("LOADBANNERADS").putExtra("ad", "2").putExtra("purl", "http://portal.example/games/missing"));
        waitForDialog("Failed to load games...");
    }

    @Test
    public void sideMenuFiltersByCategoryHomeAndFavourites() throws Exception {
        startOnGamePage("etisalat", MSISDN);
        openMenuAndTap(R.id.sd_favTV);
        waitForDialog("No favourite added");

        Set<String> categories = new HashSet<>();
        ViewGroup rows = view(R.id.lin_category);
        for (int i = 0; i < rows.getChildCount(); i++)
            categories.add(((TextView) rows.getChildAt(i)).getText().toString());
        // The side menu lists each category of the list once, in uppercase.
        assertEquals(new HashSet<>(java.util.Arrays.asList("ACTION", "PUZZLE", "SPORTS")), categories);
        assertEquals("Status: Active", text(R.id.creditTV));
        assertEquals(MSISDN, text(R.id.userMobNoTV));

        tapCategory("PUZZLE");
        // The PUZZLE filter leaves 2 games, and Home restores all 6.
        waitForCarousel(2);
        view(R.id.sd_homeTV).performClick();
        waitForCarousel(6);

        ImageView heart = card("Dribble Kings").findViewById(R.id.favTV);
        // The heart image is set after the card is bound, so the tap waits for it.
        waitFor(() -> heart.getDrawable() != null);
        heart.performClick();
        // The view's tag under favTV records its state: 1 after adding, and 0 after removing
        // further down.
        assertEquals(1, heart.getTag(R.id.favTV));
        assertTrue(AppSharedPrefSettings.getFavourites(context).contains("dribble kings"));
        view(R.id.sd_favTV).performClick();
        // The favourites filter shows only the one game just added.
        waitForCarousel(1);

        View favourite = card("Dribble Kings").findViewById(R.id.favTV);
        favourite.performClick();
        assertEquals(0, favourite.getTag(R.id.favTV));
        assertFalse(AppSharedPrefSettings.getFavourites(context).contains("dribble kings"));
    }

    @Test
    public void subscriberPlaysInTheWebViewAndComesBack() throws Exception {
        startOnGamePage("etisalat", MSISDN);
        card("Tower Loot").findViewById(R.id.playTV).performClick();
        waitForScreen(WebViewFragment.class);
        assertEquals("http://portal.example/play/tower-loot?msisdn=" + MSISDN, lastUrl());
        activity.onBackPressed();
        waitForScreen(GamePageFragment.class);

        card("Salazar").findViewById(R.id.playTV).performClick();
        // Salazar, the game without description or image, gives a toast instead of opening the web
        // view.
        assertEquals("Not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitedAccessPlaySpendsCreditUntilNoneIsLeft() throws Exception {
        // The tutorial is turned off and exactly one credit stored before start, so the first play
        // succeeds and the second finds no credit.
        AppSharedPrefSettings.setShowTut(context, false);
        AppSharedPrefSettings.setCreditScore(context, 1);
        startAtNumberScreen();
        // The limited-access button shows only once boot has finished, so the test waits for it.
        waitFor(() -> view(R.id.submitBTNAds).getVisibility() == View.VISIBLE);
        view(R.id.submitBTNAds).performClick();
        waitForCarousel(6);

        card("Tower Loot").findViewById(R.id.playTV).performClick();
        waitForScreen(WebViewFragment.class);
        // One play spends the single credit: 1 becomes 0.
        assertEquals(0, AppSharedPrefSettings.getCreditScore(context));
        activity.onBackPressed();
        waitForScreen(GamePageFragment.class);
        card("Tower Loot").findViewById(R.id.playTV).performClick();
        waitForDialog("No Credit left!");
    }

    @Test
    public void nonPortalProductPageIsShownInTheWebView() throws Exception {
        // This operator's user gets a product page rather than the portal list, so the game page
        // shows its own web view and hides the carousel.
        loggedIn("virgin", "971591234567");
        start();
        waitForScreen(GamePageFragment.class);
        assertEquals(View.VISIBLE, view(R.id.webView).getVisibility());
        assertEquals(View.GONE, carousel().getVisibility());
        assertEquals("http://partner.example/play?msisdn=971591234567", shadowOf(GamePageFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void tutorialOpensOnceAndATapClosesItForGood() throws Exception {
        loggedIn("etisalat", MSISDN);
        AppSharedPrefSettings.setShowTut(context, true);
        start();
        waitForCarousel(6);
        // The tutorial starts after a delay, so the looper's clock is moved 1.2 s past the
        // carousel load before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        // Built from the captured intent, so the tutorial gets the same extras the app sent.
        TutorialActivity tip = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        tip.findViewById(R.id.parentRel).performClick();
        assertTrue(tip.isFinishing());
        // The tap also stores the flag as false, so the tutorial does not open again on the next
        // start.
        assertFalse(AppSharedPrefSettings.getShowTut(context));
    }
}
