/*
 * Screen for reordering and deleting effect groups, filled from EffectHelper.getEffectGroups()
 * through a SettingListView. The back button, the done button and the back key each save the
 * current list order to preferences and then finish. onDestroy posts "EffectChanged" on the
 * default EventBus, which OLSEffectActivity handles by rebinding its list.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.effect.EffectHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置Effect页面
 */
public class SettingEffectActivity extends AppCompatActivity {
    private FrameLayout rootLayout;
    private View backButton;
    private View doneButton;
    private SettingListView settingList;
    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.ly_act_setting_root);
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrder();
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrder();
                finish();
            }
        });
        // The helper serves both as the source of the groups and as the ResManagerInterface whose
        // order key the saved order is written under.
        EffectHelper effectHelper = new EffectHelper(this);
        settingList = new SettingListView(this, effectHelper.getEffectGroups(), effectHelper);
        rootLayout.addView(settingList);
    }

    private void saveOrder(){
        settingList.saveOrder();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_setting_effect);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not anything was changed.
        EventBus.getDefault().post("EffectChanged");
    }

    /**
     * Back saves before finishing, like the two buttons. The method returns false for every key,
     * including back after it has been handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveOrder();
                finish();
                break;
        }

        return false;
    }
}
