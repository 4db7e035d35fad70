/*
 * Robolectric tests for the Pro purchase screen, ad requests and ad frames, the back flow that
 * counts shown ads, and rating feedback. No billing service answers in the test environment, so a
 * buy attempt fails, and outcomes are driven by calling onPurchasesUpdated directly.
 * AdConstant.adShown and adCount are static counters; tests read them before and after an action
 * and compare. The ad-free flag is set before launch so every screen reads it when created.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.follow;
import static com.belraren.myhours.AppTestSupport.launchHome;
import static com.belraren.myhours.AppTestSupport.settle;
import static com.belraren.myhours.AppTestSupport.clickBoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.belraren.myhours.activities.AllProjects;
import com.belraren.myhours.activities.AppSettingActivity;
import com.belraren.myhours.activities.CalenderActivity;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.InAppPurchaseActivity;
import com.belraren.myhours.activities.ProjectDetails;
import com.belraren.myhours.activities.ReportActivity;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.AppPreference;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProAdsTest {

    @Test
    public void j33_proScreenWithoutStoreBuysNothing() {
        HomeActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.proVersion);
        InAppPurchaseActivity pro = follow(home, InAppPurchaseActivity.class).get();
        // The price is kept so the test can confirm a failed buy leaves the screen unchanged.
        String price = ((TextView) pro.findViewById(R.id.textPrice)).getText().toString();
        pro.findViewById(R.id.cardBuyPlan).performClick();
        settle();
        assertEquals("Server Error try once again..", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreference.getIsAdfree());
        assertEquals(price, ((TextView) pro.findViewById(R.id.textPrice)).getText().toString());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.cardBuyPlan).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A cancelled purchase changes nothing; an already owned one turns ads off and asks for
        // a restart.
        pro.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertFalse(AppPreference.getIsAdfree());
        // ITEM_ALREADY_OWNED sets ad-free, hides the buy card, changes the description and shows
        // an alert asking for a restart.
        pro.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        settle();
        assertTrue(AppPreference.getIsAdfree());
        assertEquals(View.GONE, pro.findViewById(R.id.cardBuyPlan).getVisibility());
        assertEquals("The Pro version is purchased. (Ads Free)",
                ((TextView) pro.findViewById(R.id.textDesc)).getText().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Restart Application for Pro Version!"));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static View firstRow(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_botttom);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout then places the rows. The first
        // child is the first project row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static void assertBanner(Activity screen, boolean requested) {
        ViewGroup banner = screen.findViewById(R.id.bannerView);
        // When ads are requested, the container holds exactly one AdView with the AD_Banner unit.
        // In both cases the outer frame stays GONE, because no ad loads here.
        assertEquals(requested ? 1 : 0, banner.getChildCount());
        if (requested) {
            assertEquals(AdConstant.AD_Banner, ((AdView) banner.getChildAt(0)).getAdUnitId());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.frmMainBannerView).getVisibility());
    }

    /** Shows the Statistic tab and returns its native ad card's visibility. */
    private static int statAdCard(ProjectDetails details) {
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(2);
        settle();
        return details.findViewById(R.id.cardAdView).getVisibility();
    }

    @Test
    public void j34_adFreeMakesNoRequestsAndHidesAdFrames() {
        // One project gives All projects a row to open.
        DemoDB.getInstance(RuntimeEnvironment.getApplication()).AddProductMas("Design", 0, 0, 0, 2);
        AppPreference.setIsAdfree(true);
        HomeActivity home = launchHome();
        assertEquals(View.GONE, home.findViewById(R.id.cardAdView).getVisibility());
        clickBoom(home, "Setting");
        assertBanner(follow(home, AppSettingActivity.class).get(), false);
        clickBoom(home, "All Project");
        AllProjects all = follow(home, AllProjects.class).get();
        assertBanner(all, false);
        firstRow(all).performClick();
        ProjectDetails details = follow(all, ProjectDetails.class).get();
        assertBanner(details, false);
        assertEquals(View.GONE, statAdCard(details));
    }

    private static void assertBackFinishes(Activity screen) {
        // Each back here must finish the screen, raise adShown by one and leave adCount unchanged.
        int shown = AdConstant.adShown;
        int count = AdConstant.adCount;
        screen.onBackPressed();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(shown + 1, AdConstant.adShown);
        assertEquals(count, AdConstant.adCount);
    }

    @Test
    public void j34_withAdsRequestsFailFramesHideAndBackFinishes() {
        long pid = DemoDB.getInstance(RuntimeEnvironment.getApplication()).AddProductMas("Design", 0, 0, 0, 2);
        HomeActivity home = launchHome();
        assertEquals(View.GONE, home.findViewById(R.id.cardAdView).getVisibility());

        clickBoom(home, "All Project");
        AllProjects all = follow(home, AllProjects.class).get();
        assertBanner(all, true);
        firstRow(all).performClick();
        ProjectDetails details = follow(all, ProjectDetails.class).get();
        assertBanner(details, true);
        assertEquals(View.GONE, statAdCard(details));
        assertBackFinishes(details);
        // 2001 with ISCHANGE false. The extra's default is true, so false shows it was set
        // explicitly.
        assertEquals(2001, shadowOf(details).getResultCode());
        assertFalse(shadowOf(details).getResultIntent().getBooleanExtra("ISCHANGE", true));
        assertBackFinishes(all);

        clickBoom(home, "Report");
        ReportActivity report = follow(home, ReportActivity.class).get();
        assertBanner(report, true);
        assertBackFinishes(report);
        shadowOf(home).clickMenuItem(R.id.calendar);
        CalenderActivity calendar = follow(home, CalenderActivity.class).get();
        assertBanner(calendar, true);
        assertBackFinishes(calendar);

        // A start in All projects goes through the same flow and hands the project back.
        clickBoom(home, "All Project");
        all = follow(home, AllProjects.class).get();
        // A start must also raise adShown by one before All projects finishes.
        int shown = AdConstant.adShown;
        firstRow(all).findViewById(R.id.start).performClick();
        settle();
        assertTrue(all.isFinishing());
        assertEquals(shown + 1, AdConstant.adShown);
        // 1001 carries the started project's id under ProjectId. The default 0 marks a missing
        // extra.
        assertEquals(1001, shadowOf(all).getResultCode());
        assertEquals(pid, shadowOf(all).getResultIntent().getLongExtra("ProjectId", 0));
    }

    @Test
    public void j35_ratingFeedbackSetsFlagsAndSendsEmail() {
        HomeActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.rateus);
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppPreference.IsRateUSAction(home));
        // Two stars record the rating action and open the feedback box, but never-show is set only
        // on submit.
        dialog.getRatingBarView().setRating(2);
        assertTrue(AppPreference.IsRateUSAction(home));
        EditText feedback = dialog.findViewById(R.id.dialog_rating_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertFalse(AppPreference.isNeverShowRatting(home));
        // Issue 12: the white Submit text stands on an opaque background.
        Drawable submit = dialog.findViewById(R.id.dialog_rating_button_feedback_submit).getBackground();
        assertTrue(submit instanceof ColorDrawable && Color.alpha(((ColorDrawable) submit).getColor()) == 255);
        feedback.setText("Please add a dark theme");
        dialog.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        settle();
        assertTrue(AppPreference.isNeverShowRatting(home));

        // Feedback goes out as ACTION_SENDTO with a mailto: selector and one recipient. The body
        // is the typed text followed by manufacturer, model and Android release lines built from
        // Build.
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getSelector().getData().toString());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Please add a dark theme\n\nDevice Manufacturer : "
                + Build.MANUFACTURER + "\nDevice Model : " + Build.MODEL + "\nAndroid Version : "
                + Build.VERSION.RELEASE));
    }
}
