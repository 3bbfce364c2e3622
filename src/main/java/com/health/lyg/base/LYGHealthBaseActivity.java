/*
 * Abstract base for screens with an optional toolbar, title and back button, all found by xUtils
 * injection in onCreate. Subclasses call the setters after super.onCreate; each setter checks
 * first for a missing view and then does nothing or falls back. The class also pins text size
 * against the system font scale. It keeps one progress dialog per screen, created on the first
 * showProgress and reused afterwards.
 */
package com.health.lyg.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.health.lyg.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 基类Activity
 *
 */
public abstract class LYGHealthBaseActivity extends AppCompatActivity {
    private static final String TAG = LYGHealthBaseActivity.class.getSimpleName();

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView titleView;
    @ViewInject(R.id.toolbar_back)
    private TextView backView;

    // 加载中对话框
    private KProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the annotated fields; a layout without one of these ids leaves that
        // field null, which is why each later use checks for null.
        x.view().inject(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (titleView != null) {
            titleView.setText(getTitle());
            // The action bar's own title is hidden so that only the custom title view shows the
            // text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    //    禁止字体根据系统显示进行缩放
    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, including a font scale of 1, so sp text
        // stays the same size whatever the system font setting.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getBackView() {
        return backView;
    }

    public void setTitleText(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            // Without a custom title view the title goes to the toolbar, which is then set as the
            // action bar again.
            getToolbar().setTitle(title);
            setSupportActionBar(getToolbar());
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(listener);
        }
    }

    public void setBackVisible(boolean isVisible) {
        if (backView != null) {
            backView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }
    }

    public void setTitleAndBackColor(int color) {
        // Both views must exist; if either is missing, neither color changes. The argument is a
        // color resource id, not a color value.
        if (titleView == null || backView == null) {
            return;
        }

        titleView.setTextColor(getResources().getColor(color));
        backView.setTextColor(getResources().getColor(color));
    }

    public void setBackIcon(int res) {
        if (backView == null) {
            return;
        }

        Drawable pkDraw = getResources().getDrawable(res);
        // 这一步必须要做,否则不会显示.
        pkDraw.setBounds(0, 0, pkDraw.getIntrinsicWidth(), pkDraw.getMinimumHeight());
        backView.setCompoundDrawables(pkDraw, null,
                null, null);
    }

    public void logInfo(String str) {
        Log.i("LYG-Health", str);
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // The dialog is created and shown on first use and reshown afterwards, so one instance
        // serves the whole screen.
        if (progressHud == null) {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
        } else {
            progressHud.show();
        }
    }

    public void hideProgress() {
        // Does nothing when progress was never shown or is already hidden.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }
}
