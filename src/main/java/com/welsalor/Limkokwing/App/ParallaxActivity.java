/*
 * Drives a parallax header from scroll events and can hide or restore the system bars as the user
 * scrolls. A subclass wires it up by passing a scroll view to setScrollView, which registers this
 * activity as its callback, and by naming the header view with setParallaxElement. Each scroll
 * callback into onScrollChanged moves the header and compares the new offset with the last stored
 * one to choose between hiding and showing the bars.
 */
package com.welsalor.Limkokwing.App;

import android.app.Activity;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalor.Limkokwing.UI.ObservableScrollView;

public class ParallaxActivity extends AppCompatActivity implements ObservableScrollView.Callbacks {
    /**
     * Both flags are compile-time constants read through the static getters below; while they are
     * false, the bar hiding and showing methods do nothing.
     */
    private static final boolean ActivityIsImmersive = false;
    private static final boolean immersiveMOde = false;
    //make sure your theme supports immersive mode
    LinearLayout status;
    Activity mActivity;
    private ObservableScrollView mScrollView;
    private View parallaxView;
    private View mDecorView;
    /**
     * Last offset seen by onScrollChanged, kept so the next call can tell a downward scroll from
     * an upward one.
     */
    private int lastScrollPosition = 0;

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setScrollView(ObservableScrollView scrollView) {
        // The scroll view reports offsets only to the callback registered here, so without this
        // call onScrollChanged is never invoked.
        mScrollView = scrollView;
        mScrollView.setCallbacks(this);
        System.out.println("callbacks set to scrollview!");

    }

    public void setParallaxElement(View view) {
        // Must be set before the first scroll callback, because onScrollChanged moves this view
        // without a null check.
        parallaxView = view;

    }

    @Override
    public void onScrollChangedPosition(ObservableScrollView observableScrollView, int l, int t, int oldl, int oldt) {
    }

    public void onScrollChanged(int newPosition) {

        // The header moves at a quarter of the scroll speed, upwards; integer division truncates,
        // so an offset of 100 gives -25 while offsets 1 to 3 give 0.
        parallaxView.setTranslationY(-newPosition / 4);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // At offset 0 the bars are left as they are, but the offset is still recorded below.
            if (newPosition > 0) {
                //hides the option and status bars when scroll down
                if (newPosition > lastScrollPosition) {
                    //scrolling down
                    hideSystemUI();
                } else if (newPosition < lastScrollPosition) {
                    //scrolling up
                    showSystemUI();
                }
            }
            // Recorded even when the offset is unchanged, so equal consecutive offsets neither
            // hide nor show the bars.
            lastScrollPosition = newPosition;
        }


    }

    @Override
    public void onDownMotionEvent() {
        System.out.println("onDownMotionEvent");
    }

    @Override
    public void onUpOrCancelMotionEvent() {
        System.out.println("onUpOrCancelMotionEvent");
    }

    //Hides the navigation bar and dock to make it gone completely
    private void hideSystemUI() {
        if (ActivityIsImmersive()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //hide the navigation bar
                    mDecorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    // Without clipping to padding, content can draw under the area the hidden bars
                    // leave free.
                    mScrollView.setClipToPadding(false);
                }
                /*Hides the status bar from the top to fill the header image and make it look good*/
                status.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isImmersiveMOde()) {
                            status.setVisibility(View.GONE);

                        }
                    }
                }, 100);
            }

        }
    }

    //Shows the system bars again
    private void showSystemUI() {
        if (ActivityIsImmersive()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mDecorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    // Restores clipping so content stays inside the padding while the bars are
                    // visible again.
                    mScrollView.setClipToPadding(true);
                }

            }

        }
    }

    private static boolean ActivityIsImmersive() {
        return ActivityIsImmersive;
    }

    private static boolean isImmersiveMOde() {
        return immersiveMOde;
    }

    @Override
    public void onUpMotionEvent() {
        System.out.println("onUpMotionEvent");

    }


}
