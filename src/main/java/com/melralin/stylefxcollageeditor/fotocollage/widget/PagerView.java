/*
 * A tabbed frame that inflates a layout holding a ViewPager, a TabLayout and a close button, and
 * fills the pager with the views and titles a subclass supplies through getViews and getTabs. A
 * fixed adapter adds and removes those same view instances as pages come and go. The tab strip is
 * tied to the pager, and tab labels are written from getTabs after setup and again on each
 * selectPage. The close button forwards to the subclass's onClose.
 */
package com.melralin.stylefxcollageeditor.fotocollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miribex.magcollagemaker.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class PagerView extends FrameLayout {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public PagerView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public PagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public PagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Runs from every constructor, so getViews and getTabs are called from the superclass
     * constructor, before any subclass field initializer or constructor body has run.
     */
    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pager_view, this, true);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);

        // The list is read once here, and the adapter's count and pages follow it from then on.
        List<View> views = getViews();

        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The page object is the view itself, which is why isViewFromObject can compare by
                // identity.
                View v = views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; it stays in the list and is re-added unchanged when its
                // page comes back.
                container.removeView(views.get(position));
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        List<String> titles = getTabs();

        // Loops over the views, so getTabs must return at least as many titles as there are views,
        // or get throws.
        for (int i = 0; i < views.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(titles.get(i));
            }
        }
    }

    public abstract List<String> getTabs();

    public abstract List<View> getViews();

    public abstract void onClose();

    private void onCloseClick(View v) {
        onClose();
    }

    public void selectPage(int page) {
        this.viewPager.setCurrentItem(page);

        // The tabs are tied to the pager and the adapter supplies no page titles, so the labels
        // are written again from getTabs after this data change.
        viewPager.getAdapter().notifyDataSetChanged();

        List<String> titles = getTabs();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(titles.get(i));
            }
        }
    }
}
