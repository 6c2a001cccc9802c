/*
 * Backs the ads ViewPager of HomeController with one full-size ImageView per entry of
 * controller.appList, and also serves as the click listener for every page it builds. Each page
 * keeps its product map as its view tag, so onClick works from the tapped view alone and needs no
 * position.
 */
package com.evvinia.EvviniaClient.Controller;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page per product map of controller.appList: its "img" through the image loader with the
 * controller's imageOptions. Tapping a page sends App.onOpen with the map's "appId", as
 * gotoWebView does for a tile.
 */
final class AppListAdapter extends PagerAdapter implements View.OnClickListener
{
    final HomeController controller;
    AppListAdapter(HomeController controller) { super(); this.controller = controller; }

    /** appList stays null until the page pushes appProductList. */
    @Override
    public final int getCount() { return controller.appList == null ? 0 : controller.appList.size(); }

    /** Every page is rebuilt on notifyDataSetChanged, since the list is replaced as a whole. */
    @Override
    public final int getItemPosition(Object object) { return POSITION_NONE; }

    /**
     * The page view is itself the key object that instantiateItem returns, so an identity check is
     * enough.
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) { return view == object; }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        Map product = (Map) controller.appList.get(position);
        ImageView page = new ImageView(controller);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        // onClick reads the product map back from this tag to find its appId.
        page.setTag(product);
        page.setOnClickListener(this);
        ImageLoader.getInstance().displayImage((String) product.get("img"), page, controller.imageOptions);
        container.addView(page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }

    @Override
    public final void onClick(View v)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("appId", ((Map) v.getTag()).get("appId"));
            data.put("platform", "01");
            data.put("mobile", true);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The action is sent even if a put failed, carrying only the keys set before the failure.
        controller.sendAction("App.onOpen", data);
    }
}
