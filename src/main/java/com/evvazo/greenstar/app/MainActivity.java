/*
 * Main screen with five tabs. Checking a button in rgs calls onCheckedChanged, which finds the
 * button's index in tabIds and puts the fragment at the same index of fragments into main_content.
 * On resume the check extra can switch tabs, and Back first steps back inside the home page while
 * the home tab is shown.
 */
package com.evvazo.greenstar.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.evvazo.greenstar.R;
import com.evvazo.greenstar.fragment.FriendsFragment;
import com.evvazo.greenstar.fragment.GroupsFragment;
import com.evvazo.greenstar.fragment.IndexPageFragment;
import com.evvazo.greenstar.fragment.UserCenterFragment;
import com.evvazo.greenstar.fragment.ZuijinFragment;

/**
 * 主界面：底部导航 rgs 切换首页、最近、好友、社群、我的
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static reference to the most recently created instance; nothing here clears it when that
     * instance is destroyed.
     */
    public static MainActivity instance;
    public RadioGroup rgs;

    private IndexPageFragment indexPageFragment = (IndexPageFragment) IndexPageFragment.newInstance();
    /**
     * Must keep the same order as tabIds. The instances live as long as this activity and are
     * reused on every switch.
     */
    private Fragment[] fragments = {indexPageFragment, new ZuijinFragment(), new FriendsFragment(),
            new GroupsFragment(), UserCenterFragment.newInstance()};
    private int[] tabIds = {R.id.tab_index, R.id.tab_zuijin, R.id.tab_friends, R.id.tab_groups, R.id.tab_usercenter};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        rgs = (RadioGroup) findViewById(R.id.rgs);
        rgs.setOnCheckedChangeListener(this);
        // The listener is already set, so this check fires onCheckedChanged and shows the home
        // fragment.
        rgs.check(R.id.tab_index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new Intent lets onResume read the check extra of the Intent that brought
        // this running activity back.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one, two and four pick a tab; any other value, or none, leaves the checked tab as
        // it is.
        String check = getIntent().getStringExtra("check");
        if ("one".equals(check)) {
            rgs.check(R.id.tab_index);
        } else if ("two".equals(check)) {
            rgs.check(R.id.tab_zuijin);
        } else if ("four".equals(check)) {
            rgs.check(R.id.tab_usercenter);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[i]).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (rgs.getCheckedRadioButtonId() == R.id.tab_index && indexPageFragment.canGoBack()) {
            indexPageFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
