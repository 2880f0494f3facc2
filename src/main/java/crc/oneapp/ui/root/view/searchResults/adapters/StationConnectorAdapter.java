/*
 * Binds a list of fueling-station connector cards to RecyclerView rows, each showing a remote
 * connector icon and a title. onCreateViewHolder inflates the row and ViewHolder caches its two
 * views. onBindViewHolder looks up the card's connector name in a fixed table of icon file names,
 * builds the icon URL from a string-resource base and loads it with Glide. The card list is held
 * by reference, so the row count follows whatever the list holds when it is asked.
 */
package crc.oneapp.ui.root.view.searchResults.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.modules.fuelingStation.model.StationConnectorCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StationConnectorAdapter extends RecyclerView.Adapter<StationConnectorAdapter.ViewHolder> {
	
	private Context mContext;
	private ArrayList<StationConnectorCard> mStationConnectorCards;
	
	/**
	 * Maps connector names, matched exactly and case-sensitively, to icon file names under the
	 * fueling-stations icon path; a name not listed here gets no icon.
	 */
	private HashMap<String,String> mConnectors = new HashMap<String,String>() {{
		put("J1772COMBO","icon-ev-ccs-fill.svg");
		put("CHADEMO","icon-ev-chademo-fill.svg");
		put("J1772","icon-ev-j1772-fill.svg");
		put("TESLA","icon-ev-tesla-fill.svg");
	}};
	
	public StationConnectorAdapter(Context context, ArrayList<StationConnectorCard> stationConnectorCards) {
		mContext = context;
		mStationConnectorCards = stationConnectorCards;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.ev_card_station_connector, parent, false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		
		StationConnectorCard card = mStationConnectorCards.get(position);
		
		// load icon
		String connectorIconName = findNameIconOfConnector(card.getConnectorName());
		// Example: "CHADEMO" gives base + "/fueling-stations/icon-ev-chademo-fill.svg", while an
		// unlisted name hides the image. Visibility is set on both branches because a recycled
		// holder keeps the state left by its previous card.
		if (connectorIconName != null) {
			holder.imgIcon.setVisibility(View.VISIBLE);
			String iconUrl = mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/fueling-stations/" + connectorIconName;
			Glide.with(mContext).load(iconUrl).into(holder.imgIcon);
		} else {
			holder.imgIcon.setVisibility(View.GONE);
		}
		
		// load title
		holder.tvTitle.setText(card.getTitle());
	}
	
	/**
	 * Returns null when connectorName is null or matches no key, which the caller treats as no
	 * icon.
	 */
	private String findNameIconOfConnector(String connectorName) {
		for (Map.Entry<String,String> det : mConnectors.entrySet()) {
			if (det.getKey().equals(connectorName)) {
				return det.getValue();
			}
		}
		return null;
	}
	
	@Override
	public int getItemCount() {
		return mStationConnectorCards.size();
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		public final ImageView imgIcon;
		public final TextView tvTitle;
		
		public ViewHolder(View view) {
			super(view);
			
			imgIcon = (ImageView) view.findViewById(R.id.icon);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
		}
	}
	
}
