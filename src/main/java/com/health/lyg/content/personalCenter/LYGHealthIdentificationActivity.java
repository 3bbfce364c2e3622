/*
 * Hosts the real-name identification flow as three fragments in one container: the info form, a
 * pass page and a failed page. The child fragments cast their host to this class and call
 * showFragment with the page constants. Each fragment is created and added the first time it is
 * shown, and after that it is only hidden or shown. Because of this, text entered in the form is
 * kept while the user moves between pages.
 */
package com.health.lyg.content.personalCenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_lyghealth_identification)
public class LYGHealthIdentificationActivity extends LYGHealthBaseActivity implements View.OnClickListener{

    /**
     * Package-visible so the child fragments can ask for the page to show.
     */
    static final int FRAGMENT_INFO = 0;
    static final int FRAGMENT_PASS = 1;
    static final int FRAGMENT_FAILED = 2;

    /**
     * Holds the last page id passed to showFragment. The back handler reads it.
     */
    private int currentPage;
    private FragmentManager fragmentManager;
    private LYGHealthIdentificationInfoFragment infoFragment;
    private LYGHealthIdentificationPassFragment passFragment;
    private LYGHealthIdentificationFailedFragment failedFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview, because
        // its pages show identity and bank data.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getTitleView().setText("实名认证");
        setBackVisible(true);
        // This must be assigned before setupViews, because showFragment begins its transaction on
        // it.
        fragmentManager = getSupportFragmentManager();
        setupViews();
    }

    private void setupViews() {
        getBackView().setOnClickListener(this);
        showFragment(FRAGMENT_INFO, "info");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If a page other than the info page is showing, back first switches to the info page.
            // The activity is then finished in either case.
            case R.id.toolbar_back :
                if (currentPage == FRAGMENT_INFO) {
                    finish();
                } else {
                    showFragment(FRAGMENT_INFO, "info");
                }
                finish();
                break;
        }
    }



    /**
     * Only fragments that have already been created are hidden. A null field means that page was
     * never added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (infoFragment != null)
            transaction.hide(infoFragment);
        if (passFragment != null)
            transaction.hide(passFragment);
        if (failedFragment != null)
            transaction.hide(failedFragment);
    }


    /**
     * The tag is used only when a fragment is first added, and later calls ignore it. An unknown
     * id hides every page and shows none, but still updates currentPage. commit() schedules the
     * transaction rather than running it before this method returns.
     */
    public void showFragment(int fragmentId, String tag) {

        currentPage = fragmentId;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideFragments(transaction);
        switch (fragmentId) {
            case FRAGMENT_INFO :
                if (infoFragment == null) {
                    infoFragment = new LYGHealthIdentificationInfoFragment();
                    transaction.add(R.id.identification_root_view, infoFragment, tag);
                } else {
                    transaction.show(infoFragment);
                }
                break;
            case FRAGMENT_PASS :
                if (passFragment == null) {
                    passFragment = new LYGHealthIdentificationPassFragment();
                    transaction.add(R.id.identification_root_view, passFragment, tag);
                } else {
                    transaction.show(passFragment);
                }
                break;
            case FRAGMENT_FAILED :
                if (failedFragment == null) {
                    failedFragment = new LYGHealthIdentificationFailedFragment();
                    transaction.add(R.id.identification_root_view, failedFragment, tag);
                } else {
                    transaction.show(failedFragment);
                }
                break;
        }
        transaction.commit();
    }
}
