/*
 * Binds NavDrawerItem entries into drawer rows of title, icon and arrow. getView checks each
 * item's selected flag. A selected item gets the highlighted arrow and text color plus a selected
 * icon chosen by selectMeunImg from its position. Any other item shows its own icon with the plain
 * arrow and color. Each branch sets both the arrow and the text color, so a recycled row does not
 * carry those over from its previous item.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.NavDrawerItem;
import cn.caldetro.emc.market.view.R;

import java.util.List;

public class NavDrawerListAdapter extends BaseAdapter {
	private Context mContext;
	private List<NavDrawerItem> mNavDrawerItems;
	private LayoutInflater mLayoutInflater = null;
	

	public NavDrawerListAdapter(Context context, List<NavDrawerItem> navDrawerItems) {
		this.mContext = context;
		this.mNavDrawerItems = navDrawerItems;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mNavDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mNavDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		final NavDrawerItem navDrawerItem = mNavDrawerItems.get(position);
		MenuViewHolder menuViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.drawer_list_item, null);
			menuViewHolder = new MenuViewHolder();
			
			menuViewHolder.mProjectName = (TextView) convertView.findViewById(R.id.slidingmeun_text);
			menuViewHolder.mProjectIcon = (ImageView) convertView.findViewById(R.id.slidingmeun_img);
			menuViewHolder.mProjectArrow = (ImageView) convertView.findViewById(R.id.arrows);
			
			convertView.setTag(menuViewHolder);
		} else {
			menuViewHolder = (MenuViewHolder) convertView.getTag();
		}

		menuViewHolder.mProjectName.setText(navDrawerItem.getTitle());

		// highlight the selected item
		if (navDrawerItem.isCurrentItemSelected()) {
			menuViewHolder.mProjectArrow.setImageResource(R.drawable.slidingmenu_arrows_sel);
			menuViewHolder.mProjectName.setTextColor(Color.parseColor("#da5c4f"));
			// The selected icon depends on the row position, not on the item, so reordering the
			// items changes which selected icon each title gets.
			selectMeunImg(position, menuViewHolder.mProjectIcon);
		}else {
			menuViewHolder.mProjectIcon.setImageResource(navDrawerItem.getIcon());
			menuViewHolder.mProjectArrow.setImageResource(R.drawable.slidingmenu_arrows);
			menuViewHolder.mProjectName.setTextColor(Color.parseColor("#cccccc"));
		}

		return convertView;
	}
	
	/**
	 * Maps positions 0 to 3 to the four selected drawables through the context's resources; any
	 * other position sets no image.
	 */
	private void selectMeunImg(int position,ImageView imgIcon){
		switch (position) {
		case 0:
			imgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_marketing_sel));
			break;
		case 1:
			imgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_sell_sel));
			break;
		case 2:
			imgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_financing_sel));
			break;
		case 3:
			imgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_bi_synthesize_sel));
			break;
		}
		
	}
	
	/**
	 * Static holder stored in the row's tag so each inflated row looks up its three views only
	 * once.
	 */
	public static class MenuViewHolder{
		public ImageView mProjectIcon = null;
		public TextView mProjectName = null;
		public ImageView mProjectArrow = null;
	}

}
