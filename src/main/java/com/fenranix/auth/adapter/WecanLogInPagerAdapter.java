/*
 * Supplies the two fragments of the login screen's ViewPager: login at position 0 and registration
 * at position 1. The tab titles are read from string resources when the adapter is built.
 */
package com.fenranix.auth.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenranix.auth.R;
import com.fenranix.auth.fragment.AccountLoginFragment;
import com.fenranix.auth.fragment.AccountRegisterFragment;

import java.util.ArrayList;

public class WecanLogInPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;

    public WecanLogInPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // The size of this title list sets the page count, so a page added here needs a matching
        // case in getItem.
        titles = new ArrayList<>();
        titles.add(context.getString(R.string.account_login_bar));
        titles.add(context.getString(R.string.account_resigster_bar));
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AccountLoginFragment();
            case 1:
                return new AccountRegisterFragment();
        }

        // Reached only for positions other than 0 and 1.
        return null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }

}
