/*
 * Shows a full-screen, swipeable intro of guide pages with a circle indicator, where the last page
 * carries a button that ends the activity with RESULT_OK. The activity is opened for a result
 * through startIntroPageActivity, whose flag decides what the back key does. IntroPageAdapter
 * builds each page on demand from drawableIds, so the page count always follows that array's
 * length. The indicator radius and bottom margin, and the button's margin and text size, scale
 * with the screen against an 800×1280 reference layout.
 */
package com.caldanor.wxhs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.utils.DisplayMetricsUtils;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.widget.CirclePageIndicator;

public class IntroPageActivity extends BaseActivity {


    /**
     * Read from the launching intent in initViews and checked only in onBackPressed.
     */
    private boolean fromWelcome = false;

    private int[] drawableIds = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    /**
     * Uses request code 0; the caller sees RESULT_OK only when the last page's button is tapped.
     */
    public static void startIntroPageActivity(Activity context,boolean fromWelcome) {
        Intent intent = new Intent(context, IntroPageActivity.class);
        intent.putExtra("fromWelcome",fromWelcome);
        context.startActivityForResult(intent,0);
    }

    @Override
    public void initViews(Context context, View root) {
        fromWelcome = getIntent().getBooleanExtra("fromWelcome",false);

        // Hides the status bar only on API 14 and above; older devices keep it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new IntroPageAdapter());
        // Keeps one page on each side alive, so with three pages all of them exist while the
        // middle one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(0);

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        // Scales against an 800-pixel-wide reference, so a 1080-pixel-wide screen gets a radius of
        // 10 × 1080 / 800 = 13.5 px; the bottom margin below uses 1280 as reference height, giving
        // 50 × 1920 / 1280 = 75 px on a 1920-pixel-tall screen.
        mIndicator.setRadius(10f * DisplayMetricsUtils.getwidth() / 800);

        ((RelativeLayout.LayoutParams) mIndicator.getLayoutParams()).bottomMargin = (int) (50f * DisplayMetricsUtils.getHeight() / 1280);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intro_page;
    }

    /**
     * Each instantiated view doubles as its own page key, which isViewFromObject and destroyItem
     * depend on.
     */
    private class IntroPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return drawableIds.length;
        }



        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Only the final position inflates item_guide with the button; drawableIds supplies
            // the page count here, and its last entry is not loaded as an image.
            if (position == drawableIds.length - 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_guide, container, false);
                Button btnGo = ((Button) view.findViewById(R.id.btn_go));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnGo.getLayoutParams();
                // On a 1920-pixel-tall screen this margin is 160 × 1920 / 1280 = 240 px.
                lp.bottomMargin = (int) (160f * DisplayMetricsUtils.getHeight() / 1280);
                // Text size is set in raw pixels, so 1080 px width gives 34 × 1080 / 800 = 45.9
                // px.
                btnGo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * DisplayMetricsUtils.getwidth() / 800);
                btnGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the result before finish so the caller's onActivityResult receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(drawableIds[position]);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view = imageView;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Identity comparison works because instantiateItem returns the very view it added to the
         * container.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * When opened from the welcome flow, back calls Utils.exit rather than returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed(){
        if(fromWelcome){
            Utils.exit();
        }else{
            super.onBackPressed();
        }
    }
}
