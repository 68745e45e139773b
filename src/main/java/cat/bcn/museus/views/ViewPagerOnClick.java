package cat.bcn.museus.views;

/**
 * Interface to proces ViewPager onclick event.
 */
public interface ViewPagerOnClick {
	/**
	 * This method is called when a click event is made.
	 * 
	 * @param bMViewPager
	 *            Viewpager pressed event.
	 */
	public void viewPagerOnClick(BMViewPager bMViewPager);
}
