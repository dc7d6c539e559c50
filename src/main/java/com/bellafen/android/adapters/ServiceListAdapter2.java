/*
 * Fills a BaseAdapter list with one row per ZiffiService showing its name, child name and cost. A
 * row is inflated only when no recycled view is passed in; its three views are then cached in a
 * ServiceRowHolder stored as the view's tag, so later calls reuse them without findViewById.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.List;

public class ServiceListAdapter2 extends BaseAdapter {

	Context context;
	List<ZiffiService> services;

	public ServiceListAdapter2(Context context,
			List<ZiffiService> services) {
		this.context = context;
		this.services = services;
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int index) {
		return services.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup) {
		ServiceRowHolder holder = null;
		ZiffiService service = (ZiffiService) getItem(index);
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater
					.inflate(R.layout.services_with_children_row, viewgroup,false);
			holder = new ServiceRowHolder();
			holder.serviceName = (TextView) view.findViewById(R.id.wc_summary_service_name);
			holder.servicePrice = (CurrencyTextView) view
					.findViewById(R.id.wc_summary_service_price);
			holder.childServiceName = (TextView) view
					.findViewById(R.id.wc_summary_service_child_name);
			view.setTag(holder);
		} else {
			holder = (ServiceRowHolder) view.getTag();
		}

		holder.serviceName.setText(service.getName());
		holder.childServiceName.setText(service.getChildName());
		// The cost is cut at its first dot, so "450.00" shows as "450" and "450" is shown
		// unchanged; getCost must be non-null.
		if(!service.getCost().contains("."))
			holder.servicePrice.setText(service.getCost());
		else
			holder.servicePrice.setText(service.getCost().substring(0,service.getCost().indexOf(".")));
		// Visibility is set in both branches because a recycled row may carry the other state from
		// a previous service.
		if(service.isComboService())
			holder.childServiceName.setVisibility(View.GONE);
		else
			holder.childServiceName.setVisibility(View.VISIBLE);

		return view;
	}

	static class ServiceRowHolder {
		TextView serviceName;
		CurrencyTextView servicePrice;
		TextView childServiceName;
	}

}
