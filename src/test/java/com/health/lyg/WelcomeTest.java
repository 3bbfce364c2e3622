package com.health.lyg;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.health.lyg.gesture.LYGHealthGesturePWActivity;
import com.health.lyg.login.LYGHealthLoginActivity;
import com.health.lyg.utils.GestureSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WelcomeTest extends AppTest {

    @Test
    public void firstUseShowsTheGuideAndStartOpensLogin() {
        LYGHealthWelcomeActivity welcome = launchApp();
        ViewPager pager = view(welcome, R.id.lyghealth_welcome_vp);
        assertEquals(3, pager.getAdapter().getCount());
        View start = view(welcome, R.id.lyghealth_welcome_bt);
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());

        click(welcome, R.id.lyghealth_welcome_bt);
        assertFalse(GestureSettings.getInstance(welcome).getBoolean("FIRST-USE", true));
        follow(welcome, LYGHealthLoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipClearsFirstUseAndLaterStartsOpenLogin() {
        LYGHealthWelcomeActivity welcome = launchApp();
        click(welcome, R.id.lyghealth_welcome_skip);
        follow(welcome, LYGHealthLoginActivity.class);

        // A saved account alone is not enough for the gesture screen.
        GestureSettings.getInstance(welcome).putString("Login-ac", "13900000000");
        follow(launchApp(), LYGHealthLoginActivity.class);
    }

    @Test
    public void laterStartWithAccountAndGestureOpensGestureScreen() {
        GestureSettings settings = GestureSettings.getInstance(launchApp());
        settings.putBoolean("FIRST-USE", false);
        settings.putString("Login-ac", "13900000000");
        settings.setGestureEnabled(true);
        follow(launchApp(), LYGHealthGesturePWActivity.class);
    }
}
