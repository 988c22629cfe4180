/*
 * Shows the online effect groups from OnlineEffectManager in a vertical list. Tapping a group
 * opens an OLSEffectD2View for it on top of the list. When the manager has no groups yet, onCreate
 * starts loadData and shows the refresh button. When an "EffectChanged" string arrives on the
 * default EventBus, onEffectChange hides the refresh and progress views and rebinds the list. The
 * activity is registered with that bus from onCreate until onDestroy, and an intent carrying an
 * "effectselect" group opens the detail view at once.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.adapter.EffectListAdapter;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.OnlineEffectManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OLSEffectActivity extends AppCompatActivity implements EffectListAdapter.EffectClickListener, OLSEffectD2View.OnViewCloseListener {

    private FrameLayout rootLayout;
    private View refreshView;

    private EffectListAdapter effectAdapter;
    private OLSEffectD2View d2View;
    private View progressView;
    /**
     * Set in onCreate when the intent carries an "effectselect" group. It makes onViewClose finish
     * the activity instead of returning to the list.
     */
    private boolean fromEffectSelect = false;

    /**
     * Works as a toggle on d2View. With no detail view it builds one for the given group, attaches
     * this activity as its close listener and adds it at full size over rootLayout. Otherwise it
     * removes the current one, and the argument is not used.
     */
    private void toggleD2View(EffectGroupRes currentEffectGroupRes){
        if(d2View == null){
            d2View = new OLSEffectD2View(this, currentEffectGroupRes, rootLayout);
            d2View.setOnViewCloseListener(this);
            rootLayout.addView(d2View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }else{
            rootLayout.removeView(d2View);
            d2View = null;
        }
    }

    private void onBackClicked(View view){
        finish();
    }

    private void onSettingClicked(View view){
        Intent intent = new Intent(this, SettingEffectActivity.class);
        startActivity(intent);
    }

    private void onRefreshClicked(View view){
        // The progress view stays visible until onEffectChange receives "EffectChanged"; the
        // progress view's own click listener keeps taps from reaching the list meanwhile.
        OnlineEffectManager.getInstance().loadData(this);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position, EffectGroupRes effectGroupRes) {
        toggleD2View(effectGroupRes);
    }

    /**
     * Called by the detail view's back button and back key. In list mode it drops the detail view
     * and rebinds the list, so rows are bound again after the panel was shown. When opened from
     * "effectselect" it ends the activity instead.
     */
    @Override
    public void onViewClose() {
        if(!fromEffectSelect) {
            rootLayout.removeView(d2View);
            d2View = null;
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_onlinestore_effect);
        // Registered here and unregistered in onDestroy; onEffectChange is the subscriber method.
        EventBus.getDefault().register(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rootLayout = (FrameLayout) findViewById(R.id.ly_effect_act_root);
        refreshView = findViewById(R.id.refresh);
        progressView = findViewById(R.id.progressBar);
        // swallow clicks while loading
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        View backButton = findViewById(R.id.btn_back);
        View settingButton = findViewById(R.id.btn_setting);
        backButton.setOnClickListener(v -> { onBackClicked(v); });
        settingButton.setOnClickListener(v -> { onSettingClicked(v); });
        refreshView.setOnClickListener(v -> { onRefreshClicked(v); });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        List<EffectGroupRes> groups = OnlineEffectManager.getInstance().getGroups();
        // With no groups cached, the refresh button stays visible as a retry and a load starts
        // right away. A first launch with an empty list, for example, shows refresh and calls
        // loadData.
        if(groups.isEmpty()){
            refreshView.setVisibility(View.VISIBLE);
            OnlineEffectManager.getInstance().loadData(this);
        }else{
            refreshView.setVisibility(View.GONE);
        }

        effectAdapter = new EffectListAdapter(groups);
        recyclerView.setAdapter(effectAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        effectAdapter.setEffectClickListener(this);

        // With a preselected group, the detail view opens over the list immediately. Because
        // fromEffectSelect is now true, closing that view ends the activity.
        if(getIntent().getSerializableExtra("effectselect") != null){
            fromEffectSelect = true;
            toggleD2View((EffectGroupRes) getIntent().getSerializableExtra("effectselect"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views, and any other string is ignored. The
     * refresh button is hidden only when groups exist, so a load that yields no groups leaves it
     * there for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectChange(String message) {
        if("EffectChanged".equals(message)){
            if(!OnlineEffectManager.getInstance().getGroups().isEmpty()) {
                refreshView.setVisibility(View.GONE);
            }
            progressView.setVisibility(View.GONE);
            effectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds rows whenever the activity comes back to the foreground, such as after
        // SettingEffectActivity closes.
        if(effectAdapter != null){
            effectAdapter.notifyDataSetChanged();
        }
    }
}
