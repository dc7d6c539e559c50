/*
 * Plays a density-matched welcome gif while the plan's benefits and their images load, then hands
 * the loaded data to BenefitsFragment.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.BenefitsVO;
import com.bellafen.android.model.BitmapVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.AnimatedGifImageView;

import java.util.HashMap;

/**
 * Plays a welcome gif while benefits are fetched, then opens BenefitsFragment. It moves on only
 * when three things hold: the 5-second timer has run, every benefit image has loaded, and the
 * fragment has not been stopped. The same check runs in the timer, on each bitmap and in onResume,
 * so whichever happens last triggers it. It opens BenefitsFragment only once, so Back from there
 * stays on this screen instead of reopening it.
 */
public class WelcomeToPriveFragment extends BaseFragment {

    public static final String TAG = WelcomeToPriveFragment.class.getSimpleName();

    AnimatedGifImageView gifView;
    BenefitsVO benefitsData;

    /**
     * Set only by the timer and never reset, so a later bitmap event or onResume can open the next
     * screen.
     */
    boolean timerElapsed = false;
    /**
     * Becomes false in onStop. onStart restores it only while benefits have not been opened yet.
     */
    boolean isActive = true;
    boolean benefitsOpened = false;
    /**
     * Counts loaded images plus items that have no valid image URL. Opening needs it to equal the
     * number of items.
     */
    int loadedImageCount = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.welcome_to_prive_fragment, container, false);

        gifView = (AnimatedGifImageView) view.findViewById(R.id.welcome_to_prive_gif);

        // A device with density 2.625, for example, falls in the last bounded branch and gets the
        // xxhdpi gif.
        float density = getResources().getDisplayMetrics().density;

        // Densities between buckets use the next larger bucket's gif. 0.75 and 1.0 share the
        // mdpi gif, and anything above 3.0 uses the xxxhdpi gif.
        if (density <= 0.75) {
            gifView.setAnimatedGif(R.raw.mdpi, AnimatedGifImageView.GifScaleMode.AS_IS);
        } else if (density <= 1.0){
            gifView.setAnimatedGif(R.raw.mdpi, AnimatedGifImageView.GifScaleMode.AS_IS);
        } else if (density <= 1.5){
            gifView.setAnimatedGif(R.raw.hdpi, AnimatedGifImageView.GifScaleMode.AS_IS);
        } else if (density <= 2.0){
            gifView.setAnimatedGif(R.raw.xhdpi, AnimatedGifImageView.GifScaleMode.AS_IS);
        } else if (density <= 3.0){
            gifView.setAnimatedGif(R.raw.xxhdpi, AnimatedGifImageView.GifScaleMode.AS_IS);
        } else {
            gifView.setAnimatedGif(R.raw.xxxhdpi, AnimatedGifImageView.GifScaleMode.AS_IS);
        }

        gifView.setVisibility(View.VISIBLE);
        return addToBaseFragment(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After BenefitsFragment has opened, returning here keeps isActive false, so no check can
        // open it again.
        isActive = !benefitsOpened;

        HashMap<String, String> params = new HashMap<>();

        // plan_id is sent only when a plan is selected; user_id is always sent.
        if(User.getInstance().getSelectedPlanData() != null) {
            params.put("plan_id", User.getInstance().getSelectedPlanData().getPlanId());
        }

        params.put("user_id", User.getInstance().getId());

        // A restart after the data has arrived reuses it, but a new 5-second timer is posted on
        // every start.
        if(benefitsData == null)
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getBenefits(params));

        // Delay timer that triggers opening BenefitsFragment once all benefit images are loaded
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                timerElapsed = true;

                // For example, with four items and three counted when the timer fires, nothing
                // opens; the fourth bitmap event does it instead.
                if(benefitsData != null && loadedImageCount == benefitsData.getBenefitsItems().size() && timerElapsed && isActive) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", benefitsData);
                    bundle.putString("source", TAG);

                    benefitsOpened = true;
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.lnr_data_container, BenefitsFragment.newInstance(bundle), BenefitsFragment.TAG).addToBackStack(TAG).commit();
                }
            }
        }, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    public void onEvent(BenefitsVO benefitsVO) {

        // Stored even when null. Items without a valid URL are counted at once, e.g. three items
        // with one blank URL start the count at 1 and send two bitmap requests.
        benefitsData = benefitsVO;

        if(benefitsVO != null) {
            for(int i = 0; i < benefitsVO.getBenefitsItems().size(); i++) {
                if(AppUtils.isStringDataValid(benefitsVO.getBenefitsItems().get(i).getImageUrl())) {
                    ApiRequestFacade.getInstance().requestImageBitmap(benefitsVO.getBenefitsItems().get(i).getImageUrl());
                } else {
                    loadedImageCount++;
                }
            }
        }
    }

    @Override
    public void onEvent(BitmapVO bitmapData) {

        if(benefitsData != null) {
            for(int i = 0; i < benefitsData.getBenefitsItems().size(); i++) {
                // Matches the bitmap tag to an item URL without regard to case. The break counts
                // each bitmap for one item only.
                if(benefitsData.getBenefitsItems().get(i).getImageUrl().equalsIgnoreCase(bitmapData.getTag())) {
                    benefitsData.getBenefitsItems().get(i).setBitmap(bitmapData.getBitmap());
                    loadedImageCount++;
                    break;
                }
            }
        }

        if(benefitsData != null && loadedImageCount == benefitsData.getBenefitsItems().size() && timerElapsed && isActive) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", benefitsData);
            bundle.putString("source", TAG);

            benefitsOpened = true;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.lnr_data_container, BenefitsFragment.newInstance(bundle), BenefitsFragment.TAG).addToBackStack(TAG).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers the case where the timer and every image finished while the fragment was stopped.
        if(timerElapsed && isActive && benefitsData != null && benefitsData.getBenefitsItems().size() == loadedImageCount) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", benefitsData);
            bundle.putString("source", TAG);

            benefitsOpened = true;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.lnr_data_container, BenefitsFragment.newInstance(bundle), BenefitsFragment.TAG).addToBackStack(TAG).commit();
        }
    }
}
