package com.telteza.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.telteza.R;
import com.telteza.presentacion.FragmentAplicaA;
import com.telteza.presentacion.FragmentFichaOt;
import com.telteza.presentacion.FragmentTarea;

/**
 * Shows three fixed tabs over a ViewPager.
 */
public class SlidingTabsBasicFragment extends Fragment {

	
    static final String LOG_TAG = "SlidingTabsBasicFragment";

    /**
     * A custom {@link ViewPager} title strip which looks much like Tabs present in Android v4.0 and
     * above, but is designed to give continuous feedback to the user when scrolling.
     */
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * A {@link ViewPager} which will be used in conjunction with the {@link SlidingTabLayout} above.
     */
	private ViewPager mViewPager;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sliding_tab_ots, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // BEGIN_INCLUDE (setup_viewpager)
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyFragmentPageAdapter(getFragmentManager()));
        // END_INCLUDE (setup_viewpager)

        // BEGIN_INCLUDE (setup_slidingtablayout)
        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        // END_INCLUDE (setup_slidingtablayout)
    }
    
    /**
     * A null direction swaps the adapter with no animation. "LEFT_TO_RIGHT" plays left_to_right,
     * and any other value plays right_to_left.
     */
    public void refresh(String direction){
    	if (direction != null) {
    		if (direction.equals("LEFT_TO_RIGHT")) {
    			mViewPager.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.left_to_right));
    			// A fresh adapter makes the pager rebuild its pages. The tab strip is then rebound
    			// so its titles follow the new adapter.
    			mViewPager.setAdapter(new MyFragmentPageAdapter(getFragmentManager()));
    			mSlidingTabLayout.setViewPager(mViewPager);
    		}    		
    		else {
    			mViewPager.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.right_to_left));
    			mViewPager.setAdapter(new MyFragmentPageAdapter(getFragmentManager()));
    			mSlidingTabLayout.setViewPager(mViewPager);
    		}
    	}    	
    	else {
    		mViewPager.setAdapter(new MyFragmentPageAdapter(getFragmentManager()));
    		mSlidingTabLayout.setViewPager(mViewPager);
    	}
    }

    /**
     * The {@link android.support.v4.view.PagerAdapter} that supplies the three tab pages.
     * The {@link #getPageTitle(int)} method controls what is displayed in the
     * {@link SlidingTabLayout}.
     */
    class MyFragmentPageAdapter extends FragmentPagerAdapter {

        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
 
            // Returns new fragment instances
            switch (position) {
                case 0:
                	FragmentFichaOt fichaOt = new FragmentFichaOt();
                    return fichaOt;
                case 1:
                	FragmentTarea tarea = new FragmentTarea();
                	return tarea;
                case 2:
                	FragmentAplicaA aplicaA = new FragmentAplicaA();
                	return aplicaA;
 
            }
            // getCount keeps the pager from asking for positions outside 0 to 2, which would
            // return null here.
            return null;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle.
            return 3;
            
        }

        @Override
        public CharSequence getPageTitle(int position) {
         // Generate title based on item position
            switch (position) {
                case 0:
                    return getResources().getString(R.string.tabGeneral);
                case 1:
                    return getResources().getString(R.string.tabTareas);
                case 2:
                    return getResources().getString(R.string.tabAplicaA);
 
            }
            // Fallback title for positions outside 0 to 2.
            return "Error";
        }
         
    }

}
