package com.belraren.myhours.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraren.myhours.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Ad unit ids (Google's public test units), the interstitial counters HomeActivity keeps, and the
 * banner and native ad helpers the screens share.
 */
public class AdConstant {

    public static String AD_Banner = "ca-app-pub-3940256099942544/6300978111";
    public static String AD_Full = "ca-app-pub-3940256099942544/1033173712";
    public static String AD_Native = "ca-app-pub-3940256099942544/2247696110";

    /**
     * adCount counts interstitials shown, adShown counts back presses through
     * HomeActivity.BackPressedAd; no new interstitial is loaded once adCount reaches adLimit.
     */
    public static int adCount = 0;
    public static int adShown = 0;
    public static int adLimit = 3;

    /**
     * Ad-free users get no request and the banner frame hides. Otherwise the banner goes into
     * bannerView and the placeholder frmShimmer shows until it loads; when no ad comes the whole
     * frame hides.
     */
    public static void loadBanner(Activity activity, FrameLayout frmMainBannerView, FrameLayout frmShimmer, FrameLayout bannerView) {
        if (AppPreference.getIsAdfree()) {
            frmMainBannerView.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_Banner);
        bannerView.removeAllViews();
        bannerView.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frmShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                frmMainBannerView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts the native ad's headline, body, call to action and icon into the views of
     * ad_admob_native_medium; a missing asset hides its view.
     */
    public static void populateMedium(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        ImageView icon = adView.findViewById(R.id.ad_app_icon);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);

        headline.setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            body.setVisibility(View.GONE);
        } else {
            body.setVisibility(View.VISIBLE);
            body.setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            callToAction.setVisibility(View.GONE);
        } else {
            callToAction.setVisibility(View.VISIBLE);
            callToAction.setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setNativeAd(nativeAd);
    }
}
