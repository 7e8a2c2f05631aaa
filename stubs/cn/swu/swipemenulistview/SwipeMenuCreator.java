// Stand-in for cn.swu.swipemenulistview.SwipeMenuCreator (a repackaged SwipeMenuListView), which no
// registry serves. Fills the menu of a list row with its items.
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
