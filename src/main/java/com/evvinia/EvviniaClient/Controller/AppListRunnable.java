/*
 * Runnable that makes the ads pager rebuild its pages; because getItemPosition returns
 * POSITION_NONE, every page is recreated from the new appList.
 */
package com.evvinia.EvviniaClient.Controller;

/**
 * Posted after appList is replaced: redraws the pages of the ads pager.
 */
final class AppListRunnable implements Runnable
{
    final HomeController controller;
    AppListRunnable(HomeController controller) { super(); this.controller = controller; }

    @Override
    public final void run() { controller.adsPager.getAdapter().notifyDataSetChanged(); }
}
