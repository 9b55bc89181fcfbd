/*
 * Full-screen image gallery opened by an Intent. onCreate reads a list of image URLs and a start
 * index from the extras, builds one PhotoPageFragment per non-empty URL, and shows them in a
 * ViewPager starting at that index. The title shows the 1-based page and the page count, for
 * example "2/5", and is updated on each page change. readIntent must run before initViews, because
 * building the fragments and choosing the start page use the fields it sets.
 */
package com.norvarel.bridge.function.uploadimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.bridge.R;
import com.norvarel.qukan.ui.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QWebImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    //图片URL的数组
    private String[] imageUrls;
    /**
     * Start page from the "image_url_position" extra; 0 when the extra is absent.
     */
    private int position;
    private List<Fragment> fragments = new ArrayList<>();
    private HackyViewPager viewPager;
    private TextView titleView;
    private ImagePagerAdapter adapter;

    private void initViews() {
        viewPager = findViewById(R.id.aip_viewpager);
        titleView = findViewById(R.id.text_title);

        //初始化fragments
        buildFragments();
        //添加viewpager的适配器
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments, null);
        // The adapter is set before setCurrentItem so that the start index has pages to select.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        // The count is taken from the adapter, which holds only the non-empty URLs. Position 1
        // with 5 pages shows "2/5". Because empty URLs are skipped, the start index counts
        // positions in the filtered list.
        titleView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, viewPager.getAdapter().getCount()));
    }

    private void readIntent() {
        Intent from = getIntent();

        if (from.hasExtra("image_urls")) {
            ArrayList<String> imageUrls = from.getStringArrayListExtra("image_urls");
            // The extra list is copied into an array, which buildFragments walks by index.
            this.imageUrls = imageUrls.toArray(new String[imageUrls.size()]);
        }

        if (from.hasExtra("image_url_position"))
            position = from.getIntExtra("image_url_position", 0);
    }

    private void buildFragments() {
        // Without URLs the fragment list stays empty and the pager shows no pages.
        if (imageUrls != null && imageUrls.length > 0) {
            fragments.clear();
            for (int idx = 0; idx < imageUrls.length; ++idx) {
                String url = imageUrls[idx];

                if (!TextUtils.isEmpty(url))
                    fragments.add(PhotoPageFragment.newInstance(url));
            }
        }
    }

    /**
     * Public and taking a View so it can serve as a click handler; it only closes the activity.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_activity_image_pages);
        readIntent();
        initViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is the newly selected page, 0-based, so 1 is added for display.
        titleView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, viewPager.getAdapter().getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
