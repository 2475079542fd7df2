/*
 * Gives a view pager one fragment page per registered tab. addTab resolves a title string from
 * resources and appends an entry, so the page order is the call order. getItem creates the
 * fragment class by reflection and attaches the shared arguments bundle, and getPageTitle reads
 * the stored title. setArguments affects only fragments created after it is called.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Vector;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    public static class TabInfo {
        public Class fragmentClass;
        public String title;

        public TabInfo(Class fragmentClass, String title) {
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }

    public final Resources resources;
    /**
     * Holds TabInfo entries; the position passed to getItem or getPageTitle indexes this vector
     * directly.
     */
    public Vector tabs = new Vector();
    public Bundle arguments;

    public TabsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.resources = context.getResources();
    }

    public void addTab(int titleRes, Class fragmentClass) {
        this.tabs.add(new TabInfo(fragmentClass, this.resources.getString(titleRes)));
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    public void setArguments(Bundle bundle) {
        this.arguments = bundle;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // The fragment class needs an accessible no-argument constructor; if instantiation
            // fails, the stack trace is printed and null is returned.
            Fragment fragment = (Fragment) ((TabInfo) this.tabs.get(position)).fragmentClass.newInstance();
            if (this.arguments != null) {
                // The same Bundle instance is given to every fragment this adapter creates.
                fragment.setArguments(this.arguments);
            }
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TabInfo) this.tabs.get(position)).title;
    }
}
