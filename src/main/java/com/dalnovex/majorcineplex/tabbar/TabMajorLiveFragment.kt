/*
 * Tab page with nothing of its own; scroll-to-top stays the base no-op.
 */
package com.dalnovex.majorcineplex.tabbar

class TabMajorLiveFragment : BaseTabFragment()
