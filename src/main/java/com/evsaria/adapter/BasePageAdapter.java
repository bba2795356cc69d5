/*
 * Supplies a pager with four fixed fragment pages (OrderDishListFragment, ResListFragment,
 * DeliveryListFragment, QueueListFragment), created once in the constructor and returned by index.
 */
package com.evsaria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evsaria.fragment.DeliveryListFragment;
import com.evsaria.fragment.OrderDishListFragment;
import com.evsaria.fragment.QueueListFragment;
import com.evsaria.fragment.ResListFragment;

import java.util.ArrayList;
import java.util.List;

public class BasePageAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragments = null; 
	
	/**
	 * Every page instance is built here up front; FragmentPagerAdapter calls getItem only when the
	 * fragment manager has no fragment for that position yet.
	 */
	public BasePageAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
		fragments.add(new OrderDishListFragment());
		fragments.add(new ResListFragment());
		fragments.add(new DeliveryListFragment());
		fragments.add(new QueueListFragment());
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public int getCount() {
		// This count is hard-coded to match the four fragments added in the constructor, so adding
		// a page means changing both places.
		return 4;
	}

}
