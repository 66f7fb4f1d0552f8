/*
 * Fills a grid with one tile per service in the given list, which is held by reference, not
 * copied. getView reuses a recycled tile's data binding, sets the tile's image by hand and hands
 * the service to the binding for the rest of the tile. Every item reports the id 0.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.ralvatia.binding.ServiceGridItemBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Service;
import de.valvirel.mehr_tanken_common.options.ServiceType;

import java.util.List;

/**
 * Grid adapter with one tile for each service.
 *
 */
public class ServiceGridAdapter extends BaseAdapter {

	Context context;
	List<Service> services;
	
	public ServiceGridAdapter(Context context, List<Service> services) {
		this.context = context;
		this.services = services;
	}
	
	@Override
	public int getCount() {
		return services.size();
	}

	public Service getService(int i) {
		return services.get(i);
	}
	@Override
	public Object getItem(int i) {
		return getService(i);
	}

	@Override
	public long getItemId(int position) {
		// All tiles share id 0, so ids cannot tell tiles apart.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ServiceGridItemBinding binding;
		
		// The binding lookup on a recycled tile relies on that view having been inflated through
		// ServiceGridItemBinding here.
		if (view == null) {
			// create a new view
			binding = ServiceGridItemBinding.inflate((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE), viewGroup, false);
			
			view = binding.getRoot();
		}
		else {
			// grab the old one
			binding = (ServiceGridItemBinding) android.databinding.DataBindingUtil.getBinding(view);
		}
		
		// The image is set on every bind, including the empty case, because a recycled tile still
		// shows the previous service's picture.
		ImageView imageView = (ImageView) view.findViewById(R.id.gridImage);
		// set the image
		Service service = getService(i);

		// A service with neither an image nor the Misc type gets an empty ImageView.
		if (service.hasImage()) {
			imageView.setImageBitmap(service.getFirstImage().getBitmap());
		} else if (service.type == ServiceType.Misc) {
			imageView.setImageResource(R.drawable.ic_check_circle_light_blue_36dp);
		} else {
			imageView.setImageDrawable(null);
		}

		// The binding receives the service after the image is set, for the fields the layout binds
		// itself.
		binding.setService(service);
		
		
		return view;
	}
	
}
