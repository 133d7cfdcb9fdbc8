// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which no registry serves: a ViewPager of pages made by a holder creator, a row of page dots, item clicks and auto-turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bigkoo.convenientbanner.c.OnItemClickListener;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {
	private final ViewPager viewPager;
	private final LinearLayout dots;
	private List pages = new ArrayList();
	private int[] dotImages;
	private OnItemClickListener itemClickListener;
	private long turningTime;
	private final Runnable turning = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem(pages.isEmpty() ? 0 : (viewPager.getCurrentItem() + 1) % pages.size());
			postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(dots, params);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDots();
			}
		});
	}

	/** One page per item, its view made and filled by a holder of the creator. */
	public ConvenientBanner setPages(final CBViewHolderCreator creator, List items) {
		pages = items;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				Holder holder = (Holder) creator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, pages.get(position));
				view.setOnClickListener(v -> {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		showDots();
		return this;
	}

	/** A dot per page, the first image for the others, the second for the current one. */
	public ConvenientBanner setPageIndicator(int[] images) {
		dotImages = images;
		showDots();
		return this;
	}

	private void showDots() {
		dots.removeAllViews();
		for (int i = 0; dotImages != null && i < pages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(dotImages[i == viewPager.getCurrentItem() ? 1 : 0]);
			dots.addView(dot);
		}
	}

	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		((LayoutParams) dots.getLayoutParams()).addRule(align.rule);
		dots.requestLayout();
		return this;
	}

	public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}

	/** The next page (after the last, the first) every given milliseconds. */
	public ConvenientBanner startTurning(long time) {
		turningTime = time;
		removeCallbacks(turning);
		postDelayed(turning, time);
		// After the last page this stub scrolls back to the first, unlike ConvenientBanner, whose
		// looping pager keeps turning forward.
		return this;
	}

	public void stopTurning() {
		removeCallbacks(turning);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** Each page scroll of the ViewPager takes this many milliseconds. */
	public void setScrollDuration(final int duration) {
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller.set(viewPager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
					super.startScroll(startX, startY, dx, dy, duration);
				}
			});
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
