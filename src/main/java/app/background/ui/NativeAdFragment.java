/*
 * Fills a native ad layout from the static NativeAdFragment.nativeAd and returns it; when no ad is
 * stored, the layout is returned unfilled. The ad is read only when the view is created, so an ad
 * set later appears only after the fragment builds a new view.
 */
package app.background.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import photoeditor.backgrounderaser.R;

public class NativeAdFragment extends Fragment {
    public static NativeAd nativeAd;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View adView = inflater.inflate(R.layout.unifiednativeads_white, container, false);
        if (NativeAdFragment.nativeAd != null) {
            NativeAdView view = adView.findViewById(R.id.ad_view);

            // Each asset view is registered with the NativeAdView before setNativeAd below, which
            // is the order the Google Mobile Ads SDK needs in order to track clicks and
            // impressions on them.
            view.setMediaView((MediaView) view.findViewById(R.id.ad_media));
            view.setHeadlineView(view.findViewById(R.id.ad_headline));
            view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
            view.setBodyView(view.findViewById(R.id.ad_body));
            view.setIconView(view.findViewById(R.id.ad_icon));

            ((TextView) view.getHeadlineView()).setText(NativeAdFragment.nativeAd.getHeadline());

            ((Button) view.getCallToActionView()).setText(NativeAdFragment.nativeAd.getCallToAction());
            view.getCallToActionView().setVisibility(View.VISIBLE);

            view.getMediaView().setMediaContent(NativeAdFragment.nativeAd.getMediaContent());
            NativeAd.Image icon = NativeAdFragment.nativeAd.getIcon();
            // A missing icon uses GONE so its space collapses, whereas a missing body below uses
            // INVISIBLE and keeps its space.
            if (icon == null) {
                view.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) view.getIconView()).setImageDrawable(icon.getDrawable());
                view.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getBody() == null) {
                view.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) view.getBodyView()).setText(nativeAd.getBody());
                view.getBodyView().setVisibility(View.VISIBLE);
            }

            // Called last, after every asset is filled, so the ad is bound to a complete view.
            view.setNativeAd(nativeAd);


        }
        return adView;
    }
}
